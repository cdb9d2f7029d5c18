package app.data.dao;

import com.cysazo.data.db.model.User;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

// The body of UserDao.insertUser (delete, then insert), run by the impl inside withTransaction.
public final class ReplaceUserTransaction implements Function1 {
    public final UserNotificationDaoImpl dao;
    public final User user;

    public ReplaceUserTransaction(UserNotificationDaoImpl dao, User user) {
        this.dao = dao;
        this.user = user;
    }

    @Override
    public final Object invoke(Object continuation) {
        return UserDao.DefaultImpls.insertUser(this.dao, this.user, (Continuation) continuation);
    }
}
