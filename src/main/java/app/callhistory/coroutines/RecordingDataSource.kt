/*
 * An ExoPlayer data source that fetches a recording over HTTP and resumes from the requested byte
 * position with a Range header. open sends the request and sets up the body stream, read pulls
 * bytes from it, and close releases the response. BaseDataSource(true) marks the source as
 * network, so transfer listeners hear of each step.
 */
package app.callhistory.coroutines

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * Reads a call recording from the panel for ExoPlayer through the app's HTTP client, with the
 * "Authorization: <access key>" header the panel asks for.
 */
class RecordingDataSource(
    private val client: OkHttpClient,
    private val accessKey: String
) : BaseDataSource(true) {

    private var uri: Uri? = null
    private var response: Response? = null
    private var stream: InputStream? = null

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        val request = Request.Builder()
            .url(dataSpec.uri.toString())
            .header("Authorization", accessKey)
            .apply { if (dataSpec.position > 0) header("Range", "bytes=${dataSpec.position}-") }
            .build()
        val response = client.newCall(request).execute()
        // Closed before throwing so the connection is released.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Recording not loaded: HTTP ${response.code}")
        }
        this.response = response
        val body = response.body!!
        // A server that ignores Range answers from the start.
        val skipped = if (response.code == 200) dataSpec.position else 0L
        stream = body.byteStream().also { if (skipped > 0) it.skip(skipped) }
        transferStarted(dataSpec)
        // Returns the requested length when one is set. Otherwise it returns the body length minus
        // the skipped bytes (a 200 of 80000 bytes at position 5000 gives 75000), or unset when the
        // length is unknown.
        return when {
            dataSpec.length != C.LENGTH_UNSET.toLong() -> dataSpec.length
            body.contentLength() >= 0 -> body.contentLength() - skipped
            else -> C.LENGTH_UNSET.toLong()
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // A zero-length read returns 0 without touching the stream, as the DataSource contract
        // asks.
        if (length == 0) return 0
        val read = stream!!.read(buffer, offset, length)
        // The stream's -1 is translated into ExoPlayer's end-of-input marker.
        if (read == -1) return C.RESULT_END_OF_INPUT
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        // stream is non-null only after a successful open, so transferEnded is called once for
        // each transferStarted.
        if (stream != null) {
            stream = null
            response?.close()
            response = null
            transferEnded()
        }
        uri = null
    }
}
