/*
 * Callable for a coroutine wrapper. It compiles a fresh DELETE on each call instead of using a
 * shared statement, runs it in its own transaction and returns Unit.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Deletes every contact row (local, SIP and app-created).
public final class DeleteAllContactsCallable implements Callable {
    public final ContactCallDaoImpl dao;

    public DeleteAllContactsCallable(ContactCallDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement statement = this.dao.database.compileStatement("DELETE FROM Contact");
        this.dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Marking success before endTransaction commits the delete; an exception skips this
            // line, so the delete rolls back.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
