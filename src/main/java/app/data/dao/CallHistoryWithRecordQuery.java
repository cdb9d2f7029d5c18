/*
 * Paging source that turns each page of call history rows into CallHistoryWithRecord items. It
 * scans a buffered copy of the page twice. The first pass gathers every history id into a
 * LongSparseArray, which is handed to the owning DAO's loadCallRecordsByHistoryId. The second pass
 * builds each CallHistory and pairs it with whatever that map holds for its id.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.cysazo.data.api.model.CallRecord;
import com.cysazo.data.db.model.CallHistory;
import com.cysazo.data.db.model.CallHistoryWithRecord;

import java.util.ArrayList;

public final class CallHistoryWithRecordQuery extends LimitOffsetPagingSource<CallHistoryWithRecord> {
    public final ContactCallDaoImpl dao;

    /**
     * tables names the tables whose changes invalidate this source, so paging reloads when they
     * change.
     */
    public CallHistoryWithRecordQuery(final ContactCallDaoImpl dao, final RoomSQLiteQuery sqlQuery, final RoomDatabase room, final String... tables) {
        super(sqlQuery, room, tables);
        this.dao = dao;
    }

    // Loads the records of the page's calls first, then pairs every call history row with its record.
    @Override
    public ArrayList convertRows(Cursor cursor) {
        // The copy holds values as strings; MatrixCursor parses them back when getLong or getInt
        // is called below.
        cursor = PagingCursors.buffered(cursor);
        final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int isFromMeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFromMe");
        final int isInternalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isInternal");
        final int isMissedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isMissed");
        final int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
        final int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        final int amoNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amoName");
        final int trunkNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trunkName");
        final int creationTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creationTimestamp");
        // Keys are history ids with null placeholders, and a repeated id keeps a single key.
        final LongSparseArray<CallRecord> records = new LongSparseArray<>();
        while (cursor.moveToNext()) {
            records.put(cursor.getLong(idIndex), null);
        }
        // Rewinds to before the first row so the second loop starts again at row zero.
        cursor.moveToPosition(-1);
        this.dao.loadCallRecordsByHistoryId(records);
        final ArrayList<CallHistoryWithRecord> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final long id = cursor.getLong(idIndex);
            // Integer flags map to true for any non-zero value. contactId, amoName and trunkName
            // stay null when their column is NULL, while number is read directly.
            CallHistory callHistory = new CallHistory(id, cursor.getInt(isFromMeIndex) != 0, cursor.getInt(isInternalIndex) != 0,
                    cursor.getInt(isMissedIndex) != 0, cursor.getString(numberIndex),
                    cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex), cursor.getLong(durationIndex),
                    cursor.isNull(amoNameIndex) ? null : cursor.getString(amoNameIndex),
                    cursor.isNull(trunkNameIndex) ? null : cursor.getString(trunkNameIndex), cursor.getLong(creationTimestampIndex));
            // records.get returns null for an id the loader left without a record, which gives an
            // item with no record.
            list.add(new CallHistoryWithRecord(callHistory, records.get(id)));
        }
        return list;
    }
}
