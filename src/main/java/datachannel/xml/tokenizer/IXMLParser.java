/*
 * Declares the callbacks that a parser implements for each kind of markup, from tags and text to
 * DTD declarations. Every callback takes no arguments and returns nothing, so an implementation
 * works only through state it keeps itself.
 */
package datachannel.xml.tokenizer;

/**
 * Callbacks of a parser driven by the tokenizer: one for each kind of markup it meets.
 */
public interface IXMLParser {
    public void parseStartTag();

    public void closeStartTag();

    public void parseAttribute();

    public void closeElement();

    public void parseText();

    public void parseCDATASection();

    public void parseComment();

    public void parsePI();

    public void parseEntityReference();

    public void parseParameterReference();

    public void parseDocumentType();

    public void parseDTDEnd();

    public void parseElementDecl();

    public void parseAttListDecl();

    public void parseEntityDecl();

    public void parseNotationDecl();
}
