/*
 * Base for attribute-list parts: the owning element name, plus the unparsed text each parser hands
 * to the next.
 */
package datachannel.xml.tokenizer.dtd;

public abstract class AttListContent implements IAttListContent
{
	String elementName = null;
	String leftover = null;
	
	public String getLeftover()
	{
		return leftover;
	}
	
	public String getElementName()
	{
		return elementName;
	}
}
