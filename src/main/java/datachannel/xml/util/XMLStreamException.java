package datachannel.xml.util;

/**
 * Base class for XML Stream Exception
 *
 */
public class XMLStreamException extends RuntimeException {

    public XMLStreamException() {

    }

    public XMLStreamException(String e) {
        super(e);
    }

}
