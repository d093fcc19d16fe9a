/*
 * Predicate whose only state is kind: test casts its argument to a bean property definition for
 * kind 0, or to annotated metadata for any other kind, and returns the chosen Jackson helper's
 * boolean.
 */
package unnamed;

import com.fasterxml.jackson.databind.deser.std.StdKeyDeserializers;
import com.fasterxml.jackson.databind.introspect.AnnotatedAndMetadata;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;

import java.util.function.Predicate;

/**
 * Java {@code java.util.function.Predicate}; kind selects the tested helper.
 */
public final class PredicateAdapter implements Predicate {
  public final int kind;

  /**
   * There is no captured state, so two instances with the same kind behave alike.
   */
  public PredicateAdapter(int i) {
    this.kind = i;
  }

  public final boolean test(Object p) {

    final int kind = this.kind;
    switch (kind) {
      case 0: {
        return BeanSerializerFactory.a((BeanPropertyDefinition) p);
      }

      default: {
        return StdKeyDeserializers.a((AnnotatedAndMetadata) p);
      }

    }
  }
}
