/*
 * Pairs a flag and one stored value with an argument given at call time, and routes them by
 * caseIndex to MusicPlaylistEvent.Companion.b, RelayListRecommendationProcessor.Companion.a or
 * SliderKt.a.
 */
package unnamed;

import androidx.compose.material3.SliderKt;
import androidx.compose.material3.SliderState;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import com.vitorpamplona.quartz.experimental.music.playlist.MusicPlaylistEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip65RelayList.RelayListRecommendationProcessor;
import com.vitorpamplona.quartz.utils.MapOfSetBuilder;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SliderSemanticsDispatcher implements Function1 {
    public final int caseIndex;
    public final boolean flag;
    public final Object value;

    /**
     * List form, fixed to caseIndex 1.
     */
    public SliderSemanticsDispatcher(List list, boolean flag) {
        caseIndex = 1;
        this.value = list;
        this.flag = flag;
    }

    /**
     * General form: value must be a String for index 0, and a SliderState for 2 or any other index
     * except 1.
     */
    public SliderSemanticsDispatcher(int caseIndex, boolean flag, Object value) {
        this.caseIndex = caseIndex;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.caseIndex) {
            case 0:
                return MusicPlaylistEvent.Companion.b(this.flag, (String)this.value, (TagArrayBuilder)argument);
            case 1:
                // This branch passes the list before the flag, unlike the other two.
                return RelayListRecommendationProcessor.Companion.a((List)this.value, this.flag, (MapOfSetBuilder)argument);
            default:
                return  SliderKt.a(this.flag, (SliderState)this.value, (SemanticsPropertyReceiver)argument);
        }
    }
}
