/*
 * Wraps a captured value and a boolean into a two-argument function; invoke passes both, ahead of
 * its own p1 and p2, to one of two targets.
 */
package unnamed

import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineContextKt

// Two-argument callback; [selector] picks the target that receives [value] and [flag].
class KindedBiFunction(
    val selector: Int,
    val flag: Boolean,
    val value: Any?,
) : Function2<Any?, Any?, Any?>  {
    /**
     * Selector 0 picks the coroutine-context target and every other value, negatives included,
     * picks the slider target; each branch casts value, p1 and p2 to that target's types.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (selector) {
        0 -> CoroutineContextKt.c(value as Ref.ObjectRef<*>, flag, p1 as CoroutineContext, p2 as CoroutineContext.Element)
        else -> SliderDefaults.b(value as SliderColors, flag, p1 as DrawScope, p2 as Offset)
    }

}
