/*
 * Binds a SQLiteEventStore, a list and a function so that a one-argument callback can pass them,
 * with the SQLiteConnection it receives, to one of two static store helpers.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SQLiteEventStoreAction implements Function1 {
   public final int kind;
   public final SQLiteEventStore store;
   public final List list;
   public final Function1 function;

   public SQLiteEventStoreAction(SQLiteEventStore store, List list, Function1 function, int kind) {
      this.kind = kind;
      this.store = store;
      this.list = list;
      this.function = function;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      Function1 function = this.function;
      List list = this.list;
      SQLiteEventStore store = this.store;
      SQLiteConnection connection = (SQLiteConnection)value;
      // Kind 0 selects h and every other value selects n; both take the same four arguments in the
      // same order, and an argument that is not a connection throws ClassCastException above.
      switch (kind) {
         case 0:
            return SQLiteEventStore.h(store, list, function, connection);
         default:
            return SQLiteEventStore.n(store, list, function, connection);
      }
   }
}
