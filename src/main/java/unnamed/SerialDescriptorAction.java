/*
 * Defers one of three static computations on a PluginGeneratedSerialDescriptor until invoke is
 * called. invoke returns the result of c for kind 0, a for kind 1 and b for any other kind.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class SerialDescriptorAction implements Function0 {
    // Selects which descriptor computation invoke runs
    public final int kind;
    public final PluginGeneratedSerialDescriptor descriptor;

    public SerialDescriptorAction(PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor, int kind) {
        this.kind = kind;
        this.descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final Object invoke() {
        // No result is stored, so each invoke runs the chosen function again.
        switch (this.kind) {
            case 0: {
                return PluginGeneratedSerialDescriptor.c(descriptor);
            }
            case 1: {
                return PluginGeneratedSerialDescriptor.a(descriptor);
            }
            default: {
                return PluginGeneratedSerialDescriptor.b(descriptor);
            }
        }
    }
}
