/*
 * Dispatches among five targets from one Function1 that holds two objects, an int and a case
 * selector. Invoke casts the captured values and the argument to the chosen branch's types; the
 * int is passed without a cast.
 */
package unnamed

import androidx.collection.MutableObjectIntMap
import androidx.compose.foundation.ScrollNode
import androidx.compose.foundation.text.modifiers.a
import androidx.compose.runtime.Composition
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.text.TextStyle
import androidx.sqlite.SQLiteConnection

import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore
import com.vitorpamplona.quartz.nip77Negentropy.LiveNegentropyIndex

import kotlin.jvm.internal.Ref

/** Callback that forwards two captured objects, a captured int and its argument to the target chosen by [case]. */
public class ScopeDispatchFunction(
  @JvmField public val captured0: Any?,
  @JvmField public val capturedInt: Int,
  @JvmField public val captured1: Any?,
  @JvmField public val case: Int
) : Function1<Any?, Any?> {
  public override fun invoke(arg: Any?): Any? {
    // Cases 0 to 3 are explicit; any other value, negative included, takes the last branch.
    return when (case) {
      0 -> RecomposeScopeImpl.a(captured0 as RecomposeScopeImpl, capturedInt, captured1 as MutableObjectIntMap<*>, arg as Composition)
      1 -> SQLiteEventStore.s(captured0 as SQLiteEventStore, captured1 as String, capturedInt, arg as SQLiteConnection)
      // Unlike case 1, the SQLiteEventStore sits in the second object slot here, with a
      // LiveNegentropyIndex in the first.
      2 -> SQLiteEventStore.q(captured0 as LiveNegentropyIndex, captured1 as SQLiteEventStore, capturedInt, arg as SQLiteConnection)
      3 -> ScrollNode.a(captured0 as ScrollNode, capturedInt, captured1 as Placeable, arg as Placeable.PlacementScope)
      else -> a(captured0 as Ref.ObjectRef<*>, capturedInt, captured1 as TextStyle, arg as TraversableNode)
    }
  }

  /**
   * Takes the int after both objects and reorders the arguments into the primary constructor, so
   * either order builds the same instance.
   */
  public constructor(captured0: Any?, captured1: Any?, capturedInt: Int, case: Int) : this(captured0, capturedInt, captured1, case) {
  }
}
