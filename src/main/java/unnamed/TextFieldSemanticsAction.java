/*
 * Binds a CoreTextFieldSemanticsModifierNode so that a one-argument callback can pass it and the
 * received value to one of three static node helpers and report their boolean result.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;
import androidx.compose.ui.autofill.FillableData;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Forwards a semantics action to the node, the target chosen by kind.
public final class TextFieldSemanticsAction implements Function1 {
   public final int kind;
   public final CoreTextFieldSemanticsModifierNode node;

   public TextFieldSemanticsAction(CoreTextFieldSemanticsModifierNode node, int kind) {
      this.kind = kind;
      this.node = node;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      CoreTextFieldSemanticsModifierNode node = this.node;
      boolean handled;
      // Kind 0 expects FillableData, kind 1 a List and any other kind an AnnotatedString; the
      // boolean is boxed to Boolean because Function1 returns Object.
      switch (kind) {
         case 0:
            handled = CoreTextFieldSemanticsModifierNode.e(node, (FillableData)value);
            return handled;
         case 1:
            handled = CoreTextFieldSemanticsModifierNode.l(node, (List)value);
            return handled;
         default:
            handled = CoreTextFieldSemanticsModifierNode.d(node, (AnnotatedString)value);
            return handled;
      }
   }
}
