package app.data.dao;

import android.database.Cursor;
import android.database.MatrixCursor;

// room-paging 2.8 hands convertRows a cursor that only steps forward once; the relation loaders read
// the page twice (keys first, then rows), so they read a copy of it.
public final class PagingCursors {
    private PagingCursors() {
    }

    public static Cursor buffered(Cursor cursor) {
        String[] columns = cursor.getColumnNames();
        MatrixCursor copy = new MatrixCursor(columns, cursor.getCount());
        while (cursor.moveToNext()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = cursor.isNull(i) ? null : cursor.getString(i);
            }
            copy.addRow(row);
        }
        return copy;
    }
}
