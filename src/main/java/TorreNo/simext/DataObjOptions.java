/*
 * Ordered list of IDataObjOption entries, built on Vector, that serialises itself as an Options
 * element holding one empty Option element per entry. Entries are appended without de-duplication
 * and lookup by name scans from the start, so an earlier entry with a given name hides any later
 * one.
 */
package TorreNo.simext;

import java.util.Enumeration;
import java.util.Vector;

public class DataObjOptions extends Vector implements IXMLFormatConstants  {

	 public static final String OPTIONS = "Options";
	 public static final String OPTION = "Option";

		public void addOption(IDataObjOption option) {
			addElement(option);
		}
		
		public IDataObjOption getOption(int index){
			return (IDataObjOption)elementAt(index);
		}

		/**
		 * optionName must not be null, since equals is called on it; null elements are skipped,
		 * and the result is null when nothing matches.
		 */
		public IDataObjOption getOption(String optionName){
			int aCount = size();
			
			for (int i = 0; i < aCount; i++) {
		    	IDataObjOption aOption = (IDataObjOption) elementAt(i);

		    	if (aOption != null && optionName.equals(aOption.getName()))
		    		return aOption;
		    }

			return null;
		}
		
 		public String getXMLVersion(boolean inclVersionStr, int indent) {

 	 		StringBuffer xml;
 	 		if (inclVersionStr)
 	 			xml = new StringBuffer("<?xml version=\"1.0\"?>\n");
 	 		else
 	 			xml = new StringBuffer();

 	 		XMLFormatUtils.indent(xml, indent+1);
        	xml.append(new StringBuffer(XMLFormatUtils.makeStartTag(OPTIONS)).append("\n").toString());
        	
        	for (Enumeration e = elements(); e.hasMoreElements();) {
   		 		IDataObjOption op = (IDataObjOption) e.nextElement();

   		 		XMLFormatUtils.indent(xml, indent+2);
   		 		xml.append("<").append(OPTION).append(" ");
   		 		XMLFormatUtils.appendAttribute(xml, "name", op.getName());
   		 		XMLFormatUtils.appendAttribute(xml, "javaClass", op.getJavaClass());
   		 		// A null value becomes an empty attribute; any other value is written through
   		 		// toString.
   		 		XMLFormatUtils.appendAttribute(xml, "value", op.getValue() == null ? "" : op.getValue().toString());
   		 		XMLFormatUtils.appendAttribute(xml, "valueCode", op.getValueCode());
   		 		XMLFormatUtils.appendAttribute(xml, "Editor", op.getEditorClass());
   		 		xml.append("/>\n");
        	}
        	
            XMLFormatUtils.indent(xml, indent+1);
        	xml.append(new StringBuffer(XMLFormatUtils.makeEndTag(OPTIONS)).append("\n").toString());
			
			return xml.toString();
 	 	}

	
}
