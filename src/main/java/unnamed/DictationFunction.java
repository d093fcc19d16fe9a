/*
 * Zero-argument function that binds a dictation controller, a session id and a target, so that a
 * later call runs one controller step for that session. The step is timeoutProcessing for mode 0,
 * failStartingTimeout for mode 1, or promoteForeground for any other mode.
 */
package unnamed;

import app.postr.DictationController;
import app.postr.DictationState;
import app.postr.DictationTarget;

import kotlin.jvm.functions.Function0;

public final class DictationFunction implements Function0 {
    public final DictationController controller;
    /**
     * The session id is captured when the function is built, so the step always receives that id,
     * not one read at the time of the call.
     */
    public final long sessionId;
    /**
     * The target's type depends on mode: a DictationTarget for modes 0 and 1, and a
     * DictationState.Starting otherwise. A wrong pairing throws ClassCastException on invoke.
     */
    public final Object target;
    public final int mode;

    public DictationFunction(DictationController controller, long sessionId, Object target, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.sessionId = sessionId;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return DictationController.timeoutProcessing(this.controller, this.sessionId, (DictationTarget) this.target);
            case 1:
                return DictationController.failStartingTimeout(this.controller, this.sessionId, (DictationTarget) this.target);
            default:
                return DictationController.promoteForeground(this.controller, this.sessionId, (DictationState.Starting) this.target);
        }
    }
}
