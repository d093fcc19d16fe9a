/*
 * Wraps one of two ProfileInstallerInitializer steps in a Runnable so it can be posted or
 * scheduled with the captured Context. kind 0 runs b; every other kind runs a.
 */
package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileInstallRunnable implements Runnable {
   // Selects which initializer step run performs.
   public final int kind;
   public final Context context;

   public ProfileInstallRunnable(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   public final void run() {
      switch (this.kind) {
         case 0:
            ProfileInstallerInitializer.b(this.context);
            break;
         default:
            ProfileInstallerInitializer.a(this.context);
      }
   }
}
