/*
 * Provides thirty single-argument callbacks through one Function1 class. Invoke switches on the
 * selector fixed at construction, casts the argument to the type its branch expects and returns
 * the static helper's result. The selector is the only state kept, so an instance for a given
 * selector can be reused. Argument types include TagArrayBuilder, String, Integer, Address,
 * Cursor, JsonBuilder, Byte, PointerType, Event and ControlEdition. A selector paired with the
 * wrong argument type shows up as ClassCastException at call time.
 */
package unnamed;

import android.database.Cursor;

import androidx.compose.foundation.gestures.DraggableElement;
import androidx.compose.ui.input.pointer.PointerType;

import app.postr.DraftCodec;
import app.postr.DraftsKt;

import com.vitorpamplona.quartz.buzz.dm.DmAddMemberEvent;
import com.vitorpamplona.quartz.buzz.dm.DmCreatedEvent;
import com.vitorpamplona.quartz.buzz.dm.DmHideEvent;
import com.vitorpamplona.quartz.buzz.dm.DmOpenEvent;
import com.vitorpamplona.quartz.buzz.dvDmVisibility.DmVisibilityEvent;
import com.vitorpamplona.quartz.concord.cord04Roles.ControlEdition;
import com.vitorpamplona.quartz.concord.cord04Roles.EditionFold;
import com.vitorpamplona.quartz.experimental.decoupling.setup.EncryptionKeyListEvent;
import com.vitorpamplona.quartz.nip01Core.core.Address;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.client.reqs.DynamicSubscription;
import com.vitorpamplona.quartz.nip01Core.relay.client.reqs.DynamicSubscriptionKt;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.DeletionRequestModule;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.ElectrumXClient;
import com.vitorpamplona.quartz.nip09Deletions.DeletionEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.EditMetadataEvent;
import com.vitorpamplona.quartz.nip30CustomEmoji.pack.EmojiPackEvent;
import com.vitorpamplona.quartz.nip30CustomEmoji.selection.EmojiPackSelectionEvent;
import com.vitorpamplona.quartz.nip37Drafts.DraftWrapEvent;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.DeriveKeyQuery;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class EventDispatchFunction implements Function1 {
    /**
     * Values 0 to 28 select their own case. Anything else, negatives included, runs the default
     * branch.
     */
    public final int lambdaId;

    public EventDispatchFunction(int i) {
        this.lambdaId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.lambdaId) {
            case 0:
                return DeletionEvent.Companion.c((TagArrayBuilder) obj);
            // Selectors 1 to 3 all call DeletionRequestModule, but each expects a different
            // argument type: String, Integer and Address.
            case 1:
                return DeletionRequestModule.c((String) obj);
            case 2:
                return DeletionRequestModule.d((Integer) obj);
            case 3:
                return DeletionRequestModule.b((Address) obj);
            // The Cursor is passed as is, so it is read at whatever row and open state the caller
            // left it in.
            case 4:
                return DeriveKeyQuery.a((Cursor) obj);
            case 5:
                return DmAddMemberEvent.Companion.a((TagArrayBuilder) obj);
            case 6:
                return DmCreatedEvent.Companion.a((TagArrayBuilder) obj);
            case 7:
                return DmHideEvent.Companion.a((TagArrayBuilder) obj);
            case 8:
                return DmOpenEvent.Companion.a((TagArrayBuilder) obj);
            case 9:
                return DmVisibilityEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 10 and 22 take a kotlinx JsonBuilder, the receiver used while configuring
            // a Json instance.
            case 10:
                return DraftCodec.configureJson((JsonBuilder) obj);
            case 11:
                return DraftWrapEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 11 and 12 send the same builder type to two different companion helpers of
            // DraftWrapEvent.
            case 12:
                return DraftWrapEvent.Companion.b((TagArrayBuilder) obj);
            // The argument must be a boxed Byte. An Integer fails the cast even if its value would
            // fit in a byte.
            case 13:
                return DraftsKt.hexByte((Byte) obj);
            case 14:
                return DraggableElement.a((PointerType) obj);
            // Selectors 15 and 16 both take an Event. One goes to the DynamicSubscription class
            // and the other to its file-level Kotlin functions.
            case 15:
                return DynamicSubscription.a((Event) obj);
            case 16:
                return DynamicSubscriptionKt.a((Event) obj);
            case 17:
                return EditMetadataEvent.Companion.a((TagArrayBuilder) obj);
            // Selectors 18 to 21 take a ControlEdition and call four different EditionFold
            // members. The selector order does not follow the member names.
            case 18:
                return EditionFold.b((ControlEdition) obj);
            case 19:
                return EditionFold.a((ControlEdition) obj);
            case 20:
                return EditionFold.e((ControlEdition) obj);
            case 21:
                return EditionFold.c((ControlEdition) obj);
            case 22:
                return ElectrumXClient.b((JsonBuilder) obj);
            case 23:
                return EmojiPackEvent.Companion.a((TagArrayBuilder) obj);
            case 24:
                return EmojiPackSelectionEvent.Companion.a((TagArrayBuilder) obj);
            case 25:
                return EmojiPackSelectionEvent.Companion.b((TagArrayBuilder) obj);
            // Selectors 24 to 26 all reach the emoji pack selection companion, and 27, 28 and the
            // default all reach the encryption key list companion, each with a different member.
            case 26:
                return EmojiPackSelectionEvent.Companion.d((TagArrayBuilder) obj);
            case 27:
                return EncryptionKeyListEvent.Companion.e((TagArrayBuilder) obj);
            case 28:
                return EncryptionKeyListEvent.Companion.c((TagArrayBuilder) obj);
            // Selector 29 and any out-of-range value run this branch.
            default:
                return EncryptionKeyListEvent.Companion.d((TagArrayBuilder) obj);
        }
    }
}
