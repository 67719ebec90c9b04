/*
 * Parses an attribute type token and records its data type name. Enumerations are delegated to
 * EnumeratedType. The remaining text is passed on as leftover for the default declaration.
 */
package datachannel.xml.tokenizer.dtd;

import datachannel.xml.util.IXMLDataType;
import datachannel.xml.util.XMLDataType;

public class AttType extends AttListContent implements IAttType, IXMLDataType
{
	String dataType = null;
	
	IEnumeratedType enumType = null;
	
	public AttType(String dataType, IEnumeratedType enumType)
	{
		this.dataType = dataType;
		this.enumType = enumType;
	}
	
	public AttType(String content)
	{
		int bufferIndex = 0;
		char[] buffer = content.toCharArray();
		int len = content.length();
		
		while(bufferIndex < len && !Character.isWhitespace(buffer[bufferIndex]))
			bufferIndex++;
			
		// A type token with no whitespace after it leaves no room for a default, so for example
		// "CDATA" alone is an error.
		if(bufferIndex == len)
		{
			throw new DTDException(new StringBuffer().append("Syntax error in the AttType for the AttLitDecl: ").append(content).append("!").toString());
		}
		
		String temp = content.substring(0, bufferIndex);
		
		// Both "NOTATION" and a group such as "(a|b)" get the XML_NOTATION data type. The full
		// content goes to EnumeratedType, which finds the ')'.
		if(temp.equals("NOTATION") || temp.indexOf('(') == 0)
		{
			dataType = IXMLDataType.dataTypes[IXMLDataType.XML_NOTATION];
			//the whole string is passed
			enumType = new EnumeratedType(content);
			leftover = ((IAttList) enumType).getLeftover();
		}
		else
		if(temp.equals("CDATA"))
		{
			// CDATA is recorded under the XML_PCDATA entry of the dataTypes table.
			dataType = IXMLDataType.dataTypes[IXMLDataType.XML_PCDATA];
			while(bufferIndex < len && Character.isWhitespace(buffer[bufferIndex]))
				bufferIndex++;
				
			// If only trailing whitespace follows, as in "CDATA  ", leftover is null.
			leftover = bufferIndex < len ? content.substring(bufferIndex) : null;
		}
		else
		if(XMLDataType.isAttributeType(temp))
		{
			dataType = temp;
			while(bufferIndex < len && Character.isWhitespace(buffer[bufferIndex]))
				bufferIndex++; 
			
			leftover = bufferIndex < len ? content.substring(bufferIndex) : null;
		}
		else
		{
			throw new DTDException(new StringBuffer().append("Unknown AttType in the AttLitDecl: ").append(content).append("!").toString());
		}
	}
	
	public IEnumeratedType getEnumType()
	{
		return enumType;
	}
	
	public String getDataType()
	{
		return dataType;
	}
}
