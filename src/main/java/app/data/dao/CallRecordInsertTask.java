/*
 * Inserts one CallRecord inside an explicit transaction and returns Unit, so the task can back a
 * Kotlin suspend DAO call.
 */
package app.data.dao;

import com.cysazo.data.api.model.CallRecord;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CallRecordInsertTask implements Callable {
    public final ContactCallDaoImpl dao;
    public final CallRecord record;

    public CallRecordInsertTask(final ContactCallDaoImpl dao, final CallRecord record) {
        this.dao = dao;
        this.record = record;
    }

    @Override
    public final Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.callRecordInserter.insert(this.record);
            // Marking success before endTransaction commits the insert. If insert throws, the
            // finally block ends the transaction unmarked and it rolls back.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
