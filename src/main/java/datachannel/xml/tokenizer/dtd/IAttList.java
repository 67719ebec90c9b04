/*
 * Element name, attribute name and leftover text of an attribute-list fragment.
 */
package datachannel.xml.tokenizer.dtd;

public interface IAttList
{
	public String getElementName();	
	public String getAttributeName();
	public String getLeftover();
}
