/*
 * Parsed ELEMENT declaration: its name, its content kind, the child element names, an optional
 * nested children model, and attribute definitions keyed by attribute name.
 */
package datachannel.xml.tokenizer.dtd;

import java.util.Hashtable;
import java.util.Vector;

public interface IElementDecl
{
	//types of content in an element declaration
	public final static int EMPTY = 0;
	public final static int ANY = 1;
	public final static int MIXED = 2;
	public final static int CHILDREN = 3;

	public void addAttDefs(Vector attDefs);
	public Vector getChildNames();
	public IChildren getChildren();
	public Hashtable getAttDefs();
	public void addAttDef(IAttDef attDef);
	public String getName();
	public int getType();
}
