/*
 * Builds one of three objects chosen by serviceIndex: 0 gives a connection monitor suited to the
 * Android version, 1 gives the OkHttp client with a custom trust store and the three auth
 * interceptors, and any other value gives a Retrofit instance built on a client. What
 * contextProvider must return depends on the index: a Context for 0 and 1, and an OkHttpClient
 * otherwise. A mismatch throws a ClassCastException at the cast.
 */
package app.di.auth

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.google.gson.Gson
import com.cysazo.R
import com.cysazo.data.api.PanelSettings
import connectivity.ConnectionMonitorApi24
import connectivity.LegacyConnectionMonitor
import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ssl.CustomSslSocketFactory
import java.util.concurrent.TimeUnit

class ServiceProviderFactory(
    val module: AuthComponents,
    val contextProvider: Provider<*>,
    val serviceIndex: Int
) : Factory<Any?> {

    override fun get(): Any? = when (serviceIndex) {
        0 -> {
            val context = contextProvider.get() as Context
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= 24) ConnectionMonitorApi24(manager) else LegacyConnectionMonitor(context, manager)
        }
        1 -> {
            val context = contextProvider.get() as Context
            // Configured but never added to the client
            HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            val builder = OkHttpClient.Builder()
            try {
                // A failure to load the raw trust store is rethrown, so no client is built with
                // the default trust.
                val socketFactory = CustomSslSocketFactory.create(context, R.raw.mystore)
                builder.sslSocketFactory(socketFactory, CustomSslSocketFactory.StoreTrustManager(socketFactory.trustStore))
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            val unit = TimeUnit.MINUTES
            builder.dns(PanelSettings.dns)
            // Requests wait in AccessKeyInsertionInterceptor while one of them refreshes the keys: the refresh
            // must not queue behind them for a free slot of the dispatcher, or all of them wait for ever
            builder.dispatcher(Dispatcher().apply { maxRequests = Int.MAX_VALUE; maxRequestsPerHost = Int.MAX_VALUE })
            // OkHttp runs these in the order they are added: connection check, then host rewrite,
            // then the auth header, so the access key interceptor sees the rewritten URL.
            builder.addInterceptor(module.connectionInterceptor)
                .addInterceptor(module.urlSelectionInterceptor)
                .addInterceptor(module.accessKeyInterceptor)
                .connectTimeout(5L, unit)
                .readTimeout(5L, unit)
                .callTimeout(5L, unit)
                .writeTimeout(5L, unit)
                .build()
        }
        else -> {
            val okHttpClient = contextProvider.get() as OkHttpClient
            Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(PanelSettings.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        }
    }
}
