/*
 * Captures every value and callback a settings screen needs. When Compose calls it with a Composer
 * and changed flags, it replays them into one of two composable functions in SettingsUiKt.
 * Selector 0 renders the surface content and any other value renders the screen content. Both
 * receive the same fourteen captured arguments in the same order, followed by the composer and the
 * unboxed flags. Because the arguments are positional, the fields and both call sites must follow
 * those function signatures.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import app.postr.FeedbackReviewState;
import app.postr.RelaySettingsView;
import app.postr.SettingsUiKt;
import app.postr.ThemeSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsScreenContent implements Function2 {
    public final int selector;
    public final Function0 onBack;
    public final ThemeSettings themeSettings;
    public final Function1 onThemeChange;
    public final RelaySettingsView relaySettingsView;
    public final Function1 onRelayChange;
    public final Function1 onRelayAdd;
    public final Function0 onSave;
    public final Function0 onReset;
    /**
     * A plain final boolean, so showing or hiding the review part needs a new instance.
     */
    public final boolean showReview;
    public final FeedbackReviewState feedbackReviewState;
    public final Function0 onFeedbackOpen;
    public final Function0 onFeedbackSubmit;
    public final Function0 onFeedbackDismiss;
    public final Function0 onLogout;

    /**
     * The selector comes last, after all fourteen screen arguments. Swapping two neighbouring
     * Function0 parameters still compiles but wires the wrong callbacks.
     */
    public SettingsScreenContent(Function0 onBack, ThemeSettings themeSettings, Function1 onThemeChange, RelaySettingsView relaySettingsView, Function1 onRelayChange, Function1 onRelayAdd, Function0 onSave, Function0 onReset, boolean showReview, FeedbackReviewState feedbackReviewState, Function0 onFeedbackOpen, Function0 onFeedbackSubmit, Function0 onFeedbackDismiss, Function0 onLogout, int selector) {
        this.selector = selector;
        this.onBack = onBack;
        this.themeSettings = themeSettings;
        this.onThemeChange = onThemeChange;
        this.relaySettingsView = relaySettingsView;
        this.onRelayChange = onRelayChange;
        this.onRelayAdd = onRelayAdd;
        this.onSave = onSave;
        this.onReset = onReset;
        this.showReview = showReview;
        this.feedbackReviewState = feedbackReviewState;
        this.onFeedbackOpen = onFeedbackOpen;
        this.onFeedbackSubmit = onFeedbackSubmit;
        this.onFeedbackDismiss = onFeedbackDismiss;
        this.onLogout = onLogout;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (selector) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Throws if the changed flags argument is null or not an Integer.
                int changed = (Integer) changedArg;
                return SettingsUiKt.settingsSurfaceContent(
                        this.onBack, themeSettings, onThemeChange, relaySettingsView, onRelayChange, onRelayAdd,
                        onSave, onReset, showReview, feedbackReviewState, onFeedbackOpen, onFeedbackSubmit,
                        onFeedbackDismiss, onLogout, composer, changed);
            }
            // Every selector other than 0, not just 1, renders the full screen content.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return SettingsUiKt.settingsScreenContent(
                        this.onBack, themeSettings, onThemeChange, relaySettingsView, onRelayChange, onRelayAdd,
                        onSave, onReset, showReview, feedbackReviewState, onFeedbackOpen, onFeedbackSubmit,
                        onFeedbackDismiss, onLogout, composer, changed);
            }
        }
    }
}
