/*
 * Room migration from version 2 to 3 that adds nullable text columns: amoName and trunkName to
 * CallHistory, and amoName to Contact. Existing rows get NULL, and each ALTER fails if its column
 * already exists.
 */
package app.di.auth;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migration2To3 extends Migration {

    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase supportDatabase) {
        Intrinsics.checkNotNullParameter(supportDatabase, "database");
        supportDatabase.execSQL("ALTER TABLE CallHistory ADD COLUMN amoName TEXT");
        supportDatabase.execSQL("ALTER TABLE CallHistory ADD COLUMN trunkName TEXT");
        supportDatabase.execSQL("ALTER TABLE Contact ADD COLUMN amoName TEXT");
    }
}
