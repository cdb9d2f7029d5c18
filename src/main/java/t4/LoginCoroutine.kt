/*
 * Logs in through the remote source. A missing response body becomes an error whose message is a
 * localized string picked by status code; any body counts as success.
 */
package t4

import com.cysazo.R
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import java.net.HttpURLConnection

suspend fun AuthRepository.loginCoroutine(
    username: String,
    password: String
): Resource<LoginData> {
    val response = remoteDataSource.login(username, password)
    if (response.data == null) {
        // Both 400 and 404 give the domain-not-found text. A null or unlisted code falls to the
        // unknown-server-error text.
        val message = when (response.statusCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> appContext.getString(R.string.login_incorrect_sip_password)
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_NOT_FOUND -> appContext.getString(R.string.login_domain_not_found)
            HttpURLConnection.HTTP_FORBIDDEN -> appContext.getString(R.string.login_incorrect_internal_number)
            429 -> appContext.getString(R.string.request_limit)
            999 -> appContext.getString(R.string.connection_lost)
            else -> appContext.getString(R.string.unknown_server_error)
        }
        // This throws when neither a body nor a status code came back.
        return Resource.Error(message, response.statusCode!!, null)
    } else {
        return Resource.Success(response.data)
    }
}
