/*
 * A Function1 bound to one SealedClassSerializer. Given a ClassSerialDescriptorBuilder, it passes
 * the serializer and the builder to SealedClassSerializer.a for variant 0 or
 * SealedClassSerializer.c for any other value, returning that call's result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

public final class SealedDescriptorFunction implements Function1 {
  // Selects which call invoke() makes.
  public final int variant;
  public final SealedClassSerializer value;

  public SealedDescriptorFunction(SealedClassSerializer sealedClassSerializer, int i) {
    this.variant = i;
    this.value = sealedClassSerializer;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object builder) {
    switch (this.variant) {
      case 0:
        return SealedClassSerializer.a(this.value, (ClassSerialDescriptorBuilder) builder);
      default:
        return SealedClassSerializer.c(this.value, (ClassSerialDescriptorBuilder) builder);
    }
  }
}
