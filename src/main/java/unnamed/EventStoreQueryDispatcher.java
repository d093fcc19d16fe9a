/*
 * Binds one SQLiteEventStore to one of seven static SQLiteEventStore operations, chosen by a
 * selector, and exposes the pair as a function of a SQLiteConnection. invoke passes the stored
 * store and the given connection to that operation and returns its result.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore;

import kotlin.jvm.functions.Function1;

public final class EventStoreQueryDispatcher implements Function1 {
    public final int selector;
    /**
     * Passed as the first argument in every branch. It is final, so one instance always works on
     * the same store whatever connection it receives.
     */
    public final SQLiteEventStore store;

    public EventStoreQueryDispatcher(SQLiteEventStore store, int i) {
        this.selector = i;
        this.store = store;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return SQLiteEventStore.j(this.store, (SQLiteConnection) obj);
            case 1:
                return SQLiteEventStore.E(this.store, (SQLiteConnection) obj);
            case 2:
                return SQLiteEventStore.l(this.store, (SQLiteConnection) obj);
            case 3:
                return SQLiteEventStore.r(this.store, (SQLiteConnection) obj);
            case 4:
                return SQLiteEventStore.d(this.store, (SQLiteConnection) obj);
            case 5:
                return SQLiteEventStore.o(this.store, (SQLiteConnection) obj);
            default:
                return SQLiteEventStore.t(this.store, (SQLiteConnection) obj);
        }
    }
}
