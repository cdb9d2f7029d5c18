/*
 * Binds a CallHistory entity to a prepared INSERT OR REPLACE statement so Room can write call log
 * rows. Room takes the SQL from createQuery and calls bind for each entity, filling the ten
 * placeholders in column order.
 */
package app.data.dao;

import com.cysazo.data.db.model.CallHistory;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CallHistoryInsertAdapter extends EntityInsertionAdapter {
    public CallHistoryInsertAdapter(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite assigns the key when id is an INTEGER
        // PRIMARY KEY. A row that clashes with an existing key replaces the old row.
        return "INSERT OR REPLACE INTO `CallHistory` (`id`,`isFromMe`,`isInternal`,`isMissed`,`number`,`contactId`,`duration`,`amoName`,`trunkName`,`creationTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(final SupportSQLiteStatement sqliteStatement, final Object o) {
        final CallHistory item = (CallHistory)o;
        sqliteStatement.bindLong(1, item.getId());
        // Booleans are written as 1 or 0 because SQLite has no boolean type.
        sqliteStatement.bindLong(2, (long)(item.isFromMe()? 1 : 0));
        sqliteStatement.bindLong(3, (long)(item.isInternal()? 1 : 0));
        sqliteStatement.bindLong(4, (long)(item.isMissed()? 1 : 0));
        // The string columns are nullable, so a null value must go through bindNull rather than
        // bindString.
        if (item.getNumber() == null) {
            sqliteStatement.bindNull(5);
        }
        else {
            sqliteStatement.bindString(5, item.getNumber());
        }
        if (item.getContactId() == null) {
            sqliteStatement.bindNull(6);
        }
        else {
            sqliteStatement.bindString(6, item.getContactId());
        }
        sqliteStatement.bindLong(7, item.getDuration());
        if (item.getAmoName() == null) {
            sqliteStatement.bindNull(8);
        }
        else {
            sqliteStatement.bindString(8, item.getAmoName());
        }
        if (item.getTrunkName() == null) {
            sqliteStatement.bindNull(9);
        }
        else {
            sqliteStatement.bindString(9, item.getTrunkName());
        }
        sqliteStatement.bindLong(10, item.getCreationTimestamp());
    }
}
