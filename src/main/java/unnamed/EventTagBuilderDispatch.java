/*
 * Exposes thirty single-argument calls, one per selector value from 0 to 28 plus the default,
 * behind one Function1 type. Most branches cast the argument to TagArrayBuilder and call a
 * Companion routine of an event class. Kinds 13, 18 and 28 take a JsonBuilder instead, and kind 11
 * takes a relay Filter. invoke returns the target's result as is and keeps nothing between calls.
 */
package unnamed;

import com.vitorpamplona.quartz.buzz.managedAgents.ManagedAgentContent;
import com.vitorpamplona.quartz.buzz.managedAgents.ManagedAgentEvent;
import com.vitorpamplona.quartz.buzz.media.MediaUploadEvent;
import com.vitorpamplona.quartz.buzz.media.MediaUploadPayload;
import com.vitorpamplona.quartz.buzz.notifications.MemberAddedNotificationEvent;
import com.vitorpamplona.quartz.buzz.notifications.MemberRemovedNotificationEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.metadata.MetadataEvent;
import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter;
import com.vitorpamplona.quartz.nip01Core.relay.server.backend.LiveEventStore;
import com.vitorpamplona.quartz.nip15Marketplace.marketplace.MarketplaceEvent;
import com.vitorpamplona.quartz.nip23LongContent.LongTextNoteEvent;
import com.vitorpamplona.quartz.nip51Lists.mediaStarterPack.MediaStarterPackEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.chat.LiveActivitiesChatMessageEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.clip.LiveActivitiesClipEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.meetingSpaces.MeetingRoomEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.meetingSpaces.MeetingSpaceEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.presence.MeetingRoomPresenceEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.raid.LiveActivitiesRaidEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.streaming.LiveActivitiesEvent;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.MintHttpClient;
import com.vitorpamplona.quartz.nip64Chess.challenge.accept.LiveChessGameAcceptEvent;
import com.vitorpamplona.quartz.nip64Chess.challenge.offer.LiveChessGameChallengeEvent;
import com.vitorpamplona.quartz.nip64Chess.draw.LiveChessDrawOfferEvent;
import com.vitorpamplona.quartz.nip64Chess.end.LiveChessGameEndEvent;
import com.vitorpamplona.quartz.nip64Chess.move.LiveChessMoveEvent;
import com.vitorpamplona.quartz.nip87Ecash.recommendation.MintRecommendationEvent;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Holds nothing but the selector, so two instances with the same kind behave identically and can
 * be used interchangeably.
 */
public final class EventTagBuilderDispatch implements Function1 {
    /**
     * The expected range is 0 to 28. Anything else, negatives included, reaches
     * MintRecommendationEvent in the default branch rather than failing.
     */
    public final int kind;

    public EventTagBuilderDispatch(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object o) {
        // The argument type is decided by kind alone. A mismatched argument gets through the
        // switch and then throws ClassCastException at the cast, before the target runs. A null
        // argument passes every cast and reaches the target as null.
        switch (this.kind) {
            default: {
                return MintRecommendationEvent.Companion.a((TagArrayBuilder)o);
            }
            case 28: {
                // Kind 28 takes a JsonBuilder, as do kinds 13 and 18. Passing a TagArrayBuilder to
                // any of these three fails at the cast.
                return MintHttpClient.a((JsonBuilder)o);
            }
            case 27: {
                return MetadataEvent.Companion.b((TagArrayBuilder)o);
            }
            case 26: {
                return MetadataEvent.Companion.a((TagArrayBuilder)o);
            }
            case 25: {
                // Kinds 25 to 27 call three different MetadataEvent companion routines on the same
                // builder type. Renumbering them changes which routine runs without any compile
                // error.
                return MetadataEvent.Companion.d((TagArrayBuilder)o);
            }
            case 24: {
                return MemberRemovedNotificationEvent.Companion.a((TagArrayBuilder)o);
            }
            case 23: {
                return MemberAddedNotificationEvent.Companion.a((TagArrayBuilder)o);
            }
            case 22: {
                return MeetingSpaceEvent.Companion.a((TagArrayBuilder)o);
            }
            case 21: {
                // Kinds 20 and 21 both target MeetingRoomPresenceEvent, with different routines.
                return MeetingRoomPresenceEvent.Companion.a((TagArrayBuilder)o);
            }
            case 20: {
                return MeetingRoomPresenceEvent.Companion.b((TagArrayBuilder)o);
            }
            case 19: {
                return MeetingRoomEvent.Companion.a((TagArrayBuilder)o);
            }
            case 18: {
                return MediaUploadPayload.a((JsonBuilder)o);
            }
            case 17: {
                return MediaUploadEvent.Companion.a((TagArrayBuilder)o);
            }
            case 16: {
                return MediaStarterPackEvent.Companion.a((TagArrayBuilder)o);
            }
            case 15: {
                return MarketplaceEvent.Companion.a((TagArrayBuilder)o);
            }
            case 14: {
                return ManagedAgentEvent.Companion.a((TagArrayBuilder)o);
            }
            case 13: {
                return ManagedAgentContent.b((JsonBuilder)o);
            }
            case 12: {
                return LongTextNoteEvent.Companion.a((TagArrayBuilder)o);
            }
            case 11: {
                // Kind 11 is the only branch that expects a Filter. It calls a static method on
                // LiveEventStore, so no store instance is involved.
                return LiveEventStore.g((Filter)o);
            }
            case 10: {
                // Kinds 6 to 10 cover the LiveChess event classes, with one routine each.
                return LiveChessMoveEvent.Companion.a((TagArrayBuilder)o);
            }
            case 9: {
                return LiveChessGameEndEvent.Companion.a((TagArrayBuilder)o);
            }
            case 8: {
                return LiveChessGameChallengeEvent.Companion.a((TagArrayBuilder)o);
            }
            case 7: {
                return LiveChessGameAcceptEvent.Companion.a((TagArrayBuilder)o);
            }
            case 6: {
                return LiveChessDrawOfferEvent.Companion.a((TagArrayBuilder)o);
            }
            case 5: {
                return LiveActivitiesRaidEvent.Companion.a((TagArrayBuilder)o);
            }
            case 4: {
                return LiveActivitiesEvent.Companion.a((TagArrayBuilder)o);
            }
            case 3: {
                return LiveActivitiesClipEvent.Companion.a((TagArrayBuilder)o);
            }
            case 2: {
                return LiveActivitiesChatMessageEvent.Companion.a((TagArrayBuilder)o);
            }
            case 1: {
                return LiveActivitiesChatMessageEvent.Companion.d((TagArrayBuilder)o);
            }
            case 0: {
                // Kinds 0, 1 and 2 all target LiveActivitiesChatMessageEvent and differ only in
                // the routine called, so the exact number matters.
                return LiveActivitiesChatMessageEvent.Companion.b((TagArrayBuilder)o);
            }
        }
    }
}
