/*
 * Captures a long value and a Modifier so that a later call with a Composer and an Integer change
 * mask passes all four to AndroidCursorHandle_androidKt.b. invoke returns that call's result.
 */
package unnamed;

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class CursorHandleContent implements Function2 {
   public final long value;
   public final Modifier modifier;

   public CursorHandleContent(Modifier modifier, long value) {
      this.value = value;
      this.modifier = modifier;
   }

   public final Object invoke(Object first, Object second) {
      Composer composer = (Composer)first;
      int changed = (Integer)second;
      return AndroidCursorHandle_androidKt.b(this.value, this.modifier, composer, changed);
   }
}
