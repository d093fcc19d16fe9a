/*
 * Implements one raw Comparator whose behavior is fixed at construction by an integer kind;
 * compare casts both arguments to the type the chosen branch expects and returns that branch's
 * result unchanged.
 */
package unnamed;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.android.LayoutIntrinsics_androidKt;

import com.vitorpamplona.quartz.nip03Timestamp.ots.Timestamp;

import java.util.Comparator;
import java.util.Map;

import kotlin.ranges.IntRange;

public final class ComparatorRouter implements Comparator {
    // Selects which comparison is applied.
    public final int kind;

    public ComparatorRouter(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object other) {
        switch (this.kind) {
            case 0:
                return LayoutIntrinsics_androidKt.a((IntRange) obj, (IntRange) other);
            case 1:
                return LayoutNode.a((LayoutNode) obj, (LayoutNode) other);
            // Every kind other than 0 or 1, such as 2 or -1, lands here, so both arguments must
            // then be map entries or the casts throw ClassCastException.
            default:
                return Timestamp.a((Map.Entry) obj, (Map.Entry) other);
        }
    }
}
