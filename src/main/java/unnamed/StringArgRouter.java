/*
 * Captures one String and yields a Function1 whose argument type depends on kind; invoke reads the
 * captured text into a local, casts the argument to what the chosen target takes, and calls that
 * target with the text first. Targets take semantics receivers, SQLite and SupportSQLite database
 * handles, byte output streams, string arrays, tag builders, relay information or draft state, so
 * each caller must pair its kind with a matching argument type.
 */
package unnamed;

import androidx.compose.foundation.ImageKt;
import androidx.compose.material3.BottomSheetDefaults;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.impl.model.DependencyDao_Impl;
import androidx.work.impl.model.PreferenceDao_Impl;
import androidx.work.impl.model.SystemIdInfoDao_Impl;
import androidx.work.impl.model.WorkNameDao_Impl;
import androidx.work.impl.model.WorkProgressDao_Impl;
import androidx.work.impl.model.WorkSpecDao_Impl;

import app.postr.AccountUiKt;
import app.postr.DraftState;
import app.postr.MentionSearchFetcher;
import app.postr.PostrViewModel;

import com.vitorpamplona.quartz.experimental.music.playlist.MusicPlaylistEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip11RelayInfo.Nip11RelayInformation;
import com.vitorpamplona.quartz.nip34Git.git.GitUploadPackV2;
import com.vitorpamplona.quartz.nip51Lists.peopleList.PeopleListEvent;
import com.vitorpamplona.quartz.nip51Lists.releaseArtifactSet.ReleaseArtifactSetEvent;
import com.vitorpamplona.quartz.nip53LiveActivities.raid.LiveActivitiesRaidEvent;
import com.vitorpamplona.quartz.nip86RelayManagement.server.Nip86Server;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function1;

public final class StringArgRouter implements Function1 {
    // Selects which target the captured string is routed to.
    public final int kind;
    public final String text;

    /**
     * The string comes first and kind last; swapping them does not compile, since the types
     * differ.
     */
    public StringArgRouter(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String str = this.text;
        switch (this.kind) {
            case 0:
                // Kinds 0, 2, 7, 8, 11 and 24 all expect a SemanticsPropertyReceiver; anything
                // else throws ClassCastException at the cast.
                return AccountUiKt.describeIdenticon(str, (SemanticsPropertyReceiver) obj);
            case 1:
                // Kind 1 alone takes a SupportSQLiteDatabase rather than an SQLiteConnection.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.f(str, (SupportSQLiteDatabase) obj);
            case 2:
                return BottomSheetDefaults.a(str, (SemanticsPropertyReceiver) obj);
            case 3:
                // Kinds 3, 4, 5, 20, 22, 25 to 28 and the default all expect an SQLiteConnection.
                return DependencyDao_Impl.a(str, (SQLiteConnection) obj);
            case 4:
                return DependencyDao_Impl.c(str, (SQLiteConnection) obj);
            case 5:
                return DependencyDao_Impl.d(str, (SQLiteConnection) obj);
            case 6:
                // Kind 6 alone takes a ByteArrayOutputStream.
                return GitUploadPackV2.a(str, (ByteArrayOutputStream) obj);
            case 7:
                return IconKt.c(str, (SemanticsPropertyReceiver) obj);
            case 8:
                return ImageKt.b(str, (SemanticsPropertyReceiver) obj);
            case 9:
                // Kinds 9 and 23 take a String array, while kind 10 takes a second String.
                return LiveActivitiesRaidEvent.a(str, (String[]) obj);
            case 10:
                return MentionSearchFetcher.parseMatchingMetadata(str, (String) obj);
            case 11:
                return ModalBottomSheetKt.k(str, (SemanticsPropertyReceiver) obj);
            case 12:
                // Kinds 12, 16, 17 and 21 take a TagArrayBuilder; kinds 13 to 15 take relay
                // information.
                return MusicPlaylistEvent.Companion.d(str, (TagArrayBuilder) obj);
            case 13:
                return Nip86Server.c(str, (Nip11RelayInformation) obj);
            case 14:
                return Nip86Server.a(str, (Nip11RelayInformation) obj);
            case 15:
                return Nip86Server.b(str, (Nip11RelayInformation) obj);
            case 16:
                return PeopleListEvent.Companion.b(str, (TagArrayBuilder) obj);
            case 17:
                return PeopleListEvent.Companion.a(str, (TagArrayBuilder) obj);
            case 18:
                // Kinds 18 and 19 take a DraftState and pass the captured string along with it.
                return PostrViewModel.reconcileAcceptedPublishState(str, (DraftState) obj);
            case 19:
                return PostrViewModel.clearSigningAttemptState(str, (DraftState) obj);
            case 20:
                return PreferenceDao_Impl.a(str, (SQLiteConnection) obj);
            case 21:
                return ReleaseArtifactSetEvent.Companion.b(str, (TagArrayBuilder) obj);
            case 22:
                return SystemIdInfoDao_Impl.a(str, (SQLiteConnection) obj);
            case 23:
                return TagArrayBuilder.a(str, (String[]) obj);
            case 24:
                return TextFieldImplKt.g(str, (SemanticsPropertyReceiver) obj);
            case 25:
                return WorkNameDao_Impl.a(str, (SQLiteConnection) obj);
            case 26:
                return WorkProgressDao_Impl.a(str, (SQLiteConnection) obj);
            case 27:
                return WorkSpecDao_Impl.z(str, (SQLiteConnection) obj);
            case 28:
                return WorkSpecDao_Impl.m(str, (SQLiteConnection) obj);
            // Kind 29 and any unmatched value, negative ones included, land here and need an
            // SQLiteConnection.
            default:
                return WorkSpecDao_Impl.d(str, (SQLiteConnection) obj);
        }
    }
}
