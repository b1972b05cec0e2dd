/*
 * Reads lines from an InputStream through a byte buffer, where bufPos marks the next unread byte
 * and bufEnd the end of valid data. readLine scans the buffered bytes for '\n'. When a line spans
 * buffers, it copies what it has into a growing stream and refills through fillBuffer, then strips
 * the terminator and any '\r' before it. readLine and close both lock on the source, and a null
 * buffer marks the reader closed.
 */
package reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 为InputStream提供缓冲，以便逐行读取。
 */
public class LineReader implements Closeable {
    public final InputStream source;

    public final Charset charset;

    public byte[] buffer;

    public int bufEnd, bufPos;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * LineReader的初始化函数。
     *
     * @param in        通道流对象
     * @param capacity 缓冲区的容量
     * @param charset   编码，须与Charsets.DEFAULT相同
     * @throws NullPointerException     如果通道流对象或者编码为null
     * @throws IllegalArgumentException 如果缓冲区容量无效或者提供的编码不支持
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }

        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only Charsets.DEFAULT is accepted; any other charset throws even if the platform
        // supports it.
        if (!charset.equals(Charsets.DEFAULT)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        source = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        synchronized (source) {
            // Nulling the buffer makes later readLine calls throw, and a second close skips
            // closing the source again.
            if (buffer != null) {
                buffer = null;
                source.close();
            }
        }
    }

    public boolean isEndOfStream() {
        // bufEnd is set to -1 only inside readLine's refill loop, so this turns true once a refill
        // there hits end of stream.
        return bufEnd == -1;
    }

    public final void fillBuffer() throws IOException {
        int read = source.read(buffer, 0, buffer.length);
        if (read == -1) {
            // End of stream raises EOFException instead of returning -1, leaving bufPos and bufEnd
            // unchanged.
            throw new EOFException();
        }

        bufPos = 0;
        bufEnd = read;
    }

    public String readLine() throws IOException {
        synchronized (source) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (bufPos >= bufEnd) {
                fillBuffer();
            }

            // 在当前缓冲区中寻找行终结符
            for (int i = bufPos; i != bufEnd; ++i) {
                if (buffer[i] == '\n') {
                    int lineEnd = i;
                    // A '\r' just before the '\n' is dropped, e.g. bytes "ab\r\ncd" with bufPos 0
                    // give lineEnd 2, return "ab" and leave bufPos at 4.
                    if (i != bufPos && buffer[i - 1] == '\r') {
                        --lineEnd;
                    }
                    String res = new String(buffer, bufPos, lineEnd - bufPos, charset.name());
                    bufPos = i + 1;
                    return res;
                }
            }

            // 我们需要创建一个ByteArrayOutputStream，因为当前缓冲区不完整
            ByteArrayOutputStream out =
                    new ByteArrayOutputStream(bufEnd - bufPos + 80) {

                        /**
                         * 去掉末尾的'\r'
                         */
                        @Override
                        public String toString() {
                            // Strips a '\r' that ended one buffer when its '\n' opened the next,
                            // which the single-buffer scan above cannot see.
                            int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
                                    : count;

                            try {
                                return new String(buf, 0, length, charset.name());
                            } catch (UnsupportedEncodingException e) {
                                throw new AssertionError(e);
                            }
                        }
                    };

            for (; ; ) {
                out.write(buffer, bufPos, bufEnd - bufPos);

                // 丢失缓冲区内容，试着填充它
                bufEnd = -1;

                // If the stream ends before a '\n', this throws EOFException with bufEnd left at
                // -1, and the bytes gathered so far are not returned.
                fillBuffer();

                // 在当前缓冲区中寻找行终结符
                for (int i = bufPos; i != bufEnd; ++i) {
                    if (buffer[i] == '\n') {
                        if (i != bufPos) {
                            out.write(buffer, bufPos, i - bufPos);
                        }

                        bufPos = i + 1;

                        return out.toString();
                    }
                }
            }
        }
    }
}
