/*
 * Packs the arguments for one of three composable calls into a single Function3, so the call can
 * run later with a Modifier or ColumnScope, a Composer and an Integer change mask. The constructor
 * fixes kind, and invoke picks its branch from it. The shared slots firstValue, secondValue and
 * function mean different things per kind. invoke casts them back to the types its branch expects,
 * then forwards them with the three runtime arguments and returns the target's result unchanged.
 */
package unnamed;

import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.text.TextFieldScrollKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

import app.postr.ComposerUiKt;

import java.util.List;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ComposableLambdaDispatch implements Function3 {
   // Selects which composable invoke calls.
   public final int kind;
   /**
    * Holds a label String for kind 0, an item List for kind 1, and a TextFieldScrollerPosition for
    * every other kind.
    */
   public final Object firstValue;
   public final boolean flag;
   /**
    * Holds a Role for kind 0, a selected Set for kind 1, and an OverscrollEffect otherwise.
    */
   public final Object secondValue;
   /**
    * Holds an onClick Function0 for kind 0 or a Function1 callback for kind 1. For the scroll
    * branch it holds a MutableInteractionSource, which is not a function at all.
    */
   public final Object function;

   /**
    * Fixes kind at 2, which reaches invoke's default branch. Any kind outside 0 and 1 would take
    * the same branch.
    */
   public ComposableLambdaDispatch(TextFieldScrollerPosition scrollerPosition, boolean flag, OverscrollEffect overscrollEffect, MutableInteractionSource interactionSource) {
      this.kind = 2;
      this.firstValue = scrollerPosition;
      this.flag = flag;
      this.secondValue = overscrollEffect;
      this.function = interactionSource;
   }

   /**
    * Meant for kinds 0 and 1. The stored objects must match the casts in the chosen invoke branch;
    * a mismatch throws ClassCastException only when invoke runs.
    */
   public ComposableLambdaDispatch(boolean flag, Object firstValue, Object secondValue, Function function, int kind) {
      this.kind = kind;
      this.flag = flag;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.function = function;
   }

   public final Object invoke(Object first, Object second, Object third) {
      Object result;
      switch (this.kind) {
         case 0: {
            String label = (String)this.firstValue;
            Role role = (Role)this.secondValue;
            Function0 onClick = (Function0)this.function;
            Modifier modifier = (Modifier)first;
            Composer composer = (Composer)second;
            result = ClickableKt.c(this.flag, label, role, onClick, modifier, composer, (Integer)third);
            break;
         }
         case 1: {
            List items = (List)this.firstValue;
            Set selected = (Set)this.secondValue;
            Function1 callback = (Function1)this.function;
            // For kind 1 the first runtime argument is a ColumnScope, not a Modifier as in the
            // other two branches.
            ColumnScope scope = (ColumnScope)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            result = ComposerUiKt.selectionColumn(this.flag, items, selected, callback, scope, composer, changed);
            break;
         }
         // Reached for kind 2 and for any other value that is not 0 or 1.
         default: {
            TextFieldScrollerPosition scrollerPosition = (TextFieldScrollerPosition)this.firstValue;
            OverscrollEffect overscrollEffect = (OverscrollEffect)this.secondValue;
            MutableInteractionSource interactionSource = (MutableInteractionSource)this.function;
            Modifier modifier = (Modifier)first;
            Composer composer = (Composer)second;
            result = TextFieldScrollKt.b(scrollerPosition, this.flag, overscrollEffect, interactionSource, modifier, composer, (Integer)third);
         }
      }

      return result;
   }
}
