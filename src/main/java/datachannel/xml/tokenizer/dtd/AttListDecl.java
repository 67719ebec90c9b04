package datachannel.xml.tokenizer.dtd;

import java.util.Vector;

/**
 * All attribute definitions from one attribute list, in source order.
 */
public class AttListDecl extends AttListContent implements IAttListDecl
{
	Vector attDefs = new Vector();
	
	//the constructor takes the string in between the name of the encompassing element,
	//and the closing '>' charachter 
	public AttListDecl(String eleName, String data)
	{
		elementName = eleName;
		leftover = data;
		// Each AttDef consumes its own text and hands back the rest. Parsing ends when a
		// definition leaves null; null data gives no definitions.
		while(leftover != null)
		{
			IAttDef attDef = new AttDef(leftover);
			attDefs.addElement(attDef);
			leftover = attDef.getLeftover();
		}
	}
		
	public Vector getAttDefs()
	{
		return attDefs;
	}
	
	/**
	 * After this, getAttDefs returns null.
	 */
	public void delete()
	{
		attDefs.removeAllElements();
		attDefs = null;
	}
}
