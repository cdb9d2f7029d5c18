/*
 * Turns each page of contact rows into ContactWithPhoneNumbers for Room paging. convertRows reads
 * the cursor twice. The first pass collects every contactId as a key with an empty list. Then
 * ContactCallDaoImpl.loadPhoneNumbersByContactIds is handed that map, and the second pass builds
 * each Contact and attaches the list stored under its id. The map is the only state shared between
 * the two passes and the phone-number load.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.cysazo.data.db.model.Contact;
import com.cysazo.data.db.model.ContactWithPhoneNumbers;
import com.cysazo.data.db.model.PhoneNumber;

import java.util.ArrayList;

public final class ContactsWithNumbersQuery extends LimitOffsetPagingSource<ContactWithPhoneNumbers> {
    public final ContactCallDaoImpl contactCallDao;

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // The cursor is wrapped with PagingCursors.buffered before any reading; the second pass
        // depends on rewinding this cursor.
        cursor = PagingCursors.buffered(cursor);
        final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfAmoName = CursorUtil.getColumnIndexOrThrow(cursor, "amoName");
        final int _cursorIndexOfSipId = CursorUtil.getColumnIndexOrThrow(cursor, "sipId");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
        // This looks up the same name as the first contactId index, so both variables hold the
        // same column number.
        final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
        final ArrayMap<String, ArrayList<PhoneNumber>> _collectionPhoneNumbers = new ArrayMap<>();
        while (cursor.moveToNext()) {
            String _tmpKey = cursor.getString(_cursorIndexOfContactId);
            // Several rows with one id share a single list; the check keeps an existing list from
            // being replaced by a fresh one.
            if (_collectionPhoneNumbers.getOrDefault(_tmpKey, null) == null) {
                _collectionPhoneNumbers.put(_tmpKey, new ArrayList<>());
            }
        }
        // Rewinds to before the first row; without this, the second loop would find no rows and
        // return an empty page.
        cursor.moveToPosition(-1);
        this.contactCallDao.loadPhoneNumbersByContactIds(_collectionPhoneNumbers);
        // Sized to the row count, since exactly one result is added per row.
        final ArrayList result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Contact _tmpContact;
            // A Contact is built unless every contact column is null. In that case the row still
            // yields a result, holding a null contact.
            if (cursor.isNull(_cursorIndexOfContactId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfAmoName) && cursor.isNull(_cursorIndexOfSipId) && cursor.isNull(_cursorIndexOfIsEnabled)
                    && cursor.isNull(_cursorIndexOfContactId_1)) {
                _tmpContact = null;
            } else {
                String _tmpContactId = cursor.isNull(_cursorIndexOfContactId) ? null : cursor.getString(_cursorIndexOfContactId);
                String _tmpName = cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName);
                String _tmpAmoName = cursor.isNull(_cursorIndexOfAmoName) ? null : cursor.getString(_cursorIndexOfAmoName);
                String _tmpSipId = cursor.isNull(_cursorIndexOfSipId) ? null : cursor.getString(_cursorIndexOfSipId);
                boolean _tmpIsEnabled = cursor.getInt(_cursorIndexOfIsEnabled) != 0;
                // the second contactId column is read but its value is not used
                if (!cursor.isNull(_cursorIndexOfContactId_1)) {
                    cursor.getString(_cursorIndexOfContactId_1);
                }
                _tmpContact = new Contact(_tmpContactId, _tmpName, _tmpAmoName, _tmpSipId, _tmpIsEnabled);
            }
            // A missing entry becomes an empty list, so every result carries a non-null
            // phone-number list.
            ArrayList<PhoneNumber> _tmpPhoneNumbers = _collectionPhoneNumbers.getOrDefault(cursor.getString(_cursorIndexOfContactId), null);
            if (_tmpPhoneNumbers == null) {
                _tmpPhoneNumbers = new ArrayList<>();
            }
            result.add(new ContactWithPhoneNumbers(_tmpContact, _tmpPhoneNumbers));
        }
        return result;
    }

    /**
     * The trailing table names are the ones Room watches to invalidate this paging source.
     */
    public ContactsWithNumbersQuery(ContactCallDaoImpl contactCallDaoImpl, RoomSQLiteQuery roomSQLiteQuery, RoomDatabase room, String... strArr) {
        super(roomSQLiteQuery, room, strArr);
        this.contactCallDao = contactCallDaoImpl;
    }
}
