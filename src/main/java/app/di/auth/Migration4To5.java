package app.di.auth;

/**
 * Creates two tables. IF NOT EXISTS keeps this step from failing when a table is already present.
 */
public final class Migration4To5 extends k1.b_2 {

    public Migration4To5() {
        super(4, 5);
    }

    @Override
    public final void a(p1.a_2 database) {
        v7.i_2.f(database, "database");

        database.g("CREATE TABLE IF NOT EXISTS `Notification` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, " +
                "`message` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT, `link` TEXT, " +
                "`timestamp` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))");

        database.g("CREATE TABLE IF NOT EXISTS `NotificationsRemoteKeys` (`itemId` TEXT NOT NULL, " +
                "`prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`itemId`))");
    }
}
