/*
 * Binds a Contact entity to Room's INSERT OR REPLACE statement for the Contact table. It fills the
 * five placeholders in column order each time an entity is inserted.
 */
package app.data.dao;

import com.cysazo.data.db.model.Contact;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ContactInsertAdapter extends EntityInsertionAdapter {
    public ContactInsertAdapter(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // Unlike the call history adapter, contactId is bound as given with no nullif, so the
        // caller supplies the key. A row with a conflicting key replaces the old row.
        return "INSERT OR REPLACE INTO `Contact` (`contactId`,`name`,`amoName`,`sipId`,`isEnabled`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(final SupportSQLiteStatement sqliteStatement, final Object o) {
        final Contact item = (Contact)o;
        if (item.getContactId() == null) {
            sqliteStatement.bindNull(1);
        }
        else {
            sqliteStatement.bindString(1, item.getContactId());
        }
        if (item.getName() == null) {
            sqliteStatement.bindNull(2);
        }
        else {
            sqliteStatement.bindString(2, item.getName());
        }
        if (item.getAmoName() == null) {
            sqliteStatement.bindNull(3);
        }
        else {
            sqliteStatement.bindString(3, item.getAmoName());
        }
        if (item.getSipId() == null) {
            sqliteStatement.bindNull(4);
        }
        else {
            sqliteStatement.bindString(4, item.getSipId());
        }
        // isEnabled is stored as 1 or 0 because SQLite has no boolean type.
        sqliteStatement.bindLong(5, (long)(item.isEnabled()? 1 : 0));
    }
}
