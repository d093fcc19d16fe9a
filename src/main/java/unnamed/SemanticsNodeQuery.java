/*
 * Turns eight static accessors on one CoreTextFieldSemanticsModifierNode into a Function0, so each
 * can be handed out as a no-argument callback bound to that node. The kind fixed at construction
 * picks the accessor, and invoke returns the accessor's result unchanged.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;

import kotlin.jvm.functions.Function0;

public final class SemanticsNodeQuery implements Function0 {
   // Selects which node accessor invoke calls.
   public final int kind;
   public final CoreTextFieldSemanticsModifierNode node;

   public SemanticsNodeQuery(CoreTextFieldSemanticsModifierNode node, int kind) {
      this.kind = kind;
      this.node = node;
   }

   /**
    * Kinds 0 to 6 each map to one accessor. Kind 7, and any other value outside 0 to 6, falls to
    * the default, which calls k. Every branch passes the same node.
    */
   public final Object invoke() {
      Object result;
      switch (this.kind) {
         case 0:
            result = CoreTextFieldSemanticsModifierNode.g(this.node);
            return result;
         case 1:
            result = CoreTextFieldSemanticsModifierNode.a(this.node);
            return result;
         case 2:
            result = CoreTextFieldSemanticsModifierNode.j(this.node);
            return result;
         case 3:
            result = CoreTextFieldSemanticsModifierNode.h(this.node);
            return result;
         case 4:
            result = CoreTextFieldSemanticsModifierNode.m(this.node);
            return result;
         case 5:
            result = CoreTextFieldSemanticsModifierNode.i(this.node);
            return result;
         case 6:
            result = CoreTextFieldSemanticsModifierNode.f(this.node);
            return result;
         default:
            result = CoreTextFieldSemanticsModifierNode.k(this.node);
            return result;
      }
   }
}
