/*
 * Room data access for the stored sign-in record, implementing the suspend AuthDao contract in
 * Kotlin's continuation-passing form. Each call is handed to CoroutinesRoom.execute. The save and
 * clear paths ask for a transaction; the read does not, and it carries a cancellation signal.
 * Writes go through an insertion adapter that binds a LoginData and flattens its nested WebRTCData
 * into the webrtc_* columns. The read rebuilds both objects from those same columns.
 */
package app.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cysazo.data.api.model.LoginData;
import com.cysazo.data.api.model.WebRTCData;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AuthDaoImpl implements AuthDao {
    public final RoomDatabase database;
    /**
     * Builds and binds the INSERT OR REPLACE statement, so a row that clashes with an existing key
     * or unique constraint is replaced instead of making the insert fail.
     */
    public final EntityInsertionAdapter<LoginData> loginDataInsertionAdapter;
    /**
     * One compiled DELETE, reused across calls, that removes every LoginData row rather than a
     * single account.
     */
    public final SharedSQLiteStatement clearLoginDataStatement;

    public AuthDaoImpl(RoomDatabase database) {
        this.database = database;
        this.loginDataInsertionAdapter = new EntityInsertionAdapter<LoginData>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LoginData` (`id`,`domain`,`server`,`refreshKey`,`accessKey`,`accessKeyExpireTimestamp`,`refreshKeyExpireTimestamp`,`webrtc_server`,`webrtc_pass`,`webrtc_user`,`webrtc_port`,`webrtc_digest`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are numbered in the order of the column list, so id goes to 1 and
            // webrtc_digest to 12; adding a column means shifting both lists together.
            @Override
            public void bind(SupportSQLiteStatement statement, LoginData value) {
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getDomain());
                statement.bindString(3, value.getServer());
                statement.bindString(4, value.getRefreshKey());
                statement.bindString(5, value.getAccessKey());
                statement.bindLong(6, value.getAccessKeyExpireTimestamp());
                statement.bindLong(7, value.getRefreshKeyExpireTimestamp());
                // The nested WebRTC object fills placeholders 8 to 11 (server, pass, user, port)
                // and then the digest.
                WebRTCData webRTCData = value.getWebRTCData();
                statement.bindString(8, webRTCData.getServer());
                statement.bindString(9, webRTCData.getPass());
                statement.bindString(10, webRTCData.getUser());
                statement.bindString(11, webRTCData.getPort());
                // Only the digest may be absent; it is stored as SQL NULL so the reader below can
                // map it back to null.
                if (webRTCData.getDigest() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, webRTCData.getDigest());
                }
            }
        };
        this.clearLoginDataStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM LoginData";
            }
        };
    }

    @Override
    public Object saveLoginData(LoginData loginData, Continuation<? super Unit> continuation) {
        // The true flag makes Room run the callable inside a transaction, and the continuation
        // receives Unit when it completes.
        return CoroutinesRoom.execute(this.database, true, new SetLoginDataCallable(this, loginData), continuation);
    }

    @Override
    public Object clearAuthData(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new ClearLoginDataCallable(this), continuation);
    }

    @Override
    public Object getLoginData(Continuation<? super LoginData> continuation) {
        // The query takes zero bind arguments, and LIMIT 1 means at most one row is read even if
        // several were stored.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LoginData LIMIT 1", 0);
        // Lets Room cancel the running query when the calling coroutine is cancelled.
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<LoginData>() {
            @Override
            public LoginData call() {
                Cursor cursor = DBUtil.query(AuthDaoImpl.this.database, query, false, null);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing from the result, so a schema mismatch surfaces here instead of as
                    // wrong data.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int domainIndex = CursorUtil.getColumnIndexOrThrow(cursor, "domain");
                    int serverIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server");
                    int refreshKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "refreshKey");
                    int accessKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessKey");
                    int accessExpireIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accessKeyExpireTimestamp");
                    int refreshExpireIndex = CursorUtil.getColumnIndexOrThrow(cursor, "refreshKeyExpireTimestamp");
                    int webrtcServerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webrtc_server");
                    int webrtcPassIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webrtc_pass");
                    int webrtcUserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webrtc_user");
                    int webrtcPortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webrtc_port");
                    int webrtcDigestIndex = CursorUtil.getColumnIndexOrThrow(cursor, "webrtc_digest");
                    LoginData loginData = null;
                    // On an empty table moveToFirst is false, loginData stays null, and null is
                    // returned.
                    if (cursor.moveToFirst()) {
                        WebRTCData webRTCData = new WebRTCData(cursor.getString(webrtcServerIndex), cursor.getString(webrtcPassIndex),
                                cursor.getString(webrtcUserIndex), cursor.getString(webrtcPortIndex),
                                cursor.isNull(webrtcDigestIndex) ? null : cursor.getString(webrtcDigestIndex));
                        loginData = new LoginData(cursor.getLong(idIndex), cursor.getString(domainIndex), cursor.getString(serverIndex),
                                cursor.getString(refreshKeyIndex), cursor.getString(accessKeyIndex), cursor.getLong(accessExpireIndex),
                                cursor.getLong(refreshExpireIndex), webRTCData);
                    }
                    return loginData;
                } finally {
                    cursor.close();
                    // Both the cursor close and the release of the pooled query sit in finally, so
                    // a failed read still frees them; the query must not be used after release.
                    query.release();
                }
            }
        }, continuation);
    }
}
