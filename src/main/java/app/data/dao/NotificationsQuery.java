/*
 * Maps each page of Notification rows, read by Room's limit/offset paging, into Notification
 * objects. The DAO's notificationsQuery supplies the query and the table name. convertRows reads
 * the rows in a single pass, carrying SQL NULL through as null for every text column and turning
 * isRead into a boolean.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.cysazo.data.api.model.Notification;

import java.util.ArrayList;

public final class NotificationsQuery extends LimitOffsetPagingSource<Notification> {
    /**
     * The table names given here decide which writes invalidate the paging source.
     */
    public NotificationsQuery(RoomSQLiteQuery roomSQLiteQuery, RoomDatabase room, String... strArr) {
        super(roomSQLiteQuery, room, strArr);
    }

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // Column indexes are found once per page, and the lookup throws if a column is missing
        // from the result.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
        final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(cursor, "link");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
        final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
        // Sized to the row count, so adding one object per row never grows the list.
        final ArrayList result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            boolean _tmpIdIsNull = cursor.isNull(_cursorIndexOfId);
            // Starts as null and is set only when the timestamp column holds a value.
            String _tmpTimestamp = null;
            String _tmpId = _tmpIdIsNull ? null : cursor.getString(_cursorIndexOfId);
            String _tmpTitle = cursor.isNull(_cursorIndexOfTitle) ? null : cursor.getString(_cursorIndexOfTitle);
            String _tmpMessage = cursor.isNull(_cursorIndexOfMessage) ? null : cursor.getString(_cursorIndexOfMessage);
            String _tmpType = cursor.isNull(_cursorIndexOfType) ? null : cursor.getString(_cursorIndexOfType);
            String _tmpData = cursor.isNull(_cursorIndexOfData) ? null : cursor.getString(_cursorIndexOfData);
            String _tmpLink = cursor.isNull(_cursorIndexOfLink) ? null : cursor.getString(_cursorIndexOfLink);
            if (!cursor.isNull(_cursorIndexOfTimestamp)) {
                _tmpTimestamp = cursor.getString(_cursorIndexOfTimestamp);
            }
            // Any nonzero stored value reads as true, matching the 1 or 0 written by
            // NotificationInsertAdapter.
            boolean _tmpIsRead = cursor.getInt(_cursorIndexOfIsRead) != 0;
            result.add(new Notification(_tmpId, _tmpTitle, _tmpMessage, _tmpType, _tmpData, _tmpLink, _tmpTimestamp, _tmpIsRead));
        }
        return result;
    }
}
