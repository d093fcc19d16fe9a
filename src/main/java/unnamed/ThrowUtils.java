/*
 * Both helpers always throw: one builds an AssertionError message from three parts, and the other
 * raises a checked IOException without declaring it.
 */
package unnamed;

import java.io.IOException;

public final class ThrowUtils {
    public static void failThreadAssertion(Object objA, Object objB, Object objC) {
        // The parts are joined with no separators, so "a", "b", "c" give "Thread abc".
        throw new AssertionError("Thread " + objA + objB + objC);
    }

    public static void throwUncheckedIo(String message) {
        rethrowUnchecked(new IOException(message));
    }

    /**
     * Java infers T as RuntimeException at the call site, so the cast is unchecked and the
     * IOException escapes without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable obj) throws T {
        throw (T)obj;
    }
}
