/*
 * Shared statement that deletes every Contact having a sipId and leaves contacts whose sipId is
 * NULL untouched. It takes no parameters.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteSipContactsQuery extends SharedSQLiteStatement {
    public DeleteSipContactsQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM Contact WHERE sipId IS NOT NULL";
    }
}
