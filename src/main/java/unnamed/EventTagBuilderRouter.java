/*
 * Sends one argument to one of thirty static helpers chosen by the constructor's selector. The
 * helpers cover event tag builders, Compose semantics and progress keyframes, a TLS reader for
 * proposals, query specs and a byte formatter. The object keeps only the selector, so the same
 * instance can be invoked repeatedly. Each branch casts the argument to the type its helper needs,
 * and another type throws ClassCastException before the helper runs.
 */
package unnamed;

import android.content.Context;

import androidx.compose.animation.core.KeyframesSpec;
import androidx.compose.foundation.ProgressSemanticsKt;
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import app.postr.PrivateFeedbackKt;
import app.postr.ProfilePictureLoader;

import com.vitorpamplona.quartz.buzz.moderation.ProductFeedbackEvent;
import com.vitorpamplona.quartz.buzz.plPushLease.PushLeaseDescriptor;
import com.vitorpamplona.quartz.buzz.plPushLease.PushLeaseEvent;
import com.vitorpamplona.quartz.buzz.presence.PresenceUpdateEvent;
import com.vitorpamplona.quartz.buzz.rsReadState.ReadState;
import com.vitorpamplona.quartz.buzz.rsReadState.ReadStateContent;
import com.vitorpamplona.quartz.experimental.profileGallery.ProfileGalleryEntryEvent;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.messages.Proposal;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.QueryBuilder;
import com.vitorpamplona.quartz.nip04Dm.messages.PrivateDmEvent;
import com.vitorpamplona.quartz.nip15Marketplace.product.ProductEvent;
import com.vitorpamplona.quartz.nip25Reactions.ReactionEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.PutUserEvent;
import com.vitorpamplona.quartz.nip37Drafts.privateOutbox.PrivateOutboxRelayListEvent;
import com.vitorpamplona.quartz.nip51Lists.relayLists.ProxyRelayListEvent;
import com.vitorpamplona.quartz.nip58Badges.profile.ProfileBadgesEvent;
import com.vitorpamplona.quartz.nipA4PublicMessages.PublicMessageEvent;
import com.vitorpamplona.quartz.nipA4PublicMessages.tags.ReceiverTag;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class EventTagBuilderRouter implements Function1 {
    /**
     * Values 0 to 28 pick explicit cases; everything else goes to the default.
     */
    public final int selector;

    public EventTagBuilderRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0:
                // Cases 0 and 1 call two different helpers on the same companion, so the selector
                // numbering decides which one runs.
                return PresenceUpdateEvent.Companion.b((TagArrayBuilder) arg);
            case 1:
                return PresenceUpdateEvent.Companion.a((TagArrayBuilder) arg);
            case 2:
                return PrivateDmEvent.Companion.a((TagArrayBuilder) arg);
            case 3:
                // Takes an Event, not a builder.
                return PrivateFeedbackKt.isEventVerified((Event) arg);
            case 4:
                return PrivateOutboxRelayListEvent.Companion.a((TagArrayBuilder) arg);
            case 5:
                // Expects an Android Context.
                return ProcessTextApi23Impl.a((Context) arg);
            case 6:
                return ProductEvent.Companion.a((TagArrayBuilder) arg);
            case 7:
                return ProductFeedbackEvent.Companion.a((TagArrayBuilder) arg);
            case 8:
                return ProfileBadgesEvent.Companion.a((TagArrayBuilder) arg);
            case 9:
                return ProfileGalleryEntryEvent.Companion.a((TagArrayBuilder) arg);
            case 10:
                // Casts to Byte, so an Integer or other boxed number fails even if its value fits
                // in a byte; a null argument passes the cast.
                return ProfilePictureLoader.formatByteHex((Byte) arg);
            case 11:
                // Cases 11 and 12 both pass a KeyframesSpecConfig, but to different helpers.
                return ProgressIndicatorKt.b((KeyframesSpec.KeyframesSpecConfig) arg);
            case 12:
                return ProgressIndicatorKt.d((KeyframesSpec.KeyframesSpecConfig) arg);
            case 13:
                return ProgressSemanticsKt.b((SemanticsPropertyReceiver) arg);
            case 14:
                // Cases 14 and 15 both take a TlsReader and call two separate Proposal companion
                // helpers.
                return Proposal.Companion.b((TlsReader) arg);
            case 15:
                return Proposal.Companion.a((TlsReader) arg);
            case 16:
                return ProxyRelayListEvent.Companion.a((TagArrayBuilder) arg);
            case 17:
                // Takes a ReceiverTag and calls a static helper on the class itself, while cases
                // 18 to 20 go through its companion.
                return PublicMessageEvent.a((ReceiverTag) arg);
            case 18:
                return PublicMessageEvent.Companion.c((TagArrayBuilder) arg);
            case 19:
                return PublicMessageEvent.Companion.b((TagArrayBuilder) arg);
            case 20:
                return PublicMessageEvent.Companion.a((TagArrayBuilder) arg);
            case 21:
                return PushLeaseDescriptor.b((JsonBuilder) arg);
            case 22:
                return PushLeaseEvent.Companion.a((TagArrayBuilder) arg);
            case 23:
                return PutUserEvent.Companion.a((TagArrayBuilder) arg);
            case 24:
                // Cases 24 and 25 take a QueryBuilder.QuerySpec.
                return QueryBuilder.f((QueryBuilder.QuerySpec) arg);
            case 25:
                return QueryBuilder.g((QueryBuilder.QuerySpec) arg);
            case 26:
                return ReactionEvent.Companion.b((TagArrayBuilder) arg);
            case 27:
                return ReactionEvent.Companion.a((TagArrayBuilder) arg);
            case 28:
                return ReadState.a((TagArrayBuilder) arg);
            default:
                // Selector 29 and any unlisted value land here and need a JsonBuilder.
                return ReadStateContent.b((JsonBuilder) arg);
        }
    }
}
