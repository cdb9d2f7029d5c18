package app.di.auth;

/**
 * Adds one column. Existing LoginData rows get NULL in webrtc_digest.
 */
public final class Migration1To2 extends k1.b_2 {

    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public final void a(p1.a_2 supportDatabase) {
        v7.i_2.f(supportDatabase, "database");
        supportDatabase.g("ALTER TABLE LoginData ADD COLUMN webrtc_digest TEXT");
    }
}
