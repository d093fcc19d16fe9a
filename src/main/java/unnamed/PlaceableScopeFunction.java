/*
 * A Function1 that binds one Placeable and, given a Placeable.PlacementScope, passes both to one
 * of six static calls. Variants 0 to 4 go to SliderDefaults, TextAnnotatedStringNode,
 * TextFieldImplKt, TextFieldSizeKt and TextStringSimpleNode, and any other value goes to
 * TooltipKt. The same Placeable is handed over on every call, so the function can run repeatedly
 * with new scopes.
 */
package unnamed;

import androidx.compose.foundation.text.TextFieldSizeKt;
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode;
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode;
import androidx.compose.material3.SliderDefaults;
import androidx.compose.material3.TooltipKt;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class PlaceableScopeFunction implements Function1 {
  // Selects which call invoke() makes.
  public final int variant;
  public final Placeable value;

  /**
   * Unlike the other single-value constructors in this package, this one takes the variant first
   * and the Placeable second.
   */
  public PlaceableScopeFunction(int i, Placeable placeable) {
    this.variant = i;
    this.value = placeable;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object scope) {
    switch (this.variant) {
      case 0:
        return SliderDefaults.e(this.value, (Placeable.PlacementScope) scope);
      case 1:
        return TextAnnotatedStringNode.b(this.value, (Placeable.PlacementScope) scope);
      case 2:
        return TextFieldImplKt.b(this.value, (Placeable.PlacementScope) scope);
      case 3:
        return TextFieldSizeKt.c(this.value, (Placeable.PlacementScope) scope);
      case 4:
        return TextStringSimpleNode.c(this.value, (Placeable.PlacementScope) scope);
      default:
        return TooltipKt.b(this.value, (Placeable.PlacementScope) scope);
    }
  }
}
