/*
 * Holds the suspended state of UserDao.DefaultImpls.insertUser. It resumes that method by calling
 * it again with this continuation.
 */
package app.data.dao;

import com.cysazo.data.db.model.User;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.db.dao.UserDao$DefaultImpls", f = "UserDao.kt", l = {15, 16}, m = "setUser")
public final class SetUserContinuation extends ContinuationImpl {
    // The DAO and user stay here across suspension, since the re-entry passes null for both.
    public UserDao userDao;
    public User user;

    public Object result;
    public int label = 0;

    public SetUserContinuation(Continuation<? super SetUserContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks a resume; the low bits keep the step.
        this.label = this.label |= Integer.MIN_VALUE;
        return UserDao.DefaultImpls.insertUser(null, null, this);
    }
}
