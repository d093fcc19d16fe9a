/*
 * Static helpers over Android text and input-method APIs. They add a visible line's bounds to a
 * CursorAnchorInfo builder, create a grapheme-cluster segment finder for text measured with a
 * paint, and cast an object to SegmentFinder.
 */
package unnamed;

import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;
import android.view.inputmethod.CursorAnchorInfo;

public abstract class TextSegmentHelper {
    public static void addLineBounds(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }

    public static SegmentFinder asSegmentFinder(Object obj) {
        // Only a cast is done here: an argument that is not a SegmentFinder throws
        // ClassCastException, and null is returned as null.
        return (SegmentFinder) obj;
    }

    public static GraphemeClusterSegmentFinder createSegmentFinder(CharSequence charSequence, TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(charSequence, textPaint);
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void noop() {
    }
}
