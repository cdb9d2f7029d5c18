/*
 * Holds the suspended state of ContactsDao.DefaultImpls.deleteLocalContactWithPhoneNumbers. It
 * resumes that method by calling it again with this object as its continuation.
 */
package app.data.dao;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.db.dao.ContactsDao$DefaultImpls", f = "ContactsDao.kt", l = {193}, m = "deleteLocalContactWithPhoneNumbers")
public final class DeleteLocalContactWithPhoneNumbersContinuation extends ContinuationImpl {
    // The DAO and contact id are kept for the resumed call, which receives null arguments.
    public ContactsDao contactsDao;
    public String contactId;

    public Object result;
    public int label = 0;

    public DeleteLocalContactWithPhoneNumbersContinuation(Continuation<? super DeleteLocalContactWithPhoneNumbersContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit signals a resume; the remaining bits keep the step.
        this.label = this.label |= Integer.MIN_VALUE;
        return ContactsDao.DefaultImpls.deleteLocalContactWithPhoneNumbers(null, null, this);
    }
}
