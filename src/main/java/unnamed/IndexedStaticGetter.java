package unnamed;

import androidx.compose.foundation.IndicationKt;
import androidx.compose.foundation.contextmenu.ContextMenuAreaKt;
import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.material3.InteractiveComponentSizeKt;
import androidx.compose.runtime.ComputedProvidableCompositionLocal;
import androidx.compose.runtime.HostDefaultProviderKt;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;
import androidx.compose.runtime.tooling.InspectionTablesKt;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import app.postr.ComposerUiKt;

import com.vitorpamplona.quartz.concord.cord02Community.ConcordCommunityListEntry;
import com.vitorpamplona.quartz.concord.cord04Roles.GrantEntity;
import com.vitorpamplona.quartz.experimental.graperank.GrapeRankCrawler;
import com.vitorpamplona.quartz.nip01Core.relay.server.EventSourceServer;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.ElectrumXClient;
import com.vitorpamplona.quartz.nip64Chess.jester.JesterContent;
import com.vitorpamplona.quartz.utils.secp256k1.ECPoint;
import com.vitorpamplona.quartz.utils.secp256k1.FieldP;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.json.JsonElementSerializer;

// Calls one of several static factories, chosen by index.
public final class IndexedStaticGetter implements Function0 {
   /**
    * The index is not checked here, so any value outside 0 to 28 reaches the last branch.
    */
   public final int index;

   public IndexedStaticGetter(int i) {
      this.index = i;
   }

   /**
    * Each call runs the chosen factory again, and this class keeps no result, so repeated invokes
    * return whatever the factory gives each time.
    */
   @Override
   public final Object invoke() {
      // Kinds are positional: inserting or reordering a case changes what every existing instance
      // returns.
      switch (this.index) {
         case 0:
            return ComposerUiKt.resetAtomicMentionField();
         case 1:
            return CompositionErrorContextKt.a();
         case 2:
            return ComputedProvidableCompositionLocal.a();
         case 3:
            return ConcordCommunityListEntry.a();
         case 4:
            return ConcordCommunityListEntry.c();
         case 5:
            return ConcordCommunityListEntry.b();
         case 6:
            return ContextMenuAreaKt.a();
         case 7:
            // This boolean and the one from case 22 are boxed to Boolean, so callers get an object
            // like every other case.
            return DragGestureDetectorKt.a();
         case 8:
            return ECPoint.a();
         case 9:
            return ElectrumXClient.a();
         case 10:
            return EventSourceServer.e();
         case 11:
            return FieldP.a();
         case 12:
            return FieldP.b();
         case 13:
            return FrameworkSQLiteDatabase.g();
         case 14:
            return FrameworkSQLiteDatabase.e();
         case 15:
            return GrantEntity.a();
         case 16:
            return GrapeRankCrawler.RelayTelemetry.b();
         case 17:
            return GrapeRankCrawler.RelayTelemetry.a();
         case 18:
            return GrapeRankCrawler.RelayTelemetry.Row.a();
         case 19:
            return HostDefaultProviderKt.a();
         case 20:
            return IndicationKt.a();
         case 21:
            return InspectionTablesKt.a();
         case 22:
            return InteractiveComponentSizeKt.b();
         case 23:
            return InteractiveComponentSizeKt.a();
         case 24:
            return JesterContent.a();
         case 25:
            return JsonElementSerializer.d();
         case 26:
            return JsonElementSerializer.b();
         case 27:
            return JsonElementSerializer.c();
         case 28:
            return JsonElementSerializer.f();
         // Index 29, negative indices and anything above 29 all land here; a new case must be
         // added above this fall-through.
         case 29:
         default:
            return JsonElementSerializer.e();
      }
   }
}
