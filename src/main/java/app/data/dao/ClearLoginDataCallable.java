/*
 * Runs the AuthDaoImpl's shared clearLoginDataStatement once inside a database transaction, for a
 * coroutine caller that expects Unit.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ClearLoginDataCallable implements Callable {
    public final AuthDaoImpl loginDao;

    public ClearLoginDataCallable(AuthDaoImpl authDao) {
        this.loginDao = authDao;
    }

    @Override
    public final Object call() {
        // The statement is borrowed before the transaction and handed back in the finally block,
        // so the DAO can reuse it.
        SupportSQLiteStatement _result = this.loginDao.clearLoginDataStatement.acquire();
        this.loginDao.database.beginTransaction();
        try {
            _result.executeUpdateDelete();
            this.loginDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            SupportSQLiteStatement supportSQLiteStatement = _result;
            // If executeUpdateDelete threw, the transaction was never marked successful, so ending
            // it rolls the change back.
            this.loginDao.database.endTransaction();
            this.loginDao.clearLoginDataStatement.release(supportSQLiteStatement);
        }
    }
}
