/*
 * Stateless Function1 that casts its argument to SidecarDisplayFeature, passes it to
 * SidecarAdapter.a and returns that result.
 */
package unnamed;

import androidx.window.layout.adapter.sidecar.SidecarAdapter;
import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class SidecarFeatureMapper2 implements Function1 {
    @Override
    public final Object invoke(Object feature) {
        return SidecarAdapter.a((SidecarDisplayFeature)feature);
    }
}
