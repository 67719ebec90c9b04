/*
 * Character source for the tokenizer: readNext yields one character, backup pushes one back, mark
 * and reset bracket a stretch to re-read, and the getters report line, column and absolute
 * position.
 */
package datachannel.xml.util;

/**
 * Interface IXMLInputScanner
 *
 */
public interface IXMLInputScanner {
    public int getAbsolutePosition();

    public void close();

    public int getLine(); //public method to get line number

    public void reset();

    public String getEncoding();

    public void mark();

    public String getURL();

    public void setURL(String urlstr);

    public void backup(int ch);

    public int readNext();

    public int getColumn();
}
