/*
 * Shared accessors: the owning element name and the text left after this part.
 */
package datachannel.xml.tokenizer.dtd;

public interface IAttListContent
{
	public String getElementName();
	public String getLeftover();
}
