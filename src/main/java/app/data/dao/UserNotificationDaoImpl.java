package app.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cysazo.data.api.model.Notification;
import com.cysazo.data.db.model.User;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserNotificationDaoImpl implements UserDao {
    public final RoomDatabase database;
    public final NotificationDeleteQuery notificationDeleteQuery;
    public final NotificationInsertAdapter notificationInsertAdapter;
    public final UserDeleteQuery userDeleteQuery;
    public final UserInsertAdapter userInsertAdapter;

    public UserNotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.userInsertAdapter = new UserInsertAdapter(this.database);
        this.notificationInsertAdapter = new NotificationInsertAdapter(this.database);
        this.userDeleteQuery = new UserDeleteQuery(this.database);
        this.notificationDeleteQuery = new NotificationDeleteQuery(this.database);
    }

    @Override
    public final Object insert(User user, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new SetUserCallable(this, user), continuation);
    }

    @Override
    public final Object insertUser(User user, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.database, new ReplaceUserTransaction(this, user), continuation);
    }

    @Override
    public final Object insertNotifications(final List<Notification> notifications, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                UserNotificationDaoImpl.this.database.beginTransaction();
                try {
                    UserNotificationDaoImpl.this.notificationInsertAdapter.insert(notifications);
                    UserNotificationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserNotificationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object clearUserSession(Continuation<? super Unit> continuationImpl) {
        return CoroutinesRoom.execute(this.database, true, new DeleteUserCallable(this), continuationImpl);
    }

    @Override
    public final Object getUser(final Continuation<? super User> continuation) {
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM User limit 1", 0);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<User>() {
            @Override
            public final User call() {
                User user2;
                String _result;
                String _result2;
                String _result3;
                Cursor cursorQuery = DBUtil.query(UserNotificationDaoImpl.this.database, roomSQLiteQueryAcquire, false);
                try {
                    int iColumnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "userId");
                    int iColumnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "name");
                    int iColumnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "internalNumber");
                    int iColumnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "account");
                    int iColumnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "isInDnD");
                    if (cursorQuery.moveToFirst()) {
                        _result = cursorQuery.isNull(iColumnIndexOrThrow) ? null : cursorQuery.getString(iColumnIndexOrThrow);
                        String string2 = cursorQuery.isNull(iColumnIndexOrThrow2) ? null : cursorQuery.getString(iColumnIndexOrThrow2);
                        if (cursorQuery.isNull(iColumnIndexOrThrow3)) {
                            _result2 = null;
                        } else {
                            _result2 = cursorQuery.getString(iColumnIndexOrThrow3);
                        }
                        if (cursorQuery.isNull(iColumnIndexOrThrow4)) {
                            _result3 = null;
                        } else {
                            _result3 = cursorQuery.getString(iColumnIndexOrThrow4);
                        }
                        user2 = new User(_result, string2, _result2, _result3, cursorQuery.getInt(iColumnIndexOrThrow5) != 0);
                    } else {
                        user2 = null;
                    }
                    return user2;
                } finally {
                    cursorQuery.close();
                    roomSQLiteQueryAcquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public final NotificationsQuery userQuery() {
        return new NotificationsQuery(RoomSQLiteQuery.acquire("select * from Notification order by timestamp desc", 0), this.database, "Notification");
    }

    @Override
    public final Object getNotificationById(final String id, Continuation<? super Notification> continuation) {
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("select * from Notification where id = ?", 1);
        if (id == null) {
            roomSQLiteQueryAcquire.bindNull(1);
        } else {
            roomSQLiteQueryAcquire.bindString(1, id);
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<Notification>() {
            @Override
            public final Notification call() {
                Notification notification;
                String _result;
                String _result2;
                String _result3;
                String _result4;
                String _result5;
                Cursor cursorQuery = DBUtil.query(UserNotificationDaoImpl.this.database, roomSQLiteQueryAcquire, false);
                try {
                    int iColumnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
                    int iColumnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "title");
                    int iColumnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "message");
                    int iColumnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "type");
                    int iColumnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data");
                    int iColumnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "link");
                    int iColumnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "timestamp");
                    int iColumnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "isRead");
                    if (cursorQuery.moveToFirst()) {
                        String string2 = cursorQuery.isNull(iColumnIndexOrThrow) ? null : cursorQuery.getString(iColumnIndexOrThrow);
                        String _result7 = cursorQuery.isNull(iColumnIndexOrThrow2) ? null : cursorQuery.getString(iColumnIndexOrThrow2);
                        if (cursorQuery.isNull(iColumnIndexOrThrow3)) {
                            _result = null;
                        } else {
                            _result = cursorQuery.getString(iColumnIndexOrThrow3);
                        }
                        if (cursorQuery.isNull(iColumnIndexOrThrow4)) {
                            _result2 = null;
                        } else {
                            _result2 = cursorQuery.getString(iColumnIndexOrThrow4);
                        }
                        if (cursorQuery.isNull(iColumnIndexOrThrow5)) {
                            _result3 = null;
                        } else {
                            _result3 = cursorQuery.getString(iColumnIndexOrThrow5);
                        }
                        if (cursorQuery.isNull(iColumnIndexOrThrow6)) {
                            _result4 = null;
                        } else {
                            _result4 = cursorQuery.getString(iColumnIndexOrThrow6);
                        }
                        if (cursorQuery.isNull(iColumnIndexOrThrow7)) {
                            _result5 = null;
                        } else {
                            _result5 = cursorQuery.getString(iColumnIndexOrThrow7);
                        }
                        notification = new Notification(string2, _result7, _result, _result2, _result3, _result4, _result5, cursorQuery.getInt(iColumnIndexOrThrow8) != 0);
                    } else {
                        notification = null;
                    }
                    return notification;
                } finally {
                    cursorQuery.close();
                    roomSQLiteQueryAcquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public final void clearCache() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statementAcquire = this.notificationDeleteQuery.acquire();
        this.database.beginTransaction();
        try {
            statementAcquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.notificationDeleteQuery.release(statementAcquire);
        }
    }

    @Override
    public final Object markNotificationsRead(final List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                StringBuilder builder = new StringBuilder("UPDATE Notification SET isRead = 1 WHERE id IN (");
                StringUtil.appendPlaceholders(builder, ids.size());
                builder.append(")");
                SupportSQLiteStatement statement = UserNotificationDaoImpl.this.database.compileStatement(builder.toString());
                int argIndex = 1;
                for (String id : ids) {
                    statement.bindString(argIndex, id);
                    argIndex++;
                }
                UserNotificationDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    UserNotificationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserNotificationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object markAllNotificationsRead(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                SupportSQLiteStatement statement = UserNotificationDaoImpl.this.database.compileStatement("UPDATE Notification SET isRead = 1");
                UserNotificationDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    UserNotificationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserNotificationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
