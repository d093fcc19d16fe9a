/*
 * Function1 that yields a boxed boolean. It stores one reference and one int, and invoke hands
 * both plus its argument to the helper kind selects: 0 with an AuthorityResolver and a
 * ControlEdition, 1 with an event store and a SQLite connection, and any other value with a
 * collection and a list. The two-argument constructor fixes kind at 2, so it always takes the
 * default branch.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.sqlite.SQLiteConnection;

import com.vitorpamplona.quartz.concord.cord02Community.ConcordCommunityState;
import com.vitorpamplona.quartz.concord.cord04Roles.AuthorityResolver;
import com.vitorpamplona.quartz.concord.cord04Roles.ControlEdition;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Unary lambda returning a boolean; captures one reference and an int, and kind
 * selects the helper that evaluates them with the argument.
 */
public final class CollectionPredicateFunction implements Function1 {
  public final int kind;

  public final Object collection;
  public final int index;

  public CollectionPredicateFunction(Object target, int threshold, int i) {
    this.kind = i;
    this.collection = target;
    this.index = threshold;
  }

  public CollectionPredicateFunction(int type, Collection collection) {
    this.kind = 2;
    this.index = type;
    this.collection = collection;
  }

  public final Object invoke(Object p) {

    // Collected as a primitive and boxed to Boolean on return, because Function1 must return an
    // Object.
    final boolean result;
    switch (kind) {
      case 0: {
        result = ConcordCommunityState.Companion.a((AuthorityResolver) collection, index, (ControlEdition) p);
        break;
      }

      case 1: {
        result = SQLiteEventStore.c((SQLiteEventStore) collection, index, (SQLiteConnection) p);
        break;
      }

      default: {
        result = SnapshotStateList.a(index, (Collection) collection, (List) p);
        break;
      }

    }
    return result;
  }
}
