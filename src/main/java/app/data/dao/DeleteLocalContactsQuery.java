/*
 * Shared DELETE that removes contacts with no sipId whose contactId lacks pbxlocal; for a NULL
 * contactId, NOT LIKE is unknown, so those rows stay.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteLocalContactsQuery extends SharedSQLiteStatement {
    public DeleteLocalContactsQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM Contact WHERE sipId IS NULL AND contactId NOT LIKE '%pbxlocal%' ";
    }
}
