/*
 * Lets one class act as the saved-state provider for three kinds of owner. On saveState it casts
 * owner according to caseIndex and returns the Bundle built by the matching static helper.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry_androidKt;
import androidx.lifecycle.internal.SavedStateHandleImpl;
import androidx.savedstate.SavedStateRegistry;

public final class StateSaverProvider implements SavedStateRegistry.SavedStateProvider {
    public final int caseIndex;
    public final Object owner;
    
    public StateSaverProvider(Object owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        // 0 expects a ComponentActivity, 1 a SaveableStateRegistry, and any other index a
        // SavedStateHandleImpl.
        switch (this.caseIndex) {
            case 0:
                return ComponentActivity.e((ComponentActivity)owner);
            case 1:
                return DisposableSaveableStateRegistry_androidKt.a((SaveableStateRegistry)owner);
            default:
                return SavedStateHandleImpl.a((SavedStateHandleImpl)owner);
        }
    }
}
