/*
 * Packs thirty different one-argument callbacks into one class, told apart by a kind code fixed at
 * construction. Most kinds take a TagArrayBuilder and forward it to a companion method of an event
 * class. Others take a JsonBuilder, a String, a semantics receiver, a traversable node, a regex
 * MatchResult, a TlsReader or a TextRange. The instance holds no other state, so one instance per
 * kind can be reused. The argument's runtime type must match the kind, or the cast throws
 * ClassCastException.
 */
package unnamed;

import androidx.compose.material3.ChipKt;
import androidx.compose.material3.internal.ChildParentSemanticsKt;
import androidx.compose.material3.internal.ChildSemanticsNode;
import androidx.compose.ui.node.TraversableNode;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.TextRange;

import app.postr.ComposerUiKt;

import com.vitorpamplona.quartz.buzz.stream.sidecars.ChannelSummaryEvent;
import com.vitorpamplona.quartz.buzz.stream.sidecars.ChannelSummaryPayload;
import com.vitorpamplona.quartz.experimental.clink.pointers.ClinkPointerParser;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.messages.Commit;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip17Dm.files.ChatMessageEncryptedFileHeaderEvent;
import com.vitorpamplona.quartz.nip17Dm.messages.ChatMessageEvent;
import com.vitorpamplona.quartz.nip22Comments.CommentEvent;
import com.vitorpamplona.quartz.nip28PublicChat.admin.ChannelMetadataEvent;
import com.vitorpamplona.quartz.nip28PublicChat.admin.ChannelMuteUserEvent;
import com.vitorpamplona.quartz.nip28PublicChat.message.ChannelMessageEvent;
import com.vitorpamplona.quartz.nip64Chess.ChessGameNameGenerator;
import com.vitorpamplona.quartz.nip64Chess.game.ChessGameEvent;
import com.vitorpamplona.quartz.nip72ModCommunities.approval.CommunityPostApprovalEvent;
import com.vitorpamplona.quartz.nip72ModCommunities.definition.CommunityDefinitionEvent;
import com.vitorpamplona.quartz.nip72ModCommunities.follow.CommunityListEvent;
import com.vitorpamplona.quartz.nip72ModCommunities.rules.CommunityRulesEvent;
import com.vitorpamplona.quartz.nip99Classifieds.ClassifiedsEvent;
import com.vitorpamplona.quartz.nipC0CodeSnippets.CodeSnippetEvent;
import com.vitorpamplona.quartz.nipC7Chats.ChatEvent;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import kotlinx.serialization.json.JsonBuilder;

public final class EventFactoryDispatch implements Function1 {
    /**
     * Values 0 to 28 pick an explicit branch; any other value, including negatives, reaches the
     * TextRange branch.
     */
    public final int kind;

    public EventFactoryDispatch(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // TagArrayBuilder kinds are 0 to 6, 8 to 13, 18, 20 to 22 and 25 to 28; the other kinds
        // are marked where they appear.
        switch (this.kind) {
            case 0:
                return ChannelMessageEvent.Companion.c((TagArrayBuilder) obj);
            case 1:
                // Kinds 1 to 4 all target the channel metadata companion, each through a different
                // method, so changing the kind changes which method receives the same builder.
                return ChannelMetadataEvent.Companion.d((TagArrayBuilder) obj);
            case 2:
                return ChannelMetadataEvent.Companion.a((TagArrayBuilder) obj);
            case 3:
                return ChannelMetadataEvent.Companion.b((TagArrayBuilder) obj);
            case 4:
                return ChannelMetadataEvent.Companion.c((TagArrayBuilder) obj);
            case 5:
                return ChannelMuteUserEvent.Companion.a((TagArrayBuilder) obj);
            case 6:
                return ChannelSummaryEvent.Companion.a((TagArrayBuilder) obj);
            case 7:
                // Kind 7 takes a JsonBuilder rather than a tag builder.
                return ChannelSummaryPayload.a((JsonBuilder) obj);
            case 8:
                return ChatEvent.Companion.a((TagArrayBuilder) obj);
            case 9:
                return ChatEvent.Companion.b((TagArrayBuilder) obj);
            case 10:
                return ChatMessageEncryptedFileHeaderEvent.Companion.a((TagArrayBuilder) obj);
            case 11:
                return ChatMessageEvent.Companion.b((TagArrayBuilder) obj);
            case 12:
                return ChatMessageEvent.Companion.a((TagArrayBuilder) obj);
            case 13:
                return ChessGameEvent.Companion.a((TagArrayBuilder) obj);
            case 14:
                // Kind 14 takes a String.
                return ChessGameNameGenerator.a((String) obj);
            case 15:
                // Kinds 15 to 17 are UI semantics callbacks rather than event builders: 15 and 17
                // take a semantics receiver, and 16 takes a traversable node.
                return ChildParentSemanticsKt.a((SemanticsPropertyReceiver) obj);
            case 16:
                return ChildSemanticsNode.b((TraversableNode) obj);
            case 17:
                return ChipKt.c((SemanticsPropertyReceiver) obj);
            case 18:
                return ClassifiedsEvent.Companion.a((TagArrayBuilder) obj);
            case 19:
                // Kind 19 takes a regex MatchResult.
                return ClinkPointerParser.a((MatchResult) obj);
            case 20:
                return CodeSnippetEvent.Companion.a((TagArrayBuilder) obj);
            case 21:
                return CommentEvent.Companion.b((TagArrayBuilder) obj);
            case 22:
                return CommentEvent.Companion.a((TagArrayBuilder) obj);
            case 23:
                // Kinds 23 and 24 take a TlsReader and call two different methods on the same
                // companion.
                return Commit.Companion.b((TlsReader) obj);
            case 24:
                return Commit.Companion.a((TlsReader) obj);
            case 25:
                return CommunityDefinitionEvent.Companion.a((TagArrayBuilder) obj);
            case 26:
                return CommunityListEvent.Companion.a((TagArrayBuilder) obj);
            case 27:
                return CommunityPostApprovalEvent.Companion.a((TagArrayBuilder) obj);
            case 28:
                return CommunityRulesEvent.Companion.a((TagArrayBuilder) obj);
            default:
                // Reached by every kind outside 0 to 28, and expects a TextRange.
                return ComposerUiKt.onTextRangeChanged((TextRange) obj);
        }
    }
}
