/*
 * Function that takes a continuation and runs one of ContactsDao's default list inserts against
 * the given implementation. The kind picks which one: 0 runs insertContacts, 1 runs insertLocal,
 * and any other value runs insertSip.
 */
package app.data.dao;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ContactsInsertFunction implements Function1 {
    public final int kind;
    public final ContactCallDaoImpl dao;
    public final List items;

    public ContactsInsertFunction(ContactCallDaoImpl dao, List items, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                ContactCallDaoImpl dao = this.dao;
                List items = this.items;
                Continuation continuation = (Continuation) obj;
                // getClass() throws NullPointerException when the dao is null, before any default
                // body runs.
                dao.getClass();
                return ContactsDao.DefaultImpls.insertContacts(dao, items, continuation);
            case 1:
                ContactCallDaoImpl dao2 = this.dao;
                List items2 = this.items;
                Continuation continuation2 = (Continuation) obj;
                dao2.getClass();
                return ContactsDao.DefaultImpls.insertLocal(dao2, items2, continuation2);
            default:
                ContactCallDaoImpl dao3 = this.dao;
                List items3 = this.items;
                Continuation continuation3 = (Continuation) obj;
                dao3.getClass();
                // insertSip takes an ArrayList, so items must be one; any other List type fails
                // here with ClassCastException.
                return ContactsDao.DefaultImpls.insertSip(dao3, (java.util.ArrayList) items3, continuation3);
        }
    }
}
