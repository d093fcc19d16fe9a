package unnamed;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Forwards each lifecycle event to one of two static ComponentActivity handlers: kind 0 picks a
 * and every other value picks j.
 */
public final class ActivityLifecycleObserver implements LifecycleEventObserver {
    public final int kind;
    public final ComponentActivity activity;

    public ActivityLifecycleObserver(final ComponentActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner lifecycleOwner, final Lifecycle.Event event) {
        switch (this.kind) {
            default: {
                ComponentActivity.j(this.activity, lifecycleOwner, event);
                return;
            }
            case 0: {
                ComponentActivity.a(this.activity, lifecycleOwner, event);
                return;
            }
        }
    }
}
