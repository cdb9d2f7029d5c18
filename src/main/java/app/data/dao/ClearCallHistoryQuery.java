/*
 * Shared, reusable statement that deletes every row of CallHistory. It takes no parameters.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearCallHistoryQuery extends SharedSQLiteStatement {
    public ClearCallHistoryQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CallHistory";
    }
}
