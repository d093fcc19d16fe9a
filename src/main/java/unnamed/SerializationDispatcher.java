/*
 * One-argument function that sends its argument to one of thirty static helpers, chosen by a mode
 * fixed at construction, and returns that helper's result. The first eleven modes pass the
 * argument on uncast to the text savers. The remaining modes cast it first, to types such as
 * Integer, PointerType, Offset, TextNoteEvent, KClass, Cursor, SnapshotIdSet or TagArrayBuilder.
 * The instance keeps no state besides the mode.
 */
package unnamed;

import android.database.Cursor;

import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.gestures.ScrollableKt;
import androidx.compose.foundation.text.selection.SelectionMagnifierKt;
import androidx.compose.material3.SheetDefaultsKt;
import androidx.compose.material3.SheetValue;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.Savers_androidKt;

import app.postr.SendLogicKt;

import com.vitorpamplona.quartz.buzz.wpWorkspaceProfile.SetWorkspaceProfileEvent;
import com.vitorpamplona.quartz.experimental.nip82SoftwareApps.application.SoftwareApplicationEvent;
import com.vitorpamplona.quartz.experimental.nip82SoftwareApps.asset.SoftwareAssetEvent;
import com.vitorpamplona.quartz.experimental.nip82SoftwareApps.release.SoftwareReleaseEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip10Notes.TextNoteEvent;
import com.vitorpamplona.quartz.nip50Search.SearchRelayListEvent;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.SignPsbtQuery;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

public final class SerializationDispatcher implements Function1 {
    /**
     * Values 0 through 28 are matched, and 29 or any other value reaches
     * SoftwareReleaseEvent.Companion.a in the default branch.
     */
    public final int mode;

    public SerializationDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // Modes 0 to 10 perform no cast here, so any object, including null, is handed
                // straight on, and any type check happens inside the savers.
                return SaversKt.A(obj);
            case 1:
                return SaversKt.E(obj);
            case 2:
                return SaversKt.a(obj);
            case 3:
                return SaversKt.y(obj);
            case 4:
                return SaversKt.d0(obj);
            case 5:
                return SaversKt.U(obj);
            case 6:
                return Savers_androidKt.f(obj);
            case 7:
                return Savers_androidKt.b(obj);
            case 8:
                return Savers_androidKt.j(obj);
            case 9:
                return Savers_androidKt.a(obj);
            case 10:
                return Savers_androidKt.h(obj);
            case 11:
                // This is an Integer cast only, so a Long or any other Number throws
                // ClassCastException before ScrollState.d runs.
                return ScrollState.d((Integer) obj);
            case 12:
                return ScrollableKt.a((PointerType) obj);
            case 13:
                // Modes 13, 23, 27, 28 and the default branch all take a TagArrayBuilder, each
                // passing it to a different event companion.
                return SearchRelayListEvent.Companion.a((TagArrayBuilder) obj);
            case 14:
                return SelectionMagnifierKt.b((Offset) obj);
            case 15:
                return SelectionMagnifierKt.d((AnimationVector2D) obj);
            case 16:
                // Modes 16 to 18 share a TextNoteEvent argument and call three different
                // SendLogicKt verify helpers: persisted publish, durably accepted and signed.
                return SendLogicKt.verifyPersistedPublishEvent((TextNoteEvent) obj);
            case 17:
                return SendLogicKt.verifyDurablyAcceptedEvent((TextNoteEvent) obj);
            case 18:
                return SendLogicKt.verifySignedEvent((TextNoteEvent) obj);
            case 19:
                // Modes 19 and 20 both take a ClassSerialDescriptorBuilder, and modes 21 and 22
                // both take a KClass; each pair differs only in the method called.
                return SerialDescriptorsKt.b((ClassSerialDescriptorBuilder) obj);
            case 20:
                return SerialDescriptorsKt.a((ClassSerialDescriptorBuilder) obj);
            case 21:
                return SerializersCacheKt.a((KClass) obj);
            case 22:
                return SerializersCacheKt.c((KClass) obj);
            case 23:
                return SetWorkspaceProfileEvent.Companion.a((TagArrayBuilder) obj);
            case 24:
                return SheetDefaultsKt.b((SheetValue) obj);
            case 25:
                // This branch neither moves nor closes the Cursor; it only casts it and passes it
                // on.
                return SignPsbtQuery.a((Cursor) obj);
            case 26:
                return SnapshotKt.a((SnapshotIdSet) obj);
            case 27:
                return SoftwareApplicationEvent.Companion.a((TagArrayBuilder) obj);
            case 28:
                return SoftwareAssetEvent.Companion.a((TagArrayBuilder) obj);
            default:
                return SoftwareReleaseEvent.Companion.a((TagArrayBuilder) obj);
        }
    }
}
