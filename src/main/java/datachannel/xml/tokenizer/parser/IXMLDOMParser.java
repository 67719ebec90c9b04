/*
 * Parser contract over IXMLParser that adds getURL, setInput and run(maxToken), plus
 * attribute-name constants for namespace and data-type declarations.
 */
package datachannel.xml.tokenizer.parser;

import datachannel.xml.tokenizer.IXMLParser;
import datachannel.xml.util.IXMLInputStream;

public interface IXMLDOMParser extends IXMLParser {
    /**
     * Equals the length of the xmlns string below, five characters.
     */
    public static final int XMLNSLENGTH = 5;
    public static final String xmlns = "xmlns";
    public static final String dtdt = "dt:dt";
    public static final String xmlnsdt = "xmlns:dt";

    public abstract String getURL();

    public abstract void setInput(IXMLInputStream in);

    public void run(int maxToken);
}
