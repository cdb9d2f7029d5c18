/*
 * Callable that inserts a whole list through the DAO's phoneNumberInserter inside one transaction.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class PhoneNumbersInsertTask implements Callable {
    public final ContactCallDaoImpl dao;
    public final List contacts;

    public PhoneNumbersInsertTask(final ContactCallDaoImpl dao, final List contacts) {
        this.dao = dao;
        this.contacts = contacts;
    }

    @Override
    public final Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.phoneNumberInserter.insert(this.contacts);
            // The transaction commits only if every item inserts; one failure rolls back the whole
            // batch, so no partial list is left.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
