/*
 * Packs two unrelated callbacks into one Function1 whose fields change type with case. Case 0
 * holds a Rect, an ObjectRef and a ColorFilter; case 1 holds a FloatArray, an IntRef and a
 * FloatRef; both carry a Long. The private primary constructor means case is only ever set by the
 * two public constructors.
 */
package unnamed

import androidx.compose.foundation.BorderModifierNode
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.ParagraphInfo

import java.io.Serializable

import kotlin.jvm.internal.Ref

/** Callback that either draws a border (case 0) or walks paragraph info (case 1) with captured values. */
public class DrawAndParagraphFunction private constructor(
  @JvmField public val case: Int,
  @JvmField public val capturedLong: Long,
  @JvmField public val captured0: Any?,
  @JvmField public val captured1: Serializable?,
  @JvmField public val captured2: Any?
) : Function1<Any?, Any?> {
  /**
   * Fixes case to 1. The Ref arguments are shared mutable boxes, so writes through them persist
   * between invocations and are seen by every holder.
   */
  public constructor(capturedLong: Long, offsets: FloatArray, index: Ref.IntRef, position: Ref.FloatRef) : this(1, capturedLong, offsets, index, position) {
  }

  public override fun invoke(arg: Any?): Any? {
    // Any case other than 0 takes the paragraph branch. A captured value or argument of the wrong
    // type fails its cast with ClassCastException.
    return when (case) {
      0 -> BorderModifierNode.c(captured0 as Rect, captured1 as Ref.ObjectRef<*>, capturedLong, captured2 as ColorFilter, arg as ContentDrawScope)
      else -> MultiParagraph.b(capturedLong, captured0 as FloatArray, captured1 as Ref.IntRef, captured2 as Ref.FloatRef, arg as ParagraphInfo)
    }
  }

  /**
   * Fixes case to 0 and moves the Long ahead of the Rect to match the primary constructor's order.
   */
  public constructor(rect: Rect, ref: Ref.ObjectRef<*>, capturedLong: Long, filter: ColorFilter) : this(0, capturedLong, rect, ref, filter) {
  }
}
