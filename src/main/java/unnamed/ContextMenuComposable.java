/*
 * Holds the inputs for one of two composable calls and forwards them when invoked with a Composer
 * and an Integer. The constructor used fixes the kind: the modifier, state, content and provider
 * constructor sets 0, and the list, two functions and state constructor sets 1. The same fields
 * hold both shapes, so their declared types are loose and invoke casts them back according to
 * kind. The expanded state is passed through in both cases.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import app.postr.ComposerUiKt;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContextMenuComposable implements Function2 {
    public final MutableState expandedState;
    public final int kind;
    /**
     * Holds the Modifier for kind 0 and the item List for kind 1.
     */
    public final Object modifierOrItems;
    /**
     * Holds the content Function2 for kind 0 and the first Function1 for kind 1.
     */
    public final Function contentOrCallback;
    /**
     * Holds the menu provider for kind 0 and the select Function1 for kind 1.
     */
    public final Object providerOrSelect;

    public ContextMenuComposable(Modifier modifier, MutableState mutableState, Function2 function2, BasicTextContextMenuProvider basicTextContextMenuProvider) {
        this.kind = 0;
        this.modifierOrItems = modifier;
        this.expandedState = mutableState;
        this.contentOrCallback = function2;
        this.providerOrSelect = basicTextContextMenuProvider;
    }

    public ContextMenuComposable(List list, Function1 function1, Function1 selectFunction, MutableState mutableState) {
        this.kind = 1;
        this.modifierOrItems = list;
        this.contentOrCallback = function1;
        this.providerOrSelect = selectFunction;
        this.expandedState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        // Kind 0 takes the provider branch; kind 1, the only other value the constructors set,
        // goes to the item list dropdown.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) first;
                Modifier modifier = (Modifier) this.modifierOrItems;
                Function2 function2 = (Function2) this.contentOrCallback;
                BasicTextContextMenuProvider basicTextContextMenuProvider = (BasicTextContextMenuProvider) this.providerOrSelect;
                MutableState mutableState = this.expandedState;
                // The argument order differs from the field order: modifier, state, content,
                // provider, then the composer and the unboxed Integer.
                return BasicTextContextMenuProviderKt.e(modifier, mutableState, function2, basicTextContextMenuProvider, composer, ((Integer) second).intValue());
            default:
                Composer listComposer = (Composer) first;
                List list = (List) this.modifierOrItems;
                Function1 function1 = (Function1) this.contentOrCallback;
                Function1 selectFunction = (Function1) this.providerOrSelect;
                MutableState expanded = this.expandedState;
                return ComposerUiKt.ItemListDropdown(list, function1, selectFunction, expanded, listComposer, ((Integer) second).intValue());
        }
    }
}
