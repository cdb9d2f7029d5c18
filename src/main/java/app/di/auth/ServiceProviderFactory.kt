package app.di.auth

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.lifecycle.u0_2
import com.google.gson.Gson
import com.cysazo.R
import connectivity.ConnectionMonitorApi24
import connectivity.LegacyConnectionMonitor
import inject.DependencyProvider
import l7.a_2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import coroutine.ext.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ssl.CustomSslSocketFactory
import java.util.concurrent.TimeUnit

class ServiceProviderFactory(
    val module: AuthComponents,
    val contextProvider: a_2<*>,
    val serviceIndex: Int
) : DependencyProvider<Any?> {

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
                val socketFactory = u0_2.c(context, R.raw.mystore)
                builder.sslSocketFactory(socketFactory, CustomSslSocketFactory.StoreTrustManager(socketFactory.trustStore))
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
            val unit = TimeUnit.MINUTES
            builder.addInterceptor(module.connectionInterceptor)
                .addInterceptor(module.authDaoHolder)
                .addInterceptor(module.authHolder)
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
                .baseUrl("https://panel.telephony.example")
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        }
    }
}
