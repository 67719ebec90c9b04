/*
 * Collects fixed message texts for tokenizer and parser errors as String constants on an
 * interface, so code that implements or names IParserErrors can hand the same wording to an
 * exception. The badTokenIn constants differ only in the context they name (DTD, ENTITY, entity
 * value, NOTATION, start tag, attribute, text), while badToken names no context.
 */
package datachannel.xml.tokenizer.parser;

public interface IParserErrors {
    public static final String failedToCreateScanner = "Failed to created an input stream scanner !!!";
    public static final String undefinedEntity = "Undefined entity!";
    public static final String missingElementNamespace = "Missing namespace URI for the qualified Element node!";
    public static final String missingAttributeNamespace = "Missing namespace URI for the qualified Attribute node!";
    public static final String badToken = "Un-recognized token!";
    public static final String badTokenInDTD = "Un-recognized token in DTD!";
    public static final String badTokenInEntity = "Un-recognized token in ENTITY!";
    public static final String badTokenInEntityValue = "Un-recognized token in Entity value!";
    public static final String badTokenInNotation = "Un-recognized token in NOTATION!";
    public static final String badTokenInStartTag = "Un-recognized token in Start-Tag!";
    public static final String badTokenInAttribute = "Un-recognized token in Attribute!";
    public static final String badTokenInText = "Un-recognized token in Text!";
    public static final String unparsedEntity = "Illegal use of unparsed entity!";
    public static final String illegalColon = "Illegal use of colon!";
}
