/*
 * Adapts SidecarAdapter.c into a Function1 over SidecarDisplayFeature values. The class holds no
 * fields, so instances are interchangeable.
 */
package unnamed;

import androidx.window.layout.adapter.sidecar.SidecarAdapter;
import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class SidecarFeatureMapper implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return SidecarAdapter.c((SidecarDisplayFeature)o);
    }
}
