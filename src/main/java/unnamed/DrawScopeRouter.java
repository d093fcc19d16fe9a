/*
 * Supplies a draw callback: each constructor captures a color plus either a List or a State and
 * fixes kind to match, and invoke pairs them with the DrawScope it receives.
 */
package unnamed;

import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import app.postr.AccountUiKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DrawScopeRouter implements Function1 {
    // 0 draws identicon cells, anything else the bottom sheet scrim.
    public final int kind;
    public final long color;
    public final Object source;

    /**
     * Sets kind 1, so invoke later casts source back to State; the two constructors differ only in
     * parameter order and types.
     */
    public DrawScopeRouter(long color, State state) {
        this.kind = 1;
        this.color = color;
        this.source = state;
    }

    /**
     * Sets kind 0, matching the List cast in the first branch of invoke.
     */
    public DrawScopeRouter(List list, long color) {
        this.kind = 0;
        this.source = list;
        this.color = color;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return AccountUiKt.drawIdenticonCells((List) this.source, this.color, (DrawScope) obj);
            default:
                return ModalBottomSheetKt.e(this.color, (State) this.source, (DrawScope) obj);
        }
    }
}
