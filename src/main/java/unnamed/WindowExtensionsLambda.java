/*
 * Function0 that, each time it is invoked, passes its captured provider to one of two static
 * provider helpers and returns the result; kind 0 selects one and any other value the other.
 */
package unnamed;

import androidx.window.SafeWindowExtensionsProvider;

import kotlin.jvm.functions.Function0;

/**
 * Zero-arg thunk over a SafeWindowExtensionsProvider; kind selects which of the
 * provider's static helpers is called.
 */
public final class WindowExtensionsLambda implements Function0 {
  public final int kind;

  /**
   * invoke stores no result, so each call runs the selected helper again with this provider.
   */
  public final SafeWindowExtensionsProvider provider;

  public WindowExtensionsLambda(SafeWindowExtensionsProvider safeWindowExtensionsProvider, int i) {
    this.kind = i;
    this.provider = safeWindowExtensionsProvider;
  }

  public final Object invoke() {

    int kind = this.kind;
    SafeWindowExtensionsProvider provider = this.provider;
    switch (kind) {
      case 0: {
        return SafeWindowExtensionsProvider.b(provider);
      }

      default: {
        return SafeWindowExtensionsProvider.a(provider);
      }

    }
  }
}
