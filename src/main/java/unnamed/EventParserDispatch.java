/*
 * Lets one Function1 class stand in for thirty single-argument callbacks, picked by the kind
 * number fixed at construction. invoke casts its argument to what the chosen target takes and
 * returns that target's result unchanged. It holds no state beyond kind, so an instance can be
 * reused freely. Most kinds fill a TagArrayBuilder for a forum, repost, geohash, Git, goal or
 * group-admin event. A few take a String. One passes its argument through uncast, and the default
 * reads from a TlsReader.
 */
package unnamed;

import androidx.compose.runtime.snapshots.GlobalSnapshot;

import com.vitorpamplona.quartz.buzz.forum.ForumPostEvent;
import com.vitorpamplona.quartz.buzz.forum.ForumVoteEvent;
import com.vitorpamplona.quartz.experimental.agora.FundraiserEvent;
import com.vitorpamplona.quartz.experimental.bitchat.geohash.GeohashChatEvent;
import com.vitorpamplona.quartz.experimental.bitchat.geohash.GeohashPresenceEvent;
import com.vitorpamplona.quartz.experimental.graperank.GrapeRankCrawler;
import com.vitorpamplona.quartz.experimental.graperank.GrapeRankPublisher;
import com.vitorpamplona.quartz.experimental.graperank.GrapeRankUpdater;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.messages.GroupContext;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip18Reposts.GenericRepostEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.metadata.GroupAdminsEvent;
import com.vitorpamplona.quartz.nip34Git.issue.GitIssueEvent;
import com.vitorpamplona.quartz.nip34Git.patch.GitPatchEvent;
import com.vitorpamplona.quartz.nip34Git.pr.GitPullRequestEvent;
import com.vitorpamplona.quartz.nip34Git.pr.GitPullRequestUpdateEvent;
import com.vitorpamplona.quartz.nip34Git.reply.GitReplyEvent;
import com.vitorpamplona.quartz.nip34Git.repository.GitRepositoryEvent;
import com.vitorpamplona.quartz.nip34Git.state.GitRepositoryStateEvent;
import com.vitorpamplona.quartz.nip34Git.status.GitStatusAppliedEvent;
import com.vitorpamplona.quartz.nip34Git.status.GitStatusBuilders;
import com.vitorpamplona.quartz.nip34Git.status.GitStatusClosedEvent;
import com.vitorpamplona.quartz.nip34Git.status.GitStatusDraftEvent;
import com.vitorpamplona.quartz.nip34Git.status.GitStatusOpenEvent;
import com.vitorpamplona.quartz.nip51Lists.geohashList.GeohashListEvent;
import com.vitorpamplona.quartz.nip75ZapGoals.GoalEvent;

import kotlin.jvm.functions.Function1;

public final class EventParserDispatch implements Function1 {
   // Selects which call invoke dispatches to.
   public final int kind;

   /**
    * The kind fixed here decides the argument type invoke later requires. Nothing checks it until
    * the cast inside invoke fails.
    */
   public EventParserDispatch(int kind) {
      this.kind = kind;
   }

   /**
    * Kinds 0 to 28 each have a case, and any other value falls to the default. A wrong argument
    * type throws ClassCastException at the cast.
    */
   public final Object invoke(Object argument) {
      switch (this.kind) {
         case 0:
            return ForumPostEvent.Companion.a((TagArrayBuilder)argument);
         case 1:
            return ForumVoteEvent.Companion.a((TagArrayBuilder)argument);
         case 2:
            // Kinds 2, 25, 26 and 27 are the only ones that take a String rather than a builder or
            // reader.
            return FundraiserEvent.a((String)argument);
         case 3:
            return GenericRepostEvent.Companion.a((TagArrayBuilder)argument);
         case 4:
            return GeohashChatEvent.Companion.a((TagArrayBuilder)argument);
         case 5:
            return GeohashListEvent.Companion.a((TagArrayBuilder)argument);
         case 6:
            return GeohashPresenceEvent.Companion.a((TagArrayBuilder)argument);
         case 7:
            // Cases 7 to 22 cover the Git event family. GitPatchEvent, GitReplyEvent and
            // GitRepositoryEvent each have more than one case, and kind selects which of their
            // companion methods runs.
            return GitIssueEvent.Companion.a((TagArrayBuilder)argument);
         case 8:
            return GitPatchEvent.Companion.a((TagArrayBuilder)argument);
         case 9:
            return GitPatchEvent.Companion.b((TagArrayBuilder)argument);
         case 10:
            return GitPullRequestEvent.Companion.a((TagArrayBuilder)argument);
         case 11:
            return GitPullRequestUpdateEvent.Companion.a((TagArrayBuilder)argument);
         case 12:
            return GitReplyEvent.Companion.b((TagArrayBuilder)argument);
         case 13:
            return GitReplyEvent.Companion.a((TagArrayBuilder)argument);
         case 14:
            return GitReplyEvent.Companion.c((TagArrayBuilder)argument);
         case 15:
            return GitRepositoryEvent.Companion.a((TagArrayBuilder)argument);
         case 16:
            return GitRepositoryEvent.Companion.b((TagArrayBuilder)argument);
         case 17:
            return GitRepositoryStateEvent.Companion.a((TagArrayBuilder)argument);
         case 18:
            return GitStatusAppliedEvent.Companion.a((TagArrayBuilder)argument);
         case 19:
            return GitStatusBuilders.a((TagArrayBuilder)argument);
         case 20:
            return GitStatusClosedEvent.Companion.a((TagArrayBuilder)argument);
         case 21:
            return GitStatusDraftEvent.Companion.a((TagArrayBuilder)argument);
         case 22:
            return GitStatusOpenEvent.Companion.a((TagArrayBuilder)argument);
         case 23:
            // The argument goes to GlobalSnapshot.a uncast, so this is the only kind that accepts
            // an argument of any type.
            return GlobalSnapshot.a(argument);
         case 24:
            return GoalEvent.Companion.a((TagArrayBuilder)argument);
         case 25:
            // Cases 25 to 27 hand a String to the three GrapeRank classes, one class per kind.
            return GrapeRankCrawler.a((String)argument);
         case 26:
            return GrapeRankPublisher.a((String)argument);
         case 27:
            return GrapeRankUpdater.a((String)argument);
         case 28:
            return GroupAdminsEvent.Companion.a((TagArrayBuilder)argument);
         default:
            // Taken for kind 29 and for any kind outside 0 to 28, so it must receive a TlsReader.
            return GroupContext.Companion.a((TlsReader)argument);
      }
   }
}
