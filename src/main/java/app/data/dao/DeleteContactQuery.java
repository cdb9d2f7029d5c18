/*
 * Shared statement that deletes the Contact rows whose contactId equals the bound parameter.
 * Binding NULL deletes nothing, because = NULL is never true.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteContactQuery extends SharedSQLiteStatement {
    public DeleteContactQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM Contact WHERE contactId = ?";
    }
}
