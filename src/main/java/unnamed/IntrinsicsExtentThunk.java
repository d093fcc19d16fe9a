package unnamed;

import androidx.compose.ui.text.MultiParagraphIntrinsics;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of two computations on a captured MultiParagraphIntrinsics: kind 0 calls b and
 * every other value calls a. Nothing is cached here, so each invoke repeats the call.
 */
public final class IntrinsicsExtentThunk implements Function0 {
    public final int kind;
    public final MultiParagraphIntrinsics intrinsics;

    public IntrinsicsExtentThunk(final MultiParagraphIntrinsics intrinsics, final int kind) {
        this.kind = kind;
        this.intrinsics = intrinsics;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return MultiParagraphIntrinsics.a(this.intrinsics);
            }
            case 0: {
                return MultiParagraphIntrinsics.b(this.intrinsics);
            }
        }
    }
}
