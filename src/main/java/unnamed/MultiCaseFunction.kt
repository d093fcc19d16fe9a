/*
 * Bundles seven callbacks into one Function1. Invoke casts the four captured values and the
 * argument to the types of the branch that case selects, then forwards them. Cases 0 to 5 are
 * explicit, and every other value, negative included, falls to the MouseWheelScrollingLogic
 * branch.
 */
package unnamed

import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.text.j
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService

import app.postr.configureAnimatedImageView
import app.postr.onMentionProfileSelected
import app.postr.ProfileMetadata

import com.vitorpamplona.quartz.concord.cord04Roles.AuthorityResolver
import com.vitorpamplona.quartz.concord.cord04Roles.ControlEdition
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip34Git.git.GitUploadPackV2
import com.vitorpamplona.quartz.nip34Git.status.GitStatusAppliedEvent

import java.io.ByteArrayOutputStream

import kotlin.jvm.internal.Ref

/** Callback that forwards four captured values and its argument to the target chosen by [case]. */
public class MultiCaseFunction(
  @JvmField public val captured0: Any?,
  @JvmField public val captured1: Any?,
  @JvmField public val captured2: Any?,
  @JvmField public val captured3: Any?,
  @JvmField public val case: Int
) : Function1<Any?, Any?> {
  /**
   * Fixes case to 4, storing value as captured0, first as captured1, second as captured2 and
   * callback as captured3.
   */
  public constructor(value: String, first: List<*>, second: List<*>, callback: Function1<*, *>) : this(value, first, second, callback, 4) {
  }

  public override fun invoke(arg: Any?): Any? {
    // Casts happen per call, so a captured value of the wrong type only fails here with
    // ClassCastException, never at construction.
    return when (case) {
      0 -> configureAnimatedImageView(captured0 as String, captured1 as ImageView.ScaleType, captured2 as ColorMatrixColorFilter, captured3 as Drawable, arg as ImageView)
      1 -> AuthorityResolver.Companion.a(captured0 as String, captured1 as String, captured2 as Ref.ObjectRef<*>, captured3 as Ref.ObjectRef<*>, arg as ControlEdition)
      // Both MutableState objects are forwarded by reference, so the target works on the same
      // state instances each call.
      2 -> onMentionProfileSelected(captured0 as String, captured1 as Function1<*, *>, captured2 as MutableState<*>, captured3 as MutableState<*>, arg as ProfileMetadata)
      3 -> j(captured0 as LegacyTextFieldState, captured1 as TextInputService, captured2 as TextFieldValue, captured3 as ImeOptions, arg as DisposableEffectScope)
      // Passes captured1 before captured0, so the first list reaches the target ahead of the
      // String.
      4 -> GitStatusAppliedEvent.Companion.b(captured1 as List<*>, captured0 as String, captured2 as List<*>, captured3 as Function1<*, *>, arg as TagArrayBuilder)
      // captured2 is unboxed to Int, so a null in that slot throws instead of being forwarded.
      5 -> GitUploadPackV2.b(captured0 as String, captured1 as List<*>, captured2 as Int, captured3 as String, arg as ByteArrayOutputStream)
      else -> MouseWheelScrollingLogic.a(captured0 as Ref.FloatRef, captured1 as MouseWheelScrollingLogic, captured2 as NestedScrollScope, captured3 as Function1<*, *>, arg as AnimationScope<*, *>)
    }
  }
}
