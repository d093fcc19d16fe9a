package unnamed;

import androidx.compose.ui.text.MultiParagraphIntrinsics;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of two computations on a captured MultiParagraphIntrinsics: $arity 0 calls b and
 * every other value calls a. Nothing is cached here, so each invoke repeats the call.
 */
public final class IntrinsicsExtentThunk implements Function0 {
    public final int $arity;
    public final MultiParagraphIntrinsics intrinsics;

    public IntrinsicsExtentThunk(final MultiParagraphIntrinsics intrinsics, final int $arity) {
        this.$arity = $arity;
        this.intrinsics = intrinsics;
    }

    @Override
    public final Object invoke() {
        switch (this.$arity) {
            default: {
                return MultiParagraphIntrinsics.a(this.intrinsics);
            }
            case 0: {
                return MultiParagraphIntrinsics.b(this.intrinsics);
            }
        }
    }
}
