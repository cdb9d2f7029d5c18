/*
 * Single-argument function that receives the continuation, so ContactsDao's default bodies can run
 * as a suspending block inside the implementation's transaction.
 */
package app.data.dao;

import com.cysazo.data.db.model.ContactWithPhoneNumbers;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

// Runs a ContactsDao default body inside the impl's transaction: kind 1 deleteContactById, kind 2 insertContact(ContactWithPhoneNumbers).
public final class ContactTransactionFunction implements Function1 {
    public final ContactCallDaoImpl dao;
    public final Object argument;
    public final int kind;

    public ContactTransactionFunction(ContactCallDaoImpl dao, Object argument, int kind) {
        this.dao = dao;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object continuation) {
        if (this.kind == 1) {
            // The argument is cast to String here and to ContactWithPhoneNumbers below; any kind
            // other than 1 takes the insert path.
            return ContactsDao.DefaultImpls.deleteContactById(this.dao, (String) this.argument, (Continuation) continuation);
        }
        return ContactsDao.DefaultImpls.insertContact(this.dao, (ContactWithPhoneNumbers) this.argument, (Continuation) continuation);
    }
}
