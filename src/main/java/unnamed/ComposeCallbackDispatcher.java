/*
 * Routes a two-argument callback to one of twenty static targets, chosen by an integer set at
 * construction, so one class can back many different Function2 call sites. The constructor stores
 * a captured object and the selector. invoke then casts the captured object and both arguments to
 * the types the chosen target expects, and returns that target's result unchanged. Nine branches
 * take a Composer and an Integer; the others pass geometry, layout, pointer, flow, snapshot or
 * subscription values. Both fields are final, so an instance's target never changes after
 * creation.
 */
package unnamed;

import android.graphics.RectF;

import androidx.compose.foundation.gestures.ScrollableNode;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.layout.WrapContentElement;
import androidx.compose.foundation.text.LongPressTextDragObserverKt;
import androidx.compose.foundation.text.TextDragObserver;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.composer.RememberManager;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.text.AndroidParagraph;
import androidx.compose.ui.text.TextInclusionStrategy;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

import app.postr.AccountMenuAction;
import app.postr.AccountUiKt;
import app.postr.ComposerUiKt;
import app.postr.FeedbackReviewState;
import app.postr.MainActivity;
import app.postr.SettingsUiKt;
import app.postr.ThemePreset;

import com.vitorpamplona.quartz.nip01Core.relay.client.subscriptions.Subscription;
import com.vitorpamplona.quartz.nip01Core.relay.client.subscriptions.SubscriptionController;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;

public final class ComposeCallbackDispatcher implements Function2 {
    /**
     * Passed as the first argument to the selected target. Its runtime type must match the cast in
     * that selector's branch, for example a SheetState for selector 9, or invoke throws
     * ClassCastException.
     */
    public final Object captured;
    /**
     * Chooses the branch in invoke. Values 0 through 18 pick a specific target; every other value,
     * including negatives and 19 or above, falls through to the WrapContentElement.Companion.b
     * branch.
     */
    public final int selector;

    public ComposeCallbackDispatcher(Object captured, int selector) {
        this.selector = selector;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Casts happen only inside the chosen branch, so p0 and p1 are checked against that
        // branch's types alone. A null argument passes any cast and reaches the target as null.
        switch (selector) {
            case 0:
                return AccountUiKt.menuActionLabel((AccountMenuAction) captured, (Composer) p0, (Integer) p1);
            case 1:
                return AndroidParagraph.a((TextInclusionStrategy) captured, (RectF) p0, (RectF) p1);
            case 2:
                // Case 2 passes p1 with no cast, so any second argument type is accepted here.
                return ComposerKt.a((RememberManager) captured, (Integer) p0, p1);
            case 3:
                return ComposerUiKt.attachmentRow((List) captured, (Composer) p0, (Integer) p1);
            case 4:
                return DefaultTextContextMenuDropdownProvider_androidKt.c((TextContextMenuItem) captured, (Composer) p0, (Integer) p1);
            case 5:
                return FlowLayoutKt.a((Function3) captured, (Composer) p0, (Integer) p1);
            case 6:
                // GapComposer.a receives captured with no cast, so case 6 accepts a captured
                // object of any type.
                return GapComposer.a(captured, (Composer) p0, (Integer) p1);
            case 7:
                return LongPressTextDragObserverKt.a((TextDragObserver) captured, (PointerInputChange) p0, (Offset) p1);
            case 8:
                return MainActivity.renderContent((MainActivity) captured, (Composer) p0, (Integer) p1);
            case 9:
                return ModalBottomSheetKt.i((SheetState) captured, (IntSize) p0, (Constraints) p1);
            case 10:
                return SafeCollector_commonKt.a((SafeCollector) captured, (Integer) p0, (CoroutineContext.Element) p1);
            case 11:
                return ScrollableNode.c((ScrollableNode) captured, (Float) p0, (Float) p1);
            case 12:
                return SettingsUiKt.feedbackTextButton((Function0) captured, (Composer) p0, (Integer) p1);
            case 13:
                return SettingsUiKt.feedbackStatusContent((FeedbackReviewState) captured, (Composer) p0, (Integer) p1);
            case 14:
                return SettingsUiKt.presetLabel((ThemePreset) captured, (Composer) p0, (Integer) p1);
            case 15:
                return SnapshotStateObserver.b((SnapshotStateObserver) captured, (Set) p0, (Snapshot) p1);
            case 16:
                return SubscriptionController.a((SubscriptionController) captured, (String) p0, (Subscription) p1);
            case 17:
                // Cases 17, 18 and the default share the (IntSize, LayoutDirection) argument pair
                // and differ only in the captured alignment: horizontal, vertical, or a general
                // Alignment.
                return WrapContentElement.Companion.a((Alignment.Horizontal) captured, (IntSize) p0, (LayoutDirection) p1);
            case 18:
                return WrapContentElement.Companion.c((Alignment.Vertical) captured, (IntSize) p0, (LayoutDirection) p1);
            default:
                // Reached for any selector outside 0 to 18. A mistyped selector therefore lands
                // here without error and fails only if captured is not an Alignment or the
                // arguments do not match the casts.
                return WrapContentElement.Companion.b((Alignment) captured, (IntSize) p0, (LayoutDirection) p1);
        }
    }
}
