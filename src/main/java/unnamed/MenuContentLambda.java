/*
 * Function2 whose invoke composes either an account menu or a single menu item from captures made
 * at construction. The fields are shared slots: each constructor stores its arguments into them in
 * its own order, and invoke reads them back with the casts of the chosen kind. For example,
 * tertiary holds a one-argument callback for kinds 0 and 1 and padding values for the menu-item
 * branch. Kinds 0 and 1 call two account-menu functions with identical argument lists; every other
 * kind calls the menu-item composable.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.MenuItemColors;
import androidx.compose.material3.MenuKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.postr.AccountState;
import app.postr.AccountUiKt;

import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable (Composer, int) lambda with a fixed set of captures; kind selects
 * whether the account menu or a menu item is composed.
 */
public final class MenuContentLambda implements Function2 {
  public final int kind;

  /**
   * Used directly, without a cast, by every branch: as the dismiss callback for the menu item and
   * as the switch callback for the account menu.
   */
  public final Function0 onDismiss;
  public final Object primary;
  public final Object secondary;
  public final Object tertiary;
  public final Function leading;
  public final Function trailing;
  public final Object interaction;
  public final Object colors;
  /**
   * Holds enabled for the menu item and the pending flag for the account menu; both branches pass
   * it in the same argument position.
   */
  public final boolean enabled;
  /**
   * Forwarded unchanged, just before the Composer and the caller's int, in every branch.
   */
  public final int flags;

  /**
   * Kind is fixed at 2. leadingIcon is stored in leading and trailingIcon in trailing, and MenuKt.a
   * receives them in that order.
   */
  public MenuContentLambda(Function2 content, Function0 onDismiss, Modifier modifier, Function2 leadingIcon, Function2 trailingIcon, boolean enabled, MenuItemColors colors, PaddingValues contentPadding, MutableInteractionSource interactionSource, int flags) {
    this.kind = 2;
    this.primary = content;
    this.onDismiss = onDismiss;
    this.secondary = modifier;
    this.leading = leadingIcon;
    this.trailing = trailingIcon;
    this.enabled = enabled;
    this.colors = colors;
    // Padding goes into tertiary, which the menu-item branch casts back to PaddingValues.
    this.tertiary = contentPadding;
    this.interaction = interactionSource;
    this.flags = flags;
  }

  /**
   * Only kinds 0 and 1 select the account menu. Any other value selects the menu-item branch, whose
   * casts do not fit these captures.
   */
  public MenuContentLambda(AccountState accounts, Map auth, boolean pending, Function0 onSwitch, Function1 onOpenHamburger, Function0 onAddAccount, Function0 onLogin, Function1 onSecondaryAction, Function0 onCancelBunker, int flags, int kind) {

    this.kind = kind;
    this.primary = accounts;
    this.secondary = auth;
    this.enabled = pending;
    this.onDismiss = onSwitch;
    // This constructor puts captures into different slots than the other one, e.g. the hamburger
    // callback into tertiary and the cancel callback into colors; the account branches of invoke
    // read them back from those same slots.
    this.tertiary = onOpenHamburger;
    this.leading = onAddAccount;
    this.trailing = onLogin;
    this.interaction = onSecondaryAction;
    this.colors = onCancelBunker;
    this.flags = flags;
  }

  public final Object invoke(Object p, Object q) {

    final int kind = this.kind;
    switch (kind) {
      case 0: {
        AccountState accounts = (AccountState) this.primary;
        Map auth = (Map) this.secondary;
        Function1 onOpenHamburger = (Function1) this.tertiary;
        Function0 onAddAccount = (Function0) this.leading;
        Function0 onLogin = (Function0) this.trailing;
        Function1 onSecondaryAction = (Function1) this.interaction;
        Function0 onCancelBunker = (Function0) this.colors;
        Composer c = (Composer) p;
        int ch = (Integer) q;
        // Same argument list as kind 1; only the called account-menu function differs.
        return AccountUiKt.accountMenuRestart(accounts, auth, enabled, onDismiss, onOpenHamburger, onAddAccount, onLogin, onSecondaryAction, onCancelBunker, flags, c, ch);
      }

      case 1: {
        AccountState accounts = (AccountState) this.primary;
        Map auth = (Map) this.secondary;
        Function1 onOpenHamburger = (Function1) this.tertiary;
        Function0 onAddAccount = (Function0) this.leading;
        Function0 onLogin = (Function0) this.trailing;
        Function1 onSecondaryAction = (Function1) this.interaction;
        Function0 onCancelBunker = (Function0) this.colors;
        Composer c = (Composer) p;
        int ch = (Integer) q;
        return AccountUiKt.renderAccountMenu(accounts, auth, enabled, onDismiss, onOpenHamburger, onAddAccount, onLogin, onSecondaryAction, onCancelBunker, flags, c, ch);
      }

      default: {
        Function2 content = (Function2) this.primary;
        Modifier modifier = (Modifier) this.secondary;
        Function2 leadingIcon = (Function2) this.leading;
        Function2 trailingIcon = (Function2) this.trailing;
        MenuItemColors colors = (MenuItemColors) this.colors;
        PaddingValues contentPadding = (PaddingValues) this.tertiary;
        MutableInteractionSource interactionSource = (MutableInteractionSource) this.interaction;
        Composer c = (Composer) p;
        int ch = (Integer) q;
        // Argument order is content, dismiss, modifier, leading and trailing icons, enabled,
        // colors, padding, interaction source, flags, then the Composer and int.
        return MenuKt.a(content, onDismiss, modifier, leadingIcon, trailingIcon, enabled, colors, contentPadding, interactionSource, flags, c, ch);
      }

    }
  }
}
