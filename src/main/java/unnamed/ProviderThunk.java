/*
 * Supplies a value on demand from one of three no-argument static calls chosen by kind. Kinds 0
 * and 1 have their own branches, and any other value falls to WsRequestParams. No result is cached
 * between invokes.
 */
package unnamed;

import androidx.window.layout.WindowInfoTracker;

import com.vitorpamplona.quartz.nip60Cashu.mintApi.ws.WsRequestParams;
import com.vitorpamplona.quartz.nip60Cashu.token.V4Token;

import kotlin.jvm.functions.Function0;

public final class ProviderThunk implements Function0 {
    public final int kind;

    public ProviderThunk(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return WsRequestParams.a();
            }
            case 1: {
                return WindowInfoTracker.Companion.a();
            }
            case 0: {
                return V4Token.a();
            }
        }
    }
}
