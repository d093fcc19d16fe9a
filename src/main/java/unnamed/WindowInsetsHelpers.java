/*
 * Wraps WindowInsets.Builder construction and setters, RenderNode creation and sizing, and raw
 * MotionEvent coordinates in static methods. Each inset setter changes the given builder in place,
 * so several can be applied in turn to one builder.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.MotionEvent;
import android.view.WindowInsets;

public abstract class WindowInsetsHelpers {
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder copyInsetsBuilder(WindowInsets windowInsets) {
        // The builder starts with every inset value of the given insets, so later setters change
        // only the types they name.
        return new WindowInsets.Builder(windowInsets);
    }

    public static RenderNode newEdgeEffectRenderNode() {
        // The string is the node's debug name and does not affect drawing.
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setRenderNodeSize(RenderNode renderNode, int width, int height) {
        // Places the node at the origin, so width and height are also its right and bottom edges;
        // 200 by 100 gives bounds from 0,0 to 200,100.
        renderNode.setPosition(0, 0, width, height);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static float getFirstRawX(MotionEvent motionEvent) {
        // Index 0 is the first pointer, and raw coordinates are in screen space rather than
        // relative to the view.
        return motionEvent.getRawX(0);
    }

    public static float getFirstRawY(MotionEvent motionEvent) {
        return motionEvent.getRawY(0);
    }
}
