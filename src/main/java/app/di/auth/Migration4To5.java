/*
 * Room migration from version 4 to 5 that creates the Notification table and a key table holding
 * nullable prevKey and nextKey per itemId. Room checks the result against its entities, so these
 * definitions must match them exactly.
 */
package app.di.auth;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migration4To5 extends Migration {

    public Migration4To5() {
        super(4, 5);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");

        // IF NOT EXISTS leaves an already present table untouched, even if its columns differ.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, " +
                "`message` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT, `link` TEXT, " +
                "`timestamp` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))");

        database.execSQL("CREATE TABLE IF NOT EXISTS `NotificationsRemoteKeys` (`itemId` TEXT NOT NULL, " +
                "`prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`itemId`))");
    }
}
