/*
 * The names listed in an enumerated or NOTATION attribute type, with its kind code.
 */
package datachannel.xml.tokenizer.dtd;

import java.util.Vector;

public interface IEnumeratedType
{
	public final static int NOTATIOIN = 0;
	public final static int ENUMERATION = 1;
	
	public Vector getNames();
	public int getType();
}
