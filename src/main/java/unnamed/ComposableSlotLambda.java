/*
 * Function2 shaped as a composable restart. It keeps one object and an int from construction, and
 * when called with a Composer and a boxed int it passes all four to the composable that kind
 * selects. The object is cast to that composable's first parameter type. Kinds 0 to 3 have their
 * own branches; any other value goes to the screen composable, which takes a view model.
 */
package unnamed;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.postr.AttachmentUiKt;
import app.postr.AttachmentUploadState;
import app.postr.PostrScreenKt;
import app.postr.PostrViewModel;

import kotlin.jvm.functions.Function2;

/**
 * Composable (Composer, int) lambda wrapping one captured reference and an int;
 * kind selects the composable that receives them.
 */
public final class ComposableSlotLambda implements Function2 {
  public final int kind;

  public final Object subject;
  /**
   * Passed unchanged as the second argument to every target, ahead of the Composer and the
   * caller's own int.
   */
  public final int changed;

  public ComposableSlotLambda(Object subject, int changed, int kind) {
    this.kind = kind;
    this.subject = subject;
    this.changed = changed;
  }

  public final Object invoke(Object p, Object q) {

    switch (kind) {
      case 0: {
        return AttachmentUiKt.restartSelectedAttachmentCard((AttachmentUploadState.Uploading) subject, changed, (Composer) p, (Integer) q);
      }

      case 1: {
        return BoxKt.a((Modifier) subject, changed, (Composer) p, (Integer) q);
      }

      case 2: {
        return CoreTextFieldKt.g((TextFieldSelectionManager) subject, changed, (Composer) p, (Integer) q);
      }

      case 3: {
        return InfiniteTransition.a((InfiniteTransition) subject, changed, (Composer) p, (Integer) q);
      }

      default: {
        return PostrScreenKt.renderPostrScreen((PostrViewModel) subject, changed, (Composer) p, (Integer) q);
      }

    }
  }
}
