/*
 * Routes one Function1 to one of twenty-nine branches by case, casting its two captured values and
 * the argument to the chosen branch's types. The captured values stay fixed per instance while the
 * argument changes per call. The expected argument type differs by branch, ranging from Throwable
 * and TextFieldValue to SQLiteConnection, Uri and String. Cases 0 to 27 are explicit, and every
 * other value reaches the final branch.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.b
import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.BorderModifierNode
import androidx.compose.foundation.a
import androidx.compose.foundation.d
import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.GestureConnection
import androidx.compose.foundation.contextmenu.c
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.gestures.BringIntoViewRequestPriorityQueue
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.f
import androidx.compose.foundation.text.m
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34
import androidx.compose.material3.l
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TooltipState
import androidx.compose.material3.internal.e
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.indirect.IndirectPointerInputChange
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.sqlite.SQLiteConnection
import androidx.work.impl.model.Dependency
import androidx.work.impl.model.DependencyDao_Impl

import app.postr.handleSigningResult
import app.postr.openLink
import app.postr.postIntentOnMain
import app.postr.showSnackbarMessage
import app.postr.uploadPickedFile
import app.postr.PostrViewModel

import com.vitorpamplona.quartz.concord.cord02Community.ConcordCommunityState
import com.vitorpamplona.quartz.concord.cord04Roles.AuthorityResolver
import com.vitorpamplona.quartz.concord.cord04Roles.ControlEdition
import com.vitorpamplona.quartz.experimental.ephemChat.chat.RoomId
import com.vitorpamplona.quartz.experimental.ephemChat.db.EphemeralRoomCache
import com.vitorpamplona.quartz.experimental.interactiveStories.InteractiveStoryReadingStateEvent
import com.vitorpamplona.quartz.experimental.interactiveStories.tags.ReadStatusTag
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import com.vitorpamplona.quartz.nip01Core.store.IEventStore
import com.vitorpamplona.quartz.nip01Core.tags.aTag.ATag
import com.vitorpamplona.quartz.nip30CustomEmoji.pack.EmojiPackEvent
import com.vitorpamplona.quartz.nip30CustomEmoji.selection.EmojiPackSelectionEvent

import kotlin.jvm.internal.Ref
import kotlin.text.MatchResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerContext

/** One-argument callback that forwards two captured values and its argument to the target chosen by [case]. */
public class SwitchInvoker(
  @JvmField public val case: Int,
  @JvmField public val captured0: Any?,
  @JvmField public val captured1: Any?
) : Function1<Any?, Any?> {
  /**
   * The constructor accepts any objects, so a value of the wrong type only fails at call time,
   * with ClassCastException from its cast.
   */
  public override fun invoke(arg: Any?): Any? {
    return when (case) {
      // Case 0 casts the argument to Throwable, as do cases 5, 16 and 18. Each pairs it with
      // different captured values.
      0 -> AbstractClickableNode.c(captured0 as MutableInteractionSource, captured1 as PressInteraction.Cancel, arg as Throwable)
      1 -> f(captured0 as TextFieldValue, captured1 as Function1<*, *>, arg as TextFieldValue)
      2 -> e(captured0 as CoroutineScope, captured1 as TooltipState, arg as FocusState)
      3 -> BorderModifierNode.a(captured0 as Path, captured1 as Brush, arg as ContentDrawScope)
      // Cases 3 and 4 share a Brush in captured1 and a ContentDrawScope argument. They differ in
      // captured0: a Path in case 3, an Outline.Generic in case 4.
      4 -> BorderModifierNode.e(captured0 as Outline.Generic, captured1 as Brush, arg as ContentDrawScope)
      5 -> BringIntoViewRequestPriorityQueue.a(captured0 as BringIntoViewRequestPriorityQueue, captured1 as ContentInViewNode.Request, arg as Throwable)
      6 -> a(captured0 as IndirectPointerInputChange, captured1 as Ref.BooleanRef, arg as GestureConnection)
      // Cases 6 and 7 share a Ref.BooleanRef whose writes stay visible to every holder of that
      // box. They differ only in the change type: indirect in case 6, pointer in case 7.
      7 -> d(captured0 as PointerInputChange, captured1 as Ref.BooleanRef, arg as GestureConnection)
      // captured1 is unboxed to Int here, so a null in that slot throws.
      8 -> ConcordCommunityState.Companion.b(captured0 as AuthorityResolver, captured1 as Int, arg as ControlEdition)
      9 -> c(captured0 as Function0<*>, captured1 as ContextMenuState, arg as Offset)
      10 -> m(captured0 as LegacyTextFieldState, captured1 as Brush, arg as ContentDrawScope)
      11 -> CoreTextFieldSemanticsModifierNode.b(captured0 as CoreTextFieldSemanticsModifierNode, captured1 as SemanticsPropertyReceiver, arg as AnnotatedString)
      // The DAO and the Dependency are fixed per instance, while the SQLiteConnection arrives as
      // the argument on each call.
      12 -> DependencyDao_Impl.b(captured0 as DependencyDao_Impl, captured1 as Dependency, arg as SQLiteConnection)
      // Both the captured value and the argument are EditCommand objects, with the EditProcessor
      // passed between them.
      13 -> EditProcessor.a(captured0 as EditCommand, captured1 as EditProcessor, arg as EditCommand)
      // Cases 14 and 22 both take a TagArrayBuilder argument. Case 14 pairs it with an emoji pack
      // and a callback, case 22 with an ATag and a read status.
      14 -> EmojiPackSelectionEvent.Companion.e(captured0 as EmojiPackEvent, captured1 as Function1<*, *>, arg as TagArrayBuilder)
      15 -> EphemeralRoomCache.b(captured0 as String, captured1 as NormalizedRelayUrl, arg as RoomId)
      16 -> FocusableNode.a(captured0 as MutableInteractionSource, captured1 as Interaction, arg as Throwable)
      17 -> FontFamilyResolverImpl.a(captured0 as FontFamilyResolverImpl, captured1 as TypefaceRequest, arg as Function1<*, *>)
      18 -> HandlerContext.d(captured0 as HandlerContext, captured1 as DispatchRunnable, arg as Throwable)
      19 -> HandwritingGestureApi34.a(captured0 as Ref.IntRef, captured1 as Ref.IntRef, arg as MatchResult)
      // Case 20 forwards a HashSet and a LinkedHashSet by reference, so the target receives the
      // same set objects on every invocation.
      20 -> IEventStore.a(captured0 as HashSet<*>, captured1 as LinkedHashSet<*>, arg as Event)
      21 -> b(captured0 as InfiniteTransition, captured1 as InfiniteTransition.TransitionAnimationState<*, *>, arg as DisposableEffectScope)
      22 -> InteractiveStoryReadingStateEvent.Companion.a(captured0 as ATag, captured1 as ReadStatusTag.STATUS, arg as TagArrayBuilder)
      // Cases 23 and 24 both capture the PostrViewModel. Case 23 pairs it with a MutableState and
      // an ActivityResult argument, case 24 with a Context and a Uri.
      23 -> handleSigningResult(captured0 as PostrViewModel, captured1 as MutableState<*>, arg as ActivityResult)
      24 -> uploadPickedFile(captured0 as PostrViewModel, captured1 as Context, arg as Uri)
      // Unlike the other branches, this one passes the argument first: the Intent goes ahead of
      // the launcher and the state.
      25 -> {
        val launcher = captured0 as ManagedActivityResultLauncher<*, *>
        val state = captured1 as MutableState<*>
        postIntentOnMain(arg as Intent, launcher, state)
      }
      26 -> showSnackbarMessage(captured0 as CoroutineScope, captured1 as SnackbarHostState, arg as String)
      // Cases 26 and 27 both take a String argument, forwarded last after the two captured values.
      27 -> openLink(captured0 as Context, captured1 as Function1<*, *>, arg as String)
      else -> l(captured0 as String, captured1 as Function0<*>, arg as SemanticsPropertyReceiver)
    }
  }
}
