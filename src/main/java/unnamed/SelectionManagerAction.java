/*
 * Zero-argument action that calls one of three static targets with two stored objects whose roles
 * depend on the selector. The two-argument constructor sets selector 2 with a selection manager
 * and a state. The three-argument constructor takes any selector and stores the Function1 as
 * target and the other object as state.
 */
package unnamed;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.runtime.MutableState;

import app.postr.SettingsUiKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class SelectionManagerAction implements Function0 {
    public final int selector;
    public final Object state;
    public final Object target;

    public SelectionManagerAction(TextFieldSelectionManager textFieldSelectionManager, MutableState mutableState) {
        this.selector = 2;
        this.target = textFieldSelectionManager;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return SettingsUiKt.submitRelay((MutableState) this.state, (Function1) this.target);
            case 1:
                // Branch 1 reads state as a CoroutineScope, not a MutableState, so the object
                // stored there must match the selector chosen.
                return TextFieldSelectionManager_androidKt.g((CoroutineScope) this.state, (Function1) this.target);
            default:
                return TextFieldSelectionManager_androidKt.k((TextFieldSelectionManager) this.target, (MutableState) this.state);
        }
    }

    /**
     * With this constructor target is a Function1, matching the casts in branches 0 and 1. obj
     * must be a MutableState for 0 or a CoroutineScope for 1.
     */
    public SelectionManagerAction(Function1 function1, int i, Object obj) {
        this.selector = i;
        this.state = obj;
        this.target = function1;
    }
}
