/*
 * Zero-argument function bound to a UriParser that returns UriParser.b of it for mode 0 and
 * UriParser.a of it for any other mode.
 */
package unnamed;

import com.vitorpamplona.quartz.utils.UriParser;

import kotlin.jvm.functions.Function0;

public final class UriParserFunction implements Function0 {
    public final int mode;
    /**
     * The same parser instance is used on every invoke, so repeated calls reuse it.
     */
    public final UriParser parser;

    public UriParserFunction(UriParser parser, int mode) {
        this.mode = mode;
        this.parser = parser;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return UriParser.b(this.parser);
            default:
                return UriParser.a(this.parser);
        }
    }
}
