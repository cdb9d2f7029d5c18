/*
 * Room DAO for NotificationsRemoteKeys rows, covering bulk insert, lookup by item id and clearing
 * the table. Each method hands a Callable to CoroutinesRoom.execute, which runs it as a suspend
 * call and resumes the continuation with its result. The insert and delete adapters are built once
 * per DAO, and the tasks reach back into these fields and the database.
 */
package app.data.dao;

import android.os.CancellationSignal;

import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cysazo.data.api.model.NotificationsRemoteKeys;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NotificationKeysDaoImpl implements NotificationKeysDao {
    public final RoomDatabase database;
    public final NotificationKeysInsertAdapter insertAdapter;
    public final NotificationKeysDeleteAdapter deleteAdapter;
    
    public NotificationKeysDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new NotificationKeysInsertAdapter(database);
        this.deleteAdapter = new NotificationKeysDeleteAdapter(database);
    }
    
    @Override
    public Object insertAll(List<NotificationsRemoteKeys> keys, Continuation<? super Unit> continuation) {
        // The true flag marks the work as a write that runs in a transaction; the task also opens
        // its own transaction around the insert.
        return CoroutinesRoom.execute(
                database,
                true,
                new NotificationKeysInsertTask(this, keys),
                continuation
        );
    }
    
    @Override
    public Object getByItemId(String itemId, Continuation<? super NotificationsRemoteKeys> continuation) {
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("select * from NotificationsRemoteKeys where itemId = ?", 1);
        // A null itemId is bound as NULL. Since itemId = NULL is never true, the lookup then finds
        // no row and resolves to null.
        if (itemId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, itemId);
        }
        
        // The signal lets Room cancel the running query if the calling coroutine is cancelled. The
        // query task releases sqlQuery when it finishes.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(
                database,
                false,
                cancellationSignal,
                new NotificationKeysQueryTask(this, sqlQuery),
                continuation
        );
    }
    
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() {
                final SupportSQLiteStatement statement = deleteAdapter.acquire();
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAdapter.release(statement);
                }
            }
        }, continuation);
    }
}
