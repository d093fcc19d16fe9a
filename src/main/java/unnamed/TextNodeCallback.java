/*
 * Binds a TextStringSimpleNode to a Function1 whose argument type depends on kind. kind 0 passes a
 * List to e, kind 1 an AnnotatedString to d, and any other kind a Boolean to a. The result is
 * returned unchanged.
 */
package unnamed;

import androidx.compose.foundation.text.modifiers.TextStringSimpleNode;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextNodeCallback implements Function1 {
   // Selects which node call invoke makes.
   public final int kind;
   public final TextStringSimpleNode node;

   public TextNodeCallback(TextStringSimpleNode node, int kind) {
      this.kind = kind;
      this.node = node;
   }

   public final Object invoke(Object argument) {
      Object result;
      switch (this.kind) {
         case 0:
            result = TextStringSimpleNode.e(this.node, (List)argument);
            break;
         case 1:
            result = TextStringSimpleNode.d(this.node, (AnnotatedString)argument);
            break;
         default:
            // The Boolean is unboxed with booleanValue, so a null argument throws
            // NullPointerException rather than reaching the node.
            result = TextStringSimpleNode.a(this.node, ((Boolean)argument).booleanValue());
      }

      return result;
   }
}
