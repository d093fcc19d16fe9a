/*
 * Routes a one-argument callback to one of thirty static targets picked by a selector set at
 * construction. No other state is held, so instances with the same selector behave identically.
 * invoke casts the single argument to the type the chosen target expects and returns that target's
 * result. Nineteen branches take a TagArrayBuilder and call a companion method on an event class.
 * The rest accept a JSON builder, a serializer descriptor builder, a map entry, a TLS reader,
 * text-field or IME input, a regex match, or a String.
 */
package unnamed;

import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest;
import androidx.compose.ui.text.input.ImeAction;
import androidx.compose.ui.text.input.TextFieldValue;

import app.postr.LinkPreviewsKt;

import com.vitorpamplona.quartz.buzz.jobs.JobAcceptedEvent;
import com.vitorpamplona.quartz.buzz.jobs.JobCancelEvent;
import com.vitorpamplona.quartz.buzz.jobs.JobErrorEvent;
import com.vitorpamplona.quartz.buzz.jobs.JobProgressEvent;
import com.vitorpamplona.quartz.buzz.jobs.JobRequestEvent;
import com.vitorpamplona.quartz.buzz.jobs.JobResultEvent;
import com.vitorpamplona.quartz.experimental.interactiveStories.InteractiveStoryReadingStateEvent;
import com.vitorpamplona.quartz.experimental.interactiveStories.InteractiveStorySceneEvent;
import com.vitorpamplona.quartz.marmot.mip00KeyPackages.KeyPackageEvent;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.tree.LeafNode;
import com.vitorpamplona.quartz.nip01Core.core.JsonMapper;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.kotlinSerialization.KotlinSerializationMapper;
import com.vitorpamplona.quartz.nip29RelayGroups.request.JoinRequestEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.request.LeaveRequestEvent;
import com.vitorpamplona.quartz.nip51Lists.interestSet.InterestSetEvent;
import com.vitorpamplona.quartz.nip51Lists.kindMuteSet.KindMuteSetEvent;
import com.vitorpamplona.quartz.nip51Lists.labeledBookmarkList.LabeledBookmarkListEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.chat.LiveActivitiesChatMessageEvent;
import com.vitorpamplona.quartz.nip64Chess.jester.JesterEvent;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

public final class EventFunctionDispatcher implements Function1 {
    /**
     * This is the only field, and it selects the branch. Values 0 to 28 map to fixed targets, and
     * every other value goes to LiveActivitiesChatMessageEvent.Companion.c.
     */
    public final int selector;

    public EventFunctionDispatcher(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast only in the chosen branch. A wrong type therefore surfaces as
        // ClassCastException when invoke runs, not at construction, while a null argument passes
        // the cast unchanged.
        switch (this.selector) {
            case 0:
                return InteractiveStoryReadingStateEvent.Companion.b((TagArrayBuilder) obj);
            case 1:
                return InteractiveStorySceneEvent.Companion.a((TagArrayBuilder) obj);
            case 2:
                return InterestSetEvent.Companion.a((TagArrayBuilder) obj);
            case 3:
                return JesterEvent.Companion.b((TagArrayBuilder) obj);
            case 4:
                return JesterEvent.Companion.d((TagArrayBuilder) obj);
            case 5:
                return JesterEvent.Companion.a((TagArrayBuilder) obj);
            case 6:
                return JesterEvent.Companion.c((TagArrayBuilder) obj);
            case 7:
                return JobAcceptedEvent.Companion.a((TagArrayBuilder) obj);
            case 8:
                return JobCancelEvent.Companion.a((TagArrayBuilder) obj);
            case 9:
                return JobErrorEvent.Companion.a((TagArrayBuilder) obj);
            case 10:
                return JobProgressEvent.Companion.a((TagArrayBuilder) obj);
            case 11:
                return JobRequestEvent.Companion.a((TagArrayBuilder) obj);
            case 12:
                return JobResultEvent.Companion.a((TagArrayBuilder) obj);
            case 13:
                return JoinRequestEvent.Companion.a((TagArrayBuilder) obj);
            case 14:
                return JsonElementSerializer.a((ClassSerialDescriptorBuilder) obj);
            case 15:
                // Selectors 15 and 19 accept the same JsonBuilder type. A swapped selector passes
                // the cast and calls the other mapper instead of failing.
                return JsonMapper.a((JsonBuilder) obj);
            case 16:
                // Selector 16 is the only branch taking a Map.Entry. The cast is to the raw type,
                // so the entry's key and value types are not checked here.
                return JsonObject.a((Map.Entry) obj);
            case 17:
                return KeyPackageEvent.Companion.a((TagArrayBuilder) obj);
            case 18:
                return KindMuteSetEvent.Companion.a((TagArrayBuilder) obj);
            case 19:
                return KotlinSerializationMapper.a((JsonBuilder) obj);
            case 20:
                return LabeledBookmarkListEvent.Companion.b((TagArrayBuilder) obj);
            case 21:
                // Selector 21 reads from a TlsReader rather than building tags, and returns
                // whatever LeafNode.Companion.a produces from that reader.
                return LeafNode.Companion.a((TlsReader) obj);
            case 22:
                return LeaveRequestEvent.Companion.a((TagArrayBuilder) obj);
            case 23:
                return LegacyTextFieldState.d((TextFieldValue) obj);
            case 24:
                // Selectors 24 and 25 both route to LegacyTextInputMethodRequest but differ in
                // argument type: a raw List versus an ImeAction.
                return LegacyTextInputMethodRequest.c((List) obj);
            case 25:
                return LegacyTextInputMethodRequest.b((ImeAction) obj);
            case 26:
                // Selectors 26 and 27 both take a MatchResult, so mixing them up passes the cast
                // silently. Selector 28 takes a plain String instead.
                return LinkPreviewsKt.matchValue((MatchResult) obj);
            case 27:
                return LinkPreviewsKt.trimUrlSuffix((MatchResult) obj);
            case 28:
                return LinkPreviewsKt.isSafePreviewUrl((String) obj);
            default:
                // Default branch: any selector outside 0 to 28 calls this, so out-of-range values
                // need a TagArrayBuilder argument.
                return LiveActivitiesChatMessageEvent.Companion.c((TagArrayBuilder) obj);
        }
    }
}
