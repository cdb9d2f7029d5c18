/*
 * Removes every row of the User table, using the DAO's shared DELETE FROM User statement inside a
 * transaction, and returns Unit for a coroutine caller.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteUserCallable implements Callable {
    public final UserNotificationDaoImpl dao;

    public DeleteUserCallable(UserNotificationDaoImpl userNotificationDaoImpl) {
        this.dao = userNotificationDaoImpl;
    }

    @Override
    public final Object call() {
        // The statement is acquired from the DAO's shared statement and released in finally after
        // the transaction ends, so later calls can reuse it.
        SupportSQLiteStatement _stmt = this.dao.userDeleteQuery.acquire();
        this.dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            SupportSQLiteStatement supportSQLiteStatement = _stmt;
            this.dao.database.endTransaction();
            this.dao.userDeleteQuery.release(supportSQLiteStatement);
        }
    }
}
