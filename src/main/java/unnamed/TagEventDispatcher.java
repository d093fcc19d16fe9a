/*
 * Routes a one-argument callback to one of thirty static targets, selected by an integer set at
 * construction, and holds no other state. invoke casts the argument to the type the chosen target
 * needs and returns its result. Twelve branches take a TagArrayBuilder, and seven take an Event
 * routed to StaticSubscription and its top-level helpers. The rest take an untyped object, an
 * AnimationScope, Resources, a SQLiteConnection, a JsonBuilder, a String or text-field input.
 */
package unnamed;

import android.content.res.Resources;

import androidx.activity.SystemBarStyle;
import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.text.TextFieldKeyInput;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.sqlite.SQLiteConnection;
import androidx.work.impl.model.SystemIdInfoDao_Impl;

import com.vitorpamplona.quartz.buzz.stream.StreamMessageBookmarkedEvent;
import com.vitorpamplona.quartz.buzz.stream.StreamMessageDiffEvent;
import com.vitorpamplona.quartz.buzz.stream.StreamMessageEditEvent;
import com.vitorpamplona.quartz.buzz.stream.StreamMessagePinnedEvent;
import com.vitorpamplona.quartz.buzz.stream.StreamMessageScheduledEvent;
import com.vitorpamplona.quartz.buzz.stream.StreamMessageV2Event;
import com.vitorpamplona.quartz.buzz.stream.StreamReminderEvent;
import com.vitorpamplona.quartz.buzz.stream.SystemMessageEvent;
import com.vitorpamplona.quartz.buzz.stream.SystemMessagePayload;
import com.vitorpamplona.quartz.buzz.teams.TeamContent;
import com.vitorpamplona.quartz.buzz.teams.TeamEvent;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayKt;
import com.vitorpamplona.quartz.nip01Core.relay.client.reqs.StaticSubscription;
import com.vitorpamplona.quartz.nip01Core.relay.client.reqs.StaticSubscriptionKt;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.sql.SqlSelectionBuilder;
import com.vitorpamplona.quartz.nip15Marketplace.stall.StallEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.metadata.SupportedRolesEvent;
import com.vitorpamplona.quartz.nip29RelayGroups.moderation.TagArrayExtKt;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

public final class TagEventDispatcher implements Function1 {
    /**
     * Values 0 to 28 name fixed branches. Any other value, including negatives, runs the
     * TextFieldKeyInput.a branch.
     */
    public final int selector;

    public TagEventDispatcher(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                // Selector 0 is the only branch with no cast, so it accepts an argument of any
                // type, including null.
                return SqlSelectionBuilder.b(obj);
            case 1:
                return StallEvent.Companion.a((TagArrayBuilder) obj);
            case 2:
                // Selectors 2 to 8 all take an Event. A wrong selector among them passes the cast
                // and calls a different helper instead of throwing.
                return StaticSubscription.a((Event) obj);
            case 3:
                return StaticSubscriptionKt.a((Event) obj);
            case 4:
                return StaticSubscriptionKt.e((Event) obj);
            case 5:
                return StaticSubscriptionKt.c((Event) obj);
            case 6:
                return StaticSubscriptionKt.f((Event) obj);
            case 7:
                return StaticSubscriptionKt.b((Event) obj);
            case 8:
                return StaticSubscriptionKt.d((Event) obj);
            case 9:
                return StreamMessageBookmarkedEvent.Companion.a((TagArrayBuilder) obj);
            case 10:
                return StreamMessageDiffEvent.Companion.a((TagArrayBuilder) obj);
            case 11:
                return StreamMessageEditEvent.Companion.a((TagArrayBuilder) obj);
            case 12:
                return StreamMessagePinnedEvent.Companion.a((TagArrayBuilder) obj);
            case 13:
                return StreamMessageScheduledEvent.Companion.a((TagArrayBuilder) obj);
            case 14:
                return StreamMessageV2Event.Companion.a((TagArrayBuilder) obj);
            case 15:
                return StreamReminderEvent.Companion.a((TagArrayBuilder) obj);
            case 16:
                return SupportedRolesEvent.Companion.a((TagArrayBuilder) obj);
            case 17:
                return SuspendAnimationKt.g((AnimationScope) obj);
            case 18:
                return SuspendAnimationKt.e((AnimationScope) obj);
            case 19:
                return SystemBarStyle.Companion.a((Resources) obj);
            case 20:
                // Selector 20 needs an open SQLiteConnection. Nothing here changes threads, so the
                // call runs on whatever thread invokes this function.
                return SystemIdInfoDao_Impl.b((SQLiteConnection) obj);
            case 21:
                return SystemMessageEvent.Companion.a((TagArrayBuilder) obj);
            case 22:
                return SystemMessagePayload.b((JsonBuilder) obj);
            case 23:
                // Selectors 23 and 24 both take a String and differ only in which TagArrayExtKt
                // function receives it.
                return TagArrayExtKt.a((String) obj);
            case 24:
                return TagArrayExtKt.b((String) obj);
            case 25:
                return TagArrayKt.a((TagArrayBuilder) obj);
            case 26:
                return TeamContent.b((JsonBuilder) obj);
            case 27:
                return TeamEvent.Companion.a((TagArrayBuilder) obj);
            case 28:
                return TextFieldKeyInput.d((TextFieldValue) obj);
            default:
                // Any selector outside 0 to 28 lands here and requires a
                // TextFieldPreparedSelection. Branch 28, by contrast, takes a TextFieldValue.
                return TextFieldKeyInput.a((TextFieldPreparedSelection) obj);
        }
    }
}
