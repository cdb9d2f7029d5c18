package com.cysazo.data.repository.user

import com.cysazo.data.db.model.User

// Suspend members of the Java UserLocalDataSource, for its Kotlin callers.

suspend fun UserLocalDataSource.getCurrentUser(): User? = userDao.getUser()

suspend fun UserLocalDataSource.saveUser(user: User) = userDao.insertUser(user)
