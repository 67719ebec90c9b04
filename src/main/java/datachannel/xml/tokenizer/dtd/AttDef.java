/*
 * Parses one attribute definition from the body of an ATTLIST declaration. It reads the name, the
 * type and the default in turn. Each part takes the text the previous one left unparsed and stores
 * its own remainder in leftover. For example, "title CDATA #IMPLIED x" yields name "title" and
 * leaves leftover "x" for the next definition.
 */
package datachannel.xml.tokenizer.dtd;

public class AttDef extends AttListContent implements IAttDef
{
	String attributeName = null;
	IAttType attType = null;
	IAttDefaultDecl attDefaultDecl = null;

	public IAttDefaultDecl getAttDefaultDecl()
	{
		return attDefaultDecl;
	}

	public AttDef(String attributeName, IAttType attType, IAttDefaultDecl attDefaultDecl)
	{
		this.attributeName = attributeName;
		this.attType = attType;
		this.attDefaultDecl = attDefaultDecl;
	}
	
	public AttDef(String data)
	{
		int bufferIndex = 0;
		char[] buffer = data.toCharArray();
		
		// The name must be followed by whitespace, and a type must follow that.
		while(!Character.isWhitespace(buffer[bufferIndex]))
			bufferIndex++;
			
		attributeName = data.substring(0, bufferIndex);
		while(Character.isWhitespace(buffer[bufferIndex]))
			bufferIndex++;
			
		// The leftover field briefly holds the text after the name, then the text after the
		// default.
		leftover = data.substring(bufferIndex);
		attType = new AttType(leftover);
		attDefaultDecl = new AttDefaultDecl(((IAttListContent) attType).getLeftover());
		leftover = ((IAttListContent) attDefaultDecl).getLeftover();
	}
	
	public String getAttributeName()
	{
		return attributeName;
	}
	
	public IAttType getAttType()
	{
		return attType;
	}
}
