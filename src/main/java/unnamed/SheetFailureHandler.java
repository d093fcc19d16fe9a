/*
 * Binds a SheetState and a callback so that a one-argument function receiving a Throwable can pass
 * all three to one of two static ModalBottomSheetKt helpers.
 */
package unnamed;

import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SheetFailureHandler implements Function1 {
   public final int kind;
   public final SheetState state;
   public final Function0 function;

   public SheetFailureHandler(SheetState state, Function0 function, int kind) {
      this.kind = kind;
      this.state = state;
      this.function = function;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      Function0 function = this.function;
      SheetState state = this.state;
      Throwable error = (Throwable)value;
      // Only kind 0 selects j; any other value selects p, and an argument that is not a Throwable
      // fails the cast above.
      switch (kind) {
         case 0:
            return ModalBottomSheetKt.j(state, function, error);
         default:
            return ModalBottomSheetKt.p(state, function, error);
      }
   }
}
