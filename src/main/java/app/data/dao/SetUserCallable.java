/*
 * Writes one User through the DAO's UserInsertAdapter inside a transaction;
 * UserNotificationDaoImpl.insert runs it through Room.
 */
package app.data.dao;

import com.cysazo.data.db.model.User;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SetUserCallable implements Callable {
    public final UserNotificationDaoImpl dao;
    public final User user;

    public SetUserCallable(UserNotificationDaoImpl userNotificationDaoImpl, User user) {
        this.dao = userNotificationDaoImpl;
        this.user = user;
    }

    @Override
    public final Object call() {
        this.dao.database.beginTransaction();
        try {
            // The adapter uses INSERT OR ABORT, so a clashing row makes this throw and the
            // transaction rolls back.
            this.dao.userInsertAdapter.insert(this.user);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
