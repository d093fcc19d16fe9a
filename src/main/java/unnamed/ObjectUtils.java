/*
 * Static helpers for hash mixing, StringBuilder concatenation, releasing resources and reading a
 * JSON decoder setting.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import kotlinx.serialization.json.internal.AbstractJsonTreeDecoder;

public abstract class ObjectUtils {
   /**
    * Adds offset to the string's hash and then multiplies, with int overflow wrapping silently;
    * for "a", 0 and 31 this gives 97 * 31 = 3007. A null value throws NullPointerException.
    */
   public static int combineStringHash(String value, int offset, int multiplier) {
      return (value.hashCode() + offset) * multiplier;
   }

   /**
    * Uses List.hashCode, which depends on element order; an empty list hashes to 1, so an empty
    * list with offset 0 and multiplier 31 gives 31.
    */
   public static int combineListHash(List value, int offset, int multiplier) {
      return (value.hashCode() + offset) * multiplier;
   }

   /**
    * Boolean.hashCode gives 1231 for true and 1237 for false, so true with offset 5 and multiplier
    * 31 gives 1236 * 31 = 38316.
    */
   public static int combineBooleanHash(boolean value, int offset, int multiplier) {
      return (Boolean.hashCode(value) + offset) * multiplier;
   }

   /**
    * Appends to the caller's builder, so the returned string also contains whatever the builder
    * already held.
    */
   public static String appendCharAndBuild(StringBuilder builder, String text, char c) {
      builder.append(text);
      builder.append(c);
      return builder.toString();
   }

   /**
    * Returns the builder rather than a string so the caller can keep appending; a null first
    * argument makes the constructor throw NullPointerException, while later nulls append the text
    * null.
    */
   public static StringBuilder concatFive(String first, String second, String third, String fourth, String fifth) {
      StringBuilder builder = new StringBuilder(first);
      builder.append(second);
      builder.append(third);
      builder.append(fourth);
      builder.append(fifth);
      return builder;
   }

   /**
    * Any non-null argument satisfies the first check and is closed with close(); a null argument
    * matches no branch and ends in IllegalArgumentException.
    */
   public static void closeResource(AutoCloseable closeable) throws Exception {
      if (closeable instanceof AutoCloseable) {
         closeable.close();
      } else if (closeable instanceof ExecutorService) {
         ExecutorService service = (ExecutorService)closeable;
         if (service != ForkJoinPool.commonPool()) {
            boolean terminated = service.isTerminated();
            if (!terminated) {
               service.shutdown();
               boolean interrupted = false;

               // Wait for termination, forcing shutdown once if interrupted.
               while (!terminated) {
                  try {
                     terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                  } catch (InterruptedException e) {
                     if (!interrupted) {
                        service.shutdownNow();
                        interrupted = true;
                     }
                  }
               }

               if (interrupted) {
                  Thread.currentThread().interrupt();
               }
            }
         }
      } else if (closeable instanceof TypedArray) {
         ((TypedArray)closeable).recycle();
      } else if (closeable instanceof MediaMetadataRetriever) {
         ((MediaMetadataRetriever)closeable).release();
      } else {
         if (!(closeable instanceof MediaDrm)) {
            throw new IllegalArgumentException();
         }

         ((MediaDrm)closeable).release();
      }

   }

   public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
      builder.append(first);
      builder.append(second);
      builder.append(third);
      builder.append(fourth);
   }

   public static boolean shouldIncludeDebugInfo(AbstractJsonTreeDecoder decoder) {
      return decoder.getJson().getConfiguration().getExceptionsWithDebugInfo();
   }
}
