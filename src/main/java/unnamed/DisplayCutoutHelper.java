/*
 * Static helpers that build a text classification request for a character range and set how a
 * window's layout params treat the display cutout.
 */
package unnamed;

import android.view.WindowManager;
import android.view.textclassifier.TextClassification;

public abstract class DisplayCutoutHelper {
    public static TextClassification.Request.Builder createRequestBuilder(CharSequence text, int start, int end) {
        // start and end bound the range of text to classify.
        return new TextClassification.Request.Builder(text, start, end);
    }

    public static void doNothing() {}

    public static void useShortEdgeCutout(WindowManager.LayoutParams layoutParams) {
        // Changes the given params object in place; short-edge mode lets the window extend into
        // cutouts on the short edges only.
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void useAlwaysCutout(WindowManager.LayoutParams layoutParams) {
        // Always mode lets the window extend into the cutout areas on all edges.
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
