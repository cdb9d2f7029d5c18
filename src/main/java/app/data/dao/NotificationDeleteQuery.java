/*
 * Supplies the shared statement that deletes every Notification row; clearNotifications acquires
 * it and releases it after each run.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NotificationDeleteQuery extends SharedSQLiteStatement {
    public NotificationDeleteQuery(RoomDatabase room) {
        super(room);
    }

    @Override
    public final String createQuery() {
        return "delete from Notification";
    }
}
