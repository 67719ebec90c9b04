/*
 * Buffers everything a tag body writes in one in-memory StringBuffer, without limit. Every print
 * and println turns its value into text and goes through write, and println adds the platform line
 * separator. The handler reads the text with getString or getReader, or copies it to another
 * writer with writeOut; nothing here writes to the enclosing writer on its own.
 */
package TorreNo.servlet.jsp.tagext;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Body content of a custom tag: the output written inside the tag is kept
 * in an unbounded buffer until the tag handler reads it or writes it out to
 * the enclosing writer.
 */
public class SaBodyContent extends BodyContent {

	/**
	 * Only clearBuffer empties it; writeOut and getString leave the content in place.
	 */
	protected StringBuffer m_buffer = new StringBuffer();

	/**
	 * Creates a new <code>SaBodyContent</code> instance.
	 *
	 * @param writer the enclosing JspWriter
	 */
	public SaBodyContent(JspWriter writer) {
		super(writer);
	}

	/**
	 * Clears the content of the buffer; a body content can always be cleared.
	 */
	public void clear() throws IOException {
		clearBuffer();
	}

	public void clearBuffer() throws IOException {
		m_buffer.setLength(0);
	}

	/**
	 * Nothing to release: the buffer is read after the body is closed.
	 */
	public void close() throws IOException {
	}

	/**
	 * The buffer is unbounded.
	 */
	public int getRemaining() {
		return 0;
	}

	public Reader getReader() {
		// The reader works on a snapshot of the text at this call, so later writes do not show in
		// it.
		return new StringReader(getString());
	}

	public String getString() {
		return m_buffer.toString();
	}

	public void writeOut(Writer out) throws IOException {
		// The buffer is not cleared after copying, so a second call writes the same text again.
		out.write(m_buffer.toString());
	}

	public void newLine() throws IOException {
		// Falls back to a newline character when the line.separator property is unset.
		write(System.getProperty("line.separator", "\n"));
	}

	public void print(char value) throws IOException {
		write(String.valueOf(value));
	}

	public void print(double value) throws IOException {
		write(Double.toString(value));
	}

	public void print(float value) throws IOException {
		write(Float.toString(value));
	}

	public void print(int value) throws IOException {
		write(Integer.toString(value));
	}

	public void print(long value) throws IOException {
		write(Long.toString(value));
	}

	/**
	 * As in SaJspWriter, a null object or string prints nothing.
	 */
	public void print(Object value) throws IOException {
		if (value != null) {
			write(value.toString());
		}
	}

	public void print(String value) throws IOException {
		// A null string prints nothing, because write skips null.
		write(value);
	}

	public void print(boolean value) throws IOException {
		write(String.valueOf(value));
	}

	public void print(char[] value) throws IOException {
		write(value);
	}

	public void println() throws IOException {
		newLine();
	}

	public void println(char value) throws IOException {
		print(value);
		newLine();
	}

	public void println(double value) throws IOException {
		print(value);
		newLine();
	}

	public void println(float value) throws IOException {
		print(value);
		newLine();
	}

	public void println(int value) throws IOException {
		print(value);
		newLine();
	}

	public void println(long value) throws IOException {
		print(value);
		newLine();
	}

	public void println(Object value) throws IOException {
		print(value);
		newLine();
	}

	public void println(String value) throws IOException {
		print(value);
		newLine();
	}

	public void println(boolean value) throws IOException {
		print(value);
		newLine();
	}

	public void println(char[] value) throws IOException {
		print(value);
		newLine();
	}

	public void write(int c) throws IOException {
		// Only the low 16 bits are kept, since the int is cast to char.
		m_buffer.append((char)c);
	}

	public void write(String value) throws IOException {
		if (value != null) {
			m_buffer.append(value);
		}
	}

	public void write(String value, int offset, int length) throws IOException {
		// StringBuffer takes an end index here, so offset plus length is passed; e.g. offset 2 and
		// length 3 append characters 2 to 4.
		m_buffer.append(value, offset, offset + length);
	}

	public void write(char[] value, int offset, int length) throws IOException {
		// This StringBuffer overload takes a length, unlike the String overload above.
		m_buffer.append(value, offset, length);
	}

}
