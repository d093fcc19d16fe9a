/*
 * Function1 that keeps a float and two object references from construction. On invoke, it casts
 * those references and the single argument to the parameter types of the helper that kind selects.
 * Kind 0 goes to a cursor-handle drawing helper, kind 1 to a bottom-sheet anchor helper, and any
 * other value to an animation-state helper. The three-argument constructor always sets kind 2, so
 * it always reaches the default branch.
 */
package unnamed;

import androidx.compose.foundation.gestures.UpdatableAnimationState;
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.internal.DraggableAnchorsConfig;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

/**
 * Unary lambda capturing a float and two references; kind selects the static
 * helper that receives them together with the argument.
 */
public final class AnimatedOffsetLambda implements Function1 {
  public final int kind;

  public final Object state;
  public final Object callback;
  public final float scale;

  public AnimatedOffsetLambda(UpdatableAnimationState updatableAnimationState, float scale, Function1 finished) {
    this.kind = 2;
    this.state = updatableAnimationState;
    this.scale = scale;
    this.callback = finished;
  }

  /**
   * Kind comes from the caller: with 0 the casts in invoke expect state to be an ImageBitmap and
   * callback a ColorFilter, with 1 an IntSize and a SheetState, whatever the parameter names
   * suggest.
   */
  public AnimatedOffsetLambda(float heightPx, Object sheet, Object anchors, int i) {
    this.kind = i;
    this.scale = heightPx;
    this.state = sheet;
    this.callback = anchors;
  }

  public final Object invoke(Object p) {

    switch (kind) {
      case 0: {
        return AndroidCursorHandle_androidKt.a(scale, (ImageBitmap) state, (ColorFilter) callback, (ContentDrawScope) p);
      }

      case 1: {
        return ModalBottomSheetKt.o(scale, (IntSize) state, (SheetState) callback, (DraggableAnchorsConfig) p);
      }

      default: {
        // The argument is cast to a boxed Long, so an argument of another type fails with
        // ClassCastException before the helper runs.
        return UpdatableAnimationState.b((UpdatableAnimationState) state, scale, (Function1) callback, (Long) p);
      }

    }
  }
}
