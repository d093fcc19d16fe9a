/*
 * Packs a choice of call target and two fixed values into one object that can be passed wherever a
 * one-argument function is expected. The caller builds it with an index and two values. Each later
 * call casts those values and its own argument to the target's parameter types, then returns the
 * target's result unchanged. Nothing is stored besides the three constructor values, so one
 * instance can be invoked any number of times and the same index always reaches the same target.
 */
package unnamed

import android.os.Parcel
import android.view.View

import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TransitionKt
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.text.TextFieldPressGestureFilterKt
import androidx.compose.material3.internal.TextFieldImplKt
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.sqlite.SQLiteConnection
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.model.Preference
import androidx.work.impl.model.PreferenceDao_Impl
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao_Impl
import androidx.work.impl.model.WorkName
import androidx.work.impl.model.WorkNameDao_Impl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkSpecDao_Impl

import com.vitorpamplona.negentropy.Negentropy
import com.vitorpamplona.negentropy.storage.StorageUnit
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder
import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolCounts
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.Command
import com.vitorpamplona.quartz.nip01Core.relay.commands.toRelay.EventCmd
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl
import com.vitorpamplona.quartz.nip01Core.relay.server.RelaySession
import com.vitorpamplona.quartz.nip01Core.store.IEventStore
import com.vitorpamplona.quartz.nip01Core.store.NdjsonImportExport
import com.vitorpamplona.quartz.nip01Core.store.sqlite.SQLiteEventStore
import com.vitorpamplona.quartz.nip65RelayList.RelayListRecommendationProcessor
import com.vitorpamplona.quartz.nip68Picture.PictureEvent
import com.vitorpamplona.quartz.nip68Picture.PictureMeta
import com.vitorpamplona.quartz.utils.MapOfSetBuilder

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/** One-argument function that forwards two captured values and its argument to the target selected by [opIndex]. */
public class ArgDispatch1(
    @JvmField
    public val opIndex: Int,
    @JvmField
    public val first: Any?,
    @JvmField
    public val second: Any?,
) : (Any?) -> Any? {
    /**
     * The result is whatever the selected call returns, boxed as Any?, so a target declared to
     * return Unit yields the Unit object. Each cast is checked at run time: a value of the wrong
     * type throws ClassCastException, and null cast to a non-null type throws
     * NullPointerException, before the target runs.
     */
    public override fun invoke(p1: Any?): Any? {
        // Indices 0 through 28 each pick one branch. Any other value, including negatives or 29
        // and up, falls to the else branch, so a bad index does not fail here; it reaches the
        // WorkSpecDao_Impl.l call and its casts. Example: opIndex 9 built with a store and an
        // event, then invoked with a connection, calls SQLiteEventStore.w(store, event,
        // connection).
        return when (opIndex) {
            // Values are passed in the target's parameter order. Here first must be an Appendable,
            // second a Ref.LongRef and the argument an Event. The LongRef is a shared mutable box,
            // so any value the target stores in it is seen by every holder of that box.
            0 -> NdjsonImportExport.a(first as Appendable, second as Ref.LongRef, p1 as Event)
            1 -> Negentropy.c(first as Set<*>, second as List<*>, p1 as StorageUnit)
            2 -> PictureEvent.Companion.b(
                first as PictureMeta,
                second as Function1<*, *>,
                p1 as TagArrayBuilder,
            )

            3 -> PoolCounts.b(first as Function2<*, *, *>, second as NormalizedRelayUrl, p1 as Command)
            // Branches 4, 9 to 11, 14, 26 to 28 and else all take a SQLiteConnection as the
            // argument. The captured values are fixed per instance, and the connection is the only
            // thing supplied at call time.
            4 -> PreferenceDao_Impl.b(first as PreferenceDao_Impl, second as Preference, p1 as SQLiteConnection)
            // p1 is forwarded with no cast, so any value, null included, reaches Recomposer.b
            // without a check here.
            5 -> Recomposer.b(first as ControlledComposition, second as MutableScatterSet<*>, p1)
            6 -> Recomposer.f(first as Recomposer, second as Throwable, p1 as Throwable)
            7 -> RelayListRecommendationProcessor.Companion.b(
                first as Map<*, *>,
                second as Set<*>,
                p1 as MapOfSetBuilder,
            )

            8 -> RelaySession.d(
                first as RelaySession,
                second as EventCmd,
                p1 as IEventStore.InsertOutcome,
            )

            9 -> SQLiteEventStore.w(first as SQLiteEventStore, second as Event, p1 as SQLiteConnection)
            10 -> SQLiteEventStore.z(first as SQLiteEventStore, second as Function1<*, *>, p1 as SQLiteConnection)
            // Unlike branches 9 and 10, the store goes in second and a String in first. Callers
            // building this index must place the values in that order or the first cast fails.
            11 -> SQLiteEventStore.A(first as String, second as SQLiteEventStore, p1 as SQLiteConnection)
            // p1 is cast to Int, so it must arrive as a boxed Integer; a null argument throws
            // NullPointerException before the call.
            12 -> `SnapshotStateList$Companion$CREATOR$1`.a(
                first as Parcel,
                second as ClassLoader,
                p1 as Int,
            )

            13 -> SuspendAnimationKt.b(
                first as Function2<*, *, *>,
                second as TwoWayConverter<*, *>,
                p1 as AnimationScope<*, *>,
            )

            14 -> SystemIdInfoDao_Impl.d(first as SystemIdInfoDao_Impl, second as SystemIdInfo, p1 as SQLiteConnection)
            // Both second and p1 are cast to Array<String>, and the cast checks the array's
            // runtime class. An Array<Any> that holds only strings still fails with
            // ClassCastException.
            15 -> TagArrayBuilder.b(first as Function2<*, *, *>, second as Array<String>, p1 as Array<String>)
            16 -> TextFieldImplKt.h(first as Shape, second as ColorProducer, p1 as CacheDrawScope)
            17 -> TextFieldImplKt.c(first as Outline, second as ColorProducer, p1 as DrawScope)
            18 -> TextFieldPressGestureFilterKt.a(
                first as MutableState<*>,
                second as MutableInteractionSource,
                p1 as DisposableEffectScope,
            )

            // Branches 18 to 22 and 25 all take a DisposableEffectScope as the argument and differ
            // only in the two captured values and the target.
            19 -> Transition.b(first as CoroutineScope, second as Transition<*>, p1 as DisposableEffectScope)
            20 -> TransitionKt.f(
                first as Transition<*>,
                second as Transition.TransitionAnimationState<*, *>,
                p1 as DisposableEffectScope,
            )

            21 -> TransitionKt.d(first as Transition<*>, second as Transition<*>, p1 as DisposableEffectScope)
            22 -> TransitionKt.g(
                first as Transition<*>,
                second as Transition.DeferredAnimation<*, *>,
                p1 as DisposableEffectScope,
            )

            23 -> TypefaceRequestCache.a(
                first as TypefaceRequestCache,
                second as TypefaceRequest,
                p1 as TypefaceResult,
            )

            // p1 is cast to Long, so it must arrive as a boxed Long. An Int argument fails the
            // cast rather than being widened.
            24 -> UpdatableAnimationState.a(first as UpdatableAnimationState, second as Function1<*, *>, p1 as Long)
            25 -> WindowInsetsHolder.Companion.a(
                first as WindowInsetsHolder,
                second as View,
                p1 as DisposableEffectScope,
            )

            26 -> WorkNameDao_Impl.b(first as WorkNameDao_Impl, second as WorkName, p1 as SQLiteConnection)
            // Branches 27 and 28 both pass a String in second and a connection as the argument.
            // They differ in first, which is a WorkInfo.State here and a Data object in branch 28.
            27 -> WorkSpecDao_Impl.c(first as WorkInfo.State, second as String, p1 as SQLiteConnection)
            28 -> WorkSpecDao_Impl.x(first as Data, second as String, p1 as SQLiteConnection)
            else -> WorkSpecDao_Impl.l(first as WorkSpecDao_Impl, second as WorkSpec, p1 as SQLiteConnection)
        }
    }
}
