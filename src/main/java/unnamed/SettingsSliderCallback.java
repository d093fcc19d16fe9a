/*
 * Adapts three SettingsUiKt slider handlers to a Function1 that takes the new slider value. All
 * three handlers receive the same three MutableFloatState objects and the same callback in the
 * same order, so the handlers share that state. kind 0 picks the hue handler, kind 1 the
 * saturation handler, and any other kind the brightness handler.
 */
package unnamed;

import androidx.compose.runtime.MutableFloatState;

import app.postr.SettingsUiKt;

import kotlin.jvm.functions.Function1;

public final class SettingsSliderCallback implements Function1 {
   // Selects which slider handler invoke calls.
   public final int kind;
   public final MutableFloatState firstState;
   public final Function1 callback;
   public final MutableFloatState secondState;
   public final MutableFloatState thirdState;

   public SettingsSliderCallback(MutableFloatState firstState, Function1 callback, MutableFloatState secondState, MutableFloatState thirdState, int kind) {
      this.kind = kind;
      this.firstState = firstState;
      this.callback = callback;
      this.secondState = secondState;
      this.thirdState = thirdState;
   }

   /**
    * The value is cast to Float, so a non-Float argument throws ClassCastException. Each branch
    * differs only in which handler receives it.
    */
   public final Object invoke(Object value) {
      Object result;
      switch (this.kind) {
         case 0:
            result = SettingsUiKt.onHueChanged(this.firstState, this.callback, this.secondState, this.thirdState, (Float)value);
            return result;
         case 1:
            result = SettingsUiKt.onSaturationChanged(this.firstState, this.callback, this.secondState, this.thirdState, (Float)value);
            return result;
         default:
            result = SettingsUiKt.onBrightnessChanged(this.firstState, this.callback, this.secondState, this.thirdState, (Float)value);
            return result;
      }
   }
}
