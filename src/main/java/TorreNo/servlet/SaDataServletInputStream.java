package TorreNo.servlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;

/**
 * A ServletInputStream that reads bytes from a DataInputStream.
 */
public class SaDataServletInputStream extends ServletInputStream
{
  protected InputStreamReader  m_reader;
  private DataInputStream      m_input;


  /**
   * Instantiates an input reader with a DataInputStream
   * @param dataInputStream Incoming data stream
   */
  public SaDataServletInputStream(DataInputStream dataInputStream)
  {
    // No charset is given, so the reader decodes with the platform default; read() uses m_input.
    m_reader = new InputStreamReader(dataInputStream);
    m_input = dataInputStream;
  }



  /**
   * Reads a byte from the data stream
   * @return Byte that was read (0 to 255), or -1 at the end of the stream
   */
  public int read() throws IOException
  {
    // Returns a raw byte, not a decoded character.
    return m_input.read();
  }
}
