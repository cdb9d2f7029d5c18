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

public final class ContactsWithNumbersQueryCopy extends LimitOffsetPagingSource<ContactWithPhoneNumbers> {
    public final ContactCallDaoImpl contactCallDao;

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        cursor = PagingCursors.buffered(cursor);
        final int _columnIndexOfCachedRelation = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
        final int _columnIndexOfCachedRelation2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _columnIndexOfCachedRelation3 = CursorUtil.getColumnIndexOrThrow(cursor, "amoName");
        final int _columnIndexOfCachedRelation4 = CursorUtil.getColumnIndexOrThrow(cursor, "sipId");
        final int _columnIndexOfCachedRelation5 = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
        final int _columnIndexOfCachedRelation6 = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
        final ArrayMap<String, ArrayList<PhoneNumber>> _cacheValue = new ArrayMap<>();
        while (cursor.moveToNext()) {
            String string = cursor.getString(_columnIndexOfCachedRelation);
            if (_cacheValue.getOrDefault(string, null) == null) {
                _cacheValue.put(string, new ArrayList<>());
            }
        }
        cursor.moveToPosition(-1);
        this.contactCallDao.loadPhoneNumbersByContactIds(_cacheValue);
        final ArrayList result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Contact string2;
            if (cursor.isNull(_columnIndexOfCachedRelation) && cursor.isNull(_columnIndexOfCachedRelation2) && cursor.isNull(_columnIndexOfCachedRelation3) && cursor.isNull(_columnIndexOfCachedRelation4) && cursor.isNull(_columnIndexOfCachedRelation5)
                    && cursor.isNull(_columnIndexOfCachedRelation6)) {
                string2 = null;
            } else {
                String string3 = cursor.isNull(_columnIndexOfCachedRelation) ? null : cursor.getString(_columnIndexOfCachedRelation);
                String string4 = cursor.isNull(_columnIndexOfCachedRelation2) ? null : cursor.getString(_columnIndexOfCachedRelation2);
                String string5 = cursor.isNull(_columnIndexOfCachedRelation3) ? null : cursor.getString(_columnIndexOfCachedRelation3);
                String string6 = cursor.isNull(_columnIndexOfCachedRelation4) ? null : cursor.getString(_columnIndexOfCachedRelation4);
                boolean z = cursor.getInt(_columnIndexOfCachedRelation5) != 0;
                // the second contactId column is read but its value is not used
                if (!cursor.isNull(_columnIndexOfCachedRelation6)) {
                    cursor.getString(_columnIndexOfCachedRelation6);
                }
                string2 = new Contact(string3, string4, string5, string6, z);
            }
            ArrayList<PhoneNumber> tmpAssociation = _cacheValue.getOrDefault(cursor.getString(_columnIndexOfCachedRelation), null);
            if (tmpAssociation == null) {
                tmpAssociation = new ArrayList<>();
            }
            result.add(new ContactWithPhoneNumbers(string2, tmpAssociation));
        }
        return result;
    }

    public ContactsWithNumbersQueryCopy(ContactCallDaoImpl contactCallDaoImpl, RoomSQLiteQuery roomSQLiteQuery, RoomDatabase room, String... strArr) {
        super(roomSQLiteQuery, room, strArr);
        this.contactCallDao = contactCallDaoImpl;
    }
}
