/*
 * Shared statement that points call history rows at a contact. Parameter 1 is the contactId to
 * set, and parameters 2 and 3 are the contact to match.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateCallHistoryContactQuery extends SharedSQLiteStatement {
    public UpdateCallHistoryContactQuery(final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // A row matches if its number equals the contact's sipId, or if its last ten characters
        // equal those of one of the contact's phone numbers. For example, +15551234567 and
        // 5551234567 both reduce to 5551234567.
        return "UPDATE CallHistory SET contactId = ? WHERE number IN (SELECT sipId FROM Contact WHERE contactId = ?) OR substr(number, -10, 10) IN (SELECT substr(p.number, -10, 10) FROM Contact c LEFT OUTER JOIN PhoneNumber p ON c.contactId = p.contactId WHERE c.contactId = ?)";
    }
}
