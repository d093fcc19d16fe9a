/*
 * Binds a TextDragObserver to a single pointer callback; invoke forwards each event to one of
 * three static helpers chosen by caseIndex. Case 0 takes an Offset, while case 1 and the default
 * take a PointerInputChange, so the argument the caller sends must match the index.
 */
package unnamed;

import androidx.compose.foundation.text.LongPressTextDragObserverKt;
import androidx.compose.foundation.text.TextDragObserver;
import androidx.compose.foundation.text.selection.SelectionGesturesKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function1;

public final class TextDragDispatcher implements Function1 {
    public final int caseIndex;
    public final TextDragObserver observer;

    public TextDragDispatcher(TextDragObserver observer, int caseIndex) {
        this.caseIndex = caseIndex;
        this.observer = observer;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.caseIndex) {
            case 0:
                return LongPressTextDragObserverKt.c(this.observer, (Offset)argument);
            case 1:
                return SelectionGesturesKt.b(this.observer, (PointerInputChange)argument);
            default:
                return SelectionGesturesKt.d(this.observer, (PointerInputChange)argument);
        }
    }
}
