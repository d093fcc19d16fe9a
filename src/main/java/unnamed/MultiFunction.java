/*
 * Serves as one object for five interfaces: spacing alignment calculator, auto-closer watch,
 * cancellation handle, double function and easing. Of the overrides here, only the DoubleFunction
 * path reads kind; cancel and transform ignore it. Most of the class is static helpers that build
 * a message, throw an exception and never return normally.
 */
package unnamed;

import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.CancellationHandle;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.room.support.AutoCloser;

import com.vitorpamplona.quartz.nip01Core.signers.SignerExceptions;

import java.util.ConcurrentModificationException;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.serialization.cbor.internal.CborDecodingException;

public final class MultiFunction implements Arrangement.SpacingAlignmentCalculator, AutoCloser.Watch, CancellationHandle, DoubleFunction, Easing {
    public final int kind;

    public MultiFunction(int kind) {
        this.kind = kind;
    }

    public static void throwNoWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }

    /**
     * The int only presizes the StringBuilder, and the message is the text of message followed by
     * index: "bad index " with 5 gives "bad index 5". A negative capacity makes the StringBuilder
     * constructor throw NegativeArraySizeException instead.
     */
    public static void throwIndexOutOfBounds(int capacity, int index, Object message) {
        throw new IndexOutOfBoundsException(new StringBuilder(capacity).append(message).append(index).toString());
    }

    public static void throwUnexpectedCborEncoding(int info, Object reading, Object decodedFrom) {
        // With info 30, reading "int" and decodedFrom "x", the message ends "Expected addition
        // info value < 28, got 30 (decoded from x)".
        String message = "Unexpected value encoding when reading " + reading + ". Expected addition info value < 28, got " + info + " (decoded from " + decodedFrom + ")";
        throw new CborDecodingException(message);
    }

    public static void throwIllegalArgumentWithNumber(int value, String prefix) {
        // A full stop follows the number: prefix "Invalid size " and value 3 give "Invalid size
        // 3.".
        String message = new StringBuilder(prefix).append(value).append('.').toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwUnsupportedOperation(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwAssertionError(String prefix, Object value) {
        throw new AssertionError(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalStateTwoParts(String prefix, Object first, Object second) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalArgumentThreeParts(String prefix, Object first, Object second, Object third) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithCause(String prefix, Object subject, Object detail, Throwable cause) {
        // Subject and detail are joined by a colon and a space, and the cause is kept as the
        // exception's cause.
        String message = new StringBuilder(prefix).append(subject).append(": ").append(detail).toString();
        throw new IllegalArgumentException(message, cause);
    }

    public static void wrapAsIllegalArgument(String message, Throwable cause) {
        throw new IllegalArgumentException(message, cause);
    }

    /**
     * Appends the value and a closing parenthesis to the caller's builder, so that builder is
     * changed before the throw.
     */
    public static void throwCborDecodingClosed(StringBuilder builder, Object value) {
        builder.append(value);
        builder.append(')');
        String message = builder.toString();
        throw new CborDecodingException(message);
    }

    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalStateQuoted(String prefix, Object value) {
        // Only a closing quote is added after the value; any opening quote has to come from
        // prefix.
        throw new IllegalStateException(new StringBuilder(prefix).append(value).append('\'').toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalStateWithValue(String prefix, Object value) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    // The signer exception is checked from Java's view, so it is rethrown undeclared.
    public static void throwUnauthorizedDecryption() {
        try {
            throw new SignerExceptions.UnauthorizedDecryptionException();
        } catch (Throwable th) {
            // Routing the throw through sneakyThrow means the method needs no throws clause; the
            // same exception instance reaches the caller.
            throw sneakyThrow(th);
        }
    }

    public static void throwIllegalArgumentAppended(String prefix, Object value) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalStateAppended(String prefix, Object value) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    @Override // androidx.compose.runtime.CancellationHandle
    public final void cancel() {
        // Forwards to the companion's static helper whatever the kind.
        CancellationHandle.Companion.a();
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        // Kinds 17 to 21 each pick one ColorSpaces function, and every other kind falls through to
        // the default one; kind 0, for example, runs ColorSpaces.d.
        switch (this.kind) {
            case 17:
                return ColorSpaces.a(d);
            case 18:
                return ColorSpaces.e(d);
            case 19:
                return ColorSpaces.f(d);
            case 20:
                return ColorSpaces.c(d);
            case 21:
                return ColorSpaces.b(d);
            default:
                return ColorSpaces.d(d);
        }
    }

    @Override // androidx.compose.animation.core.Easing
    public final float transform(float f) {
        // Ignores kind, so every instance applies the same easing function.
        return EasingKt.a(f);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged,
        // checked or not.
        throw (T) thrown;
    }
}
