/*
 * Acts as a one-argument Kotlin function that routes its argument to one of thirty static or
 * companion methods, chosen by an index fixed at construction. The targets take JSON builders, tag
 * array builders, database cursors, relay URLs, events, strings, bytes or longs. invoke casts the
 * argument to the type its case expects, forwards it and returns the result. The class keeps no
 * other state, so an instance with a given index always calls the same target.
 */
package unnamed;

import android.database.Cursor;

import androidx.compose.foundation.gestures.OffsetSmoother;

import com.vitorpamplona.negentropy.Negentropy;
import com.vitorpamplona.negentropy.storage.StorageUnit;
import com.vitorpamplona.quartz.buzz.aoObserver.ObserverFrameEvent;
import com.vitorpamplona.quartz.buzz.aoObserver.ObserverPayload;
import com.vitorpamplona.quartz.experimental.nipsOnNostr.NipTextEvent;
import com.vitorpamplona.quartz.marmot.mip05PushNotifications.NotificationRequestEvent;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.client.accessories.NegentropyStoreSync;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;
import com.vitorpamplona.quartz.nip01Core.relay.server.NostrServer;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.NamecoinCoreRpcClient;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.NamecoinImportResolver;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.NamecoinNameResolver;
import com.vitorpamplona.quartz.nip46RemoteSigner.NostrConnectURI;
import com.vitorpamplona.quartz.nip47WalletConnect.events.NwcInfoEvent;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.Nip04DecryptQuery;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.Nip04EncryptQuery;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.Nip44DecryptQuery;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.Nip44EncryptQuery;
import com.vitorpamplona.quartz.nip5aStaticWebsites.NamedSiteEvent;
import com.vitorpamplona.quartz.nip5dNapplets.NamedNappletEvent;
import com.vitorpamplona.quartz.nip5dNapplets.NappletSnapshotEvent;
import com.vitorpamplona.quartz.nip61Nutzaps.info.NutzapInfoEvent;
import com.vitorpamplona.quartz.nip61Nutzaps.nutzap.NutzapEvent;
import com.vitorpamplona.quartz.nip61Nutzaps.nutzap.NutzapEventExtKt;
import com.vitorpamplona.quartz.nip61Nutzaps.redemption.NutzapRedemptionEvent;
import com.vitorpamplona.quartz.nip86RelayManagement.server.Nip86ServerKt;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class SerializerDispatcher implements Function1 {
  public final int caseIndex;
  /**
   * caseIndex must match the runtime type of the argument for its case. A mismatch throws
   * ClassCastException only when invoke runs, not here.
   */
  public SerializerDispatcher(int caseIndex) {
    this.caseIndex = caseIndex;
  }
  @Override
  public final Object invoke(Object arg) {
    // Indices 0 to 28 have explicit cases. Any other value, whether negative or above 28, falls to
    // the default and treats the argument as a Long.
    switch (caseIndex) {
      // arg is cast to Byte, so a boxed Integer passed here fails even if its value fits in a
      // byte.
      case 0: return NamecoinCoreRpcClient.b((Byte) arg);
      case 1: return NamecoinCoreRpcClient.a((JsonBuilder) arg);
      case 2: return NamecoinImportResolver.a((JsonBuilder) arg);
      case 3: return NamecoinNameResolver.b((JsonBuilder) arg);
      // Generic erasure means the TagArrayBuilder casts check only the raw type. A builder for a
      // different event type passes the cast, and any mismatch appears later, if at all.
      case 4: return NamedNappletEvent.Companion.a((TagArrayBuilder<NamedNappletEvent>) arg);
      case 5: return NamedSiteEvent.Companion.a((TagArrayBuilder<NamedSiteEvent>) arg);
      case 6: return NappletSnapshotEvent.Companion.a((TagArrayBuilder<NappletSnapshotEvent>) arg);
      case 7: return Negentropy.a((StorageUnit) arg);
      case 8: return NegentropyStoreSync.a((String) arg);
      // Cases 9 to 12 pass the cursor straight through, and this class neither moves nor closes
      // it.
      case 9: return Nip04DecryptQuery.a((Cursor) arg);
      case 10: return Nip04EncryptQuery.a((Cursor) arg);
      case 11: return Nip44DecryptQuery.a((Cursor) arg);
      case 12: return Nip44EncryptQuery.a((Cursor) arg);
      case 13: return Nip86ServerKt.a((JsonBuilder) arg);
      case 14: return NipTextEvent.Companion.a((TagArrayBuilder<NipTextEvent>) arg);
      case 15: return NostrConnectURI.a((NormalizedRelayUrl) arg);
      case 16: return NostrConnectURI.b((NormalizedRelayUrl) arg);
      case 17: return NostrServer.g((Event) arg);
      case 18: return NotificationRequestEvent.Companion.a((TagArrayBuilder<NotificationRequestEvent>) arg);
      case 19: return NutzapEvent.Companion.b((TagArrayBuilder<NutzapEvent>) arg);
      case 20: return NutzapEvent.Companion.a((TagArrayBuilder<NutzapEvent>) arg);
      case 21: return NutzapEventExtKt.a((JsonBuilder) arg);
      case 22: return NutzapInfoEvent.Companion.b((TagArrayBuilder<NutzapInfoEvent>) arg);
      case 23: return NutzapInfoEvent.Companion.a((TagArrayBuilder<NutzapInfoEvent>) arg);
      case 24: return NutzapRedemptionEvent.Companion.a((TagArrayBuilder<NutzapRedemptionEvent>) arg);
      case 25: return NwcInfoEvent.Companion.a((TagArrayBuilder<NwcInfoEvent>) arg);
      case 26: return ObserverFrameEvent.Companion.a((TagArrayBuilder<ObserverFrameEvent>) arg);
      case 27: return ObserverPayload.a((JsonBuilder) arg);
      // This case and the default both need a boxed Long. An Integer argument fails the cast
      // rather than being widened.
      case 28: return OffsetSmoother.b((Long) arg);
      default: return OffsetSmoother.a((Long) arg);
    }
  }
}
