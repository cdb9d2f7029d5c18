/*
 * Shared statement that deletes all CallRecord rows. It has no parameters to bind.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteCallRecordsQuery extends SharedSQLiteStatement {
    public DeleteCallRecordsQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CallRecord";
    }
}
