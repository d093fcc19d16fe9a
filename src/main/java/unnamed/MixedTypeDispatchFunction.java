/*
 * A Function1 with no state besides variant, which routes the single argument to one of thirty
 * static calls, cases 0 to 28 plus a default. The expected argument type changes with the variant:
 * TextFieldPreparedSelection for 0 to 6, TagArrayBuilder for most event companions, and
 * JsonBuilder, SQLiteStatement or TlsReader for some others. Each cast throws ClassCastException
 * when the argument is the wrong kind. Cases run in alphabetical order of the target class name,
 * and callers fix the number at construction, so renumbering changes which call an existing number
 * reaches.
 */
package unnamed;

import androidx.compose.animation.core.TransitionKt;
import androidx.compose.foundation.text.TextFieldKeyInput;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.room.TransactorKt;
import androidx.room.TriggerBasedInvalidationTracker;
import androidx.sqlite.SQLiteStatement;

import com.vitorpamplona.quartz.buzz.cwChannelWindow.ThreadSummaryContent;
import com.vitorpamplona.quartz.buzz.cwChannelWindow.ThreadSummaryEvent;
import com.vitorpamplona.quartz.buzz.iaIdentityArchival.UnarchiveRequestEvent;
import com.vitorpamplona.quartz.buzz.iaIdentityArchival.UnarchivedIdentityEvent;
import com.vitorpamplona.quartz.buzz.presence.TypingIndicatorEvent;
import com.vitorpamplona.quartz.marmot.mip05PushNotifications.TokenListEvent;
import com.vitorpamplona.quartz.marmot.mip05PushNotifications.TokenRequestEvent;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.messages.UpdatePath;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent;
import com.vitorpamplona.quartz.nip35Torrents.TorrentCommentEvent;
import com.vitorpamplona.quartz.nip35Torrents.TorrentEvent;
import com.vitorpamplona.quartz.nip51Lists.relayLists.TrustedRelayListEvent;
import com.vitorpamplona.quartz.nip60Cashu.token.TokenContentParser;
import com.vitorpamplona.quartz.nip61Nutzaps.token.TokenEvent;
import com.vitorpamplona.quartz.nip7DThreads.ThreadEvent;
import com.vitorpamplona.quartz.nip85TrustedAssertions.list.TrustProviderListEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class MixedTypeDispatchFunction implements Function1 {
  // Selects which call invoke() makes.
  public final int variant;

  /**
   * Any int is accepted, and values above 28 or below 0 all fall to the default branch.
   */
  public MixedTypeDispatchFunction(int i) {
    this.variant = i;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object obj) {
    switch (this.variant) {
      case 0:
        return TextFieldKeyInput.j((TextFieldPreparedSelection) obj);
      case 1:
        return TextFieldKeyInput.f((TextFieldPreparedSelection) obj);
      case 2:
        return TextFieldKeyInput.e((TextFieldPreparedSelection) obj);
      case 3:
        return TextFieldKeyInput.b((TextFieldPreparedSelection) obj);
      case 4:
        return TextFieldKeyInput.c((TextFieldPreparedSelection) obj);
      case 5:
        return TextFieldKeyInput.i((TextFieldPreparedSelection) obj);
      case 6:
        return TextFieldKeyInput.h((TextFieldPreparedSelection) obj);
      case 7:
        // Variant 7 expects a java.util.List. The cast checks only the raw type, so element types
        // are not verified here.
        return TextFieldScrollerPosition.b((List) obj);
      case 8:
        return TextFieldSelectionManager.a((TextFieldValue) obj);
      case 9:
        // The argument is passed on uncast, so this is the only branch where any type reaches the
        // target without a cast in this class.
        return TextFieldValue.b(obj);
      case 10:
        return TextNoteEvent.Companion.a((TagArrayBuilder) obj);
      case 11:
        return TextNoteEvent.Companion.b((TagArrayBuilder) obj);
      case 12:
        return ThreadEvent.Companion.a((TagArrayBuilder) obj);
      case 13:
        // Variants 13 and 15 take a JsonBuilder rather than a TagArrayBuilder.
        return ThreadSummaryContent.a((JsonBuilder) obj);
      case 14:
        return ThreadSummaryEvent.Companion.a((TagArrayBuilder) obj);
      case 15:
        return TokenContentParser.a((JsonBuilder) obj);
      case 16:
        return TokenEvent.Companion.a((TagArrayBuilder) obj);
      case 17:
        return TokenListEvent.Companion.a((TagArrayBuilder) obj);
      case 18:
        return TokenRequestEvent.Companion.a((TagArrayBuilder) obj);
      case 19:
        return TorrentCommentEvent.Companion.b((TagArrayBuilder) obj);
      case 20:
        return TorrentEvent.Companion.a((TagArrayBuilder) obj);
      case 21:
        // Variants 21 and 23 take a SQLiteStatement.
        return TransactorKt.a((SQLiteStatement) obj);
      case 22:
        {
          Unit unit;
          // Variant 22 accepts only null, which yields TransitionKt.b()'s result. Any other
          // argument goes to UnexpectedValueThrower.throwClassCast(), and if that returns, null is
          // returned.
          if (obj == null) {
            unit = TransitionKt.b();
          } else {
            UnexpectedValueThrower.throwClassCast();
            unit = null;
          }
          return unit;
        }
      case 23:
        return TriggerBasedInvalidationTracker.a((SQLiteStatement) obj);
      case 24:
        return TrustProviderListEvent.Companion.a((TagArrayBuilder) obj);
      case 25:
        return TrustedRelayListEvent.Companion.a((TagArrayBuilder) obj);
      case 26:
        return TypingIndicatorEvent.Companion.a((TagArrayBuilder) obj);
      case 27:
        return UnarchiveRequestEvent.Companion.a((TagArrayBuilder) obj);
      case 28:
        return UnarchivedIdentityEvent.Companion.a((TagArrayBuilder) obj);
      default:
        // Reached by variant 29 and by every out-of-range value, so a bad variant is not rejected
        // but casts its argument to TlsReader.
        return UpdatePath.Companion.a((TlsReader) obj);
    }
  }
}
