/*
 * Binds a PhoneNumber entity to an INSERT OR REPLACE statement for the PhoneNumber table, filling
 * the four placeholders in column order.
 */
package app.data.dao;

import com.cysazo.data.db.model.PhoneNumber;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PhoneNumberInsertAdapter extends EntityInsertionAdapter {
    public PhoneNumberInsertAdapter(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns a numberId of 0 into NULL, so SQLite assigns a new id when numberId
        // is an INTEGER PRIMARY KEY. Any other value is written as given, and a clash with an
        // existing key replaces that row.
        return "INSERT OR REPLACE INTO `PhoneNumber` (`numberId`,`contactId`,`number`,`label`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public void bind(final SupportSQLiteStatement sqliteStatement, final Object o) {
        final PhoneNumber item = (PhoneNumber)o;
        sqliteStatement.bindLong(1, item.getNumberId());
        if (item.getContactId() == null) {
            sqliteStatement.bindNull(2);
        }
        else {
            sqliteStatement.bindString(2, item.getContactId());
        }
        if (item.getNumber() == null) {
            sqliteStatement.bindNull(3);
        }
        else {
            sqliteStatement.bindString(3, item.getNumber());
        }
        if (item.getLabel() == null) {
            sqliteStatement.bindNull(4);
        }
        else {
            sqliteStatement.bindString(4, item.getLabel());
        }
    }
}
