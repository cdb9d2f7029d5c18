/*
 * Room migration from schema version 1 to 2 that adds a nullable text column webrtc_digest to
 * LoginData, so existing rows hold NULL.
 */
package app.di.auth;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migration1To2 extends Migration {

    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase supportDatabase) {
        Intrinsics.checkNotNullParameter(supportDatabase, "database");
        supportDatabase.execSQL("ALTER TABLE LoginData ADD COLUMN webrtc_digest TEXT");
    }
}
