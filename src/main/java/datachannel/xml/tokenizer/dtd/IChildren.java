/*
 * Parsed group within an element's children content model.
 */
package datachannel.xml.tokenizer.dtd;

import java.util.Vector;

public interface IChildren
{
	//type of children
	public final static int CHOICE = '|', SEQ = ',';
	
	public Vector getCPList();
	public int getType();
	public int getOccurrence();
}
