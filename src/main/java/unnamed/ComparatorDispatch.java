/*
 * Exposes a stored two-argument Kotlin function as a java.util.Comparator. Compare hands the
 * function and both operands to one of six static comparison helpers chosen by the selector. It
 * returns that helper's int unchanged, so the sign convention and tie handling come from the
 * helper.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsSortKt;

import app.postr.BlossomServersKt;
import app.postr.ContactListsKt;
import app.postr.RelayListsKt;

import com.vitorpamplona.quartz.nip10Notes.tags.PositionalKt;
import com.vitorpamplona.quartz.nip77Negentropy.LiveNegentropyIndex;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class ComparatorDispatch implements Comparator {
    public final int lambdaId;
    public final Function2 function;

    public ComparatorDispatch(int i, Function2 function2) {
        this.lambdaId = i;
        this.function = function2;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object other) {
        switch (this.lambdaId) {
            case 0:
                return BlossomServersKt.compareWithFunction(this.function, obj, other);
            case 1:
                return ContactListsKt.invokeComparator(this.function, obj, other);
            case 2:
                return LiveNegentropyIndex.a(this.function, obj, other);
            case 3:
                return RelayListsKt.compareByOrder(this.function, obj, other);
            case 4:
                return SemanticsSortKt.a(this.function, obj, other);
            // Selectors 5 and above, and any negative selector, land here. The stored function is
            // cast to PositionalSortKey, so an instance built with a plain Function2 throws
            // ClassCastException at its first comparison.
            default:
                return PositionalKt.b((PositionalSortKey) this.function, obj, other);
        }
    }
}
