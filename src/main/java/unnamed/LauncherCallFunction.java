/*
 * A Function0 bound to one ManagedActivityResultLauncher. It calls PostrScreenKt.launchPickImage
 * with the launcher for variant 0 and PostrScreenKt.launchFilePicker for any other variant,
 * returning that call's result.
 */
package unnamed;

import androidx.activity.compose.ManagedActivityResultLauncher;

import app.postr.PostrScreenKt;

import kotlin.jvm.functions.Function0;

public final class LauncherCallFunction implements Function0 {
  // Selects which call invoke() makes.
  public final int variant;
  /**
   * The same launcher is passed on every invoke.
   */
  public final ManagedActivityResultLauncher value;

  public LauncherCallFunction(ManagedActivityResultLauncher managedActivityResultLauncher, int i) {
    this.variant = i;
    this.value = managedActivityResultLauncher;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    switch (this.variant) {
      case 0:
        return PostrScreenKt.launchPickImage(this.value);
      default:
        return PostrScreenKt.launchFilePicker(this.value);
    }
  }
}
