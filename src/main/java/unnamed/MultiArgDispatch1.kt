/*
 * Holds a target index and three fixed values and works as a one-argument function. Calling it
 * casts the stored values and the argument, then passes them to the target chosen by the index.
 * Four constructors fill the same three slots: one takes all values positionally with an explicit
 * index, two fix the index at 5 or 10 and put their arguments where those branches read them, and
 * one takes a function for the second slot with any index. The slot a value lands in matters,
 * because each branch reads the slots in its own order, not always first, second, third.
 */
package unnamed

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldDelegate
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.selection.MouseSelectionObserver
import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.foundation.text.selection.SelectionGesturesKt
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.material3.ModalBottomSheetKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextFieldLabelPosition
import androidx.compose.material3.TooltipState
import androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt
import androidx.compose.material3.internal.BasicTooltipKt
import androidx.compose.material3.internal.TextFieldImplKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.datastore.core.SimpleActor
import androidx.lifecycle.LifecycleOwner
import androidx.sqlite.SQLiteConnection

import app.postr.PostrViewModel
import app.postr.PublishJob
import app.postr.addTextNoteTags
import app.postr.onComposerSelectionChanged
import app.postr.registerForegroundLauncher

import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip01Core.relay.server.backend.LiveEventStore
import com.vitorpamplona.quartz.nip01Core.store.IEventStore
import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/** One-argument function that forwards three captured values and its argument to the target selected by [opIndex]. */
public class MultiArgDispatch1 : (Any?) -> Any? {
    /**
     * Chooses the branch in invoke. Values 0 through 19 select one call each, and any other value,
     * including negatives, goes to the else branch, the TextFieldSelectionManager_androidKt.i
     * call.
     */
    @JvmField
    public val opIndex: Int

    /**
     * The fields are declared second, first, third, but each branch names the slot it reads, so
     * declaration order does not change which value goes where.
     */
    @JvmField
    public val second: Any?

    @JvmField
    public val first: Any?

    @JvmField
    public val third: Any?

    public constructor(first: Any?, second: Any?, third: Any?, opIndex: Int) {
        // Every constructor must assign all four vals exactly once, because Kotlin rejects a
        // constructor that leaves a val unassigned.
        this.opIndex = opIndex
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fixes the index at 5, which calls LiveEventStore.d. The slots differ from the argument
     * order: the event goes to third and the callback to second, matching branch 5, which reads
     * first, third, second. Example: MultiArgDispatch1(store, e, cb) invoked with an outcome calls
     * LiveEventStore.d(store, e, cb, outcome).
     */
    public constructor(
        store: LiveEventStore?,
        event: Event?,
        callback: Function1<*, *>?,
    ) {
        opIndex = 5
        first = store
        third = event
        second = callback
    }

    /**
     * Fixes the index at 10. Branch 10 passes third, first, second, so the function stored in
     * third becomes the first argument of OutlinedTextFieldKt.c, followed by the padding and then
     * the alignment.
     */
    public constructor(function: Function0<*>?, padding: PaddingValues?, alignment: Alignment.Horizontal?) {
        opIndex = 10
        third = function
        first = padding
        second = alignment
    }

    /**
     * The function always lands in second, whatever the index. The index is not checked against
     * the branches that expect a Function1 there (0, 1, 5, 15 and 16), so a mismatch only shows up
     * as a ClassCastException on invoke.
     */
    public constructor(function: Function1<*, *>?, first: Any?, third: Any?, opIndex: Int) {
        this.opIndex = opIndex
        second = function
        this.first = first
        this.third = third
    }

    /**
     * Casts run at call time, not at construction, so a value in the wrong slot is caught only
     * when the function is called. Null in any slot cast to a non-null type throws
     * NullPointerException. The result is whatever the selected call returns.
     */
    public override fun invoke(p1: Any?): Any? {
        return when (opIndex) {
            0 -> AccessibilityServiceStateProvider_androidKt.b(
                first as LifecycleOwner,
                second as Function1<*, *>,
                third as Function0<*>,
                p1 as DisposableEffectScope,
            )

            1 -> BasicTextFieldKt.e(
                second as Function1<*, *>,
                first as MutableState<*>,
                third as MutableState<*>,
                p1 as TextFieldValue,
            )

            // first is cast to String and second to CoroutineScope, so this index needs the
            // positional constructor with values in that order.
            2 -> BasicTooltipKt.d(first as String, second as CoroutineScope, third as TooltipState, p1 as SemanticsPropertyReceiver)
            3 -> CoreTextFieldKt.b(
                first as LegacyTextFieldState,
                second as TextFieldValue,
                third as OffsetMapping,
                p1 as DrawScope,
            )

            4 -> DefaultTextContextMenuDropdownProvider_androidKt.i(
                first as TextContextMenuData,
                second as Context,
                third as TextContextMenuSession,
                p1 as ContextMenuScope,
            )

            5 -> LiveEventStore.d(
                first as LiveEventStore,
                third as Event,
                second as Function1<*, *>,
                p1 as IEventStore.InsertOutcome,
            )

            6 -> registerForegroundLauncher(
                first as ManagedActivityResultLauncher<*, *>,
                second as MutableState<*>,
                third as State<*>,
                p1 as DisposableEffectScope,
            )

            7 -> onComposerSelectionChanged(
                first as PostrViewModel,
                second as MutableIntState,
                third as MutableIntState,
                p1 as TextRange,
            )

            // Two Collection slots surround a String. The casts only check that each value is a
            // Collection, not its element types, which are erased at run time.
            8 -> addTextNoteTags(first as Collection<*>, second as String, third as Collection<*>, p1 as TagArrayBuilder)
            // p1 must be a boxed Float; a Double or Int argument fails the cast.
            9 -> ModalBottomSheetKt.g(
                first as CoroutineScope,
                second as SheetState,
                third as Function0<*>,
                p1 as Float,
            )

            10 -> OutlinedTextFieldKt.c(
                third as Function0<*>,
                first as PaddingValues,
                second as Alignment.Horizontal,
                p1 as ContentDrawScope,
            )

            // Both String slots are fixed at construction, and only the PublishJob varies between
            // calls. One instance therefore tests many jobs against the same pair of strings.
            11 -> PostrViewModel.isActiveAccountPublishJob(
                first as PostrViewModel,
                second as String,
                third as String,
                p1 as PublishJob,
            )

            12 -> SQLiteEventStore.F(
                first as SQLiteEventStore,
                second as List<*>,
                third as ArrayList<*>,
                p1 as SQLiteConnection,
            )

            // third is cast to Int, so it must have been stored as a boxed Integer; null there
            // throws on invoke.
            13 -> SQLiteEventStore.D(
                first as SQLiteEventStore,
                second as List<*>,
                third as Int,
                p1 as SQLiteConnection,
            )

            // The Ref.BooleanRef in third is a shared mutable box. A value the target writes
            // through it is visible to every other holder of the same box across calls.
            14 -> SelectionGesturesKt.c(
                first as MouseSelectionObserver,
                second as SelectionAdjustment,
                third as Ref.BooleanRef,
                p1 as PointerInputChange,
            )

            // This branch reads second before first, so the Function1 slot becomes the first
            // argument and the SimpleActor becomes the second.
            15 -> SimpleActor.a(second as Function1<*, *>, first as SimpleActor<*>, third as Function2<*, *, *>, p1 as Throwable)
            16 -> TextFieldDelegate.Companion.a(
                first as EditProcessor,
                second as Function1<*, *>,
                third as Ref.ObjectRef<*>,
                p1 as List<*>,
            )

            17 -> TextFieldImplKt.i(
                first as TextFieldLabelPosition,
                second as State<*>,
                third as MutableState<*>,
                p1 as Size,
            )

            18 -> TextFieldKeyInput.g(
                first as KeyCommand,
                second as TextFieldKeyInput,
                third as Ref.BooleanRef,
                p1 as TextFieldPreparedSelection,
            )

            19 -> TextFieldSelectionManagerKt.g(
                first as State<*>,
                second as TextFieldSelectionManager,
                third as ContextMenuState,
                p1 as ContextMenuScope,
            )

            else -> TextFieldSelectionManager_androidKt.i(
                first as TextFieldSelectionManager,
                second as CoroutineScope,
                third as Context,
                p1 as TextContextMenuBuilderScope,
            )
        }
    }
}
