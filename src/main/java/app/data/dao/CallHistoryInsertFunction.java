/*
 * Wraps a call to the default insertWithRecord implementation of ContactsDao in a one-argument
 * function. It holds the DAO, the history row and the record id until a caller supplies only the
 * continuation.
 */
package app.data.dao;

import com.cysazo.data.db.model.CallHistory;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CallHistoryInsertFunction implements Function1 {
    public final ContactCallDaoImpl dao;
    public final CallHistory history;
    public final String recordId;

    public CallHistoryInsertFunction(final ContactCallDaoImpl dao, final CallHistory history, final String recordId) {
        this.dao = dao;
        this.history = history;
        this.recordId = recordId;
    }

    @Override
    public final Object invoke(final Object continuation) {
        return ContactsDao.DefaultImpls.insertWithRecord(this.dao, this.history, this.recordId, (Continuation)continuation);
    }
}
