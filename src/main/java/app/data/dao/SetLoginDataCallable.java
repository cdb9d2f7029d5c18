/*
 * Inserts one LoginData through the AuthDaoImpl's loginDataInsertionAdapter inside a transaction
 * and returns Unit for a coroutine caller.
 */
package app.data.dao;

import com.cysazo.data.api.model.LoginData;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SetLoginDataCallable implements Callable {
    public final AuthDaoImpl loginDao;
    public final LoginData loginData;

    public SetLoginDataCallable(AuthDaoImpl authDao, LoginData loginData) {
        this.loginDao = authDao;
        this.loginData = loginData;
    }

    @Override
    public final Object call() {
        this.loginDao.database.beginTransaction();
        try {
            this.loginDao.loginDataInsertionAdapter.insert(this.loginData);
            this.loginDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // This runs whether or not the insert succeeded. A failed insert leaves the
            // transaction unmarked, so ending it rolls the insert back.
            this.loginDao.database.endTransaction();
        }
    }
}
