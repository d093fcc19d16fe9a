/*
 * Defers one of four calls on a foreground request handler until invoked with no arguments. Each
 * call receives the two stored strings and the handler, in that order. The kind fixed at
 * construction picks the static method: 0, 1 and 2 each choose one, and any other value the last.
 */
package unnamed;

import com.vitorpamplona.quartz.nip55AndroidSigner.client.handlers.ForegroundRequestHandler;

import kotlin.jvm.functions.Function0;

public final class ForegroundRequestThunk implements Function0 {
    public final int kind;
    public final ForegroundRequestHandler handler;
    public final String secondArg;
    public final String firstArg;

    /**
     * The parameter order (first string, second string, handler, kind) differs from the field
     * order; each string is forwarded in its own position.
     */
    public ForegroundRequestThunk(String firstArg, String secondArg, ForegroundRequestHandler foregroundRequestHandler, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.handler = foregroundRequestHandler;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ForegroundRequestHandler.e(firstArg, secondArg, handler);
            case 1:
                return ForegroundRequestHandler.i(firstArg, secondArg, handler);
            case 2:
                return ForegroundRequestHandler.d(firstArg, secondArg, handler);
            default:
                return ForegroundRequestHandler.a(firstArg, secondArg, handler);
        }
    }
}
