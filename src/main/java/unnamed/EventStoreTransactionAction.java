/*
 * Binds a function and an event list so that a one-argument callback can hand them, with the
 * transaction it receives, to a static helper of InterningEventStore or ObservableEventStore.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.cache.interning.InterningEventStore;
import com.vitorpamplona.quartz.nip01Core.store.IEventStore;
import com.vitorpamplona.quartz.nip01Core.store.ObservableEventStore;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class EventStoreTransactionAction implements Function1 {
   public final int kind;
   public final Function1 function;
   public final ArrayList list;

   public EventStoreTransactionAction(Function1 function, ArrayList list, int kind) {
      this.kind = kind;
      this.function = function;
      this.list = list;
   }

   @Override
   public final Object invoke(Object value) {
      IEventStore.ITransaction transaction = (IEventStore.ITransaction)value;
      // Kind 0 selects the interning store helper, and any other value, negatives included,
      // selects the observable one; both take the same arguments in the same order.
      switch (kind) {
         case 0:
            return InterningEventStore.f(function, list, transaction);
         default:
            return ObservableEventStore.d(function, list, transaction);
      }
   }
}
