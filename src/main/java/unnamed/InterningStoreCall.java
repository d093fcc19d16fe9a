/*
 * Binds a Function1 and an InterningEventStore so that invoke, given an Event, forwards all three
 * to one of two static store methods. kind 0 picks InterningEventStore.d, and every other kind
 * picks InterningEventStore.e. The result is returned unchanged.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.cache.interning.InterningEventStore;
import com.vitorpamplona.quartz.nip01Core.core.Event;

import kotlin.jvm.functions.Function1;

public final class InterningStoreCall implements Function1 {
   public final Function1 function;
   public final InterningEventStore store;
   // Selects which store call invoke makes.
   public final int kind;

   public InterningStoreCall(Function1 function, InterningEventStore store, int kind) {
      this.kind = kind;
      this.function = function;
      this.store = store;
   }

   /**
    * The argument is cast to Event in both branches, so any other type throws ClassCastException.
    */
   public final Object invoke(Object argument) {
      switch (this.kind) {
         case 0:
            return InterningEventStore.d(this.function, this.store, (Event)argument);
         default:
            return InterningEventStore.e(this.function, this.store, (Event)argument);
      }
   }
}
