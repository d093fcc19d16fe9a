/*
 * Packages a store, a filter and a callback into a Function1 that runs once an SQLite connection
 * is supplied, so the work can be handed to code that owns the connection; kind picks which of two
 * static store methods receives all four values.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;

import com.vitorpamplona.quartz.nip01Core.relay.filters.Filter;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore;

import kotlin.jvm.functions.Function1;

public final class SQLiteEventStoreQuery implements Function1 {
    // Selects which store query runs on the connection.
    public final int kind;
    public final SQLiteEventStore store;
    public final Filter filter;
    public final Function1 callback;

    public SQLiteEventStoreQuery(SQLiteEventStore sQLiteEventStore, Filter filter, Function1 function1, int kind) {
        this.kind = kind;
        this.store = sQLiteEventStore;
        this.filter = filter;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Cast once up front, so a non-connection argument fails before either branch runs.
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (this.kind) {
            case 0:
                return SQLiteEventStore.f(this.store, this.filter, this.callback, connection);
            // Reached for any kind other than 0.
            default:
                return SQLiteEventStore.k(this.store, this.filter, this.callback, connection);
        }
    }
}
