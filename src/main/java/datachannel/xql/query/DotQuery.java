/*
 * Returns the given context node itself as a one-node result; setContext adds it without any test
 * and sets size to 1.
 */
package datachannel.xql.query;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xql.util.XQLValueSet;

public class DotQuery 
	extends Query 
{
	protected DotQuery(){
		value = new XQLValueSet();
	}

	public int getOperandType() { return IOperand.DOT_QUERY;}

	static public DotQuery newDotQuery()
	{
		return new DotQuery();
	}

	public void setContext(IDOMNode queryNode)
	{
		this.reset();
		((XQLValueSet)value).addElement(queryNode);
		size = 1;
		return;
	}
}
