/*
 * Captures a long and returns a Function1 that pairs it with the argument given later, which is a
 * cache draw scope, a semantics receiver or an SQLite connection depending on kind.
 */
package unnamed;

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.ui.draw.CacheDrawScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.sqlite.SQLiteConnection;
import androidx.work.impl.model.WorkSpecDao_Impl;

import kotlin.jvm.functions.Function1;

public final class LongArgRouter implements Function1 {
    // Selects which target the captured value is routed to.
    public final int kind;
    public final long value;

    public LongArgRouter(long value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return AndroidCursorHandle_androidKt.f(this.value, (CacheDrawScope) obj);
            case 1:
                return CoreTextFieldKt.a(this.value, (SemanticsPropertyReceiver) obj);
            // Kinds other than 0 and 1 run against a database connection, so the argument must
            // then be an SQLiteConnection or the cast throws.
            default:
                return WorkSpecDao_Impl.v(this.value, (SQLiteConnection) obj);
        }
    }
}
