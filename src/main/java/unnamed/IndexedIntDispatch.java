/*
 * Binds a stored int to a one-argument Kotlin function. Invoke passes that int and the call's
 * argument to one of five static helpers chosen by the selector, and returns the helper's result.
 */
package unnamed;

import androidx.sqlite.SQLiteConnection;
import androidx.work.impl.model.WorkSpecDao_Impl;

import com.vitorpamplona.quartz.marmot.mls.schedule.SecretTree;
import com.vitorpamplona.quartz.nipBCOnchainZaps.psbt.PsbtMap;
import com.vitorpamplona.quartz.nipBCOnchainZaps.psbt.PsbtRecord;

import kotlin.jvm.functions.Function1;

public final class IndexedIntDispatch implements Function1 {
    public final int lambdaId;
    public final int value;

    /**
     * The value comes first and the selector second, the reverse of the field order. Swapping them
     * quietly picks another branch or passes the wrong number.
     */
    public IndexedIntDispatch(int value, int lambdaId) {
        this.lambdaId = lambdaId;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (lambdaId) {
            case 0:
                return PsbtMap.a(value, (PsbtRecord) obj);
            // Selectors 1 and 2 expect a boxed Integer argument in addition to the stored int.
            case 1:
                return SecretTree.a(value, (Integer) obj);
            case 2:
                return SecretTree.b(value, (Integer) obj);
            case 3:
                return WorkSpecDao_Impl.s(value, (SQLiteConnection) obj);
            // Selector 4 and any other unmatched value reach this branch, which expects a
            // SQLiteConnection.
            default:
                return WorkSpecDao_Impl.f(value, (SQLiteConnection) obj);
        }
    }
}
