package ssl

import android.content.Context
import androidx.annotation.RawRes
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// An SSLSocketFactory that trusts the server certificates kept in a raw resource
class CustomSslSocketFactory(val sslContext: SSLContext, val trustStore: KeyStore) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory = sslContext.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket = delegate.createSocket(s, host, port, autoClose)
    override fun createSocket(host: String?, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket = delegate.createSocket(host, port, localHost, localPort)
    override fun createSocket(host: InetAddress?, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket = delegate.createSocket(address, port, localAddress, localPort)

    class StoreTrustManager(trustStore: KeyStore) : X509TrustManager {
        private val delegate = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(trustStore)
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) = delegate.checkClientTrusted(chain, authType)
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) = delegate.checkServerTrusted(chain, authType)
        override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers
    }

    companion object {
        // The raw resource holds the trusted certificates (X.509, PEM or DER)
        fun create(context: Context, @RawRes storeRes: Int): CustomSslSocketFactory {
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
            context.resources.openRawResource(storeRes).use { input ->
                CertificateFactory.getInstance("X.509").generateCertificates(input).forEachIndexed { i, certificate ->
                    trustStore.setCertificateEntry("ca$i", certificate)
                }
            }
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(StoreTrustManager(trustStore)), null)
            return CustomSslSocketFactory(sslContext, trustStore)
        }
    }
}
