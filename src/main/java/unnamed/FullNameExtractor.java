/*
 * Maps an AnnotatedMethod to its full name as a java.util.function.Function. Input of any other
 * type throws ClassCastException.
 */
package unnamed;

import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import java.util.function.Function;

public final class FullNameExtractor implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return ((AnnotatedMethod) obj).getFullName();
    }
}
