/*
 * Parses one content particle of an element's children model. A bare name with an optional '*',
 * '+' or '?' is validated and appended to the element's child names. Text starting with '(' goes
 * to Children, which splits it and builds further ContentParticles.
 */
package datachannel.xml.tokenizer.dtd;

import datachannel.xml.tokenizer.XMLTokenizer;

public class ContentParticle implements IContentParticle
{
	//NAME or children
	String name = null;
	IChildren children = null;
	
	//'*', '+', or '?'
	char nameOccurrence = '\0';
	
	public int getNameOccurrence()
	{
		return nameOccurrence;
	}
	
	//constructors
	public ContentParticle(String name, char nameOccurrence)
	{
		this.name = name;
		this.nameOccurrence = nameOccurrence;
	}
	
	
	public ContentParticle(IChildren children, char nameOccurrence)
	{
		this.name = name;
		this.nameOccurrence = nameOccurrence;
		this.children = children;
	}
	
	public ContentParticle(IElementDecl elementDecl, String content)
	{
		if(content == null)
			throw new NullPointerException();
		
		// Leading whitespace is skipped before deciding between a name and a group.
		int startIndex = 0;
		while(startIndex < content.length() && Character.isWhitespace(content.charAt(startIndex)))
			++startIndex;
			
		//could be within paranthese or just a name too
		if(content.charAt(startIndex) != '(')
		{
			int endIndex = content.length() - 1;
			while(Character.isWhitespace(content.charAt(endIndex)))
				--endIndex;
			
			// For " b+ ", endIndex lands on '+', which becomes nameOccurrence. The name is then
			// "b", taken from index 1 to 1.
			char ch = content.charAt(endIndex);
			if(ch == '*' || ch == '+' || ch == '?')
			{
				nameOccurrence = ch;
				--endIndex;
			}
			
			// Whitespace before the suffix, as in "b +", is a syntax error.
			if(Character.isWhitespace(content.charAt(endIndex)))
				throw new DTDException(new StringBuffer().append("Syntax error in ElementDecl '").append(elementDecl.getName()).append("'.").toString());	
			
			name = content.substring(startIndex, endIndex + 1);
			XMLTokenizer.validateName(name);
			// Every parsed name is added to the element's shared childNames vector.
			elementDecl.getChildNames().addElement(name);
		}
		else
		{
			//pass everything inside the ()
			children = new Children(elementDecl, content.substring(startIndex));
		}
	}
	
	public IChildren getChildren()
	{
		return children;
	}
	
	public String getName()
	{
		return name;
	}
}
