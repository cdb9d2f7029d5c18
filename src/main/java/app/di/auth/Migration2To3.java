package app.di.auth;

/**
 * Adds three nullable columns. Existing rows hold NULL in each of them.
 */
public final class Migration2To3 extends k1.b_2 {

    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public final void a(p1.a_2 supportDatabase) {
        v7.i_2.f(supportDatabase, "database");
        supportDatabase.g("ALTER TABLE CallHistory ADD COLUMN amoName TEXT");
        supportDatabase.g("ALTER TABLE CallHistory ADD COLUMN trunkName TEXT");
        supportDatabase.g("ALTER TABLE Contact ADD COLUMN amoName TEXT");
    }
}
