package datachannel.xml.tokenizer;

/**
 * Tokenizer error messages. The tokenizer writes its messages inline, so no constant is declared
 * here.
 */
public interface IXMLErrors {
}
