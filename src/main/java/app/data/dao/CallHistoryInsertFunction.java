package app.data.dao;

import com.cysazo.data.db.model.CallHistory;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CallHistoryInsertFunction implements Function1 {
    public final ContactCallDaoImpl dao;
    public final CallHistory history;
    public final String number;

    public CallHistoryInsertFunction(final ContactCallDaoImpl dao, final CallHistory history, final String number) {
        this.dao = dao;
        this.history = history;
        this.number = number;
    }

    @Override
    public final Object invoke(final Object continuation) {
        return ContactsDao.DefaultImpls.insertWithRecord(this.dao, this.history, this.number, (Continuation)continuation);
    }
}
