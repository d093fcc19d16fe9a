/*
 * Picks one static callback by the index fixed at construction and, on invoke, casts the single
 * argument to whatever that callback takes before returning its result. Argument types vary by
 * index: most cases take a TagArrayBuilder, while others take a SupportSQLiteDatabase,
 * TextLayoutResult, String, ContentDrawScope, CompositionLocalAccessorScope,
 * ClassSerialDescriptorBuilder, SemanticsPropertyReceiver or JsonBuilder. A caller passing the
 * wrong type for its index gets a ClassCastException at call time, not at construction.
 */
package unnamed;

import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.gestures.BringIntoViewSpec_androidKt;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.material3.ButtonKt;

import kotlin.jvm.functions.Function1;

// Shared function object; the index selects which target is invoked.
public final class EventTagFunction implements Function1 {
	/**
	 * Cases 0 to 28 are explicit, and any other value falls into the default BuzzInviteLink.a
	 * call, so the meaning of each number depends on the case order.
	 */
	public final int index;

	public EventTagFunction(int i) {
		this.index = i;
	}

	@Override
	public final Object invoke(Object p0) {
		// A null argument passes every cast unchanged and reaches the selected target as null.
		switch (this.index) {
			case 0:
				return com.vitorpamplona.quartz.experimental.attestations.proficiency.AttestorProficiencyEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 1:
				return com.vitorpamplona.quartz.experimental.attestations.recommendation.AttestorRecommendationEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 2:
				return com.vitorpamplona.quartz.nip15Marketplace.auction.AuctionEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 3:
				return com.vitorpamplona.quartz.experimental.audio.header.AudioHeaderEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 4:
				return com.vitorpamplona.quartz.experimental.audio.track.AudioTrackEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 5:
				return com.vitorpamplona.quartz.buzz.audit.AuditEntryEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 6:
				return com.vitorpamplona.quartz.nipF4Podcasts.authored.AuthoredPodcastsEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 7:
				// Index 7 takes a database rather than a tag builder, so it cannot share call
				// sites that pass TagArrayBuilder values.
				return androidx.room.support.AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.d((androidx.sqlite.db.SupportSQLiteDatabase) p0);
			case 8:
				return com.vitorpamplona.quartz.nip58Badges.award.BadgeAwardEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 9:
				return com.vitorpamplona.quartz.nip58Badges.definition.BadgeDefinitionEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 10:
				return com.vitorpamplona.quartz.nip58Badges.definition.BadgeDefinitionEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 11:
				return com.vitorpamplona.quartz.nipA0VoiceMessages.BaseVoiceEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 12:
				// Indices 12 and 13 both take a TextLayoutResult and differ only in which
				// BasicTextFieldKt method runs.
				return BasicTextFieldKt.c((androidx.compose.ui.text.TextLayoutResult) p0);
			case 13:
				return BasicTextFieldKt.g((androidx.compose.ui.text.TextLayoutResult) p0);
			case 14:
				return com.vitorpamplona.quartz.nip15Marketplace.bidConfirmation.BidConfirmationEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 15:
				return com.vitorpamplona.quartz.nip15Marketplace.bid.BidEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 16:
				// Cases 16 and 18 take a plain String; case 18 hands it to
				// BlossomServersKt.verifyEventJson.
				return com.vitorpamplona.quartz.experimental.birdstar.BirdexEvent.a((java.lang.String) p0);
			case 17:
				return com.vitorpamplona.quartz.nip51Lists.relayLists.BlockedRelayListEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 18:
				return app.postr.BlossomServersKt.verifyEventJson((java.lang.String) p0);
			case 19:
				return com.vitorpamplona.quartz.nipB1Bolt12Zaps.zap.Bolt12ZapEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 20:
				return com.vitorpamplona.quartz.nipB1Bolt12Zaps.intent.Bolt12ZapIntentEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 21:
				return com.vitorpamplona.quartz.nipB1Bolt12Zaps.intent.Bolt12ZapIntentEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 22:
				return com.vitorpamplona.quartz.nip51Lists.bookmarkList.BookmarkListEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 23:
				return BorderKt.b((androidx.compose.ui.graphics.drawscope.ContentDrawScope) p0);
			case 24:
				return BringIntoViewSpec_androidKt.a((androidx.compose.runtime.CompositionLocalAccessorScope) p0);
			case 25:
				return com.vitorpamplona.quartz.nip51Lists.relayLists.BroadcastRelayListEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 26:
				// Cases 26 and 27 each take a ClassSerialDescriptorBuilder, one per remote signer
				// serializer.
				return com.vitorpamplona.quartz.nip46RemoteSigner.kotlinSerialization.BunkerRequestKSerializer.a((kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder) p0);
			case 27:
				return com.vitorpamplona.quartz.nip46RemoteSigner.kotlinSerialization.BunkerResponseKSerializer.a((kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder) p0);
			case 28:
				return ButtonKt.d((androidx.compose.ui.semantics.SemanticsPropertyReceiver) p0);
			// Also catches indices below 0 and above 28, so out-of-range values run this call
			// instead of failing.
			default:
				return com.vitorpamplona.quartz.buzz.invite.BuzzInviteLink.a((kotlinx.serialization.json.JsonBuilder) p0);
		}
	}
}
