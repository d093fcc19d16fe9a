/*
 * Lets one small object stand in for several single-method callbacks. Each callback forwards its
 * arguments, together with the stored target, to a static helper. The callbacks share no state
 * beyond the two final fields.
 */
package unnamed;

import android.content.Context;

import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.result.ActivityResultCallback;
import androidx.compose.runtime.State;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import com.vitorpamplona.quartz.experimental.ephemChat.chat.RoomId;
import com.vitorpamplona.quartz.experimental.ephemChat.db.EphemeralRoomCache;
import com.vitorpamplona.quartz.experimental.ephemChat.db.Room;
import com.vitorpamplona.quartz.nip01Core.relay.client.pool.PoolCounts;
import com.vitorpamplona.quartz.nip01Core.relay.client.reqs.stats.ReqStatsRepository;
import com.vitorpamplona.quartz.nip01Core.relay.server.ConnectionRegistry;
import com.vitorpamplona.quartz.nip01Core.relay.server.RelaySession;
import com.vitorpamplona.quartz.utils.cache.CacheCollectors;
import com.vitorpamplona.quartz.utils.cache.ICacheBiConsumer;

import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.jvm.functions.Function3;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * One object serving several callback interfaces. Only accept reads caseIndex. The other methods
 * cast target directly, so target must be a State, a Context, a String or an EventListener,
 * matching the interface the instance is handed to.
 */
public final class CacheCallbackAdapter implements ActivityResultCallback, ICacheBiConsumer, CacheCollectors.BiFilter, SupportSQLiteOpenHelper.Factory, EventListener.Factory {
    /**
     * Only 1 and 3 select named branches in accept; any other value reaches the ReqStatsRepository
     * branch.
     */
    public final int caseIndex;
    /**
     * Its runtime type must match the interface in use; accept alone expects a ConnectionRegistry,
     * a LinkedHashSet or a Function3, depending on caseIndex.
     */
    public final Object target;

    public CacheCallbackAdapter(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Forwards the result unchanged, with target cast to State; a target of any other type
        // throws ClassCastException here.
        ActivityResultRegistryKt.a((State)target, result);
    }

    @Override
    public void accept(Object key, Object value) {
        // Keys and values are cast per branch. Case 1 needs Long keys and RelaySession values,
        // case 3 needs String keys and Map values, and every other index needs Integer keys and
        // Counter values.
        switch (this.caseIndex) {
            case 1:
                ConnectionRegistry.a((ConnectionRegistry)target, (Long)key, (RelaySession) value);
                break;
            case 3:
                PoolCounts.h((LinkedHashSet) target, (String)key, (Map) value);
                break;
            default:
                ReqStatsRepository.a((Function3) target, (Integer)key, (ReqStatsRepository.Counter)value);
                break;
        }
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // Builds the open helper from target, cast to Context, and the configuration supplied by
        // the caller.
        return WorkDatabase.Companion.a((Context)target, configuration);
    }

    @Override
    public EventListener create(Call call) {
        // Ignores caseIndex and the call; target must be the EventListener every call shares.
        return (EventListener) target;
    }

    @Override
    public boolean filter(Object roomId, Object room) {
        // Passes target as a String together with the entry under test; the boolean returned
        // decides whether that room passes the filter.
        return EphemeralRoomCache.a((String) target, (RoomId)roomId, (Room)room);
    }
}
