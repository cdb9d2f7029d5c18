/*
 * Shared statement that sets amoName for one contactId. The new value is bound first and the
 * contact id second.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateContactAmoNameQuery extends SharedSQLiteStatement {
    public UpdateContactAmoNameQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE Contact SET amoName = ? WHERE contactId = ?";
    }
}
