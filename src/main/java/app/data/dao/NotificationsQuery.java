package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.cysazo.data.api.model.Notification;

import java.util.ArrayList;

public final class NotificationsQuery extends LimitOffsetPagingSource<Notification> {
    public NotificationsQuery(RoomSQLiteQuery roomSQLiteQuery, RoomDatabase room, String... strArr) {
        super(roomSQLiteQuery, room, strArr);
    }

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        final int _columnIndexOfCachedRelation = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _columnIndexOfCachedRelation2 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _columnIndexOfCachedRelation3 = CursorUtil.getColumnIndexOrThrow(cursor, "message");
        final int _columnIndexOfCachedRelation4 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _columnIndexOfCachedRelation5 = CursorUtil.getColumnIndexOrThrow(cursor, "data");
        final int _columnIndexOfCachedRelation6 = CursorUtil.getColumnIndexOrThrow(cursor, "link");
        final int _columnIndexOfCachedRelation7 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
        final int _columnIndexOfCachedRelation8 = CursorUtil.getColumnIndexOrThrow(cursor, "isRead");
        final ArrayList result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            boolean z = cursor.isNull(_columnIndexOfCachedRelation);
            String string6 = null;
            String string4 = z ? null : cursor.getString(_columnIndexOfCachedRelation);
            String string8 = cursor.isNull(_columnIndexOfCachedRelation2) ? null : cursor.getString(_columnIndexOfCachedRelation2);
            String string5 = cursor.isNull(_columnIndexOfCachedRelation3) ? null : cursor.getString(_columnIndexOfCachedRelation3);
            String string9 = cursor.isNull(_columnIndexOfCachedRelation4) ? null : cursor.getString(_columnIndexOfCachedRelation4);
            String str3 = cursor.isNull(_columnIndexOfCachedRelation5) ? null : cursor.getString(_columnIndexOfCachedRelation5);
            String str4 = cursor.isNull(_columnIndexOfCachedRelation6) ? null : cursor.getString(_columnIndexOfCachedRelation6);
            if (!cursor.isNull(_columnIndexOfCachedRelation7)) {
                string6 = cursor.getString(_columnIndexOfCachedRelation7);
            }
            boolean z2 = cursor.getInt(_columnIndexOfCachedRelation8) != 0;
            result.add(new Notification(string4, string8, string5, string9, str3, str4, string6, z2));
        }
        return result;
    }
}
