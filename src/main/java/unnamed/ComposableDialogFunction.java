/*
 * Captures the arguments of a Compose call so it can be run again later with a Composer and an
 * Integer passed to invoke(). Variant 0 forwards to AlertDialogKt.b, variant 1 to
 * ContextMenuUiKt.b and any other value to MaterialThemeKt.c. Each call receives the three stored
 * objects, the content lambda and the two stored ints, followed by the composer and the unboxed
 * Integer.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.material3.AlertDialogKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.DialogProperties;
import androidx.compose.ui.window.PopupPositionProvider;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableDialogFunction implements Function2 {
  /**
   * Typed as kotlin.Function so one field can hold either the Function2 content of variants 0 and
   * 2 or the Function1 content of variant 1.
   */
  public final Function contentLambda;
  public final int changedFlags;
  public final int changedFlags2;
  // Selects which call invoke() makes.
  public final int variant;
  public final Object first;
  public final Object second;
  public final Object third;

  /**
   * Always sets variant 1 and puts the provider in third and onDismiss in first, the slots case 1
   * reads. Its Function1 parameter is what lets the Function1 cast in invoke() succeed.
   */
  public ComposableDialogFunction(PopupPositionProvider positionProvider, Function0 onDismiss, Modifier modifier, Function1 content, int changedFlags, int changedFlags2) {
    this.variant = 1;
    this.third = positionProvider;
    this.first = onDismiss;
    this.second = modifier;
    this.contentLambda = content;
    this.changedFlags = changedFlags;
    this.changedFlags2 = changedFlags2;
  }

  /**
   * The caller picks the variant and must order the objects as that branch casts them: a
   * Function0, Modifier and DialogProperties for 0, or a ColorScheme, Shapes and Typography for
   * other values.
   */
  public ComposableDialogFunction(Object first, Object second, Object third, Function2 content, int changedFlags, int changedFlags2, int variant) {
    this.variant = variant;
    this.first = first;
    this.second = second;
    this.third = third;
    this.contentLambda = content;
    this.changedFlags = changedFlags;
    this.changedFlags2 = changedFlags2;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object composerArg, Object changedArg) {
    switch (this.variant) {
      case 0: {
        Function0 onDismiss = (Function0) this.first;
        Modifier modifier = (Modifier) this.second;
        DialogProperties dialogProperties = (DialogProperties) this.third;
        Function2 content = (Function2) this.contentLambda;
        // changedArg is cast to Integer and unboxed, so a null or non-Integer argument throws
        // here.
        return AlertDialogKt.b(onDismiss, modifier, dialogProperties, content, this.changedFlags, this.changedFlags2, (Composer) composerArg, ((Integer) changedArg).intValue());
      }
      case 1: {
        PopupPositionProvider popupPositionProvider = (PopupPositionProvider) this.third;
        Function0 onDismiss = (Function0) this.first;
        Modifier modifier = (Modifier) this.second;
        Function1 content = (Function1) this.contentLambda;
        Composer composer = (Composer) composerArg;
        return ContextMenuUiKt.b(popupPositionProvider, onDismiss, modifier, content, this.changedFlags, this.changedFlags2, composer, ((Integer) changedArg).intValue());
      }
      default: {
        ColorScheme colorScheme = (ColorScheme) this.first;
        Shapes shapes = (Shapes) this.second;
        Typography typography = (Typography) this.third;
        Function2 content = (Function2) this.contentLambda;
        Composer composer = (Composer) composerArg;
        return MaterialThemeKt.c(colorScheme, shapes, typography, content, this.changedFlags, this.changedFlags2, composer, ((Integer) changedArg).intValue());
      }
    }
  }
}
