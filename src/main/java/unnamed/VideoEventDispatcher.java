/*
 * Reuses one tag-building setup across four video event kinds. Given a TagArrayBuilder, invoke
 * passes the stored VideoMeta and Function1 to the Companion helper of the horizontal, normal,
 * short or vertical event selected by caseIndex.
 */
package unnamed;

import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip71Video.VideoHorizontalEvent;
import com.vitorpamplona.quartz.nip71Video.VideoMeta;
import com.vitorpamplona.quartz.nip71Video.VideoNormalEvent;
import com.vitorpamplona.quartz.nip71Video.VideoShortEvent;
import com.vitorpamplona.quartz.nip71Video.VideoVerticalEvent;

import kotlin.jvm.functions.Function1;

public final class VideoEventDispatcher implements Function1 {
    public final int caseIndex;
    public final VideoMeta meta;
    /**
     * Passed unchanged, together with meta, to whichever helper runs.
     */
    public final Function1 function;

    public VideoEventDispatcher(VideoMeta meta, Function1 function, int caseIndex) {
        this.caseIndex = caseIndex;
        this.meta = meta;
        this.function = function;
    }

    @Override
    public final Object invoke(Object builder) {
        // Indices 0, 1 and 2 pick horizontal, normal and short; every other value, not just 3,
        // picks vertical.
        switch (this.caseIndex) {
            case 0:
                return VideoHorizontalEvent.Companion.a(meta, function, (TagArrayBuilder)builder);
            case 1:
                return VideoNormalEvent.Companion.c(meta, function, (TagArrayBuilder)builder);
            case 2:
                return VideoShortEvent.Companion.c(meta, function, (TagArrayBuilder)builder);
            default:
                return VideoVerticalEvent.Companion.a(meta, function, (TagArrayBuilder)builder);
        }
    }
}
