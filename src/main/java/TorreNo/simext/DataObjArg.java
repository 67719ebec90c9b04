package TorreNo.simext;

import java.util.Enumeration;

public class DataObjArg extends DataObjInOut implements IDataObjArg {
	/**
	 * Defaults to the literal text "null", not a null reference.
	 */
	String m_valueCode = "null";


	/**
	 * Only the three-argument constructor sets IS_A to "Argument". The others keep whatever
	 * DataObjInOut sets, which names the XML element.
	 */
	public DataObjArg(String name) {
		super(name);
	}
	public DataObjArg(String name, String javaClass) {
		super(name,javaClass,null);
	}
	public DataObjArg(String name, String javaClass, Object value) {
		super(name,javaClass,value);
		IS_A = "Argument";
	}

	public String getValueCode() {
		return m_valueCode;
	}

	/**
	 * Creates an XML string representation of this instance and is returned to the caller. 
	 * @param inclVersionStr Specifies whether or not to include the "version" string in the XML string
	 * representation
	 * @param indent An integer value specifying the indentation level of the result
	 * @return A string representation of this instance
	 */
	public String getXMLVersion(boolean inclVersionStr, int indent) {
			StringBuffer xml;
			if (inclVersionStr) {
				xml = new StringBuffer("<?xml version=\"1.0\"?>\n");
			}
			else
				xml = new StringBuffer();

			// Indent levels: the element is written at indent+1, its child lists at indent+2 and
			// each MetaData at indent+3.
			XMLFormatUtils.indent(xml,indent+1);
			xml.append("<" + IS_A + " ");

			// Append the attributes
			XMLFormatUtils.appendAttribute(xml,"name",m_name);
			XMLFormatUtils.appendAttribute(xml,"javaClass",m_javaClass);
			// Only String values are written. Any other value type gives an empty value attribute,
			// so it is lost when DataObjArgs.init reads the XML back.
			if (m_value instanceof String)
				XMLFormatUtils.appendAttribute(xml,"value",XMLFormatUtils.replaceCharEntities((String)m_value));
			else
				XMLFormatUtils.appendAttribute(xml,"value","");
			XMLFormatUtils.appendAttribute(xml,"valueCode",XMLFormatUtils.replaceCharEntities(m_valueCode));

			// Close the tag
			xml.append(" >\n");

			// Add the meta data elements if there are any
			XMLFormatUtils.indent(xml,indent+2);
			xml.append(XMLFormatUtils.makeStartTag("MetaDataItems")+"\n");
			if (m_metaDataList != null) {
				String meta;
				Enumeration e = m_metaDataList.keys();
				while (e.hasMoreElements()) {
					meta = (String)e.nextElement();
					XMLFormatUtils.indent(xml,indent+3);
					xml.append("<MetaData ");
					XMLFormatUtils.appendAttribute(xml,"name",meta);
					XMLFormatUtils.appendAttribute(xml,"value",(String)m_metaDataList.get(meta));
					xml.append("/>\n");
				}
			}
			XMLFormatUtils.indent(xml,indent+2);
			xml.append(XMLFormatUtils.makeEndTag("MetaDataItems")+"\n");

			if (m_options != null) 
				xml.append(m_options.getXMLVersion(false,indent+2));

			XMLFormatUtils.indent(xml,indent+1);
			xml.append(XMLFormatUtils.makeEndTag(IS_A)+"\n");

			return xml.toString();
	}
	/**
	 * Indicates to the caller if the specified argument represents a primary, exported or imported key column.
	 * @param arg The argument to check
	 * @return True if the argument represents a key column, and false otherwise
	 */
	public static boolean isKeyCol(IDataObjArg arg) {
		// Checks four metadata flags in order, and the first one equal to "True" (ignoring case)
		// decides. A null arg or absent flags give false.
		boolean isKey = false;
		if (arg != null) {
			String isKeyStr = arg.getMetaData("IsPrimaryKey?");
			if (isKeyStr != null && isKeyStr.equalsIgnoreCase("True"))
				isKey = true;
			else {
				// Try the key meta
				isKeyStr = arg.getMetaData("Is Key?");
				if (isKeyStr != null && isKeyStr.equalsIgnoreCase("True"))
					isKey = true;
				else {
					isKeyStr = arg.getMetaData("IsExportedKey?");
					if (isKeyStr != null && isKeyStr.equalsIgnoreCase("True"))
						isKey = true;
					else {
						isKeyStr = arg.getMetaData("IsImportedKey?");
						if (isKeyStr != null && isKeyStr.equalsIgnoreCase("True"))
							isKey = true;
					}
				}
			}
		}
		return isKey;
	}

	public void setValueCode(String code) {
		m_valueCode = code;
	}
}
