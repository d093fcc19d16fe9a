/*
 * Defers filling a TagArrayBuilder for either a metadata event or a music track event until the
 * builder is supplied. Each constructor fixes kind and stores its captured values in the shared
 * text and extra slots. invoke casts those slots back for its branch, then passes them with the
 * builder to the matching companion method. The three text fields always keep their place, but the
 * three extra slots hold different types per kind.
 */
package unnamed;

import com.vitorpamplona.quartz.experimental.music.track.MusicTrackEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.metadata.MetadataEvent;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class EventTagBuilderCall implements Function1 {
   // 0 builds metadata tags, 1 builds music track tags.
   public final int kind;
   public final String firstText;
   public final String secondText;
   public final String thirdText;
   /**
    * Holds the field Map for kind 0, or the fourth text for kind 1.
    */
   public final Object firstExtra;
   public final Object secondExtra;
   /**
    * Holds a Function1 for kind 0, or a possibly null Integer for kind 1.
    */
   public final Object thirdExtra;

   /**
    * Sets kind 1. The fourth and fifth texts and the number go into the extra slots, which
    * invoke's default branch casts back to String, String and Integer.
    */
   public EventTagBuilderCall(String firstText, String secondText, String thirdText, String fourthText, String fifthText, Integer number) {
      this.kind = 1;
      this.firstText = firstText;
      this.secondText = secondText;
      this.thirdText = thirdText;
      this.firstExtra = fourthText;
      this.secondExtra = fifthText;
      this.thirdExtra = number;
   }

   /**
    * Sets kind 0. The map, the event and the function go into the extra slots, and the three texts
    * go into the text fields.
    */
   public EventTagBuilderCall(Map fields, MetadataEvent event, String firstText, String secondText, String thirdText, Function1 function) {
      this.kind = 0;
      this.firstExtra = fields;
      this.secondExtra = event;
      this.firstText = firstText;
      this.secondText = secondText;
      this.thirdText = thirdText;
      this.thirdExtra = function;
   }

   /**
    * Any kind other than 0 takes the music track branch; only the two constructors set kind, to 0
    * or 1.
    */
   public final Object invoke(Object argument) {
      switch (this.kind) {
         case 0: {
            Map fields = (Map)this.firstExtra;
            MetadataEvent event = (MetadataEvent)this.secondExtra;
            Function1 function = (Function1)this.thirdExtra;
            TagArrayBuilder builder = (TagArrayBuilder)argument;
            return MetadataEvent.Companion.c(fields, event, this.firstText, this.secondText, this.thirdText, function, builder);
         }
         default: {
            String fourthText = (String)this.firstExtra;
            String fifthText = (String)this.secondExtra;
            Integer number = (Integer)this.thirdExtra;
            TagArrayBuilder builder = (TagArrayBuilder)argument;
            // The five texts reach MusicTrackEvent in constructor order, with number sixth and the
            // builder last.
            return MusicTrackEvent.Companion.b(this.firstText, this.secondText, this.thirdText, fourthText, fifthText, number, builder);
         }
      }
   }
}
