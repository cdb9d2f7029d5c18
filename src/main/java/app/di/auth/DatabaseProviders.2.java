package app.di.auth;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import c8.CoroutineBuilders;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.cysazo.data.db.AppDatabase;

import app.data.dao.AuthDao;
import app.data.dao.ContactDao;
import app.data.dao.LoginDataDao;
import app.data.dao.UserDao;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseProviders implements Factory {
    public final CoroutineBuilders module;
    public final Provider contextProvider;
    public final int index;

    @Override
    public Object get() {
        switch (this.index) {
            case 0:
                CoroutineBuilders module = this.module;
                Context context = (Context) this.contextProvider.get();

                AppUpdateManager appUpdateManager;
                module.getClass();
                Intrinsics.checkNotNullParameter(context, "context");
                appUpdateManager = AppUpdateManagerFactory.create(context);

                Intrinsics.checkNotNullExpressionValue(appUpdateManager, "create(context)");
                return appUpdateManager;
            case 1:
                module = this.module;
                AppDatabase appDatabase = (AppDatabase) this.contextProvider.get();

                AuthDao authDao;
                module.getClass();
                Intrinsics.checkNotNullParameter(appDatabase, "appDatabase");
                authDao = appDatabase.authDao();

                if (authDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                } else {
                    return authDao;
                }
            case 2:
                module = this.module;
                appDatabase = (AppDatabase) this.contextProvider.get();

                ContactDao contactDao;
                module.getClass();
                Intrinsics.checkNotNullParameter(appDatabase, "appDatabase");
                contactDao = appDatabase.contactDao();

                if (contactDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                } else {
                    return contactDao;
                }
            case 3:
                module = this.module;
                context = (Context) this.contextProvider.get();

                module.getClass();
                Intrinsics.checkNotNullParameter(context, "context");
                RoomDatabase.Builder<AppDatabase> roomBuilder = Room.databaseBuilder(context, AppDatabase.class, "app_database");
                roomBuilder.addMigrations(new Migration1To2(), new Migration2To3(), new Migration3To4(), new Migration4To5());

                return roomBuilder.build();
            case 4:
                module = this.module;
                appDatabase = (AppDatabase) this.contextProvider.get();

                LoginDataDao loginDataDao;
                module.getClass();
                Intrinsics.checkNotNullParameter(appDatabase, "appDatabase");
                loginDataDao = appDatabase.loginDataDao();

                if (loginDataDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                } else {
                    return loginDataDao;
                }
            default:
                module = this.module;
                appDatabase = (AppDatabase) this.contextProvider.get();

                UserDao userDao;
                module.getClass();
                Intrinsics.checkNotNullParameter(appDatabase, "appDatabase");
                userDao = appDatabase.userDao();

                if (userDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                } else {
                    return userDao;
                }
        }
    }

    public DatabaseProviders(CoroutineBuilders module, Provider appDatabase, int index) {
        this.index = index;
        this.module = module;
        this.contextProvider = appDatabase;
    }
}
