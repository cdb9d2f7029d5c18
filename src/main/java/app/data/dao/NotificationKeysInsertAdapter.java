/*
 * Binds a NotificationsRemoteKeys entity to an INSERT OR REPLACE statement. Writing keys that
 * conflict with a stored row on a unique key replaces that row.
 */
package app.data.dao;

import com.cysazo.data.api.model.NotificationsRemoteKeys;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NotificationKeysInsertAdapter extends EntityInsertionAdapter {
    public NotificationKeysInsertAdapter(RoomDatabase database) {
        super(database);
    }
    
    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationsRemoteKeys` (`itemId`,`prevKey`,`nextKey`) VALUES (?,?,?)";
    }
    
    @Override
    public void bind(SupportSQLiteStatement stmt, Object obj) {
        final NotificationsRemoteKeys key = (NotificationsRemoteKeys) obj;
        if (key.getItemId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, key.getItemId());
        }
        // prevKey and nextKey are nullable. A null is kept as NULL, so the query task reads null
        // back rather than 0. Non-null values are unboxed to long.
        if (key.getPrevKey() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, key.getPrevKey());
        }
        if (key.getNextKey() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindLong(3, key.getNextKey());
        }
    }
}
