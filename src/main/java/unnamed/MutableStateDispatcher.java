/*
 * Dispatches a two-argument call on one MutableState to one of three functions, chosen by
 * caseIndex when the object is built.
 */
package unnamed;

import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.IntRect;

import app.postr.ComposerUiKt;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback over one MutableState. caseIndex 0 takes two IntRects; any other value
 * takes a Composer and a flags number.
 */
public final class MutableStateDispatcher implements Function2 {
    public final int caseIndex;
    public final MutableState state;

    public MutableStateDispatcher(MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // caseIndex never changes, so an instance always takes the same branch. Arguments of the
        // wrong type throw ClassCastException at the cast, and outside case 0 a null second
        // argument throws NullPointerException.
        switch (this.caseIndex) {
            case 0:
                return AndroidMenu_androidKt.c(state, (IntRect) first, (IntRect) second);
            case 1: {

                // The flags arrive boxed, so any Number is accepted and narrowed with intValue.
                return ComposerUiKt.ComposeStateLambda(state, (Composer)first, ((Number)second).intValue());
            }


            default:
                return ComposerUiKt.composeStateSection(state, (Composer)first, ((Number)second).intValue());

        }
    }
}
