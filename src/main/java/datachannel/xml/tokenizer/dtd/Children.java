package datachannel.xml.tokenizer.dtd;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Content model of an element: one parenthesised CHOICE or SEQ group of particles with an optional
 * trailing '*', '+' or '?'.
 */
public class Children implements IChildren
{
	//this is either CHOICE or SEQ
	int type = -1;
	
	//this is either '*', '+', or '?' (if the Children has a parent),
	//otherwise '\0'.
	char occurrence = '\0';
	
	//contains instances of content particle
	Vector cpList = new Vector();
	
	//the element specification which this children belongs to
	IElementDecl elementDecl = null;
	
	//used only during parsing
	int bufferIndex = -1;
	char[] buffer;
	
	/**
	 * True when the string holds at least as many ')' as '('; their order is not checked. For
	 * example "(a" gives false and "(a)b" gives true.
	 */
	final boolean _hasEvenParanthese(String str)
	{
		//helper method to care enclosed parantheses occurring inside
		//children
		
		//count the number of left parantheses in the string
		int i = 0;
		char[] temp = str.toCharArray();
		int nOpenParentheses = 0;
		while(i < temp.length)
		{
			if(temp[i] == '(')
			{
				++nOpenParentheses;
			}
			
			++i;
		}
		
		//now start removing the parantheses in the opposite directions
		i = 0;
		while(i < temp.length && nOpenParentheses > 0)
		{
			if(temp[i] == ')')
				--nOpenParentheses;
			
			++i;
		}
		
		if(nOpenParentheses == 0)
			return true;
		else
			return false;
	}
	
	public Children(int type, char occurrence, Vector cpList)
	{
		this.type = type;
		this.occurrence = occurrence;
		this.cpList = cpList;
	}
	
	public Children(IElementDecl elementDecl, String content)
	{
		//passed the content of the outer paranthese pair
		this.elementDecl = elementDecl;
		_init(content);
	}
	
	/**
	 * Splits the content on '|' for CHOICE and on ',' otherwise, so content without separators
	 * becomes a single particle.
	 */
	public final void _parseCPs(String content)
	{
		if(type == 0)
		{
			IContentParticle cp = new ContentParticle(elementDecl, content);
			cpList.addElement(cp);
		}
		else
		{		
			String delim =  type == IChildren.CHOICE ? "|" : ",";
			IContentParticle cp;
			StringTokenizer t = new StringTokenizer(content, delim);
			while(t.hasMoreTokens())
			{
				String s = t.nextToken();
				//check if the current s contains unmatched parantheses (a user could possible use a nested expression here)
				while(!_hasEvenParanthese(s))
				{
				    if(!t.hasMoreTokens())
				    {
					    throw new DTDException(new StringBuffer().append("Unmatched parentheses in ElementDecl '").append(elementDecl.getName()).append("'.").toString());
				    }
				    
				    s = s.concat(delim).concat(t.nextToken());
				}
				
				cp = new ContentParticle(elementDecl, s);
				cpList.addElement(cp);
			}
		}
	}
	
	public Vector getCPList()
	{
		return cpList;
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * Strips the trailing occurrence and the outer parentheses, then takes the first separator
	 * found after any leading nested groups as this group's type.
	 */
	void _init(String content)
	{
		int endIndex = content.length() - 1;
		//discard any whitespace at the end
		while(Character.isWhitespace(content.charAt(endIndex)))
			endIndex--;
		
		char ch = content.charAt(endIndex);
		if(ch == '*' || ch == '+' || ch == '?')
		{
			occurrence = ch;
			endIndex--;
		}
		
		// Whitespace between a group and its occurrence character, as in "(a,b) *", is a syntax
		// error.
		if(Character.isWhitespace(content.charAt(endIndex)))
			throw new DTDException(new StringBuffer().append("Syntax error in ElementDecl '").append(elementDecl.getName()).append("'.").toString());
		
		bufferIndex = 0;
		// With a closing ')' both outer parentheses are dropped, so "(a,b)*" leaves "a,b".
		if(content.charAt(endIndex) == ')')
			buffer = content.substring(1, endIndex).toCharArray();
		else
			buffer = content.substring(0, endIndex + 1).toCharArray();
		
		int nOpenParentheses = 0;
		while(Character.isWhitespace(buffer[bufferIndex]) || buffer[bufferIndex] == '(')
		{
			if(buffer[bufferIndex] == '(')
				++nOpenParentheses;
			bufferIndex++;
		}
		
		if(nOpenParentheses > 0)
		{
			//we should skip all the pairs of parentheses till we have skipped them all
			while(nOpenParentheses > 0)
			{
				if(buffer[bufferIndex] == ')')
					--nOpenParentheses;
					
				++bufferIndex;
			}
		}
		
		//find the first separator, which decides between CHOICE and SEQ
		while((bufferIndex < buffer.length) && (buffer[bufferIndex] != IChildren.SEQ) && (buffer[bufferIndex] != IChildren.CHOICE))
		{
			bufferIndex++;
		}
		
		if(bufferIndex < buffer.length)
		{
			if(buffer[bufferIndex] == IChildren.CHOICE)
				type = IChildren.CHOICE;
			else
				type = IChildren.SEQ;
		}
		
		// The whole inner text is split again, not just the part after bufferIndex. The scan above
		// only chose the separator.
		_parseCPs(new String(buffer, 0, buffer.length));
	}
	
	public int getOccurrence()
	{
		return occurrence;
	}
}
