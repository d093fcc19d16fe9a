package unnamed;

import kotlin.jvm.functions.Function1;

// Shared function object over a string and an int; the index selects which target is invoked.
public final class SqliteBindFunction implements Function1 {
	public final int count;

	public final java.lang.String name;

	public final int index;

	public SqliteBindFunction(int i, String str) {
		// Always selects index 3, which the default branch handles. The argument order here is
		// (int, String), unlike the other constructor's (String, int, int).
		this.index = 3;
		this.count = i;
		this.name = str;
	}

	public SqliteBindFunction(String str, int i, int i2) {
		this.index = i2;
		this.name = str;
		this.count = i;
	}

	@Override
	public final Object invoke(Object obj) {
		int i = this.index;
		java.lang.String str = this.name;
		int i2 = this.count;
		switch (i) {
			case 0:
				// Unboxed to int, so a null argument throws NullPointerException. Cases 1 and up
				// expect an SQLiteConnection instead.
				int intValue = (Integer) obj;
				return com.vitorpamplona.quartz.nip01Core.relay.client.reqs.stats.ReqStatsRepository.b(str, i2, intValue);
			case 1:
				androidx.sqlite.SQLiteConnection sQLiteConnection = (androidx.sqlite.SQLiteConnection) obj;
				return androidx.work.impl.model.SystemIdInfoDao_Impl.c(str, i2, sQLiteConnection);
			case 2:
				androidx.sqlite.SQLiteConnection sQLiteConnection2 = (androidx.sqlite.SQLiteConnection) obj;
				return androidx.work.impl.model.WorkSpecDao_Impl.r(str, i2, sQLiteConnection2);
			default:
				androidx.sqlite.SQLiteConnection sQLiteConnection3 = (androidx.sqlite.SQLiteConnection) obj;
				return androidx.work.impl.model.WorkSpecDao_Impl.e(str, i2, sQLiteConnection3);
		}
	}
}
