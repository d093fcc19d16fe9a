/*
 * Lets one Function1 class stand in for thirty single-argument callbacks, picked by the kind
 * number fixed at construction. invoke casts its argument to the type the chosen target takes and
 * returns that target's result unchanged. Apart from kind, the class keeps no state, so one
 * instance can serve its target any number of times. The targets include text-field range, layout,
 * semantics and placement callbacks, tag builders for several event types, and contact-list JSON
 * and text parsers. Others take a serial descriptor builder, a TLS reader, a regex match, a map
 * entry or a database cursor.
 */
package unnamed;

import android.database.Cursor;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.CoreTextFieldKt$CoreTextField$8$1$1$2;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextRange;
import androidx.work.Data;

import app.postr.ComposerUiKt;
import app.postr.ContactListsKt;

import com.vitorpamplona.quartz.concord.cord04Roles.ConcordJson;
import com.vitorpamplona.quartz.concord.cord04Roles.control.ControlEditionEvent;
import com.vitorpamplona.quartz.concord.cord05Invites.bundle.ConcordInviteBundleEvent;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.tree.Credential;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.kotlinSerialization.CountResultKSerializer;
import com.vitorpamplona.quartz.nip09Deletions.DeletionEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.CreateGroupEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.CreateInviteEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.DeleteEventEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.DeleteGroupEvent;
import com.vitorpamplona.quartz.nip30CustomEmoji.CustomEmoji;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.DecryptZapQuery;
import com.vitorpamplona.quartz.nip85TrustedAssertions.users.ContactCardEvent;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonElement;

public final class EventFactoryDispatch2 implements Function1 {
   // Selects which call invoke dispatches to.
   public final int kind;

   /**
    * The kind chosen here must match the argument type later passed to invoke. A mismatch only
    * shows up as ClassCastException when invoke runs.
    */
   public EventFactoryDispatch2(int kind) {
      this.kind = kind;
   }

   /**
    * The argument is cast without any check, so the wrong type for the chosen kind throws
    * ClassCastException. Kinds 0 to 28 each have a case; everything else takes the default.
    */
   public final Object invoke(Object argument) {
      switch (this.kind) {
         case 0:
            // Cases 0 to 2 feed Compose callbacks: a TextRange for case 0, a
            // SemanticsPropertyReceiver for cases 1 and 2.
            return ComposerUiKt.onTextRangeChanged((TextRange)argument);
         case 1:
            return ComposerUiKt.applySemantics((SemanticsPropertyReceiver)argument);
         case 2:
            return ComposerUiKt.applyChildSemantics((SemanticsPropertyReceiver)argument);
         case 3:
            // Cases 3, 5 to 8, 14, 19, 20 and 26 onward all take a TagArrayBuilder. They differ
            // only in which event companion method fills the builder.
            return ConcordInviteBundleEvent.Companion.a((TagArrayBuilder)argument);
         case 4:
            return ConcordJson.a((JsonBuilder)argument);
         case 5:
            return ContactCardEvent.Companion.c((TagArrayBuilder)argument);
         case 6:
            return ContactCardEvent.Companion.b((TagArrayBuilder)argument);
         case 7:
            return ContactCardEvent.Companion.d((TagArrayBuilder)argument);
         case 8:
            return ContactCardEvent.Companion.a((TagArrayBuilder)argument);
         case 9:
            // Cases 9 to 13 route to ContactListsKt parsers. The argument is a String for cases 9
            // and 13, a JsonElement for case 10, and a JsonArray for cases 11 and 12.
            return ContactListsKt.parseString((String)argument);
         case 10:
            return ContactListsKt.parseElement((JsonElement)argument);
         case 11:
            return ContactListsKt.parseArray((JsonArray)argument);
         case 12:
            return ContactListsKt.parseArrayItems((JsonArray)argument);
         case 13:
            return ContactListsKt.parseText((String)argument);
         case 14:
            return ControlEditionEvent.Companion.a((TagArrayBuilder)argument);
         case 15:
            return CoreTextFieldKt.r((TextLayoutResult)argument);
         case 16:
            return CoreTextFieldKt$CoreTextField$8$1$1$2.a((Placeable.PlacementScope)argument);
         case 17:
            return ((CoroutineDispatcher.Key)null).a((CoroutineContext.Element)argument);
         case 18:
            return CountResultKSerializer.a((ClassSerialDescriptorBuilder)argument);
         case 19:
            return CreateGroupEvent.Companion.a((TagArrayBuilder)argument);
         case 20:
            return CreateInviteEvent.Companion.a((TagArrayBuilder)argument);
         case 21:
            return Credential.Companion.a((TlsReader)argument);
         case 22:
            return CustomEmoji.Companion.b((MatchResult)argument);
         case 23:
            return CustomEmoji.Companion.a((MatchResult)argument);
         case 24:
            // The Data here is the WorkManager androidx.work.Data type, and it receives one
            // Map.Entry per call.
            return Data.a((Map.Entry)argument);
         case 25:
            // Receives the Cursor as given; this class neither moves nor closes it.
            return DecryptZapQuery.a((Cursor)argument);
         case 26:
            return DeleteEventEvent.Companion.a((TagArrayBuilder)argument);
         case 27:
            return DeleteGroupEvent.Companion.a((TagArrayBuilder)argument);
         case 28:
            return DeletionEvent.Companion.b((TagArrayBuilder)argument);
         // Any kind of 29 or more, or any negative kind, lands here alongside kind 29.
         default:
            return DeletionEvent.Companion.a((TagArrayBuilder)argument);
      }
   }
}
