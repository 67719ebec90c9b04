package datachannel.xml.tokenizer.dtd;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Names allowed by an enumerated or NOTATION attribute type, with the text after the closing ')'
 * kept as leftover.
 */
public class EnumeratedType extends AttList implements IEnumeratedType
{
	int type = -1;
	
	//names that are declared in the enumerated type
	Vector names = new Vector();
	
	public EnumeratedType(int type, Vector names)
	{
		this.type = type;
		this.names = names;
	}

	/**
	 * The first whitespace-delimited word decides the type: NOTATION, or otherwise a list that
	 * must start with '('.
	 */
	public EnumeratedType(String content)
	{
		int bufferIndex = 0;
		char[] buffer = content.toCharArray();
		
		//find the first token
		while(!Character.isWhitespace(buffer[bufferIndex]))
			bufferIndex++;
			
		String temp = content.substring(0, bufferIndex);
		
		if(temp.equals("NOTATION"))
		{
			//we are dealing with NOTATION. find the first ( after this token
			type = IEnumeratedType.NOTATIOIN;
			while(Character.isWhitespace(buffer[bufferIndex]))
				bufferIndex++;
			
			leftover = content.substring(bufferIndex);
		}
		else
		{
			//we are in the case where we start with a '('
			type = ENUMERATION;
			leftover = content;
		}
		
		if(leftover.charAt(0) != '(')
		{
			throw new DTDException(new StringBuffer().append("Syntax error in AttType: ").append(content).append("\nExpected names or nmtokens in paranthese!").toString());
		}
		
		//find the matching )
		bufferIndex = 0;
		buffer = leftover.toCharArray();
		// The first ')' ends the name list.
		while((bufferIndex < leftover.length()) && (buffer[bufferIndex] != ')'))
			bufferIndex++;
		
		if(bufferIndex == leftover.length())
			throw new DTDException(new StringBuffer().append("Syntax error in AttType: ").append(content).append("\nUnmatched parentheses!").toString());
		else
			temp = leftover.substring(1, bufferIndex);
			
		//the names are separated by '|'
		StringTokenizer t1 = new StringTokenizer(temp, "|");
		while(t1.hasMoreTokens())
		{
			StringTokenizer t2 = new StringTokenizer(t1.nextToken());
			if(t2.hasMoreTokens())
			{	
				String name = t2.nextToken();
				//if this name contains , then complain!
				if(name.indexOf(',') != -1)
					throw new DTDException(new StringBuffer().append("Invalid name '").append(name).append("' in AttType.").toString());
				else
					names.addElement(name);
			}
		}
		
		names.elements();
		//skip the ')' and the whitespace after it
		bufferIndex++;
		while(Character.isWhitespace(buffer[bufferIndex]))
			bufferIndex++;
		
		// For example "(a|b) #IMPLIED" gives names "a" and "b" and leftover "#IMPLIED".
		leftover = leftover.substring(bufferIndex);
	}
	
	public Vector getNames()
	{
		return names;
	}
	
	public int getType()
	{
		return type;
	}
}
