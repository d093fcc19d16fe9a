/*
 * A single Function1 that stands in for many separate one-argument callbacks, with the kind chosen
 * at construction deciding which static target receives the argument. Most kinds cast the argument
 * to TagArrayBuilder and forward it to a companion helper of a relay, list or event class. A few
 * kinds take a String, a NormalizedRelayUrl or a serial descriptor builder instead. The class
 * keeps no state beyond kind, so instances with the same kind behave identically.
 */
package unnamed;

import app.postr.RelayListsKt;

import com.vitorpamplona.quartz.buzz.relayAdmin.RelayAdminAddMemberEvent;
import com.vitorpamplona.quartz.buzz.relayAdmin.RelayAdminChangeRoleEvent;
import com.vitorpamplona.quartz.buzz.relayAdmin.RelayAdminRemoveMemberEvent;
import com.vitorpamplona.quartz.experimental.roadstr.confirmation.RoadEventConfirmationEvent;
import com.vitorpamplona.quartz.experimental.roadstr.report.RoadEventReportEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.client.paging.RelayLoadingCursors;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;
import com.vitorpamplona.quartz.nip18Reposts.RepostEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.RemoveUserEvent;
import com.vitorpamplona.quartz.nip42RelayAuth.RelayAuthEvent;
import com.vitorpamplona.quartz.nip43RelayMembers.addMember.RelayAddMemberEvent;
import com.vitorpamplona.quartz.nip43RelayMembers.inviteRequest.RelayInviteRequestEvent;
import com.vitorpamplona.quartz.nip43RelayMembers.joinRequest.RelayJoinRequestEvent;
import com.vitorpamplona.quartz.nip43RelayMembers.leaveRequest.RelayLeaveRequestEvent;
import com.vitorpamplona.quartz.nip43RelayMembers.list.RelayMembershipListEvent;
import com.vitorpamplona.quartz.nip43RelayMembers.removeMember.RelayRemoveMemberEvent;
import com.vitorpamplona.quartz.nip51Lists.relayLists.RelayFeedsListEvent;
import com.vitorpamplona.quartz.nip51Lists.relaySets.RelaySetEvent;
import com.vitorpamplona.quartz.nip51Lists.releaseArtifactSet.ReleaseArtifactSetEvent;
import com.vitorpamplona.quartz.nip59Giftwrap.rumors.kotlinSerialization.RumorKSerializer;
import com.vitorpamplona.quartz.nip5aStaticWebsites.RootSiteEvent;
import com.vitorpamplona.quartz.nip5dNapplets.RootNappletEvent;
import com.vitorpamplona.quartz.nip62RequestToVanish.RequestToVanishEvent;
import com.vitorpamplona.quartz.nip66RelayMonitor.discovery.RelayDiscoveryEvent;
import com.vitorpamplona.quartz.nip66RelayMonitor.monitor.RelayMonitorEvent;
import com.vitorpamplona.quartz.nip66RelayMonitor.reachability.RelayProber;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

public final class RelayTagSerializerLambda implements Function1 {
    /**
     * The explicit cases cover 0 to 28. Every other value, negative ones included, falls to the
     * default branch.
     */
    public final int kind;

    public RelayTagSerializerLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        // Each branch casts p1 to the type its target expects. An argument of the wrong type for
        // the current kind fails with ClassCastException before any target runs.
        switch (this.kind) {
            case 0:
                return RelayAddMemberEvent.Companion.a((TagArrayBuilder) p1);
            case 1:
                return RelayAdminAddMemberEvent.Companion.a((TagArrayBuilder) p1);
            case 2:
                return RelayAdminChangeRoleEvent.Companion.a((TagArrayBuilder) p1);
            case 3:
                return RelayAdminRemoveMemberEvent.Companion.a((TagArrayBuilder) p1);
            case 4:
                return RelayAuthEvent.Companion.a((TagArrayBuilder) p1);
            case 5:
                return RelayDiscoveryEvent.Companion.a((TagArrayBuilder) p1);
            case 6:
                // Kind 6 uses a second helper on the same companion as kind 5, so the two kinds
                // are not interchangeable even though they share a class.
                return RelayDiscoveryEvent.Companion.b((TagArrayBuilder) p1);
            case 7:
                return RelayFeedsListEvent.Companion.a((TagArrayBuilder) p1);
            case 8:
                return RelayInviteRequestEvent.Companion.a((TagArrayBuilder) p1);
            case 9:
                return RelayJoinRequestEvent.Companion.a((TagArrayBuilder) p1);
            case 10:
                return RelayLeaveRequestEvent.Companion.a((TagArrayBuilder) p1);
            case 11:
                // Kind 11 takes a String rather than a builder and passes it to verifyEventJson in
                // the relay list helpers.
                return RelayListsKt.verifyEventJson((String) p1);
            case 12:
                // Kind 12 expects a NormalizedRelayUrl and calls a static helper on the cursors
                // class directly, not on a companion.
                return RelayLoadingCursors.a((NormalizedRelayUrl) p1);
            case 13:
                return RelayMembershipListEvent.Companion.a((TagArrayBuilder) p1);
            case 14:
                return RelayMonitorEvent.Companion.a((TagArrayBuilder) p1);
            case 15:
                // Kind 15 also takes a plain String.
                return RelayProber.a((String) p1);
            case 16:
                return RelayRemoveMemberEvent.Companion.a((TagArrayBuilder) p1);
            case 17:
                return RelaySetEvent.Companion.a((TagArrayBuilder) p1);
            case 18:
                return ReleaseArtifactSetEvent.Companion.a((TagArrayBuilder) p1);
            case 19:
                return RemoveUserEvent.Companion.a((TagArrayBuilder) p1);
            case 20:
                return RepostEvent.Companion.a((TagArrayBuilder) p1);
            case 21:
                return RequestToVanishEvent.Companion.a((TagArrayBuilder) p1);
            case 22:
                // Kinds 21 to 23 call three different helpers on the same companion. All three
                // take the same argument type, so mixing up these numbers changes behaviour
                // without any cast error.
                return RequestToVanishEvent.Companion.b((TagArrayBuilder) p1);
            case 23:
                return RequestToVanishEvent.Companion.c((TagArrayBuilder) p1);
            case 24:
                // Kind 24 maps to helper c and kind 25 to helper a, so the numbering does not
                // follow helper order.
                return RoadEventConfirmationEvent.Companion.c((TagArrayBuilder) p1);
            case 25:
                return RoadEventConfirmationEvent.Companion.a((TagArrayBuilder) p1);
            case 26:
                return RoadEventReportEvent.Companion.a((TagArrayBuilder) p1);
            case 27:
                return RootNappletEvent.Companion.a((TagArrayBuilder) p1);
            case 28:
                return RootSiteEvent.Companion.a((TagArrayBuilder) p1);
            default:
                // Serves every kind above 28 or below 0 and expects a
                // ClassSerialDescriptorBuilder, so any other argument type reaching it throws
                // ClassCastException.
                return RumorKSerializer.a((ClassSerialDescriptorBuilder) p1);
        }
    }
}
