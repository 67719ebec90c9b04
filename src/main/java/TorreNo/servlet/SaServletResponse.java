package TorreNo.servlet;

import TorreNo.SaApp;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

/**
 * This class implements the ServletResponse interface.
 */

public class SaServletResponse implements ServletResponse {

	//
	// Application Framework methods
	//

	/**
	 * Constructor
	 * 
	 * This method constructs an SaServletResponse object.
	 * 
	 * @param app
	 *            A SaApp object.
	 * @param application
	 *            The name of the current application.
	 */

	public SaServletResponse(SaApp app, String application) {
		m_app = app;
		m_application = application;
		setCharacterEncoding(app);
		// The default buffer size of 512 stays in force until setBufferSize changes it before the
		// stream or writer is created.
		m_bufferSize = 512;
		m_committed = false;
		m_outputStream = null;
		m_writer = null;
	}

	/**
	 * Flush the buffer
	 */

	public void flushBuffer() throws IOException {
		if (m_outputStream != null) {
			m_outputStream.flush();
		} else if (m_writer != null) {
			m_writer.flush();
		}

		// This marks the response committed even when neither stream nor writer has been obtained.
		m_committed = true;
	}

	/**
	 * Get the buffer size
	 * 
	 * @return The buffer size
	 */

	public int getBufferSize() {
		return (m_bufferSize);
	}

	/**
	 * Get character encoding
	 * 
	 * This method returns the character encoding in which the servlet sends the
	 * response body.
	 * 
	 * @return The character encoding in which the servlet sends the response
	 *         body.
	 */

	public String getCharacterEncoding() {
		return (m_characterEncoding);
	}

	/**
	 * Get the locale
	 * 
	 * @return The locale
	 */

	public Locale getLocale() {
		Locale retVal;

		// A null locale, whether set or never set, falls back to the JVM default.
		if (m_locale != null) {
			retVal = m_locale;
		} else {
			retVal = Locale.getDefault();
		}

		return (retVal);
	}

	/**
	 * Get output stream method
	 * 
	 * This method returns a ServletOutputStream for writing binary data in the
	 * response.
	 * 
	 * @return A ServletOutputStream for writing binary data in the response.
	 * @exception IOException
	 *                If an I/O error occurs.
	 */

	public ServletOutputStream getOutputStream() throws IOException {
		// Stream and writer are mutually exclusive. A second call returns the same stream, built
		// with the buffer size current at the first call.
		if (m_writer == null) {
			// Allocate the output stream if it doesn't exist yet

			if (m_outputStream == null) {
				m_outputStream = new SaServletOutputStream(m_app, m_bufferSize);
			}
		} else
			throw new IllegalStateException("Cannot get output stream after writer has been obtained");

		return (m_outputStream);
	}

	/**
	 * Get writer method
	 * 
	 * This method returns a PrinterWriter object that can send character text
	 * to the client.
	 * 
	 * @return A PrinterWriter object.
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 * @exception IllegalStateException
	 *                If getOutputStream has been called on this same response.
	 */

	public PrintWriter getWriter() throws IOException, IllegalStateException {
		if (m_outputStream == null) {
			// Allocate the writer if it doesn't exist yet

			if (m_writer == null) {
				m_writer = new SaWriter(m_app, m_bufferSize);
				// The writer gets the encoding resolved in setCharacterEncoding, which is
				// ISO-8859-1 when the content type names none.
				m_writer.setEncoding(m_characterEncoding);
				m_printWriter = new PrintWriter(m_writer);
			}
		} else
			throw new IllegalStateException("Cannot get writer after output stream has been obtained");

		return (m_printWriter);
	}

	/**
	 * Is committed method
	 * 
	 * This method returns a boolean indicating if the response has been
	 * committed. A commited response has already had its status code and
	 * headers written.
	 * 
	 * @return A boolean indicating if the response has been committed.
	 */

	public boolean isCommitted() {
		boolean retVal = m_committed;

		// The response also counts as committed once its stream or writer has flushed, even
		// without flushBuffer.
		if (!retVal) {
			// just because the response isn't considered committed, doesn't mean
			// that
			// the buffered output hasn't been flushed. Find out if any of the
			// buffers have been flushed.

			if (m_outputStream != null) {
				retVal = m_outputStream.isFlushed();
			} else if (m_writer != null) {
				retVal = m_writer.isFlushed();
			}
		}

		return (retVal);
	}

	/**
	 * Reset method
	 * 
	 * This method clears any data that exists in the buffer as well as the
	 * status code and headers.
	 */

	public void reset() {
		// This clears the buffered body of whichever of stream or writer exists, and throws once
		// the response is committed.
		if (!isCommitted()) {
			if (m_outputStream != null) {
				m_outputStream.reset();
			} else if (m_writer != null) {
				m_writer.reset();
			}
		} else
			throw new IllegalStateException("Cannot reset after response is committed");
	}

	/**
	 * Set buffer size
	 * 
	 * This method sets the preferred buffer size for the body of the response.
	 * 
	 * @param bufferSize
	 *            The preferred buffer size.
	 */

	public void setBufferSize(int bufferSize) {
		// disallow setting buffer size once both the output stream and the
		// writer exist and have been flushed

		if (m_outputStream != null && (m_outputStream == null || m_outputStream.isFlushed())
				&& m_writer != null && (m_writer == null || m_writer.isFlushed()))
			throw new IllegalStateException("Cannot set buffer size after output stream/writer has been created");

		// Zero is allowed; for SaWriter it means every write is printed at once.
		if (bufferSize >= 0) {
			m_bufferSize = bufferSize;
		} else
			throw new IllegalArgumentException("The buffer size cannot be negative");
	}

	/**
	 * Set the character encoding
	 * 
	 * This method determines the character encoding of the response.
	 * 
	 * @param app
	 *            The SaApp object implementing the application.
	 */

	public void setCharacterEncoding(SaApp app) {
		// Get the content type. If there's a character
		// type specifier, then use it.

		String content_type = app.SaGetenv("CONTENT_TYPE");
		if (content_type != null && content_type.length() > 0) {
			// find the character type specifier, if any.
			int pos = content_type.indexOf("charset=");
			if (pos > 0) {
				m_characterEncoding = content_type.substring(pos + "charset=".length()).trim();
			}
		}

		// ISO-8859-1 is the fallback when CONTENT_TYPE is empty or names no charset.
		if (m_characterEncoding == null || "".equals(m_characterEncoding)) {
			m_characterEncoding = "ISO-8859-1";
		}
	}

	/**
	 * Set content length method
	 * 
	 * This method sets the length of the response body.
	 * 
	 * @param length
	 *            An int specifying the length of the response body.
	 */

	public void setContentLength(int length) {
		// The length is sent as its decimal text under the header name "Content-length".
		m_app.SaSetHeader("Content-length", Integer.toString(length));
	}

	/**
	 * Set content type method
	 * 
	 * This method sets the content type for the response being sent to the
	 * client.
	 * 
	 * @param type
	 *            A String specifying the content type.
	 */

	public void setContentType(String type) {
		// A null type is ignored and leaves any earlier Content-type header in place.
		if (type != null) {
			m_app.SaSetHeader("Content-type", type);
		}
	}

	/**
	 * Set the locale
	 * 
	 * @param locale
	 *            The locale
	 */

	public void setLocale(Locale locale) {
		m_locale = locale;
	}


	//
	// Member variables
	//

	protected SaApp m_app;
	protected String m_application;
	protected String m_characterEncoding;
	protected int m_bufferSize;
	protected boolean m_committed;
	protected Locale m_locale;

	protected SaServletOutputStream m_outputStream;
	protected SaWriter m_writer;
	protected PrintWriter m_printWriter;
}
