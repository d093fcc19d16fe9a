/*
 * Stateless function that casts its argument to SidecarDisplayFeature and returns SidecarAdapter.b
 * applied to it; an argument of any other type throws ClassCastException.
 */
package unnamed;

import androidx.window.layout.adapter.sidecar.SidecarAdapter;
import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class SidecarFeatureBoundsMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return SidecarAdapter.b((SidecarDisplayFeature) obj);
    }
}
