package TorreNo.servlet.jsp;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Buffers page output in a StringBuffer and hands it to the wrapped PrintWriter on flush. Once
 * anything has reached that writer, clear() throws for the rest of this writer's life.
 */
public class SaJspWriter
    extends JspWriter
{
  /**
   * Used in place of a requested NO_BUFFER or DEFAULT_BUFFER, so those pages get an
   * 8192-character buffer.
   */
  public static final int DEFAULT_BUFFER_SIZE = 8192;
  
  protected PrintWriter m_writer;
  protected StringBuffer m_buffer;
  /**
   * Set by flush() and by direct writes, and never reset. After the first flush, clear() always
   * throws IllegalStateException.
   */
  protected boolean m_isFlushed;

  /**
   * Creates a new <code>SaJspWriter</code> instance.
   *
   * @param writer the ServletWriter to wrap
   * @param bufferSize the buffer size, in bytes
   * @param autoFlush <code>true</code> for auto-flush,
   *   <code>false</code> otherwise
   */
  public SaJspWriter(PrintWriter writer, int bufferSize, boolean autoFlush) {
    super(bufferSize, autoFlush);

    // Sets the buffer size. Is we ask for a non-buffered
    // writer, we "override" the spec and ask we for using our own
    // default size in order to gain from our own buffering mechanism
    if (bufferSize == NO_BUFFER || bufferSize == DEFAULT_BUFFER) {
      // NO_BUFFER and DEFAULT_BUFFER (a page without a buffer attribute) get the default size, so
      // an error page can still replace the page's output. UNBOUNDED_BUFFER stays as given, and
      // write(String) then sends text straight to the writer.
      super.bufferSize = DEFAULT_BUFFER_SIZE;
    }

    // Saves the writer
    m_writer = writer;

    // Creates the internal buffer
    try {
      // Must run before any write, because write(String) appends to m_buffer without a null check.
      // The body of clearBuffer() throws no IOException, so the empty catch only satisfies the
      // signature.
      this.clearBuffer();
    }
    catch (IOException e) {
      // Not relevant
    }
  }

  /**
   * Clears the content of the buffer if any, if it has not
   * been already flushed.
   *
   * @throws IllegalStateException if the buffer is already flushed
   */
  public void clear() throws IOException  {
    // If it has not been flushed, clears the buffer
    if (!m_isFlushed) {
      // Allowed only while nothing has reached the client. After a flush, earlier output can no
      // longer be withdrawn.
      this.clearBuffer();
      return;
    }
    else {
      // Buffered text is kept, and the caller sees IllegalStateException, not IOException.
      throw new IllegalStateException("Buffer already flushed");
    }
  }

  /**
   * Clears the content of the buffer if any. We allow it to
   * be called whether the buffer is already flushed.
   */
  public void clearBuffer() throws IOException {
    // A positive size only presizes the capacity; the buffer can still grow past it. Other sizes
    // get a default-capacity buffer.
    if (super.bufferSize > 0) {
      m_buffer = new StringBuffer(super.bufferSize);
    }
    else {
      m_buffer = new StringBuffer();
    }
  }

  /**
   * Closes this <code>JspWriter</code> after flushing it
   * contents to the client output stream
   */
  public void close() throws IOException {
    // Flushes first so buffered text reaches the client before the underlying writer closes.
    flush();
    m_writer.close();
  }

  /**
   * Forces the content of the buffer to be written out to
   * the client.
   */
  public void flush() throws IOException {
    // With an empty buffer nothing is printed, but the writer is still marked flushed below. Even
    // an empty flush makes later clear() calls throw.
    if (m_buffer != null && m_buffer.length() > 0) {
      m_writer.print(m_buffer.toString());
      m_writer.flush();
      // A fresh buffer with the configured capacity replaces the written one.
      clearBuffer();
    }
    
    m_isFlushed = true;
  }

  /**
   * Returns the number of unused bytes in the buffer
   */
  public int getRemaining() {
    int length;
    
    if (m_buffer != null) {
      length = m_buffer.length();
    }
    else {
      length = 0;
    }
    
    int remaining;
    
    // Never negative. With size 8192 and 8000 characters buffered this gives 192. A full buffer or
    // a non-positive size gives 0.
    if (super.bufferSize > length) {
      remaining = super.bufferSize - length;
    }
    else {
      remaining = 0;
    }
    
    return remaining;
  }

  /**
   * Prints a newline
   */
  public void newLine() throws IOException {
    // Uses the server platform's line separator, falling back to "\n" if the property is missing.
    write(System.getProperty("line.separator", "\n"));
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(char value) throws IOException {
    write(String.valueOf(value));
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(double value) throws IOException {
    write(Double.toString(value));
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */  
  public void print(float value) throws IOException {
    write(Float.toString(value));
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(int value) throws IOException {
    write(Integer.toString(value));
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(long value) throws IOException {
    write(Long.toString(value));
  }  

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(Object value) throws IOException {
    // A null object prints nothing.
    if (value != null) {
      write(value.toString());
    }
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(String value) throws IOException {
    // A null string reaches write(String), which ignores it.
    write(value);
  }  

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(boolean value) throws IOException {
    write(new Boolean(value).toString());
  }

  /**
   * Prints the specified value.
   *
   * @param value value to print
   */
  public void print(char[] value) throws IOException {
    // A null array throws NullPointerException from the String constructor.
    write(new String(value));
  }  

  /**
   * Prints a newline.
   */
  public void println() throws IOException {
    newLine();
  }    

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(char value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(double value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(float value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(int value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(long value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(Object value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(String value) throws IOException {
    // A null string writes only the line separator.
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(boolean value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Prints the specified value followed by a newline.
   *
   * @param value value to print
   */
  public void println(char[] value) throws IOException {
    print(value);
    newLine();
  }  

  /**
   * Writes a character into the buffer.
   */
  public void write(int c) throws IOException {
    // The cast keeps the low 16 bits, so 0x10041 is written as 'A' (0x0041).
    write(String.valueOf((char)c));
  }

  /**
   * Writes a <code>String</code> into the buffer, or directly to the
   * underlying writer when unbuffered.
   *
   * @param value the string to write
   */
  public void write(String value) throws IOException {
    // Writes the data only if it is not null

    if (value != null) {
      // Computes the buffer
      if (super.bufferSize > 0) {
        // Adds the new data to the buffer
        m_buffer.append(value);

        // Flushes or fails when the buffer size is exceeded
        if (m_buffer.length() > super.bufferSize) {
          // The size check runs after appending, so the buffer can exceed bufferSize by up to one
          // string. With size 8192 and 8190 buffered, appending 5 characters gives 8195 and
          // triggers this branch. With autoFlush, all 8195 characters are sent together.
          if (super.autoFlush) {
            flush();
          }
          else {
            // The text that overflowed remains appended in m_buffer.
            throw new IOException("Buffer overflow");
          }
        }
      }
      // Writes the data directly otherwise
      else {
        m_writer.print(value);
        // Text written directly counts as flushed, so clear() throws afterwards.
        m_isFlushed = true;
      }
    }
  }

  /**
   * Writes a section of a <code>String</code> into the buffer.
   *
   * @param value the original source string
   * @param offset the offset position in the source string
   * @param length the number of characters to take in the
   *   source string
   */
  public void write(String value, int offset, int length)
   throws IOException {
    // The end index is offset + length. Ranges outside the string throw
    // StringIndexOutOfBoundsException, and a null string throws NullPointerException.
    write(value.substring(offset, offset + length));
  }

  /**
   * Writes a character array into the buffer.
   *
   * @param value character array
   */
  public void write(char[] value) throws IOException {
    write(new String(value));
  }

  /**
   * Writes a section of a character array into the buffer.
   *
   * @param value the original source array
   * @param offset the offset position in the source source array
   * @param length the number of characters to copy from the
   *   source array
   */
  public void write(char[] value, int offset, int length)
   throws IOException {
    // Ranges outside the array throw IndexOutOfBoundsException.
    write(new String(value, offset, length));
  }

}
