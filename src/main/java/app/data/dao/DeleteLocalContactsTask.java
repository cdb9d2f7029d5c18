/*
 * Callable that runs the DAO's shared local-contacts delete in a transaction and returns Unit.
 */
package app.data.dao;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

public final class DeleteLocalContactsTask implements Callable {
    public final ContactCallDaoImpl dao;

    public DeleteLocalContactsTask(final ContactCallDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement statement = this.dao.localContactsDeleter.acquire();
        this.dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            // Released after endTransaction, even on failure, so the next call can acquire the
            // shared statement again.
            this.dao.localContactsDeleter.release(statement);
        }
    }
}
