/*
 * Maps one input object to a result through a fixed per-instance choice among thirty static
 * functions, most of them companion helpers of event types. Twenty cases expect a TagArrayBuilder
 * and five expect a String. The remaining five take a PendingProposal, TlsReader, SheetValue,
 * ParagraphInfo or Map.Entry. The input is checked only by the cast of the selected case, so a
 * wrong type shows up as ClassCastException on invoke rather than at construction.
 */
package unnamed;

import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetValue;
import androidx.compose.ui.text.MultiParagraphKt;
import androidx.compose.ui.text.ParagraphInfo;
import androidx.datastore.preferences.core.MutablePreferences;

import com.vitorpamplona.quartz.buzz.moderation.ModerationBanEvent;
import com.vitorpamplona.quartz.buzz.moderation.ModerationResolveReportEvent;
import com.vitorpamplona.quartz.buzz.moderation.ModerationTimeoutEvent;
import com.vitorpamplona.quartz.buzz.moderation.ModerationUnbanEvent;
import com.vitorpamplona.quartz.buzz.moderation.ModerationUntimeoutEvent;
import com.vitorpamplona.quartz.experimental.music.playlist.MusicPlaylistEvent;
import com.vitorpamplona.quartz.experimental.music.track.MusicTrackEvent;
import com.vitorpamplona.quartz.marmot.mls.codec.TlsReader;
import com.vitorpamplona.quartz.marmot.mls.group.MlsGroup;
import com.vitorpamplona.quartz.marmot.mls.group.PendingProposal;
import com.vitorpamplona.quartz.marmot.mls.messages.MlsKeyPackage;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip17Dm.NIP17Factory;
import com.vitorpamplona.quartz.nip51Lists.muteList.MuteListEvent;
import com.vitorpamplona.quartz.nip90Dvms.contentDiscoveryRequest.NIP90ContentDiscoveryRequestEvent;
import com.vitorpamplona.quartz.nip90Dvms.contentDiscoveryResponse.NIP90ContentDiscoveryResponseEvent;
import com.vitorpamplona.quartz.nip90Dvms.contentSearch.NIP90ContentSearchRequestEvent;
import com.vitorpamplona.quartz.nip90Dvms.contentSearch.NIP90ContentSearchResponseEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventCount.NIP90EventCountRequestEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventCount.NIP90EventCountResponseEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventPowDelegation.NIP90EventPowDelegationRequestEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventPowDelegation.NIP90EventPowDelegationResponseEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventPublishSchedule.NIP90EventPublishScheduleRequestEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventPublishSchedule.NIP90EventPublishScheduleResponseEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventTimestamping.NIP90EventTimestampingRequestEvent;
import com.vitorpamplona.quartz.nip90Dvms.eventTimestamping.NIP90EventTimestampingResponseEvent;

import java.util.Map;

import kotlin.jvm.functions.Function1;

// Applies one of several single-argument functions, chosen by kind.
public final class TagEventParser implements Function1 {
   /**
    * Fixed at construction, so it selects the same case on every invoke.
    */
   public final int kind;

   public TagEventParser(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object value) {
      // Case numbers are positional, so inserting or reordering a case changes the function that
      // every existing kind value reaches.
      switch (this.kind) {
         case 0:
            // Kinds 0 to 2 each take a different input type: a pending proposal, a TLS reader and
            // a sheet value.
            return MlsGroup.a((PendingProposal)value);
         case 1:
            return MlsKeyPackage.Companion.a((TlsReader)value);
         case 2:
            return ModalBottomSheetKt.f((SheetValue)value);
         case 3:
            // Kinds 3 to 7 share the TagArrayBuilder input across the moderation event companions;
            // only the owning type differs.
            return ModerationBanEvent.Companion.a((TagArrayBuilder)value);
         case 4:
            return ModerationResolveReportEvent.Companion.a((TagArrayBuilder)value);
         case 5:
            return ModerationTimeoutEvent.Companion.a((TagArrayBuilder)value);
         case 6:
            return ModerationUnbanEvent.Companion.a((TagArrayBuilder)value);
         case 7:
            return ModerationUntimeoutEvent.Companion.a((TagArrayBuilder)value);
         case 8:
            // Kinds 8 and 11 are the only other inputs that are neither builders nor strings; they
            // take a ParagraphInfo and a map entry.
            return MultiParagraphKt.a((ParagraphInfo)value);
         case 9:
            // Kind 9 calls c, not a, on the playlist companion.
            return MusicPlaylistEvent.Companion.c((TagArrayBuilder)value);
         case 10:
            return MusicTrackEvent.Companion.a((TagArrayBuilder)value);
         case 11:
            return MutablePreferences.a((Map.Entry)value);
         case 12:
            return MuteListEvent.Companion.a((TagArrayBuilder)value);
         case 13:
            // Kinds 13 to 17 all call NIP17Factory with a String, each reaching a different static
            // method.
            return NIP17Factory.a((String)value);
         case 14:
            return NIP17Factory.e((String)value);
         case 15:
            return NIP17Factory.b((String)value);
         case 16:
            return NIP17Factory.h((String)value);
         case 17:
            return NIP17Factory.i((String)value);
         case 18:
            // Kinds 18 to 29 alternate request and response companions for six event families,
            // each taking a TagArrayBuilder.
            return NIP90ContentDiscoveryRequestEvent.Companion.a((TagArrayBuilder)value);
         case 19:
            return NIP90ContentDiscoveryResponseEvent.Companion.a((TagArrayBuilder)value);
         case 20:
            return NIP90ContentSearchRequestEvent.Companion.a((TagArrayBuilder)value);
         case 21:
            return NIP90ContentSearchResponseEvent.Companion.a((TagArrayBuilder)value);
         case 22:
            return NIP90EventCountRequestEvent.Companion.a((TagArrayBuilder)value);
         case 23:
            return NIP90EventCountResponseEvent.Companion.a((TagArrayBuilder)value);
         case 24:
            return NIP90EventPowDelegationRequestEvent.Companion.a((TagArrayBuilder)value);
         case 25:
            return NIP90EventPowDelegationResponseEvent.Companion.a((TagArrayBuilder)value);
         case 26:
            return NIP90EventPublishScheduleRequestEvent.Companion.a((TagArrayBuilder)value);
         case 27:
            return NIP90EventPublishScheduleResponseEvent.Companion.a((TagArrayBuilder)value);
         case 28:
            return NIP90EventTimestampingRequestEvent.Companion.a((TagArrayBuilder)value);
         // Kind 29 shares this branch with every out-of-range value, negatives included, so a bad
         // kind still reaches the timestamping response companion.
         case 29:
         default:
            return NIP90EventTimestampingResponseEvent.Companion.a((TagArrayBuilder)value);
      }
   }
}
