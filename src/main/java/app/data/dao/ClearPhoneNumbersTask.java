package app.data.dao;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

public final class ClearPhoneNumbersTask implements Callable {
    public final ContactCallDaoImpl dao;

    public ClearPhoneNumbersTask(final ContactCallDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement statement = this.dao.phoneNumberUpdater.acquire();
        this.dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            this.dao.phoneNumberUpdater.release(statement);
        }
    }
}
