/*
 * Wraps an InvalidationTracker in a no-argument callback that passes it to one of three static
 * InvalidationTracker helpers, chosen by kind.
 */
package unnamed;

import androidx.room.InvalidationTracker;

import kotlin.jvm.functions.Function0;

public final class InvalidationTrackerAction implements Function0 {
   public final int kind;
   public final InvalidationTracker tracker;

   public InvalidationTrackerAction(InvalidationTracker tracker, int kind) {
      this.kind = kind;
      this.tracker = tracker;
   }

   @Override
   public final Object invoke() {
      // Kinds 0 and 1 pick c and a; 2 and any other value fall through to b.
      switch (kind) {
         case 0:
            return InvalidationTracker.c(tracker);
         case 1:
            return InvalidationTracker.a(tracker);
         default:
            return InvalidationTracker.b(tracker);
      }
   }
}
