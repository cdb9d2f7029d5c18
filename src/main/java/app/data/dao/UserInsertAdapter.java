/*
 * Binds a User's five fields into an insert for the User table; SetUserCallable uses it. The
 * placeholders follow the column order of the query.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cysazo.data.db.model.User;

public final class UserInsertAdapter extends EntityInsertionAdapter {
    public UserInsertAdapter(RoomDatabase room) {
        super(room);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a row that clashes on a unique key fail the insert, instead of replacing
        // the stored user.
        return "INSERT OR ABORT INTO `User` (`userId`,`name`,`internalNumber`,`account`,`isInDnD`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object object) {
        User user = (User) object;
        // Absent text fields bind SQL NULL, and getUser turns those back into null.
        if (user.getUserId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, user.getUserId());
        }
        if (user.getName() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, user.getName());
        }
        if (user.getInternalNumber() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, user.getInternalNumber());
        }
        if (user.getAccount() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, user.getAccount());
        }
        // isInDnD is stored as 1 or 0, and getUser reads any nonzero value as true.
        supportSQLiteStatement.bindLong(5, user.isInDnD() ? 1 : 0);
    }
}
