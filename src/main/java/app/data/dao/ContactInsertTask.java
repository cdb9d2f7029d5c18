/*
 * Inserts one Contact through the DAO's contactInserter within a transaction, and returns Unit for
 * a suspend caller.
 */
package app.data.dao;

import com.cysazo.data.db.model.Contact;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ContactInsertTask implements Callable {
    public final ContactCallDaoImpl dao;
    public final Contact contact;

    public ContactInsertTask(final ContactCallDaoImpl dao, final Contact contact) {
        this.dao = dao;
        this.contact = contact;
    }

    @Override
    public final Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.contactInserter.insert(this.contact);
            // Without this call, endTransaction rolls back, so the insert is kept only when it
            // completes without throwing.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
