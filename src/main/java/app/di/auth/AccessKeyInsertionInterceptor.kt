/*
 * Sets the stored access key as the authorization header on every request except the login,
 * auth-key and logout paths, and on a 401 refreshes the keys once and repeats the request. Each
 * keyed request runs inside keysMutex for its whole call, so these requests finish one at a time,
 * and a request waiting behind a refresh reads the keys that refresh saved. Any exception, whether
 * from the network, the store or a missing login record, becomes a synthetic 500 response instead
 * of being thrown.
 */
package app.di.auth

import com.cysazo.data.api.ApiService
import com.google.gson.Gson
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.LoginData
import coroutines.scopeContext
import app.data.dao.AuthDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.log.Logger
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import data.utils.ResponseMapper
import kotlin.coroutines.CoroutineContext

class AccessKeyInsertionInterceptor : Interceptor, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scopeContext()

    // Lets only one request at a time read or refresh the stored keys
    val keysMutex = Mutex()
    /**
     * Matched against the exact encoded path, so a trailing slash or a different case sends the
     * request through the keyed branch.
     */
    val bypassPaths = listOf("/api/login", "/api/auth-key", "/api/logout")

    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var api: ApiService
    @Inject
    lateinit var dao: AuthDao

    override fun intercept(chain: Interceptor.Chain): Response {

        Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept | chain.request:${chain.request()}, headers:${chain.request().headers.names()}}")

        val resp = try {
            // Bypass requests return from here directly and skip the final log line, but an
            // exception they throw still reaches the catch below.
            if (chain.request().url.encodedPath in bypassPaths) {
                val response = chain.proceed(chain.request())
                Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept | chain.response:${response}, headers:${response.headers.names()}}")
                return response
            }

            runBlocking {
                Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept ENQUEUED | chain.request:${chain.request()}, headers:${chain.request().headers.names()}}")

                // The lock is held across chain.proceed, including the refresh and the retry, so
                // the next keyed request starts only after this one has its final response.
                keysMutex.withLock {
                    Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept HANDLING | chain.request:${chain.request()}, headers:${chain.request().headers.names()}}")

                    // Read again under the lock for each request; a null record throws here and
                    // ends as the 500 response.
                    var loginDataCache = dao.getLoginData()!!
                    var response: Response = chain.proceed(
                        chain.request().newBuilder()
                            .header("authorization", loginDataCache.accessKey)
                            .build()
                    )
                    Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept WITH AUTH HEADER | chain.response:${response}, headers:${response.headers.names()}}")

                    // Only one refresh and one retry are tried; if the retry also gets a 401, that
                    // response is returned as it is.
                    if (response.code == 401) {
                        val loginDataResponse: ApiResponse<LoginData> =
                            try {
                                ResponseMapper.map(
                                    api.refresh(
                                        loginDataCache.refreshKey,
                                        "ws_mobile_refresh"
                                    )
                                )
                            } catch (e: Exception) {
                                // A failed refresh call is turned into this value so the data
                                // check below decides, and the first 401 response then goes back
                                // to the caller.
                                ApiResponse(401)
                            }
                        Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept | AUTH EXPIRED: new login data received:${loginDataResponse.data != null}")

                        if (loginDataResponse.data != null) {
                            // Saved before the retry so that later requests, which are waiting on
                            // the lock, use the new keys.
                            dao.saveLoginData(loginDataResponse.data)
                            val newAuthKey = loginDataResponse.data.accessKey
                            Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept | BEFORE CLOSING BODY: new login data stored")
                            // The first response is closed before proceeding again, since OkHttp
                            // expects an earlier response to be released before the chain makes a
                            // new call.
                            response.body?.close()
                            response = chain.proceed(
                                chain.request().newBuilder()
                                    .header("authorization", newAuthKey)
                                    .build()
                            )
                        }
                    }

                    response
                }
            }
        } catch (e: Exception) {
            Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept | exception ${e}")
            // The protocol and code are set by hand, the body has no media type, and the message
            // carries the exception text.
            Response.Builder()
                .protocol(Protocol.HTTP_2)
                .request(chain.request())
                .code(500)
                .body(
                    ResponseBody.create(
                        null, gson.toJson(
                            ApiResponse<Any?>(
                                statusCode = 500,
                                message = "request failed ${e.message}",
                                data = null
                            )
                        )
                    )
                ).message("request failed ${e.message}").build()
        }

        Logger.log("${Thread.currentThread().getName()} | AccessKeyInsertionInterceptor-intercept | response:${resp}, body:${resp.body}")
        return resp
    }
}
