/*
 * Shared statement that sets name for one contactId. The new value is bound first and the contact
 * id second.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateContactNameQuery extends SharedSQLiteStatement {
    public UpdateContactNameQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE Contact SET name = ? WHERE contactId = ?";
    }
}
