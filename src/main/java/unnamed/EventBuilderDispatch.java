/*
 * Gathers thirty single-argument callbacks behind one Function1 class. The selector given at
 * construction picks which static helper receives the argument, and invoke returns whatever that
 * helper returns. The selector is the only state an instance keeps, so two instances with the same
 * selector behave the same. The argument is cast to the type its branch needs: TagArrayBuilder,
 * TlsReader, String, JsonBuilder, Byte, IndirectPointerInputChange or Character. The caller must
 * therefore pair each selector with the matching argument type.
 */
package unnamed;

import androidx.compose.foundation.gestures.IndirectPointerInputEventSmoother;
import androidx.compose.ui.input.indirect.IndirectPointerInputChange;

import app.postr.IncomingDraftKt;
import app.postr.IncomingSeenCodec;

import com.vitorpamplona.quartz.buzz.huddles.HuddleEndedEvent;
import com.vitorpamplona.quartz.buzz.huddles.HuddleGuidelinesEvent;
import com.vitorpamplona.quartz.buzz.huddles.HuddleLifecycleContent;
import com.vitorpamplona.quartz.buzz.huddles.HuddleParticipantJoinedEvent;
import com.vitorpamplona.quartz.buzz.huddles.HuddleParticipantLeftEvent;
import com.vitorpamplona.quartz.buzz.huddles.HuddleReactionEvent;
import com.vitorpamplona.quartz.buzz.huddles.HuddleStartedEvent;
import com.vitorpamplona.quartz.experimental.interactiveStories.InteractiveStoryPrologueEvent;
import com.vitorpamplona.quartz.marmot.mip03GroupMessages.GroupEvent;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.messages.GroupInfo;
import com.vitorpamplona.quartz.marmot.mls.messages.GroupSecrets;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip29RelayGroups.metadata.GroupMembersEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.metadata.GroupMetadataEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.metadata.GroupParticipantsEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.metadata.GroupPinnedEvent;
import com.vitorpamplona.quartz.nip51Lists.hashtagList.HashtagListEvent;
import com.vitorpamplona.quartz.nip51Lists.relayLists.IndexerRelayListEvent;
import com.vitorpamplona.quartz.nip98HttpAuth.HTTPAuthorizationEvent;

import kotlin.jvm.functions.Function1;
import kotlin.time.InstantKt;

import kotlinx.serialization.json.JsonBuilder;

public final class EventBuilderDispatch implements Function1 {
    /**
     * Values 0 to 28 each reach their own case. Every other value, including negatives, falls to
     * the default branch.
     */
    public final int lambdaId;

    public EventBuilderDispatch(int i) {
        this.lambdaId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.lambdaId) {
            // Branches that take a TagArrayBuilder pass the caller's builder straight to a
            // companion helper of the named event type and return its result.
            case 0:
                return GroupEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 1 and 8 expect a TlsReader, not a builder. Passing a builder under these
            // selectors throws ClassCastException.
            case 1:
                return GroupInfo.Companion.a((TlsReader) obj);
            case 2:
                return GroupMembersEvent.Companion.a((TagArrayBuilder) obj);
            case 3:
                return GroupMetadataEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 4 and 6 take a plain String and call a static helper on the event class
            // itself rather than on its companion.
            case 4:
                return GroupParticipantsEvent.a((String) obj);
            case 5:
                return GroupParticipantsEvent.Companion.a((TagArrayBuilder) obj);
            case 6:
                return GroupPinnedEvent.a((String) obj);
            case 7:
                return GroupPinnedEvent.Companion.a((TagArrayBuilder) obj);
            case 8:
                return GroupSecrets.Companion.a((TlsReader) obj);
            case 9:
                return HTTPAuthorizationEvent.Companion.a((TagArrayBuilder) obj);
            case 10:
                return HashtagListEvent.Companion.a((TagArrayBuilder) obj);
            case 11:
                return HuddleEndedEvent.Companion.a((TagArrayBuilder) obj);
            case 12:
                return HuddleGuidelinesEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 13 and 19 take a kotlinx JsonBuilder, the receiver used when configuring a
            // Json instance, and return the helper's result.
            case 13:
                return HuddleLifecycleContent.a((JsonBuilder) obj);
            case 14:
                return HuddleParticipantJoinedEvent.Companion.a((TagArrayBuilder) obj);
            case 15:
                return HuddleParticipantLeftEvent.Companion.a((TagArrayBuilder) obj);
            case 16:
                return HuddleReactionEvent.Companion.a((TagArrayBuilder) obj);
            case 17:
                return HuddleStartedEvent.Companion.a((TagArrayBuilder) obj);
            // The argument must be a boxed Byte. An Integer holding the same number fails the
            // cast.
            case 18:
                return IncomingDraftKt.byteToHex((Byte) obj);
            case 19:
                return IncomingSeenCodec.configureJson((JsonBuilder) obj);
            case 20:
                return IndexerRelayListEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 21 and 22 take the same IndirectPointerInputChange argument but route it
            // to two different helpers of the smoother class.
            case 21:
                return IndirectPointerInputEventSmoother.a((IndirectPointerInputChange) obj);
            case 22:
                return IndirectPointerInputEventSmoother.b((IndirectPointerInputChange) obj);
            // Selectors 23 to 28 each take a boxed Character and call a different InstantKt
            // member. The selector order does not follow the member names, so look each one up
            // here rather than inferring it.
            case 23:
                return InstantKt.b((Character) obj);
            case 24:
                return InstantKt.e((Character) obj);
            case 25:
                return InstantKt.c((Character) obj);
            case 26:
                return InstantKt.a((Character) obj);
            case 27:
                return InstantKt.f((Character) obj);
            case 28:
                return InstantKt.d((Character) obj);
            // Selector 29 and any out-of-range value reach this branch, which expects a
            // TagArrayBuilder.
            default:
                return InteractiveStoryPrologueEvent.Companion.a((TagArrayBuilder) obj);
        }
    }
}
