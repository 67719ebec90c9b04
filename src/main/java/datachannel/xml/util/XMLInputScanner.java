package datachannel.xml.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A XML input scanner that is backed up by a XMLInputStream
 *
 */

public class XMLInputScanner implements IXMLInputScanner {
    protected int line = 1;
    protected int column = 1;
    protected int absolutePosition = 1;
    protected String url = null;
    protected IXMLInputStream xmlInputStream = null;

    /**
     * Push-back buffer of 16 slots; the unread characters are buffer[bufferIndex] up to
     * buffer[bufferLength - 1].
     */
    private int[] buffer = new int[16];
    private int bufferLength = 0; // bufferIndex + the number of chars in the buffer
    private int bufferIndex = 0; // the current index of the buffer

    /**
     * Copy of the pushed-back characters still unread when mark was called, put back by reset;
     * null when none were pending.
     */
    private int[] markedBuffer = null;
    private int markedBufferLength = 0;
    private int markedLine = 0;
    private int markedColumn = 0;
    private int markedAbsolutePosition = 0;

    public int getAbsolutePosition() {
        return absolutePosition;
    }

    public void close() {
        if (xmlInputStream != null) {
            try {
                xmlInputStream.close();
            } catch (Exception e) {
                throw new XMLScannerException(e.getMessage());
            }
        }
    }

    public int getLine()        //public method to get line number
    {
        return line;
    }

    /**
     * Restores what the last mark saved, then clears the saved values, so each reset needs a fresh
     * mark: a second reset without one sets line and column to 0.
     */
    public void reset() {
        line = markedLine;
        column = markedColumn;
        absolutePosition = markedAbsolutePosition;
        markedLine = 0;
        markedColumn = 0;
        markedAbsolutePosition = 0;

        if (markedBuffer != null) {
            bufferLength = markedBuffer.length;
            bufferIndex = 0;
            if (bufferLength > 0) {
                for (int i = 0; i < bufferLength; i++) {
                    buffer[i] = markedBuffer[i];
                }
            }
            markedBuffer = null;
        } else {
            bufferLength = 0;
            bufferIndex = 0;
        }

        // The stream was marked after the buffered characters had already left it, so those come
        // back from markedBuffer and the stream resumes right after them.
        xmlInputStream.reset();
    }

    public String getEncoding() {
        return xmlInputStream.getEncoding();
    }

    public XMLInputScanner(IXMLInputStream in) {
        xmlInputStream = in;
    }

    public XMLInputScanner(String url) {
        
        // A null location fails here directly instead of reaching the wrapping catch below.
        if (url==null) throw new NullPointerException();
        this.url = url;
        URL urlObject = null;
        File file = null;
        InputStream in = null;

        this.url = url;

        try {
            if (url.regionMatches(0, "http://", 0, 7) ||
                url.regionMatches(0, "HTTP://", 0, 7) ||
                url.regionMatches(0, "ftp://", 0, 6) ||
                url.regionMatches(0, "FTP://", 0, 6)) {
                urlObject = new URL(url);          // might throw an exception
                try {
					// Asks for the system permission only where that security class can be loaded;
					// any failure is ignored and the open goes ahead.
					Class.forName("com.ms.security.PolicyEngine");
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
				} catch (Throwable t) {
					// ignored when PolicyEngine is unavailable
				}
                xmlInputStream = new XMLInputStream(urlObject.openStream());
            } else {
                file = new File(url);
                in = new FileInputStream(file);
                xmlInputStream = new XMLInputStream(in);
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, a missing file or an empty document rejected
            // by XMLInputStream, becomes one XMLScannerException naming the location; the cause
            // message is dropped.
            throw new XMLScannerException("faild to load from " + url + "!");
        }
    }

    /**
     * Saves the counters and copies unread pushed-back characters, then marks the stream with an
     * 8192-unit read-ahead limit that reset depends on.
     */
    public void mark() {
        markedLine = line;
        markedColumn = column;
        markedAbsolutePosition = absolutePosition;
        markedBuffer = null;

        // E.g. a buffer holding 'a','b' with bufferIndex 1 saves just ['b'].
        if (bufferLength > 0 && bufferLength > bufferIndex) {
            markedBufferLength = bufferLength - bufferIndex;
            markedBuffer = new int[markedBufferLength];
            for (int i = 0; i < markedBufferLength; i++) {
                markedBuffer[i] = buffer[i + bufferIndex];
            }
        }

        xmlInputStream.mark(8192);
    }

    // reads from the push-back buffer first, then from the stream
    final int _readChar() {
        int c = -1;

        if (bufferIndex < bufferLength) {
            c = buffer[bufferIndex++];
        } else {
            // Once the buffer is drained both indexes drop to 0, so later backups refill it from
            // slot 0.
            bufferLength = 0;
            bufferIndex = 0;

            try {
                c = xmlInputStream.read();
            } catch (Exception e) {
                c = -1;
                // Only stream exceptions land here; end of input arrives as -1 from the stream,
                // not as an exception.
                throw new XMLScannerException(e.getMessage());
            }
        }
        return c;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String urlstr) {
        url = urlstr;
    }

    /**
     * Appends c after any still-unread characters, so it is read after them, not before; e.g.
     * unread ['x'] then backup('y') yields x then y.
     */
    public void backup(int c) {
        // When the array is full, moves the unread entries to the front to reclaim slots already
        // consumed.
        if (bufferLength == buffer.length && bufferIndex > 0) {
            System.arraycopy(buffer, bufferIndex, buffer, 0, bufferLength - bufferIndex);
            bufferLength -= bufferIndex;
            bufferIndex = 0;
        }
        buffer[bufferLength++] = c;
    }

    /**
     * Returns the next character with CR and CRLF both turned into one LF and advances the
     * counters; -1 at end of input also moves the column and absolute position.
     */
    public int readNext() {
        int c1 = _readChar();

        if (c1 == '\r') {
            int c2 = _readChar();
            // A lone CR pushes its follower back, e.g. "a\rb" yields a, LF, b; a CR at end of
            // input pushes back -1.
            if (c2 != '\n') {
                backup(c2);
            }
            c1 = '\n';
        }

        // LF starts a new line at column 1; any other value moves one column right.
        if (c1 == '\n') {
            line++;
            column = 1;
        } else {
            column++;
        }
        // Counts one per returned character, so a CRLF pair adds 1, not 2.
        absolutePosition++;

        return c1;
    }

    public int getColumn() {
        return column;
    }
}
