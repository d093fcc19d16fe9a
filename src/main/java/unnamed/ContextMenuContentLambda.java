/*
 * Adapts a two-argument composable call. It unboxes the Composer and the changed flags, then hands
 * them to one of two static BasicTextContextMenuProvider helpers, chosen by selector, together
 * with the captured provider, content lambda and bit mask.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContextMenuContentLambda implements Function2 {
    public final int selector;
    public final BasicTextContextMenuProvider provider;
    public final Function0 content;
    /**
     * Captured at construction and passed separately from the per-call changed value, which invoke
     * reads from its second argument.
     */
    public final int changedBits;

    public ContextMenuContentLambda(BasicTextContextMenuProvider provider, Function0 content, int changedBits, int selector) {
        this.selector = selector;
        this.provider = provider;
        this.content = content;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Throws NullPointerException if changedArg is null and ClassCastException if it is not an
        // Integer.
        int changed = (Integer)changedArg;
        switch (selector) {
            case 0:
                return BasicTextContextMenuProvider.b(provider, content, changedBits, composer, changed);
            // Every selector other than 0 falls through to this call.
            default:
                return BasicTextContextMenuProvider.a(provider, content, changedBits, composer, changed);
        }
    }
}
