package TorreNo.servlet;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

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
        m_reader = new StringReader(new String(s.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
    }

    /**
     * Read a single byte.
     */
    public int read() throws IOException {
        // Returns one byte of the string's UTF-8 encoding per call, and -1 once the string is exhausted.
        return m_reader.read();
    }
}
