/*
 * Models one method read from a data object's XML definition and holds the state bound to it. The
 * XML constructor fills the arguments, result column group 0 and the return value. BindAdapter
 * later binds values into these same objects, and its resetMethod and resetAll clear them.
 */
package TorreNo.simext;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A method of a data object as its XML class definition describes it: name, method id, arguments,
 * result column groups and return value.
 */
public class DataObjMethod implements IDataObjMethod {

	String m_name;
	String m_methodId;
	DataObjArgs m_args = new DataObjArgs();
	/**
	 * Maps an Integer group number to that group's DataObjResultCols.
	 */
	Hashtable m_groups = new Hashtable();
	/**
	 * Stays null when the definition has no ReturnValue element.
	 */
	DataObjReturnVal m_returnVal;

	public DataObjMethod(String name, String methodId) {
		m_name = name;
		m_methodId = methodId;
	}

	/**
	 * Reads a &lt;Method name=".." methodId=".."&gt; element with its Arguments, ResultColumns
	 * (group 0) and ReturnValue children.
	 */
	public DataObjMethod(Element methodEle) {
		this(XMLUtils.getAttributeValue(methodEle, "name"), XMLUtils.getAttributeValue(methodEle, "methodId"));
		// The Arguments element is passed as found, so a definition without one hands init a null
		// element.
		m_args.init(XMLUtils.getFirstChildElementByTagName(methodEle, "Arguments"));
		Element cols = XMLUtils.getFirstChildElementByTagName(methodEle, "ResultColumns");
		if (cols != null) {
			Vector colEles = XMLUtils.getChildElements(cols);
			for (int i = 0; i < colEles.size(); i++) {
				Element c = (Element) colEles.elementAt(i);
				// Every listed column goes into group 0: the first pass creates the group and
				// later passes get it back. A new DataObjResultCol's own group field also starts
				// at 0.
				addResultGroup(0).addResultCol(new DataObjResultCol(XMLUtils.getAttributeValue(c, "name"), XMLUtils.getAttributeValue(c, "javaClass")));
			}
		}
		Element ret = XMLUtils.getFirstChildElementByTagName(methodEle, "ReturnValue");
		// The return value takes the method's name and starts with a null value.
		if (ret != null)
			m_returnVal = new DataObjReturnVal(m_name, XMLUtils.getAttributeValue(ret, "javaClass"), null);
	}

	/**
	 * Returns the result columns of group resultCount, making the group when it is new.
	 */
	public DataObjResultCols addResultGroup(int resultCount) {
		DataObjResultCols cols = getResults(resultCount);
		if (cols == null) {
			cols = new DataObjResultCols();
			// Integer keys compare by value, so getResults(2) finds the group stored for 2.
			m_groups.put(Integer.valueOf(resultCount), cols);
		}
		return cols;
	}

	public DataObjArgs getArgs() { return m_args; }

	public String getMethodId() { return m_methodId; }

	public String getName() { return m_name; }

	/**
	 * A Hashtable enumerates in no defined order, so groups may come back in any order, not sorted
	 * by number.
	 */
	public Enumeration getResultGroups() { return m_groups.elements(); }

	public DataObjResultCols getResults(int group) {
		return (DataObjResultCols) m_groups.get(Integer.valueOf(group));
	}

	public DataObjReturnVal getReturnVal() { return m_returnVal; }

	/**
	 * The list is replaced, not copied into, so the caller's DataObjArgs becomes the method's own.
	 */
	public void setArgs(DataObjArgs methodArgs) { m_args = methodArgs; }

	public void setMethodId(String methodId) { m_methodId = methodId; }

	public void setName(String name) { m_name = name; }
}
