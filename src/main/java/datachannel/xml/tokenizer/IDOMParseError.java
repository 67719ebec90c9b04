package datachannel.xml.tokenizer;

/**
 * Describes a parse error: where it happened and why.
 */
public interface IDOMParseError {
    /**
     * Line of the error, starting at 1; 0 when unknown.
     */
    public int getLine();

    /**
     * Column of the error in its line; 0 when unknown.
     */
    public int getLinepos();

    /**
     * Character position of the error in the input; 0 when unknown.
     */
    public int getFilepos();

    /**
     * The error message.
     */
    public String getReason();

    /**
     * URL of the document that has the error, or null.
     */
    public String getURL();
}
