/*
 * Captures every argument of a tooltip composable so that it can run later as a Function2 taking a
 * Composer and an Integer change mask. kind 0 renders through BasicTooltipKt.f and kind 1 through
 * TooltipKt.a. The two constructors take their two function arguments in swapped positions, and
 * invoke passes them back in that same order. The field tooltip is a Function2 for kind 0 and a
 * Function3 for kind 1, and invoke casts it to match.
 */
package unnamed;

import androidx.compose.material3.TooltipKt;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupPositionProvider;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TooltipContent implements Function2 {
   // 0 renders the basic tooltip, 1 the material tooltip.
   public final int kind;
   public final Function2 content;
   /**
    * Typed as the common Function supertype because it holds a Function3 for kind 1 and a
    * Function2 for kind 0.
    */
   public final Function tooltip;
   public final Function0 action;
   public final boolean firstFlag;
   public final boolean secondFlag;
   public final boolean thirdFlag;
   /**
    * These stored changed and defaults values are passed through as given. The change mask invoke
    * receives travels as a separate, last argument.
    */
   public final int changed;
   public final int defaults;
   public final PopupPositionProvider positionProvider;
   public final Modifier modifier;
   public final TooltipState state;

   /**
    * Sets kind 1. Here the second parameter is the Function3 tooltip and the ninth is the
    * Function2 content.
    */
   public TooltipContent(PopupPositionProvider positionProvider, Function3 tooltip, TooltipState state, Modifier modifier, Function0 action, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Function2 content, int changed, int defaults) {
      this.kind = 1;
      this.positionProvider = positionProvider;
      this.tooltip = tooltip;
      this.state = state;
      this.modifier = modifier;
      this.action = action;
      this.firstFlag = firstFlag;
      this.secondFlag = secondFlag;
      this.thirdFlag = thirdFlag;
      this.content = content;
      this.changed = changed;
      this.defaults = defaults;
   }

   /**
    * Sets kind 0. Here the second parameter is the Function2 content and the ninth is the
    * Function2 tooltip.
    */
   public TooltipContent(PopupPositionProvider positionProvider, Function2 content, TooltipState state, Modifier modifier, Function0 action, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Function2 tooltip, int changed, int defaults) {
      this.kind = 0;
      this.positionProvider = positionProvider;
      this.content = content;
      this.state = state;
      this.modifier = modifier;
      this.action = action;
      this.firstFlag = firstFlag;
      this.secondFlag = secondFlag;
      this.thirdFlag = thirdFlag;
      this.tooltip = tooltip;
      this.changed = changed;
      this.defaults = defaults;
   }

   /**
    * Any kind other than 0 takes the material branch. Both branches cast first to Composer and
    * second to Integer.
    */
   public final Object invoke(Object first, Object second) {
      Object result;
      switch (this.kind) {
         case 0: {
            Function2 tooltipContent = (Function2)this.tooltip;
            Composer composer = (Composer)first;
            int changedFlags = (Integer)second;
            // content goes second and the tooltip ninth. For example, a kind 0 instance built with
            // content C and tooltip T calls f with C in place two and T in place nine.
            result = BasicTooltipKt.f(positionProvider, content, state, modifier, action, firstFlag, secondFlag, thirdFlag, tooltipContent, changed, defaults, composer, changedFlags);
            break;
         }
         default: {
            Function3 tooltipContent = (Function3)this.tooltip;
            Composer composer = (Composer)first;
            int changedFlags = (Integer)second;
            // The order is reversed here: the Function3 tooltip goes second and content ninth,
            // matching the kind 1 constructor's parameter order.
            result = TooltipKt.a(positionProvider, tooltipContent, state, modifier, action, firstFlag, secondFlag, thirdFlag, content, changed, defaults, composer, changedFlags);
         }
      }

      return result;
   }
}
