/*
 * Stores the suspended state of ContactsDao.DefaultImpls.setContactsWithPhoneNumbers.
 * invokeSuspend records the resume value and calls that method again with itself, so the method
 * continues from its saved step.
 */
package app.data.dao;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.db.dao.ContactsDao$DefaultImpls", f = "ContactsDao.kt", l = {131, 132}, m = "setContactsWithPhoneNumbers")
public final class SetContactsWithPhoneNumbersContinuation extends ContinuationImpl {
    // The DAO and contact list are kept here, because the re-entry passes null for both.
    public ContactsDao contactsDao;
    public List contacts;

    public Object result;
    public int label = 0;

    public SetContactsWithPhoneNumbersContinuation(Continuation<? super SetContactsWithPhoneNumbersContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label = this.label |= Integer.MIN_VALUE;
        return ContactsDao.DefaultImpls.setContactsWithPhoneNumbers(null, null, this);
    }
}
