/*
 * A Function1 bound to one IRelayClient. invoke() casts its argument to Command and calls
 * PoolCounts.i for variant 0 or PoolCounts.e for any other value, always passing the client first
 * and the command second.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolCounts;
import com.vitorpamplona.quartz.nip01Core.relay.client.single.IRelayClient;
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.Command;

import kotlin.jvm.functions.Function1;

public final class RelayPoolCommandFunction implements Function1 {
  // Selects which call invoke() makes.
  public final int variant;
  /**
   * Fixed at construction and shared by every call.
   */
  public final IRelayClient value;

  public RelayPoolCommandFunction(IRelayClient iRelayClient, int i) {
    this.variant = i;
    this.value = iRelayClient;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object command) {
    switch (this.variant) {
      case 0:
        return PoolCounts.i(this.value, (Command) command);
      default:
        return PoolCounts.e(this.value, (Command) command);
    }
  }
}
