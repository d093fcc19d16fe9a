/*
 * Packs three captured values and an Int selector into one Function0, so a single class serves as
 * many different no-argument callbacks. invoke casts the stored values back to the types that the
 * chosen target expects and forwards them. The argument order is fixed per branch, not by field
 * order. The two secondary constructors set the field layout for particular callers: one always
 * uses selector 7 and reorders its arguments, and the other moves the function argument into
 * first. All fields are vals, so each call forwards the same objects it was built with.
 */
package unnamed

import android.content.Context
import android.os.Handler
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.foundation.text.CommonContextMenuAreaKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.ModalBottomSheetKt
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.composer.gapbuffer.GapAnchor
import androidx.compose.runtime.composer.gapbuffer.SlotWriter
import androidx.compose.runtime.composer.gapbuffer.changelist.OperationErrorContext
import androidx.compose.runtime.composer.gapbuffer.changelist.OperationKt
import androidx.compose.runtime.internal.AwaiterQueue
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.room.BaseRoomConnectionManager
import app.postr.Account
import app.postr.AccountCopyPresentation
import app.postr.AndroidDictationPlatform
import app.postr.DictationController
import app.postr.DictationRecognitionListener
import app.postr.DictationState
import app.postr.DraftSnapshot
import app.postr.PostedReference
import app.postr.ThemePreset
import app.postr.ThemeSettings
import app.postr.applyThemePreset
import app.postr.copyNpubToClipboard
import app.postr.copyPostedLink
import app.postr.draftSnapshotAction
import app.postr.onDictationButtonClick
import app.postr.selectAccount
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan

// Zero-argument callback; [selector] picks the target that receives the three captured values.
class KindedAction0(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val selector: Int,
) : Function0<Any?>  {
    /**
     * Builds the selector-7 callback with the selection manager in second and the state in third,
     * which matches the casts in branch 7; swapping them here would make invoke throw
     * ClassCastException.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        selectionManager: TextFieldSelectionManager,
    ) : this(scope, selectionManager, state, 7)

    /**
     * Stores the function in first, the context in second and the value in third, the layout that
     * branches 1 and 9 read back; selector is passed through unchanged.
     */
    constructor(
        context: Context,
        value: Any?,
        function: Function1<*, *>,
        selector: Int,
    ) : this(function, context, value, selector)

    /**
     * Any selector outside 0 to 14, negatives included, falls to the theme-preset branch. Casts
     * run only when invoke is called, so a wrong pairing of selector and values throws then rather
     * than at construction. Casting a null to a non-null type also throws. Generic arguments such
     * as Function1<String, Unit> are not checked at all.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> selectAccount(first as Function1<String, Unit>, second as Account, third as MutableState<String>)
        // first holds the callback even though the call takes it last; branch 9 uses the same
        // layout.
        1 -> copyNpubToClipboard(second as Context, third as AccountCopyPresentation, first as Function1<String, Unit>)
        2 -> AndroidDictationPlatform.bindRecognitionListener(first as Handler, second as AtomicBoolean, third as DictationRecognitionListener)
        3 -> AwaiterQueue.a(first as AwaiterQueue.Awaiter, second as AwaiterQueue, third as Ref.IntRef)
        4 -> BaseRoomConnectionManager.DriverWrapper.a(first as BaseRoomConnectionManager, second as BaseRoomConnectionManager.DriverWrapper, third as String)
        5 -> BringIntoViewResponderNode.a(first as BringIntoViewResponderNode, second as LayoutCoordinates, third as Function0<*>)
        6 -> CertificatePinner.a(first as CertificatePinner, second as List<*>, third as String)
        // Passes third (the state) before second (the selection manager), the reverse of field
        // order.
        7 -> CommonContextMenuAreaKt.b(first as CoroutineScope, third as MutableState<*>, second as TextFieldSelectionManager)
        8 -> draftSnapshotAction(first as Function1<DraftSnapshot, Unit>, second as DraftSnapshot, third as MutableState<Boolean>)
        9 -> copyPostedLink(second as Context, third as PostedReference, first as Function1<String, Unit>)
        10 -> ConnectPlan.a(first as CertificatePinner, second as Handshake, third as Address)
        11 -> DictationController.runDeadlineAction(first as DictationController, second as String, third as Function0<Unit>)
        12 -> onDictationButtonClick(first as DictationState, second as DictationController, third as Function0<Unit>)
        // Passes third before second, so the Function0 stored in third comes ahead of the
        // CoroutineScope stored in second.
        13 -> ModalBottomSheetKt.h(first as SheetState, third as Function0<*>, second as CoroutineScope)
        14 -> OperationKt.a(first as GapAnchor, second as SlotWriter, third as OperationErrorContext)
        else -> applyThemePreset(first as Function1<ThemeSettings, Unit>, second as ThemePreset, third as ThemeSettings)
    }

}
