/*
 * Implements UserDao on Room for the User and Notification tables. The constructor builds the
 * insert adapters and shared delete statements once. The Callable classes and anonymous Callables
 * reach them, and the database, through the public fields. Suspending writes go through
 * CoroutinesRoom.execute with a callable that opens its own transaction. Reads hand Room a
 * CancellationSignal, clearNotifications blocks on the caller's thread, and notificationsQuery
 * returns a paging source rather than data.
 */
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
    /**
     * This is the one database that every adapter, statement and query here is bound to; the
     * callables begin and end their transactions on it.
     */
    public final RoomDatabase database;
    /**
     * Shared statements are borrowed with acquire and must go back with release after each use.
     */
    public final NotificationDeleteQuery notificationDeleteQuery;
    public final NotificationInsertAdapter notificationInsertAdapter;
    public final UserDeleteQuery userDeleteQuery;
    public final UserInsertAdapter userInsertAdapter;

    public UserNotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        // Each helper is created once and keeps a reference to the same database.
        this.userInsertAdapter = new UserInsertAdapter(this.database);
        this.notificationInsertAdapter = new NotificationInsertAdapter(this.database);
        this.userDeleteQuery = new UserDeleteQuery(this.database);
        this.notificationDeleteQuery = new NotificationDeleteQuery(this.database);
    }

    /**
     * The true flag tells Room this work is transactional, so it runs on Room's transaction
     * executor unless the caller is already inside a transaction. SetUserCallable then opens its
     * own transaction and inserts with OR ABORT.
     */
    @Override
    public final Object insert(User user, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new SetUserCallable(this, user), continuation);
    }

    /**
     * Runs ReplaceUserTransaction inside one suspending transaction via withTransaction. That
     * transaction commits only if the block finishes without throwing.
     */
    @Override
    public final Object insertUser(User user, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.database, new ReplaceUserTransaction(this, user), continuation);
    }

    /**
     * Inserts the whole list in one transaction with OR REPLACE, so rows with a clashing key are
     * overwritten. A failure partway rolls back every insert in the batch.
     */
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

    /**
     * Deletes every User row through DeleteUserCallable in a transaction; the Notification table
     * is left untouched.
     */
    @Override
    public final Object clearUserSession(Continuation<? super Unit> continuationImpl) {
        return CoroutinesRoom.execute(this.database, true, new DeleteUserCallable(this), continuationImpl);
    }

    /**
     * Reads at most one User, and an empty table gives null. With no ORDER BY, SQLite decides
     * which row is returned when several exist.
     */
    @Override
    public final Object getUser(final Continuation<? super User> continuation) {
        // The pooled query must be released once the cursor is closed, which the finally block
        // does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM User limit 1", 0);
        // Room cancels this signal when the calling coroutine is cancelled.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // false sends this read to Room's query executor rather than its transaction executor.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<User>() {
            @Override
            public final User call() {
                User _result;
                String _tmpUserId;
                String _tmpInternalNumber;
                String _tmpAccount;
                // Passing false reads the cursor directly rather than copying it first; the
                // finally block closes it.
                Cursor _cursor = DBUtil.query(UserNotificationDaoImpl.this.database, _statement, false);
                try {
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
                    int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
                    int _cursorIndexOfIsInDnD = CursorUtil.getColumnIndexOrThrow(_cursor, "isInDnD");
                    if (_cursor.moveToFirst()) {
                        _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                        String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                        if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
                            _tmpInternalNumber = null;
                        } else {
                            _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
                        }
                        if (_cursor.isNull(_cursorIndexOfAccount)) {
                            _tmpAccount = null;
                        } else {
                            _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                        }
                        _result = new User(_tmpUserId, _tmpName, _tmpInternalNumber, _tmpAccount, _cursor.getInt(_cursorIndexOfIsInDnD) != 0);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns a new paging source on each call, newest timestamp first. Naming the Notification
     * table lets Room invalidate the source when that table changes, after which paging asks for a
     * fresh one.
     */
    @Override
    public final NotificationsQuery notificationsQuery() {
        return new NotificationsQuery(RoomSQLiteQuery.acquire("select * from Notification order by timestamp desc", 0), this.database, "Notification");
    }

    /**
     * Looks up one Notification by id and returns null if no row matches.
     */
    @Override
    public final Object getNotificationById(final String id, Continuation<? super Notification> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Notification where id = ?", 1);
        // A null id binds SQL NULL, and id = NULL is never true in SQL, so a null id always yields
        // null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<Notification>() {
            @Override
            public final Notification call() {
                Notification notification;
                String _tmpMessage;
                String _tmpType;
                String _tmpData;
                String _tmpLink;
                String _tmpTimestamp;
                Cursor _cursor = DBUtil.query(UserNotificationDaoImpl.this.database, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                    // If several rows share the id, only the first one read is returned.
                    if (_cursor.moveToFirst()) {
                        String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                        String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _tmpMessage = null;
                        } else {
                            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmpData = null;
                        } else {
                            _tmpData = _cursor.getString(_cursorIndexOfData);
                        }
                        if (_cursor.isNull(_cursorIndexOfLink)) {
                            _tmpLink = null;
                        } else {
                            _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        }
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        }
                        notification = new Notification(_tmpId, _tmpTitle, _tmpMessage, _tmpType, _tmpData, _tmpLink, _tmpTimestamp, _cursor.getInt(_cursorIndexOfIsRead) != 0);
                    } else {
                        notification = null;
                    }
                    return notification;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes every Notification row on the calling thread, not through a coroutine.
     */
    @Override
    public final void clearNotifications() {
        // Room's check throws if this blocking call is made inside a suspending withTransaction
        // block.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statementAcquire = this.notificationDeleteQuery.acquire();
        this.database.beginTransaction();
        try {
            statementAcquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released only after the transaction ends, so the shared statement is free for the
            // next call.
            this.notificationDeleteQuery.release(statementAcquire);
        }
    }

    /**
     * Marks the listed notifications as read with one statement built for exactly that many ids.
     */
    @Override
    public final Object markNotificationsRead(final List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                StringBuilder builder = new StringBuilder("UPDATE Notification SET isRead = 1 WHERE id IN (");
                // This adds one ? per id, separated by commas. For ids a, b and c the SQL is
                // UPDATE Notification SET isRead = 1 WHERE id IN (?,?,?), bound to positions 1, 2
                // and 3 in list order. An empty list gives IN (), and no row changes.
                StringUtil.appendPlaceholders(builder, ids.size());
                builder.append(")");
                // Compiled fresh on each call because the placeholder count depends on the list
                // size, unlike the shared statements above.
                SupportSQLiteStatement statement = UserNotificationDaoImpl.this.database.compileStatement(builder.toString());
                int argIndex = 1;
                for (String id : ids) {
                    statement.bindString(argIndex, id);
                    argIndex++;
                }
                // Binding happens before the transaction begins; only the update itself runs
                // inside it.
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

    /**
     * Sets isRead to 1 on every Notification row in one transaction; an empty table just updates
     * nothing.
     */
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
