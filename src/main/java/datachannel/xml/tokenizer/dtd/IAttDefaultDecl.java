/*
 * Kinds of attribute default and their keyword spellings.
 */
package datachannel.xml.tokenizer.dtd;

public interface IAttDefaultDecl
{
	//types of attribute default declarations
	public final static int REQUIRED = 0;
	public final static int IMPLIED = 1;
	public final static int FIXED = 2;
	
	/**
	 * The parser compares the whole '#'-prefixed token against these strings and stores the
	 * matching int code.
	 */
	public final static String required = "#REQUIRED";
	public final static String implied = "#IMPLIED";
	public final static String fixed = "#FIXED";
	
	public String getValue();
	public int getType();
}
