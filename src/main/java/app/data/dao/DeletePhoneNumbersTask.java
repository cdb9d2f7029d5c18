/*
 * Callable that deletes phone numbers through the DAO's shared statement inside one transaction,
 * with the contact id as its single bound argument.
 */
package app.data.dao;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

public final class DeletePhoneNumbersTask implements Callable {
    public final ContactCallDaoImpl dao;
    public final String contactId;

    public DeletePhoneNumbersTask(final ContactCallDaoImpl dao, final String contactId) {
        this.dao = dao;
        this.contactId = contactId;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement statement = this.dao.phoneNumbersDeleter.acquire();
        // A null id is bound as SQL NULL rather than skipped, so the statement always has its one
        // argument set.
        if (this.contactId == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(1, this.contactId);
        }
        this.dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            this.dao.phoneNumbersDeleter.release(statement);
        }
    }
}
