/*
 * Static one-line wrappers that forward straight to platform calls for SDK extension levels,
 * file-descriptor status flags, close guards, window-insets animations and process exit history.
 * They add no checks or state of their own.
 */
package unnamed;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.CloseGuard;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.io.FileDescriptor;
import java.util.List;

// Thin wrappers around newer platform APIs.
public abstract class AndroidApiCompat {
    public static int extensionVersion() {
        // Asks for the extension level tied to the R release constant, which is a separate number
        // from Build.VERSION.SDK_INT.
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static int getFileStatusFlags(FileDescriptor fd) throws ErrnoException {
        return Os.fcntlInt(fd, OsConstants.F_GETFL, 0);
    }

    /**
     * F_SETFL replaces the whole status-flag set, so a caller adding one flag first reads the
     * current value with getFileStatusFlags and ORs its flag in. Failures surface as
     * ErrnoException.
     */
    public static int setFileStatusFlags(FileDescriptor fd, int flags) throws ErrnoException {
        return Os.fcntlInt(fd, OsConstants.F_SETFL, flags);
    }

    public static CloseGuard newCloseGuard() {
        return new CloseGuard();
    }

    public static void doNothing() {
    }

    public static WindowInsetsAnimation.Bounds newInsetsBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation newWindowInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static List getHistoricalProcessExitReasons(ActivityManager activityManager) {
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
