/*
 * Packs four captured objects, an int and a mode number into one Kotlin two-argument function, so
 * one class can stand in for several composable calls. When invoked with a Composer and an
 * Integer, invoke switches on mode, casts the stored objects to the types the chosen target
 * expects and passes them through. flags is forwarded unchanged after the four objects. The fields
 * are final, so an instance keeps calling the same target.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import app.postr.AttachmentUiKt;
import app.postr.ComposerUiKt;
import app.postr.DictationState;
import app.postr.IncomingDraft;
import app.postr.UiState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

public final class ComposableContentWrapper implements Function2 {
  public final int mode;
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public final int flags;
  /**
   * Callers must store objects whose runtime types match the casts of the case that mode selects,
   * because a mismatch only shows up when invoke runs, as a ClassCastException.
   */
  public ComposableContentWrapper(Object first, Object second, Object third, Object fourth, int flags, int mode) {
    this.mode = mode;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.flags = flags;
  }
  /**
   * Field order differs from parameter order: the Modifier is stored in third and the composition
   * local in first, which are the positions case 1 of invoke reads them from.
   */
  public ComposableContentWrapper(Modifier modifier, ProvidableCompositionLocal idProvider, Function5 itemProvider, Function2 content, int flags) {
    // mode 1: BasicTextContextMenuProviderKt
    this.mode = 1;
    this.third = modifier;
    this.first = idProvider;
    this.second = itemProvider;
    this.fourth = content;
    this.flags = flags;
  }
  @Override
  public final Object invoke(Object arg1, Object arg2) {
    // Any mode other than 0 to 3, including negative values, falls to the dictation actions call,
    // so an unexpected mode does not fail but is routed there.
    switch (this.mode) {
      case 0:
        // arg1 is cast to Composer and arg2 to Integer in every case and is always passed after
        // flags.
        return AttachmentUiKt.restartAnimatedDrawableImage((Drawable) this.first, (String) this.second, (Modifier) this.third, (ImageView.ScaleType) this.fourth, this.flags, (Composer) arg1, (Integer) arg2);
      case 1:
        return BasicTextContextMenuProviderKt.a((Modifier) this.third, (ProvidableCompositionLocal) this.first, (Function5) this.second, (Function2) this.fourth, this.flags, (Composer) arg1, (Integer) arg2);
      case 2:
        return ComposableLambdaImpl.b((ComposableLambdaImpl) this.first, this.second, this.third, this.fourth, this.flags, (Composer) arg1, (Integer) arg2);
      case 3:
        return ComposerUiKt.IncomingDraftConflictDialogContent((IncomingDraft) this.first, (UiState) this.second, (Function0) this.third, (Function1) this.fourth, this.flags, (Composer) arg1, (Integer) arg2);
      default:
        return ComposerUiKt.dictationInlineActions((DictationState) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, this.flags, (Composer) arg1, (Integer) arg2);
    }
  }
}
