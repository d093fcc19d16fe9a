package unnamed;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.QueryBuilder;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.sql.WhereClauseBuilder;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Captures a query's filter fields and passes them, together with the incoming WhereClauseBuilder,
 * to one of two QueryBuilder routines: kind 0 picks c and any other value picks e.
 */
public final class QueryWhereClauseBuilder implements Function1 {
    public final int kind;
    public final List ids;
    public final List authors;
    public final List kinds;
    public final List tagValues;
    /**
     * since and until are boxed and may be null. They are forwarded unchanged in both branches.
     */
    public final Long since;
    public final Long until;

    public QueryWhereClauseBuilder(final List ids, final List authors, final List kinds, final List tagValues, final Long since, final Long until, final int kind) {
        this.kind = kind;
        this.ids = ids;
        this.authors = authors;
        this.kinds = kinds;
        this.tagValues = tagValues;
        this.since = since;
        this.until = until;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            default: {
                return QueryBuilder.e(this.ids, this.authors, this.kinds, this.tagValues, this.since, this.until, (WhereClauseBuilder)o);
            }
            case 0: {
                return QueryBuilder.c(this.ids, this.authors, this.kinds, this.tagValues, this.since, this.until, (WhereClauseBuilder)o);
            }
        }
    }
}
