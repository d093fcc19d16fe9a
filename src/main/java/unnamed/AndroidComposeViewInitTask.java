/*
 * Runnable whose run method makes a single call to AndroidComposeView.Companion.a and returns
 * nothing.
 */
package unnamed;

import androidx.compose.ui.platform.AndroidComposeView;

public final class AndroidComposeViewInitTask implements Runnable {
    public AndroidComposeViewInitTask() {
    }

    @Override
    public final void run() {
        AndroidComposeView.Companion.a();
    }
}
