/*
 * Lifecycle observer that holds an activity and its back-press dispatcher, and on every lifecycle
 * event hands both, with the event's owner and the event, to ComponentActivity.f.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackPressedLifecycleObserver implements LifecycleEventObserver {
    public final ComponentActivity activity;
    public final OnBackPressedDispatcher dispatcher;

    public BackPressedLifecycleObserver(ComponentActivity activity, OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override 
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // The argument order differs from the constructor: dispatcher first, then activity.
        // Nothing is stored or changed here, so every event is forwarded with the same two
        // captured objects.
        ComponentActivity.f(this.dispatcher, this.activity, lifecycleOwner, event);
    }
}
