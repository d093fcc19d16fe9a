/*
 * Forwards a view's visibility change for one virtual id to the given AutofillManager, passing all
 * three values through unchanged.
 */
package unnamed;

import android.view.View;
import android.view.autofill.AutofillManager;

public abstract class AutofillNotifier {
    public static void notifyViewVisibilityChanged(View view, AutofillManager autofillManager, int virtualId, boolean isVisible) {
        autofillManager.notifyViewVisibilityChanged(view, virtualId, isVisible);
    }
}
