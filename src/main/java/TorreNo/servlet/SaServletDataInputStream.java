package TorreNo.servlet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * SaServletDataInputStream is an implementation of the
 * javax.servlet.ServletInputStream that reads at most the expected
 * content length from a <code>DataInputStream</code>.
 *
 */
public class SaServletDataInputStream extends ServletInputStream
{
    /**
     * The <code>DataInputStream</code> to read.
     */
    protected DataInputStream m_dataInputStream;

    /**
     * The expected length of the data in <code>m_dataInputStream</code>.
     */
    protected int m_contentLength;

    /**
     * The number of bytes read so far.
     */
    protected int m_count;

    /**
     * Creates a new <code>SaServletDataInputStream</code> from the given
     * <code>DataInputStream</code> and expected content length.
     *
     * @param dataInputStream the <code>DataInputStream</code> to read from.
     * @param contentLength the expected length of the data contained in the
     *          <code>DataInputStream</code>.
     */
    public SaServletDataInputStream (DataInputStream dataInputStream,
                                     int contentLength) {
        m_dataInputStream = dataInputStream;
        m_contentLength = contentLength;
        m_count = 0;
    }
    /**
     * Reads the next byte of data from the input stream.  The value byte is
     * returned as an int in the range 0 to 255.  If no byte is available
     * because the end of the stream has been reached, the value -1 is
     * returned.  This method blocks until input data is available, the end of
     * the stream is detected, or an exception is thrown.
     *
     * @return the next byte of data, or -1 if the end of the stream is reached
     */
    public int read() throws IOException {
        int ret;
        // A content length of -1 means unknown: bytes are read until the underlying stream ends.
        // Otherwise, e.g. with length 10, the 11th call returns -1 without touching the underlying
        // stream.
        if ((m_contentLength != -1) && (m_count >= m_contentLength)) {
            ret = -1;
        } else {
            ret = m_dataInputStream.read();
            // End of stream is not counted, so repeated calls at the end keep returning -1.
            if (ret != -1) {
                m_count++;
            }
        }
        return ret;
    }
}
