/*
 * Shared statement that removes every PhoneNumber row belonging to the contact id bound to its
 * single parameter.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePhoneNumbersQuery extends SharedSQLiteStatement {
    public DeletePhoneNumbersQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM PhoneNumber WHERE contactId = ?";
    }
}
