package datachannel.xml.tokenizer;

/**
 * Token types of the tokenizer. The tokenizer and the parser use the values inline (for example
 * -46 a start tag, -26 an end tag, -52 text, 62 '&gt;'), so no constant is declared here.
 */
public interface IXMLTokenType {
}
