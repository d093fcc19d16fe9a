/*
 * Captures a text, a data object and three ints, and on each invoke forwards them with the
 * Composer and change flags it receives to one of two AccountUiKt functions, returning that
 * function's result.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import app.postr.AccountUiKt;
import app.postr.ProfileMetadata;

import kotlin.jvm.functions.Function2;

// Re-invokes one of two account composables, chosen by kind.
public final class AccountUiComposable implements Function2 {
   public final int kind;
   public final String text;
   public final Object data;
   public final int first;
   public final int second;
   public final int third;

   /**
    * Parameter order differs from field order: kind is fifth and data last, so callers must pass a
    * data object that matches the chosen kind.
    */
   public AccountUiComposable(String text, int first, int second, int third, int kind, Object data) {
      this.kind = kind;
      this.text = text;
      this.data = data;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int changed;
      // Kind 0 needs data to be a ProfileMetadata and every other kind needs a String, and
      // changedArg must be a non-null Integer; otherwise the casts or the unboxing throw here, not
      // at construction.
      switch (this.kind) {
         case 0:
            ProfileMetadata metadata = (ProfileMetadata)this.data;
            Composer composer = (Composer)composerArg;
            changed = (Integer)changedArg;
            return AccountUiKt.profileBadgeRestart(this.text, metadata, this.first, this.second, this.third, composer, changed);
         default:
            String value = (String)this.data;
            Composer identiconComposer = (Composer)composerArg;
            changed = (Integer)changedArg;
            return AccountUiKt.renderIdenticon(this.text, value, this.first, this.second, this.third, identiconComposer, changed);
      }
   }
}
