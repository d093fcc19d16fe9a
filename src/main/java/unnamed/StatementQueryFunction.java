/*
 * One-argument function that binds a list and a QueryBuilder and, given a SQLiteStatement, passes
 * all three to QueryBuilder.b for mode 0 or QueryBuilder.i for any other mode.
 */
package unnamed;

import androidx.sqlite.SQLiteStatement;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.QueryBuilder;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class StatementQueryFunction implements Function1 {
    public final QueryBuilder builder;
    /**
     * The same ArrayList instance is passed on every invoke, so any change a helper makes to it is
     * seen by later calls and by whoever built this function.
     */
    public final ArrayList list;
    public final int mode;

    public StatementQueryFunction(ArrayList list, QueryBuilder builder, int mode) {
        this.mode = mode;
        this.list = list;
        this.builder = builder;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return QueryBuilder.b(this.list, this.builder, (SQLiteStatement) obj);
            default:
                return QueryBuilder.i(this.list, this.builder, (SQLiteStatement) obj);
        }
    }
}
