/*
 * Supplies the shared statement that deletes every User row; DeleteUserCallable runs it.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UserDeleteQuery extends SharedSQLiteStatement {
    public UserDeleteQuery(RoomDatabase room) {
        super(room);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM User";
    }
}
