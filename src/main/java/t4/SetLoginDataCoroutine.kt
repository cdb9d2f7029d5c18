/*
 * Saves login data to local storage without any network call.
 */
package t4

import com.cysazo.data.api.model.LoginData
import com.cysazo.data.repository.auth.AuthRepository

suspend fun AuthRepository.setLoginDataCoroutine(loginData: LoginData) {
    localDataSource.storage.saveLoginData(loginData)
}
