/*
 * Declares a tokenizer that reads through a replaceable input scanner. advance and nextToken
 * return token values as ints, and each next* method returns the text of one kind of markup as a
 * string. The quote and end arguments are character codes passed as ints. The scanner can be read,
 * set, pushed from a URL or a stream, and popped.
 */
package datachannel.xml.tokenizer;

import datachannel.xml.util.IXMLInputScanner;
import datachannel.xml.util.IXMLInputStream;

/**
 * The tokenizer: one-character lookahead over a scanner, giving the next token and the text of
 * each kind of markup.
 */
public interface IXMLTokenizer {
    public int advance();

    public int nextToken();

    public void skipWhitespaces();

    public String nextText();

    public String nextTextInAttribute(int quote);

    public String nextTextInEntity(int endOfText);

    public String nextDataInQuotes(int quote);

    public String nextStartTagName();

    public String nextEndTagName();

    public String nextAttributeName();

    public String nextEntityReferenceName();

    public String nextCommentData();

    public String nextCDATASectionData();

    public String nextConditionalData();

    public String nextPITarget();

    public String nextPIData();

    public String nextXMLDeclData();

    public String nextDeclName();

    public String nextDeclData();

    public void validatePCData(String pcdata);

    public boolean getStandalone();

    public IXMLInputScanner getScanner();

    public void setScanner(IXMLInputScanner scanner);

    public void pushScanner(String url);

    public void pushScanner(IXMLInputStream in);

    public void popScanner();
}
