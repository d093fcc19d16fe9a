/*
 * Zero-argument function bound to one channel, whose mode picks the scrolling-logic helper that
 * receives that channel on invoke: MouseWheelScrollingLogic.b for mode 0 and
 * TrackpadScrollingLogic.a for every other value.
 */
package unnamed;

import androidx.compose.foundation.gestures.MouseWheelScrollingLogic;
import androidx.compose.foundation.gestures.TrackpadScrollingLogic;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.channels.Channel;

public final class ChannelFunction implements Function0 {
    public final int mode;
    public final Channel channel;

    public ChannelFunction(Channel channel, int mode) {
        this.mode = mode;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return MouseWheelScrollingLogic.b(this.channel);
            // Any mode other than 0, including negatives, lands here; for example, modes 1 and 7
            // both reach TrackpadScrollingLogic.a.
            default:
                return TrackpadScrollingLogic.a(this.channel);
        }
    }
}
