/*
 * Stores three captured objects, an int and a mode, and acts as a two-argument Kotlin function
 * that forwards them, together with the Composer and Integer it receives, to one of six composable
 * targets. invoke chooses the target by mode and casts each stored object to that target's
 * parameter type. flags passes through unchanged. The fields are set once, so a given instance
 * always calls the same target.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import app.postr.AttachmentUiKt;
import app.postr.LinkPreview;
import app.postr.PostrScreenKt;
import app.postr.UiState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaWrapper implements Function2 {
  public final int mode;
  public final Object first;
  public final Object second;
  public final Object third;
  public final int flags;
  /**
   * mode selects the target in invoke, and the stored objects must fit that target's casts, since
   * a wrong type is only caught when invoke runs, as a ClassCastException.
   */
  public ComposableLambdaWrapper(Object first, Object second, Object third, int flags, int mode) {
    this.mode = mode;
    this.first = first;
    this.second = second;
    this.third = third;
    this.flags = flags;
  }
  @Override
  public final Object invoke(Object arg1, Object arg2) {
    // Modes 0 to 4 each have their own case, and every other value, including negatives, lands on
    // the posted auto-reset call.
    switch (this.mode) {
      case 0:
        return AndroidSelectionHandles_androidKt.c((OffsetProvider) this.first, (Alignment) this.second, (Function2) this.third, this.flags, (Composer) arg1, (Integer) arg2);
      case 1:
        // The two Function1 values are passed in stored order, so swapping them at construction
        // swaps which parameter each binds to.
        return AttachmentUiKt.restartLinkPreviewCard((LinkPreview) this.first, (Function1) this.second, (Function1) this.third, this.flags, (Composer) arg1, (Integer) arg2);
      case 2:
        return ComposableLambdaImpl.c((ComposableLambdaImpl) this.first, this.second, this.third, this.flags, (Composer) arg1, (Integer) arg2);
      case 3:
        return CoreTextFieldKt.n((Modifier) this.first, (TextFieldSelectionManager) this.second, (Function2) this.third, this.flags, (Composer) arg1, (Integer) arg2);
      case 4:
        return DefaultTextContextMenuDropdownProvider_androidKt.d((TextContextMenuSession) this.first, (TextContextMenuDataProvider) this.second, (Function0) this.third, this.flags, (Composer) arg1, (Integer) arg2);
      default:
        // second must be a String here, while arg2 is cast to Integer as in the other cases.
        return PostrScreenKt.composePostedAutoReset((UiState) this.first, (String) this.second, (Function2) this.third, this.flags, (Composer) arg1, (Integer) arg2);
    }
  }
}
