/*
 * Lets one Function1 type reach many different static helpers by pairing a stored target object
 * with one call argument. The kind picks the helper. Invoke casts the stored target and the
 * argument to that helper's parameter types and then calls it. Helpers include the app's draft
 * listener, Compose runtime, scrolling, text input and selection code, Room's connection manager,
 * a relay server base and a serialization helper. Kinds 0 to 15 each have their own helper, and
 * any other value reaches the default.
 */
package unnamed;

import androidx.collection.ScatterSet;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.gestures.ScrollableStateKt;
import androidx.compose.foundation.gestures.ScrollingLogic;
import androidx.compose.foundation.text.TextFieldScrollKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope;
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuModifierKt;
import androidx.compose.foundation.text.input.internal.RecordingInputConnection;
import androidx.compose.foundation.text.selection.MouseSelectionObserver;
import androidx.compose.foundation.text.selection.SelectionGesturesKt;
import androidx.compose.material3.TooltipKt;
import androidx.compose.material3.TooltipScope;
import androidx.compose.runtime.ControlledComposition;
import androidx.compose.runtime.Recomposer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.text.input.EditCommand;
import androidx.room.RoomConnectionManager;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.postr.DraftState;
import app.postr.LocalDraft;
import app.postr.PostrViewModel;

import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.relay.server.RelayServerBase;
import com.vitorpamplona.quartz.nip01Core.relay.server.RelaySession;
import com.vitorpamplona.quartz.nip01Core.relay.server.backend.SessionBackend;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.internal.TripleSerializer;

public final class DispatchingCallback implements Function1 {
    // Selects which callback the call is forwarded to.
    public final int kind;
    /**
     * Declared as Object because its real type depends on kind. For kind 0 it must be a
     * LocalDraft, for kind 7 a ScrollState, and for kind 11 a Function2. A target of the wrong
     * type fails with ClassCastException only when invoke runs, not at construction.
     */
    public final Object target;

    /**
     * The target comes before the kind in this constructor, so check the argument order when
     * creating instances.
     */
    public DispatchingCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0: {
                // Kind 0 passes the stored local draft and the incoming DraftState to the view
                // model's listener lambda.
                return PostrViewModel.registerListener$lambda$6((LocalDraft) this.target, (DraftState) p0);
            }
            case 1: {
                // Kinds 1, 6 and 12 pass the argument as a plain Object with no cast, so any
                // value, including null, reaches the helper.
                return Recomposer.c((ControlledComposition) this.target, p0);
            }
            case 2: {
                return Recomposer.g((Recomposer) this.target, (Throwable) p0);
            }
            case 3: {
                return RecordingInputConnection.a((RecordingInputConnection) this.target, (EditCommand) p0);
            }
            case 4: {
                return RelayServerBase.d((RelayServerBase) this.target, (RelaySession) p0);
            }
            case 5: {
                return RoomConnectionManager.a((RoomConnectionManager) this.target, (SupportSQLiteDatabase) p0);
            }
            case 6: {
                return ScatterSet.a((ScatterSet) this.target, p0);
            }
            case 7: {
                // Kinds 7, 8 and 14 expect the argument to be a boxed Float.
                return ScrollState.e((ScrollState) this.target, (Float) p0);
            }
            case 8: {
                return ScrollableStateKt.a((State) this.target, (Float) p0);
            }
            case 9: {
                return ScrollingLogic.a((ScrollingLogic) this.target, (Offset) p0);
            }
            case 10: {
                return SelectionGesturesKt.a((MouseSelectionObserver) this.target, (PointerInputChange) p0);
            }
            case 11: {
                // Here the stored target is itself a Function2 and the argument must be an Event.
                return SessionBackend.a((Function2) this.target, (Event) p0);
            }
            case 12: {
                return SnapshotStateObserver.c((SnapshotStateObserver) this.target, p0);
            }
            case 13: {
                return TextContextMenuModifierKt.b((TextContextMenuBuilderScope) this.target, (Function1) p0);
            }
            case 14: {
                return TextFieldScrollKt.a((TextFieldScrollerPosition) this.target, (Float) p0);
            }
            case 15: {
                return TooltipKt.c((TooltipScope) this.target, (MeasureScope) p0);
            }
            default: {
                // Kind 16 and every unmatched kind reach TripleSerializer, with the stored target
                // cast to TripleSerializer.
                return TripleSerializer.a((TripleSerializer) this.target, (ClassSerialDescriptorBuilder) p0);
            }
        }
    }
}
