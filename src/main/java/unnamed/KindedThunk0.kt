/*
 * Packs two captured values and a selector into one Function0, so a single class serves as many
 * different no-argument callbacks across Compose UI, serialization, HTTP/2, work cancellation and
 * the app's own handlers. invoke casts first and second to the types the chosen target expects and
 * passes them in field order; no branch reorders them. Both values are fixed at construction, so
 * repeated calls forward the same objects.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.material3.TooltipState
import androidx.compose.material3.internal.AnchoredDraggableState
import androidx.compose.material3.internal.BasicTooltipKt
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NextFrameEndCallbackQueue
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import androidx.compose.ui.text.input.TextFieldValue
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import app.postr.BlossomUploader
import app.postr.DraftSnapshot
import app.postr.PostedReference
import app.postr.PostrViewModel
import app.postr.ProfileMetadata
import app.postr.UiState
import app.postr.closeFeedbackReview
import app.postr.draftSnapshotHandler
import app.postr.mentionProfileSelected
import app.postr.onRelaySelected
import app.postr.openLightningWallet
import app.postr.openPostedReference
import app.postr.resetAfterPostedIfNeeded
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip55AndroidSigner.client.handlers.ForegroundRequestHandler
import com.vitorpamplona.quartz.nip57Zaps.LnZapRequestEvent
import java.util.UUID
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.internal.JsonNamesMapKt
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream

// Zero-argument callback; [selector] picks the target that receives [first] and [second].
class KindedThunk0(
    val selector: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?>  {
    /**
     * Selectors 0 to 28 each name one target, and any other Int, negative or above 28, reaches
     * onRelaySelected. Casts run only at invoke, so pairing a selector with the wrong values
     * throws ClassCastException at that point. Casting a null to a non-null type such as Uri also
     * throws there.
     */
    override fun invoke(): Any? = when (selector) {
        // second is passed uncast, so any value, null included, reaches the target; selectors 2
        // and 10 do the same.
        0 -> AnchoredDraggableState.c(first as AnchoredDraggableState<*>, second)
        1 -> AndroidTextContextMenuToolbarProvider.a(first as Ref.ObjectRef<*>, second as Function0<*>)
        2 -> AnimateAsStateKt.a(first as Channel<*>, second)
        3 -> BasicTextFieldKt.d(first as TextFieldValue, second as MutableState<*>)
        4 -> BasicTooltipKt.c(first as CoroutineScope, second as TooltipState)
        // invoke returns openContentStream's result directly, so a caller of this selector
        // receives that value rather than Unit.
        5 -> BlossomUploader.openContentStream(first as ContentResolver, second as Uri)
        6 -> CancelWorkRunnable.b(first as WorkManagerImpl, second as UUID)
        // Selectors 7, 8 and 9 each pair a typed Function1 with one value. The generic input type
        // is not checked by the cast, so a callback expecting another type fails only inside the
        // call.
        7 -> draftSnapshotHandler(first as Function1<DraftSnapshot, Unit>, second as DraftSnapshot)
        8 -> openPostedReference(first as Function1<String, Unit>, second as PostedReference)
        9 -> mentionProfileSelected(first as Function1<ProfileMetadata, Unit>, second as ProfileMetadata)
        10 -> CompositionErrorContextImpl.a(first as CompositionErrorContextImpl, second)
        11 -> DefaultTextContextMenuDropdownProvider_androidKt.e(first as TextContextMenuDataProvider, second as Function0<Unit>)
        12 -> DefaultTextContextMenuDropdownProvider_androidKt.j(first as TextContextMenuItem, second as TextContextMenuSession)
        // The serializer comes first and the String second here, the opposite of selectors 25 and
        // 28.
        13 -> EnumSerializer.a(first as EnumSerializer<*>, second as String)
        14 -> FocusableNode.b(first as Ref.ObjectRef<*>, second as FocusableNode)
        // Selectors 15 and 16 both take the handler in second; 15 accepts an Event, while 16
        // requires a LnZapRequestEvent.
        15 -> ForegroundRequestHandler.g(first as Event, second as ForegroundRequestHandler)
        16 -> ForegroundRequestHandler.c(first as LnZapRequestEvent, second as ForegroundRequestHandler)
        17 -> GapComposer.c(first as GapComposer, second as MovableContentStateReference)
        // Selectors 18 and 19 both take the Http2Connection in first; 18 pairs it with a stream
        // and 19 with an ObjectRef.
        18 -> Http2Connection.ReaderRunnable.c(first as Http2Connection, second as Http2Stream)
        19 -> Http2Connection.ReaderRunnable.a(first as Http2Connection, second as Ref.ObjectRef<*>)
        20 -> JsonNamesMapKt.a(first as SerialDescriptor, second as Json)
        21 -> resetAfterPostedIfNeeded(first as UiState, second as PostrViewModel)
        22 -> openLightningWallet(first as Context, second as Function1<String, Unit>)
        // Takes the Context first and the callback second, the reverse of selectors 7 to 9 and the
        // default branch.
        23 -> closeFeedbackReview(first as MutableIntState, second as MutableState<Boolean>)
        // Passes the state holders themselves, not their current values, so the target reads and
        // writes whatever they hold when invoke runs.
        24 -> NextFrameEndCallbackQueue.a(first as NextFrameEndCallbackQueue, second as Function0<Unit>)
        25 -> ObjectSerializer.a(first as String, second as ObjectSerializer<*>)
        26 -> PreferenceDataStoreSingletonDelegate.a(first as Context, second as PreferenceDataStoreSingletonDelegate)
        27 -> Recomposer.d(first as MutableScatterSet<*>, second as ControlledComposition)
        28 -> SealedClassSerializer.b(first as String, second as SealedClassSerializer<*>)
        else -> onRelaySelected(first as Function1<String, Unit>, second as String)
    }

}
