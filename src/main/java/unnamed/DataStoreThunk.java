/*
 * Holds one data store and, when invoked with no arguments, passes it to one of two static helpers
 * on the store's class, chosen by kind, returning their result.
 */
package unnamed;

import androidx.datastore.core.DataStoreImpl;

import kotlin.jvm.functions.Function0;

public final class DataStoreThunk implements Function0 {
    // Selects which data store helper is invoked.
    public final int kind;
    public final DataStoreImpl store;

    public DataStoreThunk(DataStoreImpl dataStoreImpl, int kind) {
        this.kind = kind;
        this.store = dataStoreImpl;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DataStoreImpl.d(this.store);
            // Any kind except 0 reaches this branch.
            default:
                return DataStoreImpl.a(this.store);
        }
    }
}
