package app.di.auth;

import com.google.gson.Gson;
import com.cysazo.data.db.AppDatabase;
import com.cysazo.data.repository.auth.AuthLocalDataSource;

import app.data.api.ApiService;
import app.data.dao.AuthDao;
import app.data.dao.ContactDao;
import app.data.dao.LoginDataDao;
import app.data.dao.UserDao;
import app.network.ConnectivityProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.jvm.internal.Intrinsics;
import coroutine.ext.Retrofit;

public final class AuthFactory implements Factory {
    // 0: provides the API service, 1: provides the local auth data source
    public final int index;
    public final Object sourceProvider;
    public final Provider primaryProvider;
    public final Provider secondaryProvider;
    public final Provider tertiaryProvider;
    public final Provider quaternaryProvider;

    public AuthFactory(Provider primaryProvider, Provider secondaryProvider, Provider tertiaryProvider, Provider quaternaryProvider, Provider sourceProvider) {
        this.index = 1;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.tertiaryProvider = tertiaryProvider;
        this.quaternaryProvider = quaternaryProvider;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        switch (this.index) {
            case 0: {
                AuthComponents sourceProvider = (AuthComponents) this.sourceProvider;
                Retrofit retrofit = (Retrofit) this.primaryProvider.get();
                AuthDao authDao = (AuthDao) this.secondaryProvider.get();
                ConnectivityProvider connectivityProvider = (ConnectivityProvider) this.tertiaryProvider.get();
                Gson gson = (Gson) this.quaternaryProvider.get();

                sourceProvider.getClass();
                Intrinsics.checkNotNullParameter(retrofit, "retrofit");
                Intrinsics.checkNotNullParameter(authDao, "authDao");
                Intrinsics.checkNotNullParameter(connectivityProvider, "connectivityProvider");
                Intrinsics.checkNotNullParameter(gson, "gson");
                ApiService api = (ApiService) retrofit.create(ApiService.class);

                ConnectionErrorInterceptor connectionInterceptor = sourceProvider.connectionInterceptor;
                connectionInterceptor.connectivityProvider = connectivityProvider;
                connectionInterceptor.gson = gson;
                AccessKeyInsertionInterceptor authHolder = sourceProvider.authHolder;
                Intrinsics.checkNotNullExpressionValue(api, "api");
                authHolder.api = api;
                authHolder.authDao = authDao;
                authHolder.gson = gson;
                UrlSelectionInterceptor authDaoHolder = sourceProvider.authDaoHolder;
                authDaoHolder.authDao = authDao;

                return api;
            }
            default: {
                AuthDao authDao = (AuthDao) this.primaryProvider.get();
                LoginDataDao loginDataDao = (LoginDataDao) this.secondaryProvider.get();
                UserDao userDao = (UserDao) this.tertiaryProvider.get();
                ContactDao contactDao = (ContactDao) this.quaternaryProvider.get();
                AppDatabase database = (AppDatabase) ((Provider) this.sourceProvider).get();
                return new AuthLocalDataSource(authDao, loginDataDao, userDao, contactDao, database);
            }
        }
    }

    public AuthFactory(AuthComponents sourceProvider, Provider primaryProvider, Provider secondaryProvider, Provider tertiaryProvider, Provider quaternaryProvider) {
        this.index = 0;
        this.sourceProvider = sourceProvider;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.tertiaryProvider = tertiaryProvider;
        this.quaternaryProvider = quaternaryProvider;
    }
}
