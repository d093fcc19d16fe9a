/*
 * Binds a captured List to one of seven static helpers. When invoked, it passes that list together
 * with the builder argument. The builder is a JsonArrayBuilder for selectors 0 to 4, a
 * MapOfSetBuilder for 5 and a TagArrayBuilder for any other value.
 */
package unnamed;

import app.postr.AccountCodec;

import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.kotlinSerialization.LimitsKSerializer;
import com.vitorpamplona.quartz.nip35Torrents.TorrentCommentEvent;
import com.vitorpamplona.quartz.utils.MapOfSetBuilder;
import com.vitorpamplona.quartz.utils.MapOfSetBuilderKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonArrayBuilder;

public final class JsonListBuilderRouter implements Function1 {
    public final int selector;
    /**
     * The constructor stores this reference without copying, so changes the owner makes to the
     * list later are seen by each invoke.
     */
    public final List items;

    public JsonListBuilderRouter(List items, int selector) {
        this.selector = selector;
        this.items = items;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0:
                // Selectors 1 to 4 go to LimitsKSerializer helpers in the order a, c, d, b, so
                // selector number and helper letter do not line up.
                return AccountCodec.addAccountsToArray(items, (JsonArrayBuilder) arg);
            case 1:
                return LimitsKSerializer.a(items, (JsonArrayBuilder) arg);
            case 2:
                return LimitsKSerializer.c(items, (JsonArrayBuilder) arg);
            case 3:
                return LimitsKSerializer.d(items, (JsonArrayBuilder) arg);
            case 4:
                return LimitsKSerializer.b(items, (JsonArrayBuilder) arg);
            case 5:
                return MapOfSetBuilderKt.a(items, (MapOfSetBuilder) arg);
            default:
                // Any selector outside 0 to 5 falls through here and needs a TagArrayBuilder.
                return TorrentCommentEvent.Companion.a(items, (TagArrayBuilder) arg);
        }
    }
}
