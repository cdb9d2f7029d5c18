/*
 * Carries the suspended state of ContactsDao.DefaultImpls.addCallHistoryWithRecord. On each
 * resumption it hands itself back to that method so the method can carry on from where it stopped.
 */
package app.data.dao;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.db.dao.ContactsDao$DefaultImpls", f = "ContactsDao.kt", l = {75, 76}, m = "addCallHistoryWithRecord")
public final class AddCallHistoryWithRecordContinuation extends ContinuationImpl {
    // The DAO and contact id are kept here across suspension, because invokeSuspend re-enters with
    // null arguments.
    public ContactsDao contactsDao;
    public String contactId;

    public Object result;
    public int label = 0;

    public AddCallHistoryWithRecordContinuation(Continuation<? super AddCallHistoryWithRecordContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Setting the sign bit flags a resumption, while the low bits keep the step that was
        // reached.
        this.label = this.label |= Integer.MIN_VALUE;
        return ContactsDao.DefaultImpls.addCallHistoryWithRecord(null, null, null, this);
    }
}
