package app.di.auth;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migration2To3 extends Migration {
    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        database.execSQL("ALTER TABLE CallHistory ADD COLUMN amoName TEXT");
        database.execSQL("ALTER TABLE CallHistory ADD COLUMN trunkName TEXT");
        database.execSQL("ALTER TABLE Contact ADD COLUMN amoName TEXT");
    }
}
