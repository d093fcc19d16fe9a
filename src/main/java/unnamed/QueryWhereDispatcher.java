/*
 * Captures one query's filter values at construction. When handed a WhereClauseBuilder, it passes
 * them all to one of two QueryBuilder static helpers picked by caseIndex. Only the clause builder
 * changes between calls, so every invoke gets the same filter inputs.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.QueryBuilder;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.sql.WhereClauseBuilder;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class QueryWhereDispatcher implements Function1 {
    public final int caseIndex;
    public final List ids;
    public final QueryBuilder builder;
    public final String search;
    public final List authors;
    public final List kinds;
    public final List tags;
    /**
     * since and until are boxed Longs, so either may be null.
     */
    public final Long since;
    public final Long until;

    public QueryWhereDispatcher(List ids, QueryBuilder builder, String search, List authors, List kinds, List tags, Long since, Long until, int caseIndex) {
        this.caseIndex = caseIndex;
        this.ids = ids;
        this.builder = builder;
        this.search = search;
        this.authors = authors;
        this.kinds = kinds;
        this.tags = tags;
        this.since = since;
        this.until = until;
    }

    @Override
    public final Object invoke(Object clauseBuilder) {
        // 0 selects QueryBuilder.k; any other value selects QueryBuilder.h with identical
        // arguments.
        switch (this.caseIndex) {
            case 0:
                return QueryBuilder.k(this.ids, this.builder, this.search, this.authors, this.kinds, this.tags, this.since, this.until, (WhereClauseBuilder)clauseBuilder);
            default:
                return QueryBuilder.h(this.ids, this.builder, this.search, this.authors, this.kinds, this.tags, this.since, this.until, (WhereClauseBuilder)clauseBuilder);
        }
    }
}
