/*
 * Holds the injected UserDao as one shared instance and hands it out through getDao; the
 * constructor rejects a null DAO.
 */
package com.cysazo.data.repository.user;

import app.data.dao.UserDao;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Singleton;

@Singleton
public final class UserLocalDataSource {
    public final UserDao userDao;

    public UserLocalDataSource(UserDao userDao) {
        Intrinsics.checkNotNullParameter(userDao, "userDao");
        this.userDao = userDao;
    }

    public final UserDao getDao() {
        return this.userDao;
    }
}
