/*
 * Forwards its argument to one of three static helpers, chosen by the selector fixed at
 * construction, passing along the captured timestamp, string and an Object slot. Selectors 0 and 1
 * treat the slot as a String[][] and the argument as a TagArrayBuilder. Every other selector
 * treats the slot as an okhttp3 Dns and the argument as a NormalizedRelayUrl.
 */
package unnamed;

import app.postr.relay.OkHttpWebSocket$Builder;

import com.vitorpamplona.quartz.concord.cord03Channels.ChannelChat;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.normalizer.NormalizedRelayUrl;

import kotlin.jvm.functions.Function1;

import okhttp3.Dns;

public final class ChannelChatOrDnsRouter implements Function1 {
    public final int selector;
    public final String tag;
    public final long createdAt;
    /**
     * Holds a String[][] for selectors 0 and 1, or a Dns for the default branch; if it does not
     * match the selector, invoke throws ClassCastException.
     */
    public final Object tags;

    /**
     * Always sets selector 2, so invoke takes the Dns branch and expects a NormalizedRelayUrl
     * argument.
     */
    public ChannelChatOrDnsRouter(long createdAt, String tag, Dns dns) {
        selector = 2;
        this.tags = dns;
        this.createdAt = createdAt;
        this.tag = tag;
    }

    /**
     * Only selectors 0 and 1 fit this constructor; any other value makes invoke cast the
     * String[][] to Dns.
     */
    public ChannelChatOrDnsRouter(long createdAt, int selector, String[][] tags, String tag) {
        this.selector = selector;
        this.tag = tag;
        this.createdAt = createdAt;
        this.tags = tags;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0: {
                String[][] tags = (String[][]) this.tags;
                TagArrayBuilder builder = (TagArrayBuilder) arg;
                return ChannelChat.a(tag, createdAt, tags, builder);
            }
            case 1: {
                String[][] tags = (String[][]) this.tags;
                TagArrayBuilder builder = (TagArrayBuilder) arg;
                return ChannelChat.b(tag, createdAt, tags, builder);
            }
            default: {
                Dns dns = ((Dns) this.tags);
                NormalizedRelayUrl url = (NormalizedRelayUrl) arg;
                return OkHttpWebSocket$Builder.a(dns, createdAt, tag, url);
            }
        }
    }
}
