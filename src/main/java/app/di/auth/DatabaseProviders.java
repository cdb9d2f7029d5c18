/*
 * One class serves six providers, chosen by index. Index 0 builds an AppUpdateManager from a
 * Context, and 3 builds the Room AppDatabase with its migrations. Index 1, 2 and 4 fetch the auth,
 * contacts and user DAOs from an AppDatabase, and any other index fetches the notification-key
 * DAO. The single contextProvider supplies a Context for indexes 0 and 3 and an AppDatabase for
 * the rest, so the provider passed in must match the index.
 */
package app.di.auth;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.cysazo.data.db.AppDatabase;

import app.data.dao.AuthDao;
import app.data.dao.ContactsDao;
import app.data.dao.NotificationKeysDao;
import app.data.dao.UserDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.jvm.internal.Intrinsics;

final public class DatabaseProviders implements Factory {
    public final int index;
    public final Object module;
    /**
     * Despite the name, yields an AppDatabase for every index except 0 and 3; the casts in get()
     * throw ClassCastException on a mismatch.
     */
    public final Provider contextProvider;

    @Override
    public final Object get() {
        switch(this.index) {
            case 0: {
                Object module = this.module;
                Object context = this.contextProvider.get();
                // getClass() serves as a null check on module, which is not used otherwise.
                module.getClass();
                Intrinsics.checkNotNullParameter((Context)context, "context");
                AppUpdateManager factory = AppUpdateManagerFactory.create(((Context)context));
                Intrinsics.checkNotNullExpressionValue(factory, "create(context)");
                return factory;
            }
            case 1: {
                Object module = this.module;
                Object appDatabase = this.contextProvider.get();
                module.getClass();
                Intrinsics.checkNotNullParameter((AppDatabase)appDatabase, "appDatabase");
                Object authDao = ((AppDatabase)appDatabase).authDao();
                // A DAO accessor that returns null becomes a NullPointerException with this
                // message rather than a null handed to callers.
                if(authDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return (AuthDao)authDao;
            }
            case 2: {
                Object module = this.module;
                Object appDatabase = this.contextProvider.get();
                module.getClass();
                Intrinsics.checkNotNullParameter((AppDatabase)appDatabase, "appDatabase");
                Object contactDao = ((AppDatabase)appDatabase).contactDao();
                if (contactDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return (ContactsDao)contactDao;
            }
            case 3: {
                Object module = this.module;
                Object context = this.contextProvider.get();
                module.getClass();
                Intrinsics.checkNotNullParameter((Context)context, "context");

                Migration1To2 migration = new Migration1To2();
                Migration2To3 migration2 = new Migration2To3();
                Migration3To4 migration3 = new Migration3To4();
                Migration4To5 migration4 = new Migration4To5();
                // Room chains migrations by their start and end versions, so a database stored at
                // version 2 runs 2→3, 3→4 and 4→5 in turn on open. A stored version with no
                // matching path makes opening fail.
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder((Context)context, AppDatabase.class, "app_database");
                builder.addMigrations(migration, migration2, migration3, migration4);
                // Each get() with index 3 runs build() again and creates a new database object.
                return builder.build();
            }
            case 4: {
                Object module = this.module;
                Object appDatabase = this.contextProvider.get();
                module.getClass();
                Intrinsics.checkNotNullParameter((AppDatabase)appDatabase, "appDatabase");
                Object userDao = ((AppDatabase)appDatabase).userDao();
                if (userDao == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return (UserDao)userDao;
            }
            default:
        }
        // Every index outside 0 to 4 falls through to here, so index 5 or -1 both return the
        // notification-key DAO.
        Object module = this.module;
        Object appDatabase = this.contextProvider.get();
        module.getClass();
        Intrinsics.checkNotNullParameter((AppDatabase)appDatabase, "appDatabase");
        Object notificationKeysDao = ((AppDatabase)appDatabase).notificationKeysDao();
        if (notificationKeysDao == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return (NotificationKeysDao)notificationKeysDao;
    }

    /**
     * No range check is made on index; it only selects the branch taken in get().
     */
    public DatabaseProviders(Object module, Provider contextProvider, int index) {
        this.index = index;
        this.module = module;
        this.contextProvider = contextProvider;
    }
}
