/*
 * Wraps a GapComposer in a no-argument callback that passes it to one of two static GapComposer
 * helpers and returns their result.
 */
package unnamed;

import androidx.compose.runtime.GapComposer;

import kotlin.jvm.functions.Function0;

public final class GapComposerAction implements Function0 {
   public final int kind;
   public final GapComposer composer;

   public GapComposerAction(GapComposer composer, int kind) {
      this.kind = kind;
      this.composer = composer;
   }

   @Override
   public final Object invoke() {
      // Only kind 0 selects d; every other value selects b.
      switch (kind) {
         case 0:
            return GapComposer.d(composer);
         default:
            return GapComposer.b(composer);
      }
   }
}
