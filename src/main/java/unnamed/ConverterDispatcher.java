/*
 * One-argument function that routes its argument, by a mode fixed at construction, to one of
 * thirty static converters. These converters take tag builders for several event kinds, a TLS
 * reader, a CBOR builder, or the Compose animation vector types. Each branch casts the argument to
 * the type its target expects and returns the target's result unchanged. The instance keeps no
 * state besides the mode, so a single object per mode can be reused.
 */
package unnamed;

import androidx.compose.animation.core.AnimationVector1D;
import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.animation.core.AnimationVector4D;
import androidx.compose.animation.core.VectorConvertersKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpOffset;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntSize;

import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.tree.UpdatePathNode;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.UpdatePinListEvent;
import com.vitorpamplona.quartz.nip34Git.grasp.UserGraspListEvent;
import com.vitorpamplona.quartz.nip51Lists.videoCurationSet.VideoCurationSetEvent;
import com.vitorpamplona.quartz.nip60Cashu.token.V4ModelsKt;
import com.vitorpamplona.quartz.nip71Video.VideoHorizontalEvent;
import com.vitorpamplona.quartz.nip71Video.VideoNormalEvent;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.cbor.CborBuilder;

public final class ConverterDispatcher implements Function1 {
    /**
     * Values 0 through 28 select a named case, and every other value, including 29 and negatives,
     * reaches the default branch.
     */
    public final int mode;

    public ConverterDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        // A mismatch between mode and argument type shows up only at call time, as a
        // ClassCastException; for example, mode 8 given a Float fails the cast to Dp. A null
        // argument passes any cast and reaches the converter as null.
        switch (this.mode) {
            case 0:
                // Mode 0 is the only branch that takes a TlsReader.
                return UpdatePathNode.Companion.a((TlsReader) obj);
            case 1:
                // Modes 1 to 3 cast to TagArrayBuilder and call the pin list and grasp list
                // companions; modes 2 and 3 reach two different methods on the same companion.
                return UpdatePinListEvent.Companion.a((TagArrayBuilder) obj);
            case 2:
                return UserGraspListEvent.Companion.a((TagArrayBuilder) obj);
            case 3:
                return UserGraspListEvent.Companion.b((TagArrayBuilder) obj);
            case 4:
                // Mode 4 is the only branch that takes a CborBuilder.
                return V4ModelsKt.a((CborBuilder) obj);
            case 5:
                // Modes 5 to 22 all call VectorConvertersKt. Modes 5, 6, 8, 10, 12, 14, 16, 18 and
                // 20 take plain values (Float, Integer, Dp, DpOffset, Size, Offset, IntOffset,
                // IntSize and Rect). Modes 7, 9, 11, 13, 15, 17, 19, 21 and 22 take
                // AnimationVector1D, 2D or 4D.
                return VectorConvertersKt.e((Float) obj);
            case 6:
                // The cast accepts only a boxed Integer, so a Long or Short argument throws
                // ClassCastException.
                return VectorConvertersKt.l((Integer) obj);
            case 7:
                return VectorConvertersKt.f((AnimationVector1D) obj);
            case 8:
                return VectorConvertersKt.b((Dp) obj);
            case 9:
                return VectorConvertersKt.d((AnimationVector1D) obj);
            case 10:
                return VectorConvertersKt.g((DpOffset) obj);
            case 11:
                return VectorConvertersKt.i((AnimationVector2D) obj);
            case 12:
                return VectorConvertersKt.c((Size) obj);
            case 13:
                return VectorConvertersKt.o((AnimationVector2D) obj);
            case 14:
                return VectorConvertersKt.p((Offset) obj);
            case 15:
                return VectorConvertersKt.n((AnimationVector2D) obj);
            case 16:
                return VectorConvertersKt.k((IntOffset) obj);
            case 17:
                return VectorConvertersKt.m((AnimationVector2D) obj);
            case 18:
                return VectorConvertersKt.a((IntSize) obj);
            case 19:
                return VectorConvertersKt.h((AnimationVector2D) obj);
            case 20:
                return VectorConvertersKt.r((Rect) obj);
            case 21:
                return VectorConvertersKt.q((AnimationVector4D) obj);
            case 22:
                return VectorConvertersKt.j((AnimationVector1D) obj);
            case 23:
                // Modes 23 to 28 and the default branch all cast to TagArrayBuilder and call a
                // video event companion: one for curation sets, three for horizontal video and
                // three for normal video.
                return VideoCurationSetEvent.Companion.b((TagArrayBuilder) obj);
            case 24:
                return VideoHorizontalEvent.Companion.c((TagArrayBuilder) obj);
            case 25:
                return VideoHorizontalEvent.Companion.e((TagArrayBuilder) obj);
            case 26:
                return VideoHorizontalEvent.Companion.d((TagArrayBuilder) obj);
            case 27:
                return VideoNormalEvent.Companion.e((TagArrayBuilder) obj);
            case 28:
                return VideoNormalEvent.Companion.b((TagArrayBuilder) obj);
            default:
                return VideoNormalEvent.Companion.d((TagArrayBuilder) obj);
        }
    }
}
