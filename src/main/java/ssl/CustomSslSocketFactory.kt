/*
 * Builds a TLS socket factory that trusts only certificates read from a raw resource. create loads
 * each certificate into an in-memory KeyStore. The constructor then makes an SSLContext whose only
 * trust manager checks against that store, and every socket call is passed to that context's
 * factory. A server chain that does not lead to one of those certificates is rejected with a
 * CertificateException.
 */
package ssl

import android.content.Context
import androidx.annotation.RawRes
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS socket factory that trusts only the certificates of a store shipped in res/raw
 * (R.raw.mystore for the panel, R.raw.mystore_ws for the call socket).
 */
class CustomSslSocketFactory(val trustStore: KeyStore) : SSLSocketFactory() {
    /**
     * Key managers and the random source are null, so the provider's defaults are used for them.
     */
    val sslContext: SSLContext = SSLContext.getInstance("TLS").apply {
        init(null, arrayOf(StoreTrustManager(trustStore)), null)
    }
    /**
     * A getter, so every override below asks sslContext for its factory at call time.
     */
    private val delegate: SSLSocketFactory get() = sslContext.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket = delegate.createSocket(s, host, port, autoClose)
    override fun createSocket(host: String, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket = delegate.createSocket(host, port, localHost, localPort)
    override fun createSocket(host: InetAddress, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket = delegate.createSocket(address, port, localAddress, localPort)

    class StoreTrustManager(trustStore: KeyStore) : X509TrustManager {
        // The default algorithm's factory, initialised with the shipped store, yields the X509
        // manager that does the checks; first() throws NoSuchElementException if none of its
        // managers is X509.
        private val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trustStore) }
            .trustManagers.filterIsInstance<X509TrustManager>().first()

        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = trustManager.checkClientTrusted(chain, authType)

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = trustManager.checkServerTrusted(chain, authType)

        override fun getAcceptedIssuers(): Array<X509Certificate> = trustManager.acceptedIssuers
    }

    companion object {
        /** Builds the factory from a raw resource holding the certificates (as keytool -exportcert writes them). */
        @JvmStatic
        fun create(context: Context, @RawRes resource: Int): CustomSslSocketFactory {
            // load(null, null) creates an empty store; a KeyStore cannot take entries before it is
            // loaded.
            val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
            // use closes the resource stream even when parsing throws. Each certificate gets its
            // alias from its position, so a file with two certificates gives cert0 and cert1.
            context.resources.openRawResource(resource).use { input ->
                CertificateFactory.getInstance("X.509").generateCertificates(input).forEachIndexed { i, cert ->
                    store.setCertificateEntry("cert$i", cert)
                }
            }
            return CustomSslSocketFactory(store)
        }
    }
}
