/*
 * Holds an element name, an attribute name and leftover text. EnumeratedType extends this class to
 * reuse the leftover field.
 */
package datachannel.xml.tokenizer.dtd;

public class AttList implements IAttList
{
	String elementName = null;
	String attributeName = null;
	String leftover = null;
	
	
	public String getLeftover()
	{
		return leftover;
	}
	
	public String getElementName()
	{
		return elementName;
	}
	
	public String getAttributeName()
	{
		return attributeName;
	}
}
