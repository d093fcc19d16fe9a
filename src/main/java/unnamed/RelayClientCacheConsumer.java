/*
 * Adapts a StandaloneRelayClient into a two-argument cache callback that forwards each key and
 * value to one of three static client helpers.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.relay.client.single.standalone.StandaloneRelayClient;
import com.vitorpamplona.quartz.utils.cache.ICacheBiConsumer;

import java.util.List;

public final class RelayClientCacheConsumer implements ICacheBiConsumer {
   public final int kind;
   public final StandaloneRelayClient client;

   public RelayClientCacheConsumer(StandaloneRelayClient client, int kind) {
      this.kind = kind;
      this.client = client;
   }

   @Override
   public final void accept(Object key, Object value) {
      int kind = this.kind;
      StandaloneRelayClient client = this.client;
      String id = (String)key;
      // Keys must be Strings; kind 0 expects an Event value, while kind 1 and any other kind
      // expect a List, each checked only by its cast.
      switch (kind) {
         case 0:
            StandaloneRelayClient.c(client, id, (Event)value);
            break;
         case 1:
            StandaloneRelayClient.a(client, id, (List)value);
            break;
         default:
            StandaloneRelayClient.b(client, id, (List)value);
      }
   }
}
