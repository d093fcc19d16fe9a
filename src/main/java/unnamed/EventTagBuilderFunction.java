/*
 * Maps an int chosen at construction to one static builder callback. On each invoke it casts the
 * single argument to the builder type that callback takes and returns its result. Most indices
 * expect a TagArrayBuilder from the nip01 core package, while indices 17 and 20 expect a kotlinx
 * JsonBuilder and index 23 a CborBuilder. The caller must pass the argument type that matches the
 * index, or the cast throws ClassCastException. The object keeps no state besides the index, so
 * one instance can be reused for any number of calls.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

// Shared function object; the index selects which target is invoked.
public final class EventTagBuilderFunction implements Function1 {
	/**
	 * Indices are positional: 0 to 28 each name one case, and every other value, including 29 and
	 * negatives, runs the default ChannelMessageEvent.Companion.b call. Inserting or reordering a
	 * case therefore changes what existing index numbers invoke.
	 */
	public final int index;

	public EventTagBuilderFunction(int i) {
		this.index = i;
	}

	@Override
	public final Object invoke(Object p0) {
		// Cases for one event class are not always in a-then-b order; CallHangupEvent, for
		// example, uses b at 6 and a at 7, so each number must be matched to its exact method.
		switch (this.index) {
			case 0:
				return com.vitorpamplona.quartz.nip52Calendar.appt.day.CalendarDateSlotEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 1:
				return com.vitorpamplona.quartz.nip52Calendar.calendar.CalendarEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 2:
				return com.vitorpamplona.quartz.nip52Calendar.rsvp.CalendarRSVPEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 3:
				return com.vitorpamplona.quartz.nip52Calendar.appt.time.CalendarTimeSlotEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 4:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallAnswerEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 5:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallAnswerEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 6:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallHangupEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 7:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallHangupEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 8:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallIceCandidateEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 9:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallOfferEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 10:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallOfferEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 11:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallRejectEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 12:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallRejectEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 13:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallRenegotiateEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 14:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallRenegotiateEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 15:
				return com.vitorpamplona.quartz.buzz.stream.CanvasEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 16:
				return com.vitorpamplona.quartz.nip87Ecash.cashu.CashuMintEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 17:
				// Unlike its neighbour at 18, this calls the CashuMintQuoteEvent class itself, not
				// its Companion, and takes a JsonBuilder.
				return com.vitorpamplona.quartz.nip60Cashu.quote.CashuMintQuoteEvent.a((kotlinx.serialization.json.JsonBuilder) p0);
			case 18:
				return com.vitorpamplona.quartz.nip60Cashu.quote.CashuMintQuoteEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 19:
				return com.vitorpamplona.quartz.nip60Cashu.history.CashuSpendingHistoryEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 20:
				return com.vitorpamplona.quartz.nip60Cashu.token.CashuTokenB64Parser.a((kotlinx.serialization.json.JsonBuilder) p0);
			case 21:
				return com.vitorpamplona.quartz.nip60Cashu.token.CashuTokenEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 22:
				return com.vitorpamplona.quartz.nip60Cashu.wallet.CashuWalletEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 23:
				// The only case that targets a library outside the quartz packages, and the only
				// one taking a CborBuilder.
				return kotlinx.serialization.cbor.Cbor.a((kotlinx.serialization.cbor.CborBuilder) p0);
			case 24:
				return com.vitorpamplona.quartz.nip28PublicChat.admin.ChannelCreateEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 25:
				return com.vitorpamplona.quartz.nip28PublicChat.admin.ChannelCreateEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 26:
				return com.vitorpamplona.quartz.nip28PublicChat.admin.ChannelHideMessageEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 27:
				return com.vitorpamplona.quartz.nip28PublicChat.list.ChannelListEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 28:
				return com.vitorpamplona.quartz.nip28PublicChat.message.ChannelMessageEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			// Also catches every index outside 0 to 28, so an out-of-range index runs this call
			// instead of failing.
			default:
				return com.vitorpamplona.quartz.nip28PublicChat.message.ChannelMessageEvent.Companion.b((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
		}
	}
}
