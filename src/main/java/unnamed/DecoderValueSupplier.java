/*
 * Delays a decode until invoke is called, using a decoder, strategy and tag fixed at construction.
 * invoke then runs one of two TaggedDecoder static helpers picked by caseIndex.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.internal.TaggedDecoder;

public final class DecoderValueSupplier implements Function0 {
    public final int caseIndex;
    public final TaggedDecoder decoder;
    public final DeserializationStrategy strategy;
    public final Object tag;

    public DecoderValueSupplier(TaggedDecoder decoder, DeserializationStrategy strategy, Object tag, int caseIndex) {
        this.caseIndex = caseIndex;
        this.decoder = decoder;
        this.strategy = strategy;
        this.tag = tag;
    }

    @Override
    public final Object invoke() {
        // 0 selects TaggedDecoder.b; every other value selects TaggedDecoder.a with the same three
        // arguments.
        switch (this.caseIndex) {
            case 0:
                return TaggedDecoder.b(decoder, strategy, tag);
            default:
                return TaggedDecoder.a(decoder, strategy, tag);
        }
    }
}
