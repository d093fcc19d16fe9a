/*
 * Wraps a WorkDatabase_Impl together with one of eight static accessor functions, chosen by kind,
 * so the lookup can be deferred and run later as a Function0.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

import kotlin.jvm.functions.Function0;

public final class WorkDatabaseAction implements Function0 {
    public final WorkDatabase_Impl db;
    // Selects which database accessor invoke runs
    public final int kind;

    public WorkDatabaseAction(WorkDatabase_Impl workDatabaseImpl, int kind) {
        this.kind = kind;
        this.db = workDatabaseImpl;
    }

    @Override
    public final Object invoke() {
        // Case numbers do not follow letter order. Kinds 0 to 6 map to f, h, d, i, e, j and g, and
        // any other value, 7 included, maps to k. Keep this mapping intact when adding cases.
        switch (this.kind) {
            case 0: {
                return WorkDatabase_Impl.f(db);
            }
            case 1: {
                return WorkDatabase_Impl.h(db);
            }
            case 2: {
                return WorkDatabase_Impl.d(db);
            }
            case 3: {
                return WorkDatabase_Impl.i(db);
            }
            case 4: {
                return WorkDatabase_Impl.e(db);
            }
            case 5: {
                return WorkDatabase_Impl.j(db);
            }
            case 6: {
                return WorkDatabase_Impl.g(db);
            }
            default: {
                return WorkDatabase_Impl.k(db);
            }
        }
    }
}
