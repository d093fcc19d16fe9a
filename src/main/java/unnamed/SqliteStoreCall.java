/*
 * Binds an SQLiteEventStore and a List so that a later call with an SQLiteConnection runs one of
 * five static store methods with all three. The kind fixed at construction picks the method, and
 * invoke returns its result unchanged. The store and list are captured once, so repeated calls
 * reuse the same list.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SqliteStoreCall implements Function1 {
   // Selects which store call invoke makes.
   public final int kind;
   public final SQLiteEventStore store;
   public final List list;

   /**
    * The list is kept as passed, so it is the same reference each invoke hands to the store.
    */
   public SqliteStoreCall(SQLiteEventStore store, List list, int kind) {
      this.kind = kind;
      this.store = store;
      this.list = list;
   }

   /**
    * Every branch passes the store, the list and the connection in the same order; only the target
    * method differs. Kinds 0 to 3 select y, v, m and x.
    */
   public final Object invoke(Object argument) {
      Object result;
      List items;
      SQLiteEventStore eventStore;
      SQLiteConnection connection;
      switch (this.kind) {
         case 0:
            eventStore = this.store;
            items = this.list;
            // The argument must be an SQLiteConnection, or the cast throws ClassCastException.
            connection = (SQLiteConnection)argument;
            result = SQLiteEventStore.y(eventStore, items, connection);
            return result;
         case 1:
            eventStore = this.store;
            items = this.list;
            connection = (SQLiteConnection)argument;
            result = SQLiteEventStore.v(eventStore, items, connection);
            return result;
         case 2:
            eventStore = this.store;
            items = this.list;
            connection = (SQLiteConnection)argument;
            result = SQLiteEventStore.m(eventStore, items, connection);
            return result;
         case 3:
            eventStore = this.store;
            items = this.list;
            connection = (SQLiteConnection)argument;
            result = SQLiteEventStore.x(eventStore, items, connection);
            return result;
         // Taken for kind 4 and for any value outside 0 to 3, which calls g.
         default:
            eventStore = this.store;
            items = this.list;
            connection = (SQLiteConnection)argument;
            result = SQLiteEventStore.g(eventStore, items, connection);
            return result;
      }
   }
}
