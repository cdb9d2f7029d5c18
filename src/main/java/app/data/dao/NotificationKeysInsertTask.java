/*
 * Inserts a list of NotificationsRemoteKeys through the shared insert adapter in one transaction.
 * Either every key is written or, if any insert throws, none is.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class NotificationKeysInsertTask implements Callable {
    public final NotificationKeysDaoImpl dao;
    public final List keys;
    
    @Override
    public Object call() {
        dao.database.beginTransaction();
        try {
            dao.insertAdapter.insert(keys);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
    
    public NotificationKeysInsertTask(NotificationKeysDaoImpl dao, List keys) {
        this.dao = dao;
        this.keys = keys;
    }
}
