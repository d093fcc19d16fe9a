/*
 * A Function2 bound to one NostrClient. invoke() casts its arguments to NormalizedRelayUrl and
 * Command and passes them, after the client, to NostrClient.d for variant 0 or NostrClient.e
 * otherwise.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.relay.client.NostrClient;
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.Command;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;

import kotlin.jvm.functions.Function2;

public final class NostrClientCommandFunction implements Function2 {
  // Selects which call invoke() makes.
  public final int variant;
  public final NostrClient value;

  public NostrClientCommandFunction(NostrClient nostrClient, int i) {
    this.variant = i;
    this.value = nostrClient;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object url, Object command) {
    switch (this.variant) {
      case 0:
        return NostrClient.d(this.value, (NormalizedRelayUrl) url, (Command) command);
      default:
        return NostrClient.e(this.value, (NormalizedRelayUrl) url, (Command) command);
    }
  }
}
