/*
 * Sends a single argument to one of thirty static helpers, picked by the selector given to the
 * constructor. No state is kept beyond the selector, so one instance serves any number of calls.
 * The argument's runtime type must match the branch. Most branches cast to TagArrayBuilder, and
 * the others cast to JsonBuilder, Event, String, Context or CompositionLocalAccessorScope. A
 * mismatch fails with ClassCastException at the cast, before the helper runs.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.OverscrollKt;
import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.datastore.preferences.PreferenceDataStoreDelegateKt;

import app.postr.OkHttpRelayPublishTransport;

import com.vitorpamplona.quartz.buzz.apPersonas.PersonaContent;
import com.vitorpamplona.quartz.buzz.apPersonas.PersonaEvent;
import com.vitorpamplona.quartz.buzz.pairing.PairingEvent;
import com.vitorpamplona.quartz.buzz.pairing.PairingMessage;
import com.vitorpamplona.quartz.buzz.stream.sidecars.PresenceSnapshotEvent;
import com.vitorpamplona.quartz.buzz.stream.sidecars.PresenceSnapshotPayload;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.client.accessories.ParallelEventVerifier;
import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolCounts;
import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolRequests;
import com.vitorpamplona.quartz.nip03Timestamp.OtsEvent;
import com.vitorpamplona.quartz.nip51Lists.bookmarkList.OldBookmarkListEvent;
import com.vitorpamplona.quartz.nip51Lists.peopleList.PeopleListEvent;
import com.vitorpamplona.quartz.nip51Lists.pictureCurationSet.PictureCurationSetEvent;
import com.vitorpamplona.quartz.nip60Cashu.p2pk.P2PK;
import com.vitorpamplona.quartz.nip68Picture.PictureEvent;
import com.vitorpamplona.quartz.nip69P2pOrderEvents.P2POrderEvent;
import com.vitorpamplona.quartz.nip88Polls.poll.PollEvent;
import com.vitorpamplona.quartz.nip88Polls.response.PollResponseEvent;
import com.vitorpamplona.quartz.nipBCOnchainZaps.zap.OnchainZapEvent;
import com.vitorpamplona.quartz.nipF4Podcasts.episode.PodcastEpisodeEvent;
import com.vitorpamplona.quartz.nipF4Podcasts.metadata.PodcastMetadataEvent;
import com.vitorpamplona.quartz.nipXXPodcasting20.episode.Podcasting20EpisodeEvent;
import com.vitorpamplona.quartz.nipXXPodcasting20.trailer.Podcasting20TrailerEvent;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class EventFactoryRouter implements Function1 {
    /**
     * Values 0 to 28 select a named case; any other value, including a negative one, reaches the
     * default branch.
     */
    public final int selector;

    public EventFactoryRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0:
                // Selectors 0 and 11 take an Event rather than a builder: 0 goes to the relay
                // publish transport and 11 to ParallelEventVerifier.
                return OkHttpRelayPublishTransport.verifyEventSignature((Event) arg);
            case 1:
                // In the TagArrayBuilder branches the builder goes straight to a Companion helper
                // of the event class, and the helper's return value becomes invoke's result.
                return OldBookmarkListEvent.Companion.a((TagArrayBuilder) arg);
            case 2:
                // Cases 2 and 3 reach two different helpers on the same companion, so swapping the
                // selector values swaps which one runs; the same holds for 4 and 5.
                return OnchainZapEvent.Companion.b((TagArrayBuilder) arg);
            case 3:
                return OnchainZapEvent.Companion.a((TagArrayBuilder) arg);
            case 4:
                return OtsEvent.Companion.a((TagArrayBuilder) arg);
            case 5:
                return OtsEvent.Companion.b((TagArrayBuilder) arg);
            case 6:
                // This is the only branch here that expects a CompositionLocalAccessorScope.
                return OverscrollKt.a((CompositionLocalAccessorScope) arg);
            case 7:
                // Cases 7, 10, 13 and the default take a JsonBuilder instead of a TagArrayBuilder.
                return P2PK.a((JsonBuilder) arg);
            case 8:
                return P2POrderEvent.Companion.a((TagArrayBuilder) arg);
            case 9:
                return PairingEvent.Companion.a((TagArrayBuilder) arg);
            case 10:
                return PairingMessage.a((JsonBuilder) arg);
            case 11:
                return ParallelEventVerifier.d((Event) arg);
            case 12:
                return PeopleListEvent.Companion.c((TagArrayBuilder) arg);
            case 13:
                return PersonaContent.b((JsonBuilder) arg);
            case 14:
                return PersonaEvent.Companion.a((TagArrayBuilder) arg);
            case 15:
                return PictureCurationSetEvent.Companion.a((TagArrayBuilder) arg);
            case 16:
                // Cases 16 to 18 each call a different PictureEvent companion helper with the same
                // builder type.
                return PictureEvent.Companion.a((TagArrayBuilder) arg);
            case 17:
                return PictureEvent.Companion.c((TagArrayBuilder) arg);
            case 18:
                return PictureEvent.Companion.d((TagArrayBuilder) arg);
            case 19:
                return PodcastEpisodeEvent.Companion.a((TagArrayBuilder) arg);
            case 20:
                return PodcastMetadataEvent.Companion.a((TagArrayBuilder) arg);
            case 21:
                return Podcasting20EpisodeEvent.Companion.a((TagArrayBuilder) arg);
            case 22:
                return Podcasting20TrailerEvent.Companion.a((TagArrayBuilder) arg);
            case 23:
                return PollEvent.Companion.a((TagArrayBuilder) arg);
            case 24:
                return PollResponseEvent.Companion.a((TagArrayBuilder) arg);
            case 25:
                // Cases 25 and 26 take a String; a null argument passes the cast and reaches the
                // helper as null.
                return PoolCounts.a((String) arg);
            case 26:
                return PoolRequests.f((String) arg);
            case 27:
                // Expects an Android Context; any other object fails the cast.
                return PreferenceDataStoreDelegateKt.a((Context) arg);
            case 28:
                return PresenceSnapshotEvent.Companion.a((TagArrayBuilder) arg);
            default:
                // Reached for selector 29 and for every value not listed above.
                return PresenceSnapshotPayload.a((JsonBuilder) arg);
        }
    }
}
