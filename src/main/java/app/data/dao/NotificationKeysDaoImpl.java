package app.data.dao;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.lifecycle.l_2;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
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
    public Object insertAll(ArrayList keys, Continuation continuation) {
        return l_2.i(
                database,
                new NotificationKeysInsertTask(this, keys),
                continuation
        );
    }
    
    @Override
    public Object getByItemId(String itemId, SuspendContinuation continuation) {
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.j(1, "select * from NotificationsRemoteKeys where itemId = ?");
        if (itemId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, itemId);
        }
        
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return l_2.j(
                database,
                false,
                cancellationSignal,
                new NotificationKeysQueryTask(this, sqlQuery),
                continuation
        );
    }
    
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return l_2.i(database, new Callable() {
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
