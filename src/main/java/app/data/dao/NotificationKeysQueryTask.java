/*
 * Runs a prepared NotificationsRemoteKeys lookup and maps at most one row into an object. The DAO
 * builds and binds the query, then hands it to this task, which closes the cursor and releases the
 * query once done.
 */
package app.data.dao;

import android.database.Cursor;

import com.cysazo.data.api.model.NotificationsRemoteKeys;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class NotificationKeysQueryTask implements Callable {
    public final NotificationKeysDaoImpl dao;
    public final RoomSQLiteQuery statement;
    
    public NotificationKeysQueryTask(NotificationKeysDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }
    
    @Override
    public Object call() {
        final Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            NotificationsRemoteKeys result;
            // Throws IllegalArgumentException if a column is missing, before any row is read.
            final int itemIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
            final int prevKeyIdx = CursorUtil.getColumnIndexOrThrow(cursor, "prevKey");
            final int nextKeyIdx = CursorUtil.getColumnIndexOrThrow(cursor, "nextKey");
            result = null;
            // Only the first row is used. An empty result leaves result null, so the caller gets
            // null for an unknown item.
            if (cursor.moveToFirst()) {
                String itemId;
                if (cursor.isNull(itemIdIdx)) {
                    itemId = null;
                } else {
                    itemId = cursor.getString(itemIdIdx);
                }
                Integer prevKey;
                // NULL columns become null rather than 0, which preserves the distinction the
                // insert adapter writes.
                if (cursor.isNull(prevKeyIdx)) {
                    prevKey = null;
                } else {
                    prevKey = cursor.getInt(prevKeyIdx);
                }
                Integer nextKey;
                if (cursor.isNull(nextKeyIdx)) {
                    nextKey = null;
                } else {
                    nextKey = cursor.getInt(nextKeyIdx);
                }
                result = new NotificationsRemoteKeys(itemId, prevKey, nextKey);
            }
            return result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query object goes
            // back to Room for reuse.
            cursor.close();
            statement.release();
        }
    }
}
