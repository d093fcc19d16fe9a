/*
 * Binds a Room database to a one-argument callback. When it is invoked, the database and the
 * argument go to one of three static RoomDatabase methods picked by kind.
 */
package unnamed;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.functions.Function1;

public final class RoomDatabaseCallback implements Function1 {
    public final int kind;
    public final RoomDatabase database;

    public RoomDatabaseCallback(RoomDatabase roomDatabase, int kind) {
        this.kind = kind;
        this.database = roomDatabase;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        RoomDatabase roomDatabase = this.database;
        // Kinds 0 and 1 expect a SupportSQLiteDatabase and any other kind a DatabaseConfiguration;
        // a mismatched argument throws ClassCastException at the cast.
        switch (kind) {
            case 0:
                return RoomDatabase.b(roomDatabase, (SupportSQLiteDatabase) obj);
            case 1:
                return RoomDatabase.a(roomDatabase, (SupportSQLiteDatabase) obj);
            default:
                return RoomDatabase.c(roomDatabase, (DatabaseConfiguration) obj);
        }
    }
}
