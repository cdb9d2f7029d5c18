/*
 * Room migration from version 3 to 4 that adds isEnabled to Contact. SQLite needs a non-null
 * default to add a NOT NULL column, so every existing row gets 1.
 */
package app.di.auth;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migration3To4 extends Migration {

    public Migration3To4() {
        super(3, 4);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase supportDatabase) {
        Intrinsics.checkNotNullParameter(supportDatabase, "database");
        supportDatabase.execSQL("ALTER TABLE Contact ADD COLUMN isEnabled INTEGER DEFAULT 1 NOT NULL");
    }
}
