/*
 * A Dagger factory that builds a new UserRepository on each get. It pulls one value from each of
 * six stored Providers and casts each value to the matching constructor parameter type. The
 * providers are untyped, so a mismatched binding surfaces only as a ClassCastException when get
 * runs.
 */
package user;

import android.content.Context;

import com.cysazo.data.db.AppDatabase;
import com.cysazo.data.repository.user.UserLocalDataSource;
import com.cysazo.data.repository.user.UserRemoteDataSource;
import com.cysazo.data.repository.user.UserRepository;

import app.data.dao.NotificationKeysDao;
import app.data.dao.UserDao;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the UserRepository from its six dependencies, in constructor order. */
public final class UserRepositoryProvider implements Factory<UserRepository> {
    /**
     * Each field is a Provider<?>. Their order matches the constructor arguments and the casts in
     * get.
     */
    public final Provider<?> remoteDataSource;
    public final Provider<?> localDataSource;
    public final Provider<?> context;
    public final Provider<?> userDao;
    public final Provider<?> notificationKeysDao;
    public final Provider<?> appDatabase;

    public UserRepositoryProvider(Provider<?> remoteDataSource, Provider<?> localDataSource, Provider<?> context,
                                  Provider<?> userDao, Provider<?> notificationKeysDao, Provider<?> appDatabase) {
        this.remoteDataSource = remoteDataSource;
        this.localDataSource = localDataSource;
        this.context = context;
        this.userDao = userDao;
        this.notificationKeysDao = notificationKeysDao;
        this.appDatabase = appDatabase;
    }

    @Override
    public final UserRepository get() {
        // Every provider is called once per get, in the listed order. Nothing is cached, so each
        // call returns a new repository.
        return new UserRepository((UserRemoteDataSource) remoteDataSource.get(), (UserLocalDataSource) localDataSource.get(),
                (Context) context.get(), (UserDao) userDao.get(), (NotificationKeysDao) notificationKeysDao.get(),
                (AppDatabase) appDatabase.get());
    }
}
