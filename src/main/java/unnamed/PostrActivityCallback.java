/*
 * Wraps a view model as a one-argument Kotlin function that sends either an activity result or a
 * picked file Uri to the matching screen handler. Mode 0 treats the argument as an ActivityResult,
 * and every other mode treats it as a Uri.
 */
package unnamed;

import android.net.Uri;

import androidx.activity.result.ActivityResult;

import app.postr.PostrScreenKt;
import app.postr.PostrViewModel;

import kotlin.jvm.functions.Function1;

public final class PostrActivityCallback implements Function1 {
  public final int mode;
  public final PostrViewModel viewModel;
  /**
   * mode is fixed at construction, so one instance serves only one of the two handlers.
   */
  public PostrActivityCallback(PostrViewModel viewModel, int mode) {
    this.mode = mode;
    this.viewModel = viewModel;
  }
  @Override
  public final Object invoke(Object arg) {
    switch (this.mode) {
      case 0:
        return PostrScreenKt.onLoginActivityResult(this.viewModel, (ActivityResult) arg);
      default:
        return PostrScreenKt.onFilePicked(this.viewModel, (Uri) arg);
    }
  }
}
