/*
 * Paging source that maps each row of the supplied query into a Contact with contactId, name,
 * amoName, sipId and an enabled flag. Unlike the call history source, it reads the cursor once,
 * forward only, so it needs no buffered copy.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.cysazo.data.db.model.Contact;

import java.util.ArrayList;

public final class ContactsSipQuery extends LimitOffsetPagingSource<Contact> {
    public ContactsSipQuery(final RoomSQLiteQuery sqlQuery, final RoomDatabase room, final String... tables) {
        super(sqlQuery, room, tables);
    }

    @Override
    public ArrayList convertRows(final Cursor cursor) {
        // Every one of these columns must be in the query result, or getColumnIndexOrThrow throws
        // IllegalArgumentException.
        final int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
        final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int amoNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amoName");
        final int sipIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sipId");
        final int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
        final ArrayList<Contact> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // All four text columns are nullable, and a NULL value becomes null, not an empty
            // string.
            String contactId = cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex);
            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
            String amoName = cursor.isNull(amoNameIndex) ? null : cursor.getString(amoNameIndex);
            String sipId = cursor.isNull(sipIdIndex) ? null : cursor.getString(sipIdIndex);
            // Any non-zero integer counts as enabled: 1 or 2 give true, and 0 gives false.
            boolean isEnabled = cursor.getInt(isEnabledIndex) != 0;
            list.add(new Contact(contactId, name, amoName, sipId, isEnabled));
        }
        return list;
    }
}
