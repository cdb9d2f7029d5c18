/*
 * A single Dagger factory that serves several one-argument bindings, chosen by an index fixed at
 * construction. For indexes 0 to 6, get casts the dependency to a Provider, reads its value, casts
 * that to the constructor's parameter type and returns a new instance. Any other index returns a
 * new Gson. Each call builds a new object; nothing is kept between calls.
 */
package values;

import android.content.Context;

import com.google.gson.Gson;
import com.cysazo.data.api.ApiService;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthRemoteDataSource;
import com.cysazo.data.repository.call.CallLocalDataSource;
import com.cysazo.data.repository.call.CallRemoteDataSource;
import com.cysazo.data.repository.contacts.ContactsRemoteDataSource;
import com.cysazo.data.repository.contacts.SystemContactsFetcher;
import com.cysazo.data.repository.user.UserLocalDataSource;

import app.data.dao.ContactsDao;
import app.data.dao.UserDao;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * One-dependency bindings of the graph; index picks the product. The dependency is a Provider,
 * except for index 7, where it is the AuthComponents module that provides the Gson.
 */
public final class ValueProvider implements Factory<Object> {
    /**
     * Held as Object so one class can carry either a Provider, for indexes 0 to 6, or the module
     * used by the default branch.
     */
    public final Object dependency;
    /**
     * No range check is made. Any value outside 0 to 6, negatives included, falls to the Gson
     * branch.
     */
    public final int index;

    public ValueProvider(Object dependency, int index) {
        this.dependency = dependency;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                // For example, index 0 with a Provider of a Context gives a new AppData wrapping
                // that Context on each get.
                return new AppData((Context) ((Provider<?>) dependency).get());
            case 1:
                return new AuthRemoteDataSource((ApiService) ((Provider<?>) dependency).get());
            case 2:
                return new CallLocalDataSource((ContactsDao) ((Provider<?>) dependency).get());
            case 3:
                return new CallRemoteDataSource((ApiService) ((Provider<?>) dependency).get());
            case 4:
                return new ContactsRemoteDataSource((ApiService) ((Provider<?>) dependency).get());
            case 5:
                return new SystemContactsFetcher((Context) ((Provider<?>) dependency).get());
            case 6:
                return new UserLocalDataSource((UserDao) ((Provider<?>) dependency).get());
            default:
                // The result is discarded. The call only throws NullPointerException when the
                // dependency is null.
                dependency.getClass();
                return new Gson();
        }
    }
}
