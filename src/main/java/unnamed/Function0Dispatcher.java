/*
 * Zero-argument function that wraps another Function0 and, on invoke, passes it to Handshake.a for
 * mode 0, ModalBottomSheetKt.r for mode 1, or PreferenceDataStoreFactory.a for any other mode,
 * returning that helper's result.
 */
package unnamed;

import androidx.compose.material3.ModalBottomSheetKt;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;

import kotlin.jvm.functions.Function0;

import okhttp3.Handshake;

public final class Function0Dispatcher implements Function0 {
    public final int mode;
    public final Function0 function;

    public Function0Dispatcher(int mode, Function0 function) {
        this.mode = mode;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // The wrapped function is passed on here, not called; whether and when it runs is
                // up to the helper.
                return Handshake.a(this.function);
            case 1:
                return ModalBottomSheetKt.r(this.function);
            default:
                return PreferenceDataStoreFactory.a(this.function);
        }
    }
}
