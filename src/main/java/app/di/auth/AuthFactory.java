/*
 * Builds one of two objects, depending on which constructor made the factory. The AuthComponents
 * constructor sets index 0. Its get() creates the ApiService from Retrofit and injects that
 * service, the AuthDao, the ConnectivityProvider and the Gson into the interceptors held by that
 * AuthComponents. The other constructor sets index 1, and get() assembles an AuthLocalDataSource
 * from four DAOs and an AppDatabase. Every get() call asks each provider again, so sharing depends
 * on those providers.
 */
package app.di.auth;

import com.google.gson.Gson;
import com.cysazo.data.db.AppDatabase;
import com.cysazo.data.repository.auth.AuthLocalDataSource;

import com.cysazo.data.api.ApiService;
import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;
import app.data.dao.NotificationKeysDao;
import app.data.dao.UserDao;
import connectivity.ConnectivityProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;

final public class AuthFactory implements Factory {
    /**
     * Either 0 or 1, fixed by the constructor that was used; any value other than 0 takes the
     * AuthLocalDataSource path.
     */
    public final int index;
    /**
     * The four providers change meaning with the mode. In mode 0 they give Retrofit, AuthDao,
     * ConnectivityProvider and Gson in this order. In mode 1 they give the auth, user,
     * notification-key and contacts DAOs.
     */
    public final Provider primaryProvider;
    public final Provider secondaryProvider;
    public final Provider tertiaryProvider;
    public final Provider quaternaryProvider;
    /**
     * Holds an AuthComponents in mode 0 and a Provider in mode 1; get() casts by mode, so a
     * mismatched object fails with ClassCastException.
     */
    public final Object sourceProvider;

    /**
     * In this mode sourceProvider must itself be a Provider whose result is an AppDatabase.
     */
    public AuthFactory(Provider authDaoProvider, Provider userDaoProvider, Provider notificationKeysDaoProvider, Provider contactsDaoProvider, Provider appDatabaseProvider) {
        this.index = 1;
        this.primaryProvider = authDaoProvider;
        this.secondaryProvider = userDaoProvider;
        this.tertiaryProvider = notificationKeysDaoProvider;
        this.quaternaryProvider = contactsDaoProvider;
        this.sourceProvider = appDatabaseProvider;
    }

    @Override
    public final Object get() {
        switch(this.index) {
            case 0:{
                AuthComponents components = (AuthComponents)this.sourceProvider;
                Object retrofit = this.primaryProvider.get();
                Object authDao = this.secondaryProvider.get();
                Object connectivityProvider = this.tertiaryProvider.get();
                Object gson = this.quaternaryProvider.get();
                // getClass() acts as a null check, so null components fail here before any
                // provider result is used.
                components.getClass();
                Intrinsics.checkNotNullParameter(retrofit, "retrofit");
                Intrinsics.checkNotNullParameter(authDao, "authDao");
                Intrinsics.checkNotNullParameter(connectivityProvider, "connectivityProvider");
                Intrinsics.checkNotNullParameter(gson, "gson");
                Object api = ((Retrofit)retrofit).create(ApiService.class);
                ConnectionErrorInterceptor connectionInterceptor = components.connectionInterceptor;
                connectionInterceptor.getClass();
                // The interceptors are changed in place, so they only work after this branch has
                // run once; ConnectionErrorInterceptor throws on an unset field otherwise.
                connectionInterceptor.connectivityProvider = ((ConnectivityProvider)connectivityProvider);
                connectionInterceptor.gson = ((Gson)gson);
                AccessKeyInsertionInterceptor accessKeyInterceptor = components.accessKeyInterceptor;
                Intrinsics.checkNotNullExpressionValue(api, "api");
                accessKeyInterceptor.getClass();
                accessKeyInterceptor.api = ((ApiService)api);
                accessKeyInterceptor.dao = ((AuthDao)authDao);
                accessKeyInterceptor.gson = ((Gson)gson);
                UrlSelectionInterceptor urlSelectionInterceptor = components.urlSelectionInterceptor;
                urlSelectionInterceptor.getClass();
                urlSelectionInterceptor.authDao = ((AuthDao)authDao);
                // The interceptors keep this api instance and these provider results; a later
                // get() overwrites them with fresh ones.
                return api;
            }
            default:
        }
        Object authDao = this.primaryProvider.get();
        Object userDao = this.secondaryProvider.get();
        Object notificationKeysDao = this.tertiaryProvider.get();
        Object contactsDao = this.quaternaryProvider.get();
        // The casts assume each provider yields its DAO type; a wrong type fails with
        // ClassCastException here.
        return new AuthLocalDataSource( ((AuthDao)authDao)
            , ((UserDao)userDao), ((NotificationKeysDao)notificationKeysDao)
            , ((ContactsDao)contactsDao), (AppDatabase)((Provider)this.sourceProvider).get());
    }

    public AuthFactory(AuthComponents components, Provider retrofitProvider, Provider authDaoProvider, Provider connectivityProviderProvider, Provider gsonProvider) {
        this.index = 0;
        this.sourceProvider = components;
        this.primaryProvider = retrofitProvider;
        this.secondaryProvider = authDaoProvider;
        this.tertiaryProvider = connectivityProviderProvider;
        this.quaternaryProvider = gsonProvider;
    }
}
