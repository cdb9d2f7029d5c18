package app.di.auth;

import com.google.gson.Gson;
import com.cysazo.data.db.AppDatabase;
import com.cysazo.data.repository.auth.AuthLocalDataSource;

import app.data.api.ApiService;
import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;
import app.data.dao.NotificationKeysDao;
import app.data.dao.UserDao;
import app.network.ConnectivityProvider;

/**
 * index selects the product. The five-provider constructor sets 1 and builds an
 * AuthLocalDataSource. The AuthComponents constructor sets 0 and builds the API object.
 */
final public class AuthFactory implements f6.b_2 {
    public final int index;
    public final l7.a_2 primaryProvider;
    public final l7.a_2 secondaryProvider;
    public final l7.a_2 tertiaryProvider;
    public final l7.a_2 quaternaryProvider;
    public final Object sourceProvider;

    /**
     * In this mode sourceProvider must itself be an l7.a_2 whose result is an AppDatabase.
     */
    public AuthFactory(l7.a_2 dbProvider, l7.a_2 dataSourceProvider, l7.a_2 connectionProvider, l7.a_2 apiProvider, l7.a_2 contextLoader) {
        this.index = 1;
        this.primaryProvider = dbProvider;
        this.secondaryProvider = dataSourceProvider;
        this.tertiaryProvider = connectionProvider;
        this.quaternaryProvider = apiProvider;
        this.sourceProvider = contextLoader;
    }

    @Override
    public final Object get() {
        switch(this.index) {
            case 0:{
                // Each call reassigns fields on the shared interceptors, so the most recent call's
                // authDao and gson win.
                AuthComponents iterator = (AuthComponents)this.sourceProvider;
                Object retrofit = this.primaryProvider.get();
                Object authDao = this.secondaryProvider.get();
                Object connectivityProvider = this.tertiaryProvider.get();
                Object gson = this.quaternaryProvider.get();
                iterator.getClass();
                v7.i_2.f(retrofit, "retrofit");
                v7.i_2.f(authDao, "authDao");
                v7.i_2.f(connectivityProvider, "connectivityProvider");
                v7.i_2.f(gson, "gson");
                Object api = ((u8.b0)retrofit).b(ApiService.class);
                // The same gson and authDao instances are shared by all three interceptors.
                ConnectionErrorInterceptor connectionInterceptor = iterator.connectionInterceptor;
                connectionInterceptor.getClass();
                connectionInterceptor.connectivityProvider = ((ConnectivityProvider)connectivityProvider);
                connectionInterceptor.gson = ((Gson)gson);
                AccessKeyInsertionInterceptor authHolder = iterator.authHolder;
                v7.i_2.e(api, "api");
                authHolder.getClass();
                authHolder.api = ((ApiService)api);
                authHolder.dao = ((AuthDao)authDao);
                authHolder.gson = ((Gson)gson);
                UrlSelectionInterceptor authDaoHolder = iterator.authDaoHolder;
                authDaoHolder.getClass();
                authDaoHolder.authDao = ((AuthDao)authDao);
                return api;
            }
            default:
        }
        // The provider results are cast to AuthDao, UserDao, NotificationKeysDao and ContactsDao
        // in constructor order. A different type causes a ClassCastException.
        Object database = this.primaryProvider.get();
        Object userDao = this.secondaryProvider.get();
        Object notificationKeysDao = this.tertiaryProvider.get();
        Object contactsDao = this.quaternaryProvider.get();
        return new AuthLocalDataSource( ((AuthDao)database)
            , ((UserDao)userDao), ((NotificationKeysDao)notificationKeysDao)
            , ((ContactsDao)contactsDao), (AppDatabase)((l7.a_2)((Object)this.sourceProvider)).get());
    }

    public AuthFactory(AuthComponents components, l7.a_2 retrofitProvider, l7.a_2 authDaoProvider, l7.a_2 connectivityProviderProvider, l7.a_2 gsonProvider) {
        this.index = 0;
        this.sourceProvider = components;
        this.primaryProvider = retrofitProvider;
        this.secondaryProvider = authDaoProvider;
        this.tertiaryProvider = connectivityProviderProvider;
        this.quaternaryProvider = gsonProvider;
    }
}
