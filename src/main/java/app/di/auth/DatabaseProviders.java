package app.di.auth;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.cysazo.data.db.AppDatabase;

import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;
import app.data.dao.NotificationKeysDao;
import app.data.dao.UserDao;

import app.room.transaction.o_2;

/**
 * index picks what get() builds. 0 is an update manager, 1 through 4 are DAOs or the database, and
 * any other value takes the NotificationKeysDao path.
 */
final public class DatabaseProviders implements f6.b_2 {
    public final int index;
    public final c8.k1_2 module;
    public final l7.a_2 contextProvider;

    @Override
    public final Object get() {
        switch(this.index) {
            case 0: {
                c8.k1_2 module = this.module;
                Object context = this.contextProvider.get();
                module.getClass();
                v7.i_2.f((Context)context, "context");
                AppUpdateManager factory = AppUpdateManagerFactory.create(((Context)context));
                v7.i_2.e(factory, "create(context)");
                return factory;
            }
            case 1: {
                c8.k1_2 module = this.module;
                Object appDatabase = this.contextProvider.get();
                module.getClass();
                v7.i_2.f((AppDatabase)appDatabase, "appDatabase");
                Object usageSectionCallHistoryDao = ((AppDatabase)appDatabase).callHistoryDao();
                // A null DAO becomes a NullPointerException with this message rather than being
                // returned.
                if(usageSectionCallHistoryDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                // The result of callHistoryDao() is returned cast as AuthDao.
                return (AuthDao)usageSectionCallHistoryDao;
            }
            case 2: {
                c8.k1_2 module = this.module;
                Object appDatabase = this.contextProvider.get();
                module.getClass();
                v7.i_2.f((AppDatabase)appDatabase, "appDatabase");
                Object contactDao = ((AppDatabase)appDatabase).contactDao();
                if (contactDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return (ContactsDao)contactDao;
            }
            case 3: {
                c8.k1_2 module = this.module;
                Object context = this.contextProvider.get();
                module.getClass();
                v7.i_2.f((Context)context, "context");

                // One migration per version step, from 1 to 5, all registered with the builder
                // before it is built.
                Migration1To2 migration = new Migration1To2();
                Migration2To3 migration2 = new Migration2To3();
                Migration3To4 migration3 = new Migration3To4();
                Migration4To5 migration4 = new Migration4To5();
                o_2.a_2 builder = new o_2.a_2<>((Context)context, AppDatabase.class, "app_database");
                builder.a(migration, migration2, migration3, migration4);
                return (AppDatabase)builder.b();
            }
            case 4: {
                c8.k1_2 module = this.module;
                Object appDatabase = this.contextProvider.get();
                module.getClass();
                v7.i_2.f((AppDatabase)appDatabase, "appDatabase");
                Object loginDataDao = ((AppDatabase)appDatabase).loginDataDao();
                if (loginDataDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return (UserDao)loginDataDao;
            }
            default:
        }
        c8.k1_2 module = this.module;
        Object appDatabase = this.contextProvider.get();
        module.getClass();
        v7.i_2.f((AppDatabase)appDatabase, "appDatabase");
        Object userDao = ((AppDatabase)appDatabase).userDao();
        if (userDao == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return (NotificationKeysDao)userDao;
    }

    /**
     * index is not range-checked.
     */
    public DatabaseProviders(c8.k1_2 module, l7.a_2 contextProvider, int index) {
        this.index = index;
        this.module = module;
        this.contextProvider = contextProvider;
    }
}
