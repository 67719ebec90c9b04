/*
 * Parsed attribute type: a data type name, plus enumerated names when present.
 */
package datachannel.xml.tokenizer.dtd;

public interface IAttType
{
	public IEnumeratedType getEnumType();
	public String getDataType();
}
