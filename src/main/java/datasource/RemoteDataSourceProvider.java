/*
 * Dagger factory that serves two bindings from one class, chosen by index. Index 0 builds a
 * CallRepository from a remote and a local call data source. Any other value builds a
 * UserRemoteDataSource from the API service and the auth DAO. Each get() builds a new instance,
 * casting the providers' values to the types each constructor needs.
 */
package datasource;

import com.cysazo.data.api.ApiService;
import com.cysazo.data.repository.call.CallLocalDataSource;
import com.cysazo.data.repository.call.CallRemoteDataSource;
import com.cysazo.data.repository.call.CallRepository;
import com.cysazo.data.repository.user.UserRemoteDataSource;

import app.data.dao.AuthDao;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Two-dependency bindings: index 0 builds the CallRepository, 1 the UserRemoteDataSource. */
public final class RemoteDataSourceProvider implements Factory<Object> {
    public final Provider<?> firstProvider;
    public final Provider<?> secondProvider;
    public final int index;

    public RemoteDataSourceProvider(Provider<?> firstProvider, Provider<?> secondProvider, int index) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0:
                return new CallRepository((CallRemoteDataSource) firstProvider.get(), (CallLocalDataSource) secondProvider.get());
            default:
                return new UserRemoteDataSource((ApiService) firstProvider.get(), (AuthDao) secondProvider.get());
        }
    }
}
