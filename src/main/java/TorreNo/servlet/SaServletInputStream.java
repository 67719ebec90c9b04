package TorreNo.servlet;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.ServletInputStream;

/*  
 * Servlet input stream that reads from a string.
 */
public class SaServletInputStream extends ServletInputStream {

    /*
     * String reader 
     */
    protected StringReader m_reader;

    /*
     * Constructor
     */
    public SaServletInputStream (String s) {
        m_reader = new StringReader(s);
    }

    /**
     * Read a single character.
     */
    public int read() throws IOException {
        // Returns one char of the string per call, and -1 once the string is exhausted.
        return m_reader.read();
    }
}
