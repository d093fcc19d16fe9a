/*
 * Gathers thin static wrappers over Android view, translation, text classification, rendering and
 * service APIs, each a single constructor call, cast, setter or type test. Several of the classes
 * used, such as ScrollCaptureTarget, ViewTranslationRequest and
 * ForegroundServiceStartNotAllowedException, exist only on recent Android releases, so each caller
 * needs the matching API level before use.
 */
package unnamed;

import android.app.ForegroundServiceStartNotAllowedException;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.textclassifier.TextSelection;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class ViewApiHelpers {
    public static ScrollCaptureTarget newScrollCaptureTarget(View view, Rect rect, Point point, ScrollCaptureCallback scrollCaptureCallback) {
        return new ScrollCaptureTarget(view, rect, point, scrollCaptureCallback);
    }

    public static TranslationResponseValue getTextTranslationValue(ViewTranslationResponse viewTranslationResponse) {
        // Reads the value stored under the ID_TEXT key, the same key setTextTranslationValue
        // writes under.
        return viewTranslationResponse.getValue(ViewTranslationRequest.ID_TEXT);
    }

    public static ViewTranslationCallback asViewTranslationCallback(Object obj) {
        // Unchecked cast: an object that is not a ViewTranslationCallback throws
        // ClassCastException here.
        return (ViewTranslationCallback) obj;
    }

    public static ViewTranslationRequest.Builder newTranslationRequestBuilder(AutofillId autofillId, long virtualChildId) {
        // virtualChildId names a virtual child inside the view identified by the autofill id.
        return new ViewTranslationRequest.Builder(autofillId, virtualChildId);
    }

    public static void noOp() {
    }

    public static void clearRenderEffect(RenderNode renderNode) {
        // Passing null removes any render effect set earlier on this node.
        renderNode.setRenderEffect(null);
    }

    public static void includeTextClassification(TextSelection.Request.Builder builder) {
        builder.setIncludeTextClassification(true);
    }

    public static boolean isForegroundServiceStartNotAllowed(RuntimeException runtimeException) {
        // True only for that exception type or its subclasses; any other runtime exception, and
        // null, give false.
        return runtimeException instanceof ForegroundServiceStartNotAllowedException;
    }

    public static void setTextTranslationValue(ViewTranslationRequest.Builder builder, TranslationRequestValue translationRequestValue) {
        builder.setValue(ViewTranslationRequest.ID_TEXT, translationRequestValue);
    }
}
