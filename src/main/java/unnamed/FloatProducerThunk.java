/*
 * Defers a read from a captured FloatProducer: invoke, taking no arguments, hands the producer to
 * a text field helper chosen by kind and returns its result unchanged.
 */
package unnamed;

import androidx.compose.material3.OutlinedTextFieldKt;
import androidx.compose.material3.TextFieldKt;
import androidx.compose.material3.internal.FloatProducer;

import kotlin.jvm.functions.Function0;

public final class FloatProducerThunk implements Function0 {
    // 0 reads through the outlined text field, anything else through the filled one.
    public final int kind;
    public final FloatProducer producer;

    public FloatProducerThunk(FloatProducer floatProducer, int kind) {
        this.kind = kind;
        this.producer = floatProducer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return OutlinedTextFieldKt.b(this.producer);
            // Reached for every kind other than 0, so a kind of 2 or -1 behaves the same as 1.
            default:
                return TextFieldKt.a(this.producer);
        }
    }
}
