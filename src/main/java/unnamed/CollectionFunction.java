/*
 * One-argument function that pairs a captured collection with each argument it is given and
 * forwards both to one of five static helpers, chosen by mode. The collection is fixed at
 * construction and only the argument changes from call to call. The helper's return value is
 * handed back unchanged.
 */
package unnamed;

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import app.postr.ProfileCodec;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.collections.immutable.implementations.immutableList.PersistentVectorBuilder;
import kotlinx.serialization.json.JsonArrayBuilder;

public final class CollectionFunction implements Function1 {
    public final Collection collection;
    public final int mode;

    public CollectionFunction(Collection collection, int mode) {
        this.mode = mode;
        this.collection = collection;
    }

    @Override
    public final Object invoke(Object obj) {
        // Modes 0 to 3 are matched exactly, and any other value, such as 4 or -1, takes the
        // SnapshotStateList branch.
        switch (this.mode) {
            case 0:
                return AbstractPersistentList.b(this.collection, obj);
            case 1:
                return PersistentVectorBuilder.a(this.collection, obj);
            case 2:
                // This class has the same simple name as the one in case 1, but it comes from the
                // Compose runtime's embedded immutable-collections package, so it must be fully
                // qualified.
                return androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.PersistentVectorBuilder.a(this.collection,
                        obj);
            case 3:
                // The argument is cast to JsonArrayBuilder, so an argument of another type throws
                // ClassCastException before ProfileCodec is reached. In the default branch below,
                // the same holds for the List cast.
                return ProfileCodec.addProfileObjects(this.collection, (JsonArrayBuilder) obj);
            default:
                return SnapshotStateList.b(this.collection, (List) obj);
        }
    }
}
