package datachannel.xml.tokenizer.dtd;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Element declaration: name, content type and attribute definitions keyed by attribute name.
 */
public class ElementDecl implements IElementDecl
{
	public static final int EMPTY = 0;
	public static final int ANY = 1;
	public static final int MIXED = 2;
	public static final int CHILDREN = 3;
	
	//name of the element
	protected String name = null;
	
	//EMPTY, ANY, MIXED, or CHILDREN
	protected int type = -1;
	
	//names of children element in a MIXED EleDecl, otherwise ignored
	protected Vector childNames = new Vector();
	
	//contentSpecs of the element, if type == CHILDREN, otherwise ignored
	protected IChildren children = null;
	
	//attribute definitions of the element
	protected Hashtable attributeDefs = new Hashtable();
	
	/**
	 * A later definition with the same attribute name replaces the earlier one.
	 */
	public void addAttDefs(Vector attDefs)
	{
		//adds these attDefs to those already existed in the object
		Enumeration e = attDefs.elements();
		IAttDef attDef;
		
		while(e.hasMoreElements())
		{
			attDef = (IAttDef) e.nextElement();
			attributeDefs.put(attDef.getAttributeName(), attDef);
		}
	}
	
	//constructors
	public ElementDecl(String declName, int declType)
	{
		name = declName;
		type = declType;
	}
	
	public ElementDecl(String declName, int declType, Vector childNames)
	{
		name = declName;
		type = declType;
		this.childNames = childNames;
	}
	
	public ElementDecl(String declName, int declType, IChildren children)
	{
		name = declName;
		type = declType;
		this.children = children;
	}
	
	public ElementDecl(String declName, String declContent)
	{
		name = declName;
		_init(declContent);
	}
	
	public Vector getChildNames()
	{
		return childNames;
	}
	
	public IChildren getChildren()
	{
		return children;
	}
	
	public Hashtable getAttDefs()
	{
		return attributeDefs;
	}
	
	public void addAttDef(IAttDef attDef)
	{
		String name = attDef.getAttributeName();
		
		// Unnamed definitions are skipped, since Hashtable rejects null keys.
		if(name != null)
			attributeDefs.put(attDef.getAttributeName(), attDef);
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * Content must start with ANY, EMPTY or '('. Only the prefix is compared, and content shorter
	 * than three characters throws.
	 */
	private void _init(String content)
	{
		int len = content.length();
		if(len >= 3 && content.regionMatches(0, "ANY", 0, 3))
		{
			type = IElementDecl.ANY;
		}
		else
		if(len >= 5 && content.regionMatches(0, "EMPTY", 0, 5))
		{
			type = IElementDecl.EMPTY;
		}
		else
		if(len >= 3)
		{
			char[] temp = content.toCharArray();
			//children or mixed
			if(temp[0] == '(')
			{
				//find out if we have children type or mixed type
				if(temp[1] == '#')
				{
					type = IElementDecl.MIXED;
					
					//find the last relevant charachter
					int endIndex = content.length() - 1;
					//skip while to find the closing paranthese.
					//however, do not expect to get any invalid data here
					while(content.charAt(endIndex) != ')')
						--endIndex;

					//the rest should be children
					//so we are sure that they are at non-white spaces
					StringTokenizer t1 = new StringTokenizer(content.substring(1, endIndex), "|");
					while(t1.hasMoreTokens())
					{
						StringTokenizer t2 = new StringTokenizer(t1.nextToken());
						String childName = t2.nextToken();
						childNames.addElement(childName);
					}
				}
				else
				{
					type = IElementDecl.CHILDREN;
					// The whole content, parentheses and occurrence included, goes to Children.
					children = new Children(this, content);
				}
			}
			else
			{
				throw new DTDException(new StringBuffer().append("Syntax error in ElementDecl '").append(name).append("'.").toString());
			}
		}
		else
		{
			//syntax error
			throw new DTDException(new StringBuffer().append("Syntax error in ElementDecl '").append(name).append("'.").toString());
		}
	}
}
