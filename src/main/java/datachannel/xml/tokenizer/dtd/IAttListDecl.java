/*
 * The attribute definitions of one ATTLIST declaration; delete empties and drops that list.
 */
package datachannel.xml.tokenizer.dtd;

import java.util.Vector;

public interface IAttListDecl extends IAttListContent
{
	public Vector getAttDefs();
	public void delete();
}
