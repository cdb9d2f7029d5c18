/*
 * Turns a page of call history rows into CallHistoryWithContact pairs for Room's limit/offset
 * paging. convertRows reads the cursor twice. The first pass collects every distinct contactId,
 * and one batch call to the DAO's loadContactsByIds then resolves them. The second pass builds
 * each CallHistory and looks up its contact in the filled map.
 */
package app.data.dao;

import android.database.Cursor;

import com.cysazo.data.db.model.CallHistory;
import com.cysazo.data.db.model.CallHistoryWithContact;
import com.cysazo.data.db.model.Contact;

import java.util.ArrayList;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

public final class CallHistoryWithContactQuery extends LimitOffsetPagingSource<CallHistoryWithContact> {
    /**
     * Owning DAO, used here only to batch-load the contacts referenced by a page.
     */
    public final ContactCallDaoImpl dao;

    public CallHistoryWithContactQuery(final ContactCallDaoImpl dao, final RoomSQLiteQuery sqlQuery, final RoomDatabase room, final String... tables) {
        super(sqlQuery, room, tables);
        this.dao = dao;
    }

    // Loads the referenced contacts first, then pairs every call history row with its contact.
    @Override
    public ArrayList convertRows(Cursor cursor) {
        // The rest of the method reads the returned cursor, and the rewind below needs that cursor
        // to support moving back to before the first row.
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
        // Keys are contact ids mapped to null until loaded. The map keeps one key per id, so ten
        // calls to the same contact produce one entry.
        final ArrayMap<String, Contact> contactsById = new ArrayMap<>();
        while (cursor.moveToNext()) {
            if (!cursor.isNull(contactIdIndex)) {
                contactsById.put(cursor.getString(contactIdIndex), null);
            }
        }
        // Rewinds to before the first row so that the second loop's moveToNext starts again at row
        // 0.
        cursor.moveToPosition(-1);
        // The second pass reads whatever contacts this call leaves in the map. An id still mapped
        // to null gives a null contact.
        this.dao.loadContactsByIds(contactsById);
        final ArrayList list = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            CallHistory callHistory;
            // A row with every column NULL yields a null CallHistory, but a pair is still added,
            // so the list keeps one entry per cursor row.
            if (cursor.isNull(idIndex) && cursor.isNull(isFromMeIndex) && cursor.isNull(isInternalIndex) && cursor.isNull(isMissedIndex) && cursor.isNull(numberIndex) && cursor.isNull(contactIdIndex) && cursor.isNull(durationIndex) && cursor.isNull(amoNameIndex) && cursor.isNull(trunkNameIndex) && cursor.isNull(creationTimestampIndex)) {
                callHistory = null;
            }
            else {
                final long id = cursor.getLong(idIndex);
                // Any nonzero integer reads as true, which matches the 1/0 values written by the
                // insert adapter.
                final boolean isFromMe = cursor.getInt(isFromMeIndex) != 0;
                final boolean isInternal = cursor.getInt(isInternalIndex) != 0;
                final boolean isMissed = cursor.getInt(isMissedIndex) != 0;
                String number;
                if (cursor.isNull(numberIndex)) {
                    number = null;
                }
                else {
                    number = cursor.getString(numberIndex);
                }
                String contactId;
                if (cursor.isNull(contactIdIndex)) {
                    contactId = null;
                }
                else {
                    contactId = cursor.getString(contactIdIndex);
                }
                final long duration = cursor.getLong(durationIndex);
                String amoName;
                if (cursor.isNull(amoNameIndex)) {
                    amoName = null;
                }
                else {
                    amoName = cursor.getString(amoNameIndex);
                }
                String trunkName;
                if (cursor.isNull(trunkNameIndex)) {
                    trunkName = null;
                }
                else {
                    trunkName = cursor.getString(trunkNameIndex);
                }
                callHistory = new CallHistory(id, isFromMe, isInternal, isMissed, number, contactId, duration, amoName, trunkName, cursor.getLong(creationTimestampIndex));
            }
            Contact contact;
            // The contact is looked up by the raw column value, so a row whose contactId was not
            // resolved by the load gets null.
            if (!cursor.isNull(contactIdIndex)) {
                contact = contactsById.getOrDefault(cursor.getString(contactIdIndex), null);
            }
            else {
                contact = null;
            }
            list.add(new CallHistoryWithContact(callHistory, contact));
        }
        return list;
    }
}
