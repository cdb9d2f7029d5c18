/*
 * Binds a Notification's fields into an insert for the Notification table; insertNotifications
 * uses it to write a batch. Each field goes to the placeholder at the same position as its column
 * in the query.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cysazo.data.api.model.Notification;

public final class NotificationInsertAdapter extends EntityInsertionAdapter {
    public NotificationInsertAdapter(RoomDatabase room) {
        super(room);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means a row that clashes on a unique key is replaced, rather than making the
        // insert fail.
        return "INSERT OR REPLACE INTO `Notification` (`id`,`title`,`message`,`type`,`data`,`link`,`timestamp`,`isRead`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
        Notification notification = (Notification) object;
        // Each nullable field binds SQL NULL when absent, since bindString takes no null.
        // Positions 1 to 7 follow the column list in order.
        if (notification.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, notification.getId());
        }
        if (notification.getTitle() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, notification.getTitle());
        }
        if (notification.getMessage() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, notification.getMessage());
        }
        if (notification.getType() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, notification.getType());
        }
        if (notification.getData() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, notification.getData());
        }
        if (notification.getLink() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, notification.getLink());
        }
        if (notification.getTimestamp() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, notification.getTimestamp());
        }
        // isRead is stored as 1 or 0, and the readers turn any nonzero value back into true.
        supportSQLiteStatement.bindLong(8, notification.isRead() ? 1 : 0);
    }
}
