package unnamed;

import androidx.activity.compose.ManagedActivityResultLauncher;

import app.postr.PostrScreenKt;
import app.postr.PostrViewModel;

import kotlin.jvm.functions.Function0;

/**
 * Captures an activity result launcher and the view model, so a login can be started from a
 * no-argument callback.
 */
public final class MainActivityLauncherAction implements Function0 {
    public final ManagedActivityResultLauncher launcher;
    public final PostrViewModel viewModel;
    // Selects which login launch invoke runs
    public final int kind;

    public MainActivityLauncherAction(ManagedActivityResultLauncher launcher, PostrViewModel viewModel, int kind) {
        this.kind = kind;
        this.launcher = launcher;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // 0 starts login from the panel, and every other value takes the second login path.
        switch (this.kind) {
            case 0: {
                return PostrScreenKt.launchLoginFromPanel(this.launcher, this.viewModel);
            }
            default: {
                return PostrScreenKt.launchAmberLogin(this.launcher, this.viewModel);
            }
        }
    }
}
