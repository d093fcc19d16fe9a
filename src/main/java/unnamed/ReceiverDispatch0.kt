/*
 * Binds one value to a choice of target so it can be run later as a function with no arguments.
 * Invoking it casts the stored value to the type the selected target takes and returns that
 * target's result. The index and the value never change after construction, so each call repeats
 * the same call on the same value.
 */
package unnamed

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.text.CommonContextMenuAreaKt
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.input.internal.InputMethodManagerImpl
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.material.ripple.AndroidRippleNode
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.datastore.core.FileStorage
import androidx.lifecycle.SavedStateHandlesProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

import com.vitorpamplona.quartz.concord.cord04Roles.ControlEdition
import com.vitorpamplona.quartz.nip01Core.relay.client.accessories.AdaptiveRelayLimiter
import com.vitorpamplona.quartz.nip01Core.relay.client.accessories.NostrClientNegentropySyncExtKt
import com.vitorpamplona.quartz.nip01Core.relay.server.NostrServer
import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore
import com.vitorpamplona.quartz.nip46RemoteSigner.signer.NostrSignerRemote
import com.vitorpamplona.quartz.nip57Zaps.LnZapEvent
import com.vitorpamplona.quartz.nipB1Bolt12Zaps.zap.Bolt12ZapEvent
import com.vitorpamplona.quartz.nipBCOnchainZaps.psbt.Psbt

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptorImpl

import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketWriter

/** Zero-argument function that forwards its captured value to the target selected by [opIndex]. */
public class ReceiverDispatch0(
    @JvmField
    public val receiver: Any?,
    @JvmField
    public val opIndex: Int,
) : () -> Any? {
    /**
     * The receiver's type is checked only here. A wrong or null value throws when the function is
     * invoked, not when the instance is built.
     */
    public override fun invoke(): Any? {
        // Indices 0 to 28 each have a branch. Every other value, including negatives, runs the
        // else branch, the ShaderBrushSpan call.
        return when (opIndex) {
            0 -> AdaptiveRelayLimiter.b(receiver as AdaptiveRelayLimiter)
            1 -> AndroidRippleNode.a(receiver as AndroidRippleNode)
            2 -> AndroidTextContextMenuToolbarProvider.g(receiver as TextContextMenuDataProvider)
            3 -> Bolt12ZapEvent.a(receiver as Bolt12ZapEvent)
            4 -> CommonContextMenuAreaKt.a(receiver as ContextMenuState)
            // The stored value need not be of the target's own class. Here a Handshake goes to
            // ConnectPlan.b, just as a File goes to FileStorage.a and an AtomicInteger to
            // NostrClientNegentropySyncExtKt.c.
            5 -> ConnectPlan.b(receiver as Handshake)
            6 -> ControlEdition.a(receiver as ControlEdition)
            7 -> CoreTextFieldKt.h(receiver as LegacyTextFieldState)
            8 -> CoreTextFieldKt.l(receiver as Orientation)
            9 -> DefaultTextContextMenuDropdownProvider_androidKt.g(
                receiver as TextContextMenuSession
            )
            10 -> FileStorage.a(receiver as File)
            11 -> FrameworkSQLiteOpenHelper.d(receiver as FrameworkSQLiteOpenHelper)
            12 -> Http2Connection.j(receiver as Http2Connection)
            13 -> InputMethodManagerImpl.a(receiver as InputMethodManagerImpl)
            14 -> LegacyTextInputMethodRequest.a(receiver as LegacyTextInputMethodRequest)
            15 -> LnZapEvent.a(receiver as LnZapEvent)
            // The AtomicInteger is held by reference, so the target sees its current value at
            // invoke time, not the value it had at construction.
            16 -> NostrClientNegentropySyncExtKt.c(receiver as AtomicInteger)
            17 -> NostrServer.e(receiver as NostrServer)
            18 -> NostrSignerRemote.c(receiver as NostrSignerRemote)
            19 -> OnBackPressedDispatcher.a(receiver as OnBackPressedDispatcher)
            20 -> PolymorphicSerializer.a(receiver as PolymorphicSerializer<*>)
            21 -> Psbt.a(receiver as Psbt)
            // Branches 22 to 24 all reach RealWebSocket methods, but each takes a different
            // receiver type: a WebSocketWriter, a Ref.ObjectRef and the socket itself.
            22 -> RealWebSocket.a(receiver as WebSocketWriter)
            // The ObjectRef's element type is erased, so only the box itself is type-checked. Its
            // content is read when the call runs.
            23 -> RealWebSocket.c(receiver as Ref.ObjectRef<*>)
            24 -> RealWebSocket.b(receiver as RealWebSocket)
            25 -> SQLiteEventStore.a(receiver as SQLiteEventStore)
            // Takes any ViewModelStoreOwner rather than a SavedStateHandlesProvider, so the cast
            // checks only for that interface.
            26 -> SavedStateHandlesProvider.a(receiver as ViewModelStoreOwner)
            27 -> SavedStateRegistryController.Companion.a(
                receiver as SavedStateRegistryOwner
            )

            28 -> SerialDescriptorImpl.a(receiver as SerialDescriptorImpl)
            else -> ShaderBrushSpan.a(receiver as ShaderBrushSpan)
        }
    }
}
