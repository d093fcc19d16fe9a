/*
 * Binds a SqlSelectionBuilder so that invoke hands each Condition to one of two static builder
 * methods. kind 0 picks c, and every other kind picks a; the result is returned unchanged.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.sql.Condition;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.sql.SqlSelectionBuilder;

import kotlin.jvm.functions.Function1;

public final class SqlConditionCall implements Function1 {
   // Selects which builder call invoke makes.
   public final int kind;
   public final SqlSelectionBuilder builder;

   public SqlConditionCall(SqlSelectionBuilder builder, int kind) {
      this.kind = kind;
      this.builder = builder;
   }

   public final Object invoke(Object argument) {
      Object result;
      switch (this.kind) {
         case 0:
            // The argument must be a Condition, or the cast throws ClassCastException.
            result = SqlSelectionBuilder.c(this.builder, (Condition)argument);
            break;
         default:
            result = SqlSelectionBuilder.a(this.builder, (Condition)argument);
      }

      return result;
   }
}
