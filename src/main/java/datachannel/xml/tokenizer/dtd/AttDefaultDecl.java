/*
 * Parses an attribute default: #REQUIRED, #IMPLIED, #FIXED followed by a value, or a bare quoted
 * or entity value. It stores the text after it in leftover.
 */
package datachannel.xml.tokenizer.dtd;

public class AttDefaultDecl extends AttListContent implements IAttDefaultDecl
{
	int type = -1;
	
	//if type == REQUIRED ,value == null
	String value = null;
	
	public String getValue()
	{
		return value;
	}
	
	public AttDefaultDecl(int type, String value)
	{
		this.type = type;
		this.value = value;
	}
	
	//passed to the constructor should be the string starting from the attdef
	//value
	public AttDefaultDecl(String content)
	{
		int bufferIndex = 0;
		char[] buffer = content.toCharArray();
		int len = content.length();
		
		// A leading '#' marks a keyword token. If the token matches no keyword, type stays -1 and
		// the value branch below throws, because the buffer still starts with '#'.
		if(buffer[0] == '#')
		{
			//get a token
			while(bufferIndex < len && !Character.isWhitespace(buffer[bufferIndex]))
				bufferIndex++;
				
			String temp = content.substring(0, bufferIndex);
			while(bufferIndex < len && Character.isWhitespace(buffer[bufferIndex]))
				bufferIndex++;
			
			if(bufferIndex == len)
				leftover = null;
			else
				leftover = content.substring(bufferIndex);
			
			if(temp.equals(IAttDefaultDecl.required))
				type = IAttDefaultDecl.REQUIRED;
			else
			if(temp.equals(IAttDefaultDecl.implied))
				type = IAttDefaultDecl.IMPLIED;
			else
			if(temp.equals(IAttDefaultDecl.fixed))
			{
				// For "#FIXED 'x' rest" the buffer is rescanned from "'x' rest".
				type = IAttDefaultDecl.FIXED;
				
				//the value follows this token, so we adjust the variables to parse it
				bufferIndex = 0;
				buffer = leftover.toCharArray();
			}
		}
		
		// Type -1 here means the text holds only a default value, with no keyword.
		if(type == -1 || type == IAttDefaultDecl.FIXED)
		{
			//it might have a default specified
			
			if(buffer[0] == '&' || buffer[0] == '%')
			{
				// An entity value ends before the ';', so "&e;" gives "&e".
				while(bufferIndex < buffer.length && buffer[bufferIndex] != ';')
					bufferIndex++;
				
				value = new String(buffer, 0, bufferIndex);
			}
			else
			if(buffer[0] == '"' || buffer[0] == '\'')
			{
				bufferIndex++;
				while(bufferIndex < buffer.length && buffer[bufferIndex] != buffer[0])
					bufferIndex++;
				
				// For "'x' rest" the closing quote is at index 2, so the value is new
				// String(buffer, 1, 1), which is "x".
				value = new String(buffer, 1, bufferIndex - 1);
			}
			else
			{
				throw new DTDException("Expected default attribute value in the AttListDecl.");
			}
			
			// Steps past the closing quote or ';', then skips whitespace; "rest" becomes the
			// leftover. When nothing remains, leftover is null.
			bufferIndex++;
			while(bufferIndex < buffer.length && Character.isWhitespace(buffer[bufferIndex]))
				bufferIndex++;
				
			if(bufferIndex == buffer.length)
				leftover = null;
			else
				leftover = new String(buffer, bufferIndex, buffer.length - bufferIndex);
		}
	}
	
	public int getType()
	{
		return type;
	}
}
