/*
 * Swaps each pair of bytes from the wrapped stream so big-endian readers can consume little-endian
 * UTF-16: one call reads two bytes, returns the second and holds the first for the next call. The
 * value 0xfffffffe in byte1 means no byte is held.
 */
package datachannel.xml.util;

import java.io.InputStream;

/**
 * Class LittleEndianInputStream
 *
 */

class LittleEndianInputStream extends InputStream {
    private InputStream inputStream = null;
    private int byte1 = 0xfffffffe;

    public LittleEndianInputStream(InputStream in) {
        inputStream = in;
    }

    public int read() {

        if (byte1 == 0xfffffffe) {

            try {
                byte1 = inputStream.read();
                if (byte1 == -1) {
                    return (-1);
                }
                // E.g. bytes 3C 00 make this call return 00 and the next call return the held 3C.
                return (inputStream.read());
            } catch (Exception e) {
                throw new XMLStreamException(e.getMessage());
            }
        } else {
            int temp = byte1;
            byte1 = 0xfffffffe;
            return (temp);
        }
    }
}
