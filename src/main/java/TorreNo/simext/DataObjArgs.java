package TorreNo.simext;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A Vector of IDataObjArg that keeps insertion order. The XML output follows that order.
 */
public class DataObjArgs extends Vector implements IXMLFormatConstants {

	public static final String ARGUMENTS = "Arguments";


/**
 * Adds the given argument to the internal collection of arguments.
 * @param arg The argument to be added
 */
public void addArg( IDataObjArg arg ) {
	addElement(arg);
}
/**
 * Retrieves and returns a reference to the IDataObjArg object located at the specified position in 
 * the internal list
 * @param index An integer value specifying the position in the internal list of the argument to 
 * retrieve. This value is 0-based and therefore a value of 0 would fetch the first element in the 
 * list. A value of less than zero or a value beyond the last position in the list will result in an 
 * ArrayIndexOutOfBoundsException being thrown.
 * @return A reference to the argument in the list at the specified position
 */
public IDataObjArg getArg( int index ) {
	return (IDataObjArg) elementAt( index );
}
/**
 * Retrieves and returns a reference to the IDataObjArg object as indicated by the given argument name in 
 * the internal list
 * @param argName A string specifying the name of the argument in the internal list
 * @return A reference to the argument in the list as indicated by the given name.  Null is returned if 
 * the specified argument could not be found in the internal list
 */
public IDataObjArg getArg( String argName ) {

	int aCount = size();
	IDataObjArg aArg;
	for ( int i = 0; i < aCount; i++ ) {
		aArg = (IDataObjArg) elementAt( i );
		if ((aArg != null )&& (argName.equals(aArg.getName())))
			return aArg;
	}
	return null;

}


/**
 * Creates an XML string representation of this instance and is returned to the caller. 
 * @param inclVersionStr Specifies whether or not to include the "version" string in the XML string
 * representation
 * @param indent An integer value specifying the indentation level of the result
 * @return A string representation of this instance
 */
public String getXMLVersion(boolean inclVersionStr,int indent) {
	StringBuffer xml;

	if (inclVersionStr) {
		xml		= new StringBuffer("<?xml version=\"1.0\"?>\n");
	}
	else
		xml		= new StringBuffer();

	XMLFormatUtils.indent(xml,indent+1);
	xml.append(XMLFormatUtils.makeStartTag(ARGUMENTS) + "\n");

	Enumeration e = elements();
	IDataObjArg arg;
	while (e.hasMoreElements()) {
		arg = (IDataObjArg) e.nextElement();
		// The argument element is written first. For nested DataObjArgs, the inner list follows
		// it, cast from the value, and is written without a version header.
		xml.append(arg.getXMLVersion(false,indent+1));
		//check if the inner arg is arguments class itself
		if("TorreNo.simext.DataObjArgs".equals(arg.getJavaClass()) && arg.getValue() instanceof DataObjArgs) {
			DataObjArgs iArgs = (DataObjArgs)arg.getValue();			
			xml.append(iArgs.getXMLVersion(false,indent+1));
		}
	}

	XMLFormatUtils.indent(xml,indent+1);
	xml.append(XMLFormatUtils.makeEndTag(ARGUMENTS) + "\n");

	return xml.toString();
}


/**
 * Appends to the current contents without clearing them. Returns false only for a null element,
 * and true even when no argument was added.
 */
public boolean init( Element argsEle ) {
	if (argsEle == null)
		return false;

	// Find the arguments 
	Vector args = XMLUtils.getChildElements(argsEle);
	int aCount = args.size();
	for (int i = 0; i < aCount; i++) {
		Element argEle = (Element)args.elementAt(i);
		if (argEle != null) {
			// Make sure you have a name
			String name = XMLUtils.getAttributeValue(argEle,"name");
			// Children without a non-empty name attribute are skipped entirely, along with their
			// metadata and options.
			if (name == null || name.length()<1)
				continue;
			String javaClass = XMLUtils.getAttributeValue(argEle,"javaClass");
			String value = XMLUtils.getAttributeValue(argEle,"value");
			String valueCode = XMLUtils.getAttributeValue(argEle,"valueCode");
			IDataObjArg arg = new DataObjArg(name,javaClass,value);
			arg.setValueCode(valueCode);
			// Now get the meta data
			Element metaListEle = XMLUtils.getFirstElementByTagName(argEle,"MetaDataItems");
			if (metaListEle != null) {
				Vector mItems = XMLUtils.getChildElements(metaListEle);
				int mCount = mItems.size();
				for (int m = 0; m < mCount; m++) {
					Element mItem = (Element)mItems.elementAt(m);
					if (mItem != null) {
						String mname = XMLUtils.getAttributeValue(mItem,"name");
						// Metadata items without a name are dropped. The other items of that
						// argument are still read.
						if (mname == null || mname.length() <1)
							continue;
						String val = XMLUtils.getAttributeValue(mItem,"value");
						arg.setMetaData(mname,val);
					}
				}
			}
			// Now get the Option Item elements
			Element optListEle = XMLUtils.getFirstElementByTagName(argEle,"Options");
			if (optListEle != null) {
				Vector oItems = XMLUtils.getChildElements(optListEle);
				int oCount = oItems.size();
				for (int o = 0; o < oCount; o++) {
					Element oItem = (Element)oItems.elementAt(o);
					if (oItem != null) {
						String oname = XMLUtils.getAttributeValue(oItem,"name");
						if (oname == null || oname.length() <1)
							continue;
						String ojavaClass = XMLUtils.getAttributeValue(oItem,"javaClass");
						String ovalue = XMLUtils.getAttributeValue(oItem,"value");
						String ovalueCode = XMLUtils.getAttributeValue(oItem,"valueCode");
						String editor = XMLUtils.getAttributeValue(oItem,"Editor");
						IDataObjOption option = new DataObjOption(oname,ojavaClass,ovalue,editor);
						option.setValueCode(ovalueCode);
						arg.setOption(option);
					}
				}
			}
			// The argument is added only after its metadata and options have been attached.
			addArg(arg);
		}
	}
	return true;
}


}
