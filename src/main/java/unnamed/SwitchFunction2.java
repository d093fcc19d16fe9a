/*
 * A Function2 used as a composable restart callback that captures up to five objects and an int.
 * When Compose calls it with a Composer and an int, kind picks which composable or transition
 * helper to re-run with the captured values. The two constructors fill the same fields in
 * different slot orders, so each branch must read the fields the way its constructor filled them.
 */
package unnamed;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import app.postr.ComposerUiKt;
import app.postr.RelaySettingsView;
import app.postr.SettingsUiKt;
import app.postr.UiState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Shared composable restart lambda; kind selects which body runs.
public final class SwitchFunction2 implements Function2 {
    public final Object onDismiss;
    /**
     * Passed unchanged to every target as its int argument, ahead of the Composer and the call's
     * own int.
     */
    public final int flags;
    public final int kind;
    public final Object onAction;
    public final Object target;
    public final Object view;
    public final Object callback;

    /**
     * Always sets kind 3. It stores the transition state in callback and the animation spec in
     * onDismiss, which is where the default branch reads them back.
     */
    public SwitchFunction2(Transition transition, Transition.TransitionAnimationState transitionAnimationState, Object initialValue, Object targetValue, FiniteAnimationSpec animationSpec, int flags) {
        this.kind = 3;
        this.target = transition;
        this.callback = transitionAnimationState;
        this.view = initialValue;
        this.onAction = targetValue;
        this.onDismiss = animationSpec;
        this.flags = flags;
    }

    /**
     * The general constructor for the other kinds; it puts the second argument in view and the
     * fourth in callback.
     */
    public SwitchFunction2(Object obj, Object obj2, Object obj3, Object obj4, Object onDismiss, int flags, int kind) {
        this.kind = kind;
        this.target = obj;
        this.view = obj2;
        this.onAction = obj3;
        this.callback = obj4;
        this.onDismiss = onDismiss;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return ComposableLambdaImpl.d((ComposableLambdaImpl) this.target, this.view, this.onAction, this.callback, this.onDismiss, this.flags, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return ComposerUiKt.postedView((UiState.Posted) this.target, (RelaySettingsView) this.view, (Function0) this.onAction, (Function1) this.callback, (Function1) this.onDismiss, this.flags, (Composer) p1, ((Integer) p2).intValue());
            case 2:
                return SettingsUiKt.relaySettingsSection((RelaySettingsView) this.target, (Function1) this.view, (Function1) this.onAction, (Function0) this.callback, (Function0) this.onDismiss, this.flags, (Composer) p1, ((Integer) p2).intValue());
            default:
                // Serves any kind other than 0, 1 or 2, including the transition constructor's
                // fixed 3. It reads callback before view to restore the transition helper's
                // argument order.
                return TransitionKt.a((Transition) this.target, (Transition.TransitionAnimationState) this.callback, this.view, this.onAction, (FiniteAnimationSpec) this.onDismiss, this.flags, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
