/*
 * Keeps the suspended state of ContactsDao.DefaultImpls.setLocalContactsWithPhoneNumbers between
 * suspension points. It resumes that method by passing itself back in.
 */
package app.data.dao;

import com.cysazo.data.db.model.ContactWithPhoneNumbers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.db.dao.ContactsDao$DefaultImpls", f = "ContactsDao.kt", l = {104, 106, 107}, m = "setLocalContactsWithPhoneNumbers")
public final class SetLocalContactsWithPhoneNumbersContinuation extends ContinuationImpl {
    public ContactsDao contactsDao;
    // contacts is held as a plain Object and contact as one ContactWithPhoneNumbers. Both stay
    // here across suspension, since the re-entry passes null arguments.
    public Object contacts;
    public ContactWithPhoneNumbers contact;

    public Object result;
    public int label = 0;

    public SetLocalContactsWithPhoneNumbersContinuation(Continuation<? super SetLocalContactsWithPhoneNumbersContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks a resume, while the low bits keep the current step.
        this.label = this.label |= Integer.MIN_VALUE;
        return ContactsDao.DefaultImpls.setLocalContactsWithPhoneNumbers(null, null, this);
    }
}
