package TorreNo.servlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;

/**
 * A ServletInputStream that reads from a DataInputStream
 * through an InputStreamReader.
 */
public class SaDataServletInputStream extends ServletInputStream
{
  protected InputStreamReader  m_reader;


  /**
   * Instantiates an input reader with a DataInputStream
   * @param dataInputStream Incoming data stream
   */
  public SaDataServletInputStream(DataInputStream dataInputStream)
  {
    // No charset is given, so bytes are decoded with the platform default.
    m_reader = new InputStreamReader(dataInputStream);
  }



  /**
   * Reads a character from the reader
   * @return Character that was read, or -1 at the end of the stream
   */
  public int read() throws IOException
  {
    // Returns a decoded character, not a byte, so values above 255 can appear.
    return m_reader.read();
  }
}
