/*
 * Rewrites the host of every request according to a domain. For the login call the domain is
 * sipUri, read from the JSON body; for any other request it is the domain stored with the login
 * data. A domain ending in .test or .stage, in any letter case, maps to its panel host, and any
 * other domain keeps the default host.
 */
package app.di.auth

import android.util.ArrayMap
import com.google.gson.Gson
import com.cysazo.data.api.model.LoginBody
import app.data.dao.AuthDao
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException

class UrlSelectionInterceptor : Interceptor {
    val hostMappings = ArrayMap<String, String>().apply {
        put(".test", "panel.test.telephony.example")
        put(".stage", "panel.stage.telephony.example")
    }

    @Inject
    lateinit var authDao: AuthDao

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var newDomain = "panel.telephony.example"
        runBlocking {
            // Only an IOException while reading becomes null, and that null then throws at the !!
            // below; a JSON parse error propagates directly.
            val domain = if (request.url.encodedPath == "/api/login") {
                val jsonBuffer = Buffer()
                val loginBody: LoginBody? = try {
                    request.body?.writeTo(jsonBuffer)
                    Gson().fromJson(jsonBuffer.readUtf8(), LoginBody::class.java)
                } catch (e: IOException) {
                    null
                }
                loginBody!!.sipUri
            } else {
                authDao.getLoginData()!!.domain
            }
            for ((k, v) in hostMappings) {
                if (domain.endsWith(k, ignoreCase = true)) {
                    newDomain = v
                }
            }
        }

        // Only the host changes; scheme, port, path and query stay as they were, e.g. /api/login
        // sent to panel.stage.telephony.example.
        val newUrl: HttpUrl = request.url
            .newBuilder()
            .host(newDomain)
            .build()
        return chain.proceed(request.newBuilder().url(newUrl).build())
    }
}
