/*
 * Holds up to four captured values plus an Int, and applies them together with the single invoke
 * argument to one of two targets chosen by kind. The primary constructor is private, so kind comes
 * from whichever secondary constructor is called: the database-oriented one sets 0 and the
 * Event-oriented one sets 1. Each secondary constructor also fills flags from its Int parameter.
 */
package unnamed

import android.content.ContentValues
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.relay.client.accessories.NostrClientNegentropySyncExtKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

// One-argument callback; [kind] picks the target that receives the captured values.
class KindedLambda1 private constructor(
    val kind: Int,
    val flags: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : Function1<Any?, Any?>  {
    /**
     * Kind 0. whereClause is stored in second and values in third, whatever the parameter order.
     */
    constructor(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
        whereClause: String,
        whereArgs: Array<Any?>,
    ) : this(0, conflictAlgorithm, table, whereClause, values, whereArgs)

    /**
     * Kind 1 keeps its arguments in parameter order and puts flags1 into flags.
     */
    constructor(
        first1: Function2<*, *, *>,
        second1: Ref.IntRef,
        flags1: Int,
        third1: HashSet<*>,
        fourth1: Function1<*, *>,
    ) : this(1, flags1, first1, second1, third1, fourth1)

    /**
     * The argument must be a SupportSQLiteDatabase for kind 0 and an Event for kind 1; any other
     * type throws ClassCastException when invoked.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Restores the order table, conflictAlgorithm, values, whereClause, whereArgs from the
        // stored layout, then appends the database argument.
        0 -> AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.g(
            first as String,
            flags,
            third as ContentValues,
            second as String,
            fourth as Array<Any?>,
            p1 as SupportSQLiteDatabase,
        )
        else -> NostrClientNegentropySyncExtKt.d(
            first as Function2<*, *, *>,
            second as Ref.IntRef,
            flags,
            third as HashSet<*>,
            fourth as Function1<*, *>,
            p1 as Event,
        )
    }

}
