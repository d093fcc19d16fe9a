/*
 * Static wrappers around Android framework calls for views, windows, render nodes, color filters,
 * foreground service start-up and text cursor movement. Each wrapper passes its arguments straight
 * to one platform method, with fixed values filled in where the platform needs more.
 */
package unnamed;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;

import app.postr.DictationForegroundService;

public abstract class ComposeCompatUtils {
    public static void disableForceDark(View view) {
        view.setForceDarkAllowed(false);
    }

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static RenderNode createGraphicsLayerNode() {
        return new RenderNode("graphicsLayer");
    }

    public static void noop() {
    }

    public static BlendModeColorFilter createBlendColorFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }

    /**
     * Both dictation starters use notification id 41, so either call updates the same foreground
     * notification; type 0 is the platform's value for no specific service type.
     */
    public static void startDictationForegroundDefault(DictationForegroundService service, Notification notification) {
        service.startForeground(41, notification, 0);
    }

    public static void startDictationForegroundMicrophone(DictationForegroundService service, Notification notification) {
        // The service must also declare that type in the manifest.
        service.startForeground(41, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }

    /**
     * Searches the context range from 0 to limit in left-to-right order (isRtl false) and returns
     * the cursor position before offset, such as the previous grapheme boundary.
     */
    public static int textRunCursorPrevious(TextPaint paint, CharSequence text, int limit, int offset) {
        return paint.getTextRunCursor(text, 0, limit, false, offset, Paint.CURSOR_BEFORE);
    }

    /**
     * Uses the same context range as the previous-cursor helper but returns the position after
     * offset.
     */
    public static int textRunCursorNext(TextPaint paint, CharSequence text, int limit, int offset) {
        return paint.getTextRunCursor(text, 0, limit, false, offset, Paint.CURSOR_AFTER);
    }
}
