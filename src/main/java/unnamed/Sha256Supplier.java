/*
 * Supplies whatever Sha256_jvmAndroidKt.a() returns on each get call, and keeps no state of its
 * own.
 */
package unnamed;

import com.vitorpamplona.quartz.utils.sha256.Sha256_jvmAndroidKt;

import java.util.function.Supplier;

public final class Sha256Supplier implements Supplier {
   @Override
   public final Object get() {
      return Sha256_jvmAndroidKt.a();
   }
}
