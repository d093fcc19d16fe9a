/*
 * Function2 that forwards a captured long, text object, content function and int, plus the
 * Composer and int it is invoked with, to one of three composables. Kinds 0 and 1 treat the
 * captures as a TextStyle and a two-argument content function. Any other kind casts them to a
 * String and a one-argument function, and passes the string before the long.
 */
package unnamed;

import androidx.compose.material3.internal.ProvideContentColorTextStyleKt;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextStyle;

import app.postr.SettingsUiKt;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable (Composer, int) lambda that captures a long, a text style or string,
 * a content function and an int, and forwards them to the target selected by kind.
 */
public final class ComposableStyleLambda implements Function2 {
  public final int kind;

  public final long amount;
  public final Object text;
  /**
   * Typed as the common Function supertype so it can hold either a Function2 or a Function1;
   * invoke casts it back according to kind.
   */
  public final Function content;
  public final int flags;

  public ComposableStyleLambda(long amount, TextStyle text, Function2 content, int flags, int kind) {
    this.kind = kind;
    this.amount = amount;
    this.text = text;
    this.content = content;
    this.flags = flags;
  }

  public final Object invoke(Object p, Object q) {

    switch (kind) {
      case 0: {
        TextStyle text = (TextStyle) this.text;
        Function2 content = (Function2) this.content;
        Composer composer = (Composer) p;
        int changed = (Integer) q;
        return ProvideContentColorTextStyleKt.a(amount, text, content, flags, composer, changed);
      }
      case 1: {
        TextStyle text = (TextStyle) this.text;
        Function2 content = (Function2) this.content;
        Composer composer = (Composer) p;
        int changed = (Integer) q;
        return TextFieldImplKt.e(amount, text, content, flags, composer, changed);
      }
      default: {
        String text = (String) this.text;
        Function1 content = (Function1) this.content;
        Composer composer = (Composer) p;
        int changed = (Integer) q;
        return SettingsUiKt.recomposeThemeColorPicker(text, amount, content, flags, composer, changed);
      }
    }

  }

  /**
   * Fixes kind at 2, so invoke takes the default branch, where text, content and the start value
   * stored as flags fit these parameters.
   */
  public ComposableStyleLambda(int start, String text, long span, Function1 content) {
    this.kind = 2;
    this.text = text;
    this.amount = span;
    this.content = content;
    this.flags = start;
  }
}
