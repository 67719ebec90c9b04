/*
 * Unit-at-a-time input with mark and reset, a settable encoding and a flag for a leading byte
 * order mark.
 */
package datachannel.xml.util;

/**
 * Interface IXMLInputStream
 *
 */
public interface IXMLInputStream {
    public void close();

    public void reset();

    public String getEncoding();

    public void setEncoding(String encoding);

    public int read();

    public void mark(int readAheadLimit);

    public boolean getHasBOM();
}
