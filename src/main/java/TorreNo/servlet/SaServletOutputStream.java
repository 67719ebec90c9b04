/*
 * Buffers servlet output bytes and passes them to the application's binary printer when the buffer
 * fills or when flush or close is called. The first flush switches the application to unbuffered
 * HTTP/1.0 output before any byte is sent, and from then on reset is refused.
 */
package TorreNo.servlet;

import TorreNo.SaApp;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * SaServletOutputStream
 */
public class SaServletOutputStream extends ServletOutputStream
{
  protected SaApp m_app;
  protected byte[] m_buffer;
  protected int m_bufferSize;
  protected int m_length;
  /**
   * Set by any flush, even one with no bytes to send, and never cleared.
   */
  protected boolean m_flushed;
  protected boolean m_headers;


  public SaServletOutputStream(SaApp p_app, int p_bufferSize)
  {
      m_app = p_app;
      m_bufferSize = p_bufferSize;
      if (m_bufferSize > 0)
      {
          m_buffer = new byte[m_bufferSize];
      }
      else
      {
          // unbuffered: each byte is flushed as soon as it is written
          m_buffer = new byte[1];
      }
      m_length = 0;
      m_headers = false;
      m_flushed = false;
  }


  public void close()
         throws IOException
  {
      flush();
  }


  public void flush()
         throws IOException
  {
      boolean result;

      if (! m_headers)
      {
          // first flush: switch the app to direct HTTP/1.0 output
          m_app.setOutputBuffer(null);
          m_app.SaSetUsingHttp11(false);
          m_app.SaSetHeader("HTTP-Version", "HTTP/1.0");

          m_headers = true;
      }
      if (m_length > 0)
      {
          // send bytes
          result = m_app.SaPrintBinary(m_buffer, m_length);
          // On failure m_length is not reset, so the same bytes stay pending.
          if (! result)
          {
              throw(new IOException());
          }
          m_length = 0;
      }
      m_flushed = true;
  }


  public boolean isFlushed()
  {
      return(m_flushed);
  }


  public void reset()
  {
      if (! isFlushed())
      {
          m_length = 0;
      }
      else
      {
          throw(new IllegalStateException("Cannot reset after the stream has been flushed"));
      }
  }


  public void write(int p_char)
    throws IOException
  {
      // With a size of zero the one-byte array is used and the condition below flushes after every
      // byte.
      m_buffer[m_length] = (byte)p_char;
      m_length++;
      if (m_bufferSize == 0 || m_length == m_bufferSize)
      {
          flush();
      }
  }
}
