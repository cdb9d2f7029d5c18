package app.di.auth;

/**
 * SQLite requires a default when adding a NOT NULL column. Existing Contact rows get 1.
 */
public final class Migration3To4 extends k1.b_2 {

    public Migration3To4() {
        super(3, 4);
    }

    @Override
    public final void a(p1.a_2 supportDatabase) {
        v7.i_2.f(supportDatabase, "database");
        supportDatabase.g("ALTER TABLE Contact ADD COLUMN isEnabled INTEGER DEFAULT 1 NOT NULL");
    }
}
