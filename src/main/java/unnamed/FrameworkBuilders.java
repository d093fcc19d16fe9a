/*
 * Static one-line wrappers around Android framework builders for text classification, text
 * selection requests, job scheduling and static layouts, each forwarding its arguments unchanged.
 * Two of the methods have empty bodies.
 */
package unnamed;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.StaticLayout;
import android.view.textclassifier.TextClassificationContext;
import android.view.textclassifier.TextSelection;

public abstract class FrameworkBuilders {
  public static TextClassificationContext.Builder newTextClassificationContextBuilder(String pkg, String widgetType) {
    return new TextClassificationContext.Builder(pkg, widgetType);
  }

  /**
   * start and end are passed through with no range check in this method.
   */
  public static TextSelection.Request.Builder newTextSelectionRequestBuilder(CharSequence text, int start, int end) {
    return new TextSelection.Request.Builder(text, start, end);
  }

  public static void noOp() {}

  /**
   * The flag is always set to true, and there is no parameter to clear it.
   */
  public static void markJobImportantWhileForeground(JobInfo.Builder builder) {
    builder.setImportantWhileForeground(true);
  }

  public static void setJobRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
    builder.setRequiredNetwork(request);
  }

  /**
   * fallbacks goes straight to the builder, so passing false turns the behavior off.
   */
  public static void setLineSpacingFromFallbacks(StaticLayout.Builder builder, boolean fallbacks) {
    builder.setUseLineSpacingFromFallbacks(fallbacks);
  }

  public static void doNothing() {}
}
