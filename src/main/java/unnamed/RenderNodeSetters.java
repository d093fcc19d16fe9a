/*
 * Groups static wrappers around android.graphics.RenderNode setters, each forwarding its arguments
 * to exactly one RenderNode call, so callers can set a node's bounds, transform, shadow, clipping
 * and layering through plain static methods. Several wrappers fix a boolean argument, giving
 * separate enable and disable entry points for the same setter. No state is kept here; the node
 * passed in carries every change.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RenderNode;

public abstract class RenderNodeSetters {
    public static void disableClipToBounds(RenderNode renderNode) {
        renderNode.setClipToBounds(false);
    }

    public static void disableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(false);
    }

    public static void enableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(true);
    }

    public static void setAlpha(RenderNode renderNode, float alpha) {
        renderNode.setAlpha(alpha);
    }

    /**
     * The color is a packed ARGB int, passed through as the platform setter takes it.
     */
    public static void setAmbientShadowColor(RenderNode renderNode, int color) {
        renderNode.setAmbientShadowColor(color);
    }

    public static void setCameraDistance(RenderNode renderNode, float distance) {
        renderNode.setCameraDistance(distance);
    }

    /**
     * Unlike disableClipToBounds, the flag here comes from the caller.
     */
    public static void setClipToBounds(RenderNode renderNode, boolean clip) {
        renderNode.setClipToBounds(clip);
    }

    public static void setClipToOutline(RenderNode renderNode, boolean clip) {
        renderNode.setClipToOutline(clip);
    }

    public static void setElevation(RenderNode renderNode, float elevation) {
        renderNode.setElevation(elevation);
    }

    public static void setOutline(RenderNode renderNode, Outline outline) {
        renderNode.setOutline(outline);
    }

    public static void setPivotX(RenderNode renderNode, float pivot) {
        renderNode.setPivotX(pivot);
    }

    public static void setPivotY(RenderNode renderNode, float pivot) {
        renderNode.setPivotY(pivot);
    }

    /**
     * Forwards left, top, right and bottom in that order; RenderNode takes them as the node's
     * bounds in its parent's coordinates.
     */
    public static void setPosition(RenderNode renderNode, int left, int top, int right, int bottom) {
        renderNode.setPosition(left, top, right, bottom);
    }

    public static void setRotationX(RenderNode renderNode, float rotation) {
        renderNode.setRotationX(rotation);
    }

    public static void setRotationY(RenderNode renderNode, float rotation) {
        renderNode.setRotationY(rotation);
    }

    public static void setRotationZ(RenderNode renderNode, float rotation) {
        renderNode.setRotationZ(rotation);
    }

    public static void setScaleX(RenderNode renderNode, float scale) {
        renderNode.setScaleX(scale);
    }

    public static void setScaleY(RenderNode renderNode, float scale) {
        renderNode.setScaleY(scale);
    }

    public static void setSpotShadowColor(RenderNode renderNode, int color) {
        renderNode.setSpotShadowColor(color);
    }

    public static void setTranslationX(RenderNode renderNode, float translation) {
        renderNode.setTranslationX(translation);
    }

    public static void setTranslationY(RenderNode renderNode, float translation) {
        renderNode.setTranslationY(translation);
    }

    /**
     * The paint is forwarded as given while the layer flag is fixed to true;
     * disableCompositingLayer below passes false with the same paint argument.
     */
    public static void enableCompositingLayer(RenderNode renderNode, Paint paint) {
        renderNode.setUseCompositingLayer(true, paint);
    }

    public static void disableCompositingLayer(RenderNode renderNode, Paint paint) {
        renderNode.setUseCompositingLayer(false, paint);
    }

    /**
     * Clears any pivot set through setPivotX or setPivotY, so the node falls back to its default
     * pivot.
     */
    public static void resetPivot(RenderNode renderNode) {
        renderNode.resetPivot();
    }
}
