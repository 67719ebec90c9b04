/*
 * Read view of a parsed attribute definition: name, type, default, unparsed remainder.
 */
package datachannel.xml.tokenizer.dtd;

public interface IAttDef
{
	public IAttDefaultDecl getAttDefaultDecl();
	public String getLeftover();
	public String getAttributeName();
	public IAttType getAttType();
}
