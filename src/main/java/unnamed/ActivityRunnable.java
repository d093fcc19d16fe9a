/*
 * Runnable that, when run, passes its captured activity to one of two static ComponentActivity
 * helpers; kind 0 selects one and every other value selects the other.
 */
package unnamed;

import androidx.activity.ComponentActivity;

/**
 * {@code java.lang.Runnable} over a ComponentActivity; kind selects the helper run.
 */
public final class ActivityRunnable implements Runnable {
  /**
   * Set once by the constructor; only 0 is tested, so 1 or any negative value lands in the default
   * branch.
   */
  public final int kind;

  public final ComponentActivity activity;

  public ActivityRunnable(ComponentActivity componentActivity, int i) {
    this.kind = i;
    this.activity = componentActivity;
  }

  public final void run() {

    switch (kind) {
      case 0: {
        ComponentActivity.k(activity);
        return;
      }

      default: {
        ComponentActivity.h(activity);
        return;
      }

    }
  }
}
