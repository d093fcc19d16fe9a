/*
 * Captures one Ref.ObjectRef and passes it, with each incoming argument, to a placeable handler or
 * a JSON element handler chosen by selector.
 */
package unnamed

import androidx.compose.foundation.layout.FlowLayoutKt
import androidx.compose.ui.layout.Placeable
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.TreeJsonEncoderKt

// One-argument callback over a captured [ref]; [selector] picks the target.
class KindedMapper1(
    val ref: Ref.ObjectRef<*>,
    val selector: Int,
) : Function1<Any?, Any?>  {
    /**
     * Selectors 0 and 1 expect a Placeable and every other value expects a JsonElement. The same
     * ref object goes to every call, so whatever its element holds persists between calls.
     */
    override fun invoke(p1: Any?): Any? = when (selector) {
        1 -> FlowLayoutKt.d(ref, p1 as Placeable)
        0 -> FlowLayoutKt.b(ref, p1 as Placeable)
        else -> TreeJsonEncoderKt.a(ref, p1 as JsonElement)
    }

}
