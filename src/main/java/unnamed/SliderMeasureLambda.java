/*
 * A three-argument measure callback that captures a slider state and a float. It forwards both,
 * together with the measure scope, measurable and constraints it receives, to a slider defaults
 * helper.
 */
package unnamed;

import androidx.compose.material3.SliderDefaults;
import androidx.compose.material3.SliderState;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import kotlin.jvm.functions.Function3;

public final class SliderMeasureLambda implements Function3 {
    public final float trackWidth;
    public final SliderState sliderState;

    /**
     * Parameters arrive in the reverse order of the field declarations, and both are stored as
     * given.
     */
    public SliderMeasureLambda(SliderState sliderState, float trackWidth) {
        this.trackWidth = trackWidth;
        this.sliderState = sliderState;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return SliderDefaults.d(this.trackWidth, this.sliderState, (MeasureScope) p1, (Measurable) p2, (Constraints) p3);
    }
}
