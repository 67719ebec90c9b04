package TorreNo.servlet;

import TorreNo.SaApp;

import java.io.IOException;
import java.io.Writer;

/**
 * Title:        SaWriter
 * Description:  This class implements an SaWriter object
 */

public class SaWriter extends Writer
{

    //
    // Application Framework methods
    //

    /**
     * Constructor
     *
     * This method constructs an SaWriter object.
     *
     * @param   app         A SaApp object.
     * @param   buffer_size The size of buffer to use.
     */

    public SaWriter (SaApp app, int buffer_size)
    {
        m_app = app;
        m_bufferSize = buffer_size;
        // A size of 0 or less gets a default-capacity buffer, but the given size still drives
        // flushing in write.
        if (m_bufferSize > 0)
            {
                m_buffer = new StringBuffer (m_bufferSize);
            }
        else m_buffer = new StringBuffer();
        m_flushed = false;
    }

    /**
     * Close the writer
     *
     * Flushes the buffer and closes the writer.
     *
     * @exception java.io.IOException If an I/O error occurs.
     */

    public void close() throws IOException
    {
        // close only flushes, so the writer stays usable afterwards.
        flush();
    }


    /**
     * Flush the buffer.
     *
     * @exception java.io.IOException If an I/O error occurs.
     */

    public void flush() throws IOException
    {
        // Nothing is printed for an empty buffer, but the writer still counts as flushed. After
        // any flush, even an empty one, reset fails.
        if (m_buffer.length() > 0)
            {
                m_app.SaPrint (m_buffer.toString(), true);
                m_buffer.setLength(0);
            }
        m_flushed = true;
    }


    /**
     * Gets the encoding
     *
     * @return The encoding.
     */

    public String getEncoding()
    {
        return (m_encoding);
    }


    /**
     * Is flushed method
     *
     * This method returns a boolean indicating if this writer has been flushed.
     *
     * @return a boolean indicating if this writer has been flushed.
     */

    public boolean isFlushed()
    {
        return (m_flushed);
    }


    /**
     * Reset method
     *
     * This method clears any data in this writer.
     */

    public void reset()
    {
        // Clearing is allowed only before the first flush; afterwards it throws
        // IllegalStateException.
        if (!isFlushed())
            {
                m_buffer.setLength(0);
            }
        else
            throw new IllegalStateException ("Cannot reset after writer has been flushed");
    }


    /**
     * Sets the encoding to use for the characters written to the stream.
     *
     * @param    encoding            The encoding to use
     */

    public void setEncoding (String encoding)
    {
        m_encoding = encoding;
    }


    /**
     * Write method
     *
     * This method writes a portion of an array of characters.
     *
     * @param   buffer The output buffer.
     * @param   offset The first character to write.
     * @param   size The number of characters to write.
     * @exception java.io.IOException If an I/O error occurs.
     */

    public void write (char[] buffer, int offset, int size) throws IOException
    {
        // NOTE: m_buffer.append() automatically increases the size of
        // the buffer, if necessary.
        m_buffer.append (buffer, offset, size);

        // Flush the data if the buffer is full
        if (m_bufferSize == 0 || m_buffer.length() >= m_bufferSize)
            {
                // The whole write is appended before the size check, so one print can exceed the
                // buffer size. With size 512, a 600-character write is printed as one
                // 600-character string. A size of 0 or less flushes every write.
                flush();
            }
    }


    //
    // Member variables
    //

    protected SaApp m_app;
    protected int m_bufferSize;
    protected StringBuffer m_buffer;
    protected boolean m_flushed;
    protected String m_encoding;
}
