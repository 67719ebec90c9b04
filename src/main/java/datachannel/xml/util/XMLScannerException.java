package datachannel.xml.util;

/**
 * Base class for XML Scanner Exception
 *
 */
public class XMLScannerException extends RuntimeException {
    public XMLScannerException() {

    }

    public XMLScannerException(String e) {
        super(e);
    }
}
