/*
 * Reads XML input one unit at a time from either a byte stream or a Reader, detecting the encoding
 * of byte input from its first four bytes. For a byte stream the constructor buffers it, rejects
 * empty input and lets _guessEncoding read four probe bytes into first4byte, which read replays
 * before anything else. UTF-16 input is then read as 16-bit chars through a DataInputStream, with
 * little-endian bytes swapped first by LittleEndianInputStream; other input is read as raw bytes
 * under the name UTF8 until setEncoding rewinds the byte buffer and installs a decoding
 * BufferedReader. inputType tells read, mark and reset which source is active.
 */
package datachannel.xml.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Filter input stream that detects encoding
 */

public class XMLInputStream implements IXMLInputStream {
    /**
     * read, mark and reset branch on inputType; any value other than DATAINPUTSTREAM and
     * BUFFEREDINPUTSTREAM selects bufferedReader.
     */
    public final static int BUFFEREDINPUTSTREAM = 0;
    public final static int BUFFEREDREADER = 1;
    public final static int DATAINPUTSTREAM = 2;

    protected int inputType = 0;
    protected int streamType = 0;
    /**
     * Replay cursor into first4byte: while it is below 4, read returns stored probe bytes instead
     * of touching the stream.
     */
    protected int f4bIndex = 0;
    /**
     * Probe bytes read by _guessEncoding; a slot holds -1 if the input ended before it.
     */
    protected int[] first4byte = new int[4];

    /**
     * Set only when the input starts with FE FF or FF FE; read then skips those two bytes.
     */
    protected boolean hasBOM = false;
    /**
     * True when UTF-16 bytes arrive low byte first, detected from FF FE or from 3C 00 78 00.
     */
    protected boolean isLittleEndian = false;
    /**
     * Canonical encoding name.
     */
    protected String encoding = null;

    /**
     * The input stream buffer.
     */
    protected BufferedInputStream bufferedInputStream = null;
    /**
     * Decoding reader: either the caller's Reader, or one that setEncoding builds over
     * bufferedInputStream.
     */
    protected BufferedReader bufferedReader = null;
    /**
     * Used only for UTF-16 input; readChar combines two bytes high byte first.
     */
    protected DataInputStream dataInputStream = null;

    /**
     * Number of bytes read from bufferedInputStream after the constructor's mark, minus one, with
     * -1 meaning none; e.g. after 4 replayed and 26 streamed bytes it is 25, and setEncoding skips
     * 26 bytes past the mark.
     */
    private int position = -1;

    /**
     * Maps upper-cased declared names to Java charset names; setEncoding looks up
     * encoding.toUpperCase(), e.g. "shift_jis" becomes "SHIFT_JIS" and maps to "SJIS".
     */
    private static Hashtable encodings = new Hashtable();
    static {
        encodings.put("ISO-10646-UCS-2", "UTF16");
        encodings.put("UCS-2", "UTF16");
        encodings.put("UTF-16", "UTF16");
        encodings.put("UTF-8", "UTF8");
        encodings.put("US-ASCII", "8859_1");
        encodings.put("ISO-8859-1", "8859_1");
        encodings.put("ISO-8859-2", "8859_2");
        encodings.put("ISO-8859-3", "8859_3");
        encodings.put("ISO-8859-4", "8859_4");
        encodings.put("ISO-8859-5", "8859_5");
        encodings.put("ISO-8859-6", "8859_6");
        encodings.put("ISO-8859-7", "8859_7");
        encodings.put("ISO-8859-8", "8859_8");
        encodings.put("ISO-8859-9", "8859_9");
        encodings.put("ISO-2022-JP", "JIS");
        encodings.put("WINDOWS-1250", "Cp1250");
        encodings.put("WINDOWS-1251", "Cp1251");
        encodings.put("WINDOWS-1252", "Cp1252");
        encodings.put("WINDOWS-1253", "Cp1253");
        encodings.put("WINDOWS-1254", "Cp1254");
        encodings.put("WINDOWS-1255", "Cp1255");
        encodings.put("WINDOWS-1256", "Cp1256");
        encodings.put("WINDOWS-1257", "Cp1257");
        encodings.put("WINDOWS-1258", "Cp1258");
        encodings.put("SHIFT_JIS", "SJIS");
        encodings.put("EUC-JP", "EUCJIS");
        encodings.put("GB2312", "GB2312");
        encodings.put("BIG5", "Big5");
    }

    /**
     * Closes the stream.
     */
    public void close() {
        // Closes each wrapper that was created; the first failure stops the rest and is rethrown
        // with its exception class in the message.
        try {
            if (dataInputStream != null) {
                dataInputStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        } catch (Exception e) {
            throw new XMLStreamException(e.getClass() + ": " + e.getMessage());
        }
    }

    public void reset() {
        // Rewinds whichever source inputType selects to its last mark; failures are printed to
        // standard error and not rethrown.
        try {
            if (inputType == DATAINPUTSTREAM) {
                dataInputStream.reset();
            } else if (inputType == BUFFEREDINPUTSTREAM) {
                bufferedInputStream.reset();
            } else {
                bufferedReader.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getEncoding() {
        return encoding;
    }

/*
ISO-10646-UCS-2 ; UTF16
UCS-2 ; UTF16
UTF-16 ; UTF16
UTF-8 ; UTF8
ISO-8859-1 ; 8859_1
US-ASCII ; 8859_1
Shift_JIS ; SJIS
EUC-JP ; EUCJIS
GB2312 ; GB2312 
BIG5 ; Big5
*/
    public void setEncoding(String encoding) {
        // Byte input follows two lists: UTF-16 family names are only recorded, while byte-oriented
        // names switch reading to a BufferedReader with the mapped charset; any other name throws.
        InputStreamReader inputStreamReader = null;

        // Reader input is already decoded, so only the name is recorded.
        if (bufferedInputStream == null) {
            this.encoding = encoding;
            return;
        }

        // No reader change here: a UTF-16 name is refused if detection chose UTF8 and otherwise
        // just stored.
        if (encoding.equalsIgnoreCase("ISO-10646-UCS-2") ||
                encoding.equalsIgnoreCase("UCS-2") ||
                encoding.equalsIgnoreCase("UTF-16")) {
            // this.encoding is not null for byte input, because the byte constructor always runs
            // _guessEncoding.
            if (this.encoding.equalsIgnoreCase("UTF8")) {
                throw (new XMLStreamException("Illegal change of encoding in the document"));
            } else {
                this.encoding = encoding;
            }
        } else if (encoding.equalsIgnoreCase("UTF-8") ||
                   encoding.equalsIgnoreCase("US-ASCII") ||
                   encoding.equalsIgnoreCase("ISO-2022-JP") ||
                   encoding.equalsIgnoreCase("Shift_JIS") ||
                   encoding.equalsIgnoreCase("EUC-JP") ||
                   encoding.equalsIgnoreCase("EUC-JP") ||
                   encoding.equalsIgnoreCase("GB2312") ||
                   encoding.equalsIgnoreCase("BIG5") ||
                   encoding.regionMatches(true, 0, "ISO-8859", 0, 8) ||
                   encoding.regionMatches(true, 0, "windows-125", 0, 11)) {
            // A stream detected as UTF-16 from its first bytes cannot switch to a byte encoding.
            if (inputType == DATAINPUTSTREAM) {
                throw (new XMLStreamException("Illegal change of encoding in the document"));
            } else {
                // Rewinds to the mark set after the probe bytes and skips every byte read since,
                // so decoding starts at the next unread byte.
                if (position != -1) {
                    try {
                        bufferedInputStream.reset();
                        bufferedInputStream.skip(position + 1);
                    } catch (Exception e) {
                        throw (new XMLStreamException("Failed to reset input for encoding change!"));
                    }
                }

                try {
                    // A name can pass the list test yet have no entry, e.g. "ISO-8859-15" or
                    // "windows-1259", and then throws 'not supported'.
                    String charsetName = (String)encodings.get(encoding.toUpperCase());
                    if (charsetName == null) {
                        throw (new XMLStreamException("'" + encoding + "' not supported"));
                    }
                    this.encoding = charsetName;
                    inputStreamReader = new InputStreamReader(bufferedInputStream, this.encoding);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    // From here on read, mark and reset go through the new reader.
                    inputType = BUFFEREDREADER;
                } catch (UnsupportedEncodingException e) {
                    throw (new XMLStreamException(e.getClass() + ", " + e.getMessage()));
                }
            }
        } else {
            // Names outside both lists, e.g. "UTF-32", fail without touching the input.
            throw (new XMLStreamException("'" + encoding + "' not supported"));
        }
    }

    /**
     * Returns a 16-bit char for UTF-16, a raw byte from 0 to 255 for byte input, or a decoded char
     * from the reader; any exception, including end of a UTF-16 stream, gives -1.
     */
    public int read() {
        int ch1;
        int ch2;

        try {
            if (inputType == DATAINPUTSTREAM) {
                // Probe bytes are replayed in pairs: with a BOM f4bIndex starts at 2 so only bytes
                // 2 and 3 form a char; without one, little-endian 3C 00 78 00 gives (0x00 << 8) |
                // 0x3C, then 0x78.
                if (f4bIndex < 4) {
                    ch1 = first4byte[f4bIndex++];
                    ch2 = first4byte[f4bIndex++];
                    if (isLittleEndian) {
                        return ((ch2 << 8) | ch1);
                    } else {
                        return ((ch1 << 8) | ch2);
                    }
                } else {
                    return dataInputStream.readChar();
                }
            } else if (inputType == BUFFEREDINPUTSTREAM) {
                // Replays the four probe bytes first; position counts only bytes taken from the
                // stream after them.
                if (f4bIndex < 4) {
                    return first4byte[f4bIndex++];
                } else {
                    position++;     // count up
                    return bufferedInputStream.read();
                }
            } else {
                return bufferedReader.read();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * An existing BufferedInputStream is used as is, so its mark and reset are shared with whoever
     * passed it in.
     */
    public XMLInputStream(InputStream inputStream) {
        if (inputStream instanceof BufferedInputStream) {
            bufferedInputStream = (BufferedInputStream)inputStream;
        } else {
            bufferedInputStream = new BufferedInputStream(inputStream);
        }

        try {
            // An input that ends before its first byte is rejected as empty.
            bufferedInputStream.mark(1);
            int nChar = bufferedInputStream.read();
            bufferedInputStream.reset();
            if (nChar == -1) {
                throw (new XMLStreamException("The document is empty!"));
            }
        } catch (IOException e) {
            throw (new XMLStreamException(e.getMessage()));
        }

        _guessEncoding();

        // Identity comparison holds because _guessEncoding assigns only string literals, and equal
        // literals are the same interned object.
        if (encoding == "UTF16") {
            // bufferedInputStream may by now wrap a LittleEndianInputStream, so readChar's
            // high-byte-first read still yields the right char.
            dataInputStream = new DataInputStream(bufferedInputStream);
            inputType = DATAINPUTSTREAM;
        } else {
            inputType = BUFFEREDINPUTSTREAM;
            // setEncoding rewinds to this mark; reading more than 4096 bytes past it can
            // invalidate the mark and make that rewind fail.
            bufferedInputStream.mark(4 * 1024);
        }
    }

    /**
     * Characters arrive already decoded: no probe, no BOM check, and encoding stays null until
     * setEncoding records a name.
     */
    public XMLInputStream(Reader reader) {
        if (reader instanceof BufferedReader) {
            bufferedReader = (BufferedReader)reader;
        } else {
            bufferedReader = new BufferedReader(reader);
        }
        inputType = BUFFEREDREADER;
    }

    /**
     * Marks the current position of the underlying input.
     * @param nChar The read-ahead limit
     */
    public void mark(int nChar) {
        // Passes the limit to whichever source inputType selects; failures are printed rather than
        // thrown.
        try {
            if (inputType == DATAINPUTSTREAM) {
                dataInputStream.mark(nChar);
            } else if (inputType == BUFFEREDINPUTSTREAM) {
                bufferedInputStream.mark(nChar);
            } else {
                bufferedReader.mark(nChar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getHasBOM() {
        return hasBOM;
    }

    /**
      *  Call this method only once the first time this class object is constructed.
      */
    private void _guessEncoding() {
        int ch;
        int i;

        // Consumes exactly four bytes before any other read, which is why read must replay
        // first4byte before touching the stream.
        try {
            for (i = 0; i < 4; i++) {
                ch = bufferedInputStream.read();
                first4byte[f4bIndex++] = ch;
            }
        } catch (IOException e) {
            throw (new XMLStreamException("datachannel.xml.xmlstream._guessEncoding: Failed to read input!"));
        }

        // FE FF or FF FE is a UTF-16 byte order mark, FF FE meaning low byte first.
        if ((first4byte[0] == 0xfe && first4byte[1] == 0xff) ||
            (first4byte[0] == 0xff && first4byte[1] == 0xfe)) {
            hasBOM = true;
            encoding = "UTF16";
            if (first4byte[0] == 0xff && first4byte[1] == 0xfe) {
                isLittleEndian = true;
                LittleEndianInputStream lis;
                lis = new LittleEndianInputStream(bufferedInputStream);
                // Only bytes after the four already consumed pass through the swapper; read
                // combines the probe bytes itself.
                bufferedInputStream = new BufferedInputStream(lis);
            }
        } else if (first4byte[0] == 0x00 && first4byte[1] == 0x3c && first4byte[2] == 0x00 && first4byte[3] == 0x78) {
            // '<' followed by 'x' in big-endian UTF-16, accepted without a byte order mark.
            encoding = "UTF16";
        } else if (first4byte[0] == 0x3c && first4byte[1] == 0x00 && first4byte[2] == 0x78 && first4byte[3] == 0x00) {
            // The same two characters low byte first; the stream is rewrapped as in the marked
            // little-endian case.
            encoding = "UTF16";
            isLittleEndian = true;
            LittleEndianInputStream lis;
            lis = new LittleEndianInputStream(bufferedInputStream);
            bufferedInputStream = new BufferedInputStream(lis);
        } else {
            // Any other start, including a UTF-8 byte order mark, is recorded as UTF8 and read as
            // raw bytes.
            encoding = "UTF8";
        }

        // skip the byte order mark when replaying the first bytes
        f4bIndex = (hasBOM == true) ? 2 : 0;
    }
}
