/*
 * Shared, parameterless statement that deletes every row of NotificationsRemoteKeys. The DAO
 * acquires and releases it around each clear.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NotificationKeysDeleteAdapter extends SharedSQLiteStatement {
    public NotificationKeysDeleteAdapter(RoomDatabase database) {
        super(database);
    }
    
    @Override
    public String createQuery() {
        return "delete from NotificationsRemoteKeys";
    }
}
