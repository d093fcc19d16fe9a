/*
 * Captures a string and an int, then passes both, followed by the invoke argument, to one static
 * target picked by the index. Index 0 takes an Integer argument, and the others take a
 * SQLiteConnection.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

// Shared function object over a string and an int; the index selects which target is invoked.
public final class SqliteBindFunction implements Function1 {
	public final int count;

	public final java.lang.String name;

	public final int index;

	/**
	 * Parameters come as count then name, the reverse of the other constructor, and index is fixed
	 * at 3, which reaches the default WorkSpecDao_Impl.e call.
	 */
	public SqliteBindFunction(int count, String name) {
		this.index = 3;
		this.count = count;
		this.name = name;
	}

	public SqliteBindFunction(String name, int count, int index) {
		this.index = index;
		this.name = name;
		this.count = count;
	}

	@Override
	public final Object invoke(Object obj) {
		int index = this.index;
		java.lang.String name = this.name;
		int count = this.count;
		switch (index) {
			case 0:
				int intValue = (Integer) obj;
				return com.vitorpamplona.quartz.nip01Core.relay.client.reqs.stats.ReqStatsRepository.b(name, count, intValue);
			case 1:
				androidx.sqlite.SQLiteConnection sQLiteConnection = (androidx.sqlite.SQLiteConnection) obj;
				return androidx.work.impl.model.SystemIdInfoDao_Impl.c(name, count, sQLiteConnection);
			case 2:
				androidx.sqlite.SQLiteConnection sQLiteConnection2 = (androidx.sqlite.SQLiteConnection) obj;
				return androidx.work.impl.model.WorkSpecDao_Impl.r(name, count, sQLiteConnection2);
			default:
				androidx.sqlite.SQLiteConnection sQLiteConnection3 = (androidx.sqlite.SQLiteConnection) obj;
				return androidx.work.impl.model.WorkSpecDao_Impl.e(name, count, sQLiteConnection3);
		}
	}
}
