package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.SerializersCacheKt;

import okhttp3.Handshake;

/**
 * Zero-argument thunk over a captured list. Kind 0 routes to Handshake, 1 to
 * SerializersCacheKt.d, and any other value to SerializersCacheKt.b.
 */
public final class ListDispatchThunk implements Function0 {
    public final int kind;
    public final List list;

    public ListDispatchThunk(final List list, final int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return SerializersCacheKt.b(this.list);
            }
            case 1: {
                return SerializersCacheKt.d(this.list);
            }
            case 0: {
                return Handshake.Companion.a(this.list);
            }
        }
    }
}
