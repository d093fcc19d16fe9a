/*
 * Static wrappers over the Android window insets builder and the system bar appearance controller.
 * Each forwards its arguments, with some of them fixing the value or the mask.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
  public static void setBuilderInsets(WindowInsets.Builder builder, int type, Insets insets) {
    builder.setInsets(type, insets);
  }

  /**
   * Passing 0 as the value with appearance as the mask clears exactly the flags in appearance and
   * leaves the others alone.
   */
  public static void clearSystemBarsAppearance(WindowInsetsController controller, int appearance) {
    controller.setSystemBarsAppearance(0, appearance);
  }

  /**
   * The mask holds only the light navigation bars bit, so any other bits in appearance are
   * ignored. Pass that constant to turn it on and 0 to turn it off.
   */
  public static void setLightNavigationBars(WindowInsetsController controller, int appearance) {
    controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }

  /**
   * This works the same way as the method above, but the mask is the light status bars bit.
   */
  public static void setLightStatusBars(WindowInsetsController controller, int appearance) {
    controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }
}
