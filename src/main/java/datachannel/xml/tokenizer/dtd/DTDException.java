/*
 * Unchecked exception the DTD parsers here throw on malformed declaration text.
 */
package datachannel.xml.tokenizer.dtd;

public class DTDException extends RuntimeException 
{
	public DTDException(){}
	
	public DTDException(String msg)
	{
		super(msg);
	}
}
