/*
 * Shared statement that writes the bound number into every PhoneNumber row of the given contact,
 * not into a single row. The value is bound first and the contactId second.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdatePhoneNumberQuery extends SharedSQLiteStatement {
    public UpdatePhoneNumberQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE PhoneNumber SET number = ? WHERE contactId = ? ";
    }
}
