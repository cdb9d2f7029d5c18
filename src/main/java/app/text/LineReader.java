/*
 * Reads newline-terminated lines from a file stream through an 8192-byte buffer and decodes each
 * with the given charset. readLine first looks for a newline in the bytes already buffered.
 * Failing that, it copies the rest into a growable stream and refills until a newline appears. A
 * "\r" before the "\n" is dropped. readLine and close lock on the stream, and close nulls the
 * buffer so later reads fail.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class LineReader implements Closeable
{
    public final Charset charset;

    public byte[] buffer;
    /**
     * readPos is the next unread byte and bufferLength the count of valid bytes; readPos >=
     * bufferLength means a refill is needed.
     */
    public int readPos, bufferLength;
    public final InputStream input;

    public final String readLine() throws IOException
    {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (readPos >= bufferLength) {
                // Read more data and reset the buffer.
                int read = input.read(buffer, 0, buffer.length);
                if (read == -1) {
                    throw new EOFException();
                }
                readPos = 0;
                bufferLength = read;
            }

            // Try to find the first line ending in the buffer.
            for (int i = readPos; i != bufferLength; ++i) {
                if (buffer[i] == '\n') {
                    // Example: buffered bytes "ab\r\ncd\n" with readPos 0 find '\n' at 3, so
                    // lineEnd is 2, "ab" is returned and readPos becomes 4.
                    int lineEnd = ((i != readPos) && (buffer[i - 1] == '\r')) ? (i - 1) : i;
                    String result = new String( buffer
                        , readPos, lineEnd - readPos, charset.name());
                    readPos = i + 1;
                    return result;
                }
            }

            // Try to parse a line from the buffer
            // and fill the buffer again if necessary.
            ByteArrayOutputStream out = new ByteArrayOutputStream(bufferLength - readPos + 80) {
                @Override
                public final String toString() {
                    // Handles a "\r" and "\n" split across two refills: the "\r" ends up last in
                    // out and is stripped here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(buffer, readPos, bufferLength - readPos);
                // Marking the buffer empty before reading means that if read throws or hits the
                // end, bytes already copied to out are not returned again later.
                bufferLength = -1;

                // Read more data and reset the buffer.
                int read = input.read(buffer, 0, buffer.length);
                // End of stream always throws, and bytes of an unfinished last line, held only in
                // out, are dropped with it.
                if (read == -1) {
                    throw new EOFException();
                }
                readPos = 0;
                bufferLength = read;

                // Try to find the first line ending in the buffer.
                for (int i = readPos; i != bufferLength; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != readPos) {
                            out.write(buffer, readPos, i - readPos);
                        }
                        readPos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public LineReader(FileInputStream in, Charset charset) {
        if (charset == null) throw new NullPointerException();

        // Only a charset equal to Charsets.DEFAULT is accepted; a null charset throws
        // NullPointerException first.
        if (!charset.equals(Charsets.DEFAULT)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        input = in;
        this.charset = charset;
        buffer = new byte[8192];
    }

    @Override
    public final void close() throws IOException {
        synchronized (input) {
            // A second close does nothing; the stream is closed only once.
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }
}
