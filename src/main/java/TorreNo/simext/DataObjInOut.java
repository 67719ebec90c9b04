/*
 * Holds one named data value with its Java class name, String metadata, options and bound/dirty
 * flags, and writes it as an XML Argument element. Metadata sits in a Hashtable and options in a
 * DataObjOptions list. Both are created only when first written, or when getMetaData() or
 * getOptions() is called, so every reader checks for null first. getXMLVersion nests the
 * MetaDataItems block and then the options' own XML inside the element, raising the indent level
 * by one per depth.
 */
package TorreNo.simext;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Generic superclass for input and output data object framework elements.
 */
public class DataObjInOut implements IDataObjInOut, IXMLFormatConstants  {
		public static final String META_DATA_ITEMS = "MetaDataItems";
		public static final String META_DATA =  "MetaData";

		/**
		 * Element name used for both the start and end tag in getXMLVersion, so the two always
		 * match.
		 */
		public static String IS_A = "Argument";
		
		String				m_isA;
        String              m_name;
        String              m_javaClass = new String("String");
        Object              m_value;
		/**
		 * Stays null until setMetaData or getMetaData() creates it; getMetaData(String) and
		 * getXMLVersion treat null as having no entries.
		 */
		Hashtable			m_metaDataList = null;
        /**
         * Stays null until getOptions or a setOption call creates it; while it is null, getOption
         * returns null and getXMLVersion omits the Options block.
         */
        DataObjOptions    	 m_options;
        boolean             m_isBound;
        boolean             m_isDirty;
        
        
        public DataObjInOut(String name) {
        	this(name, null, null);
        }
        
        public DataObjInOut(String name, String javaClass) {
        	this(name, javaClass, null);
        }
        
        public DataObjInOut(String name, String javaClass, Object value) {
        	this.m_name = name;
        	this.m_javaClass = javaClass;
        	this.m_value = value;
        }

        public boolean getIsBound(){
            return m_isBound;     
        }
        
        /**
		 * @return Returns the isDirty.
		 */
		public boolean getIsDirty() {
			return m_isDirty;
		}

        public String getJavaClass() {
            return m_javaClass;
        }
 
  		/**
  		 * Creates the table if needed, so the result is never null; with nothing set the
  		 * enumeration is empty.
  		 */
  		public Enumeration getMetaData(){
			if (m_metaDataList == null)
				m_metaDataList = new Hashtable();
			return m_metaDataList.keys();
		}
				
		public String getMetaData(String dataName) {
			if (m_metaDataList == null)
				return null;
			return (String) m_metaDataList.get(dataName);
		}
        
        public String getName() {
            return m_name;		
        }
        
        public IDataObjOption getOption(String optionName, String javaClass) {
        	if (m_options == null)
        		return null;
        	IDataObjOption option = m_options.getOption(optionName);
        	return option;
        }
        
        public DataObjOptions getOptions(){
        	if  (m_options == null)
        		m_options = new DataObjOptions();
        	return m_options;
        }
                
        public Object getValue() {
            return m_value;
        }

 		/**
 		 * Indent levels grow with depth: with indent 0 the Argument tags sit at level 1,
 		 * MetaDataItems at 2 and each MetaData entry at 3, and DataObjOptions puts its Options
 		 * tags at 3 and each Option at 4.
 		 */
 		public String getXMLVersion(boolean inclVersionStr, int indent) {
 	 		StringBuffer xml;
 	 		if (inclVersionStr)
 	 			xml = new StringBuffer("<?xml version=\"1.0\"?>\n");
 	 		else
 	 			xml = new StringBuffer();
        	
            XMLFormatUtils.indent(xml, indent+1);
        	
            xml.append(new StringBuffer("<").append(IS_A).append(" ").toString());
            XMLFormatUtils.appendAttribute(xml, "name", m_name);
            XMLFormatUtils.appendAttribute(xml, "javaClass", m_javaClass);
            // Only a String value is written; any other value, including null, gives an empty
            // value attribute.
            if (m_value instanceof String)        		
        		XMLFormatUtils.appendAttribute(xml, "value", (String)m_value);
        	else
        		XMLFormatUtils.appendAttribute(xml, "value", "");
            xml.append(" >\n");
                	
 	    	// metadata
        	XMLFormatUtils.indent(xml, indent+2);
        	xml.append(new StringBuffer(XMLFormatUtils.makeStartTag(META_DATA_ITEMS)).append("\n").toString());
			if (m_metaDataList != null) {
				// Entries come out in Hashtable key order, which is unspecified, so the metadata
				// order may differ from insertion order.
				for (Enumeration e = m_metaDataList.keys(); e.hasMoreElements();) {
					String meta = (String) e.nextElement();
					XMLFormatUtils.indent(xml, indent+3);
					xml.append("<").append(META_DATA).append(" ");
		            XMLFormatUtils.appendAttribute(xml, "name", meta);
		            XMLFormatUtils.appendAttribute(xml, "value",(String) m_metaDataList.get(meta));
		            xml.append("/>\n");
				}
			}
            XMLFormatUtils.indent(xml, indent+2);
            xml.append(new StringBuffer(XMLFormatUtils.makeEndTag(META_DATA_ITEMS)).append("\n").toString());
        	
			// options
		    if (m_options != null) {
		    	xml.append(m_options.getXMLVersion(false, indent+2));
		    }

		    XMLFormatUtils.indent(xml, indent+1);
            xml.append(new StringBuffer(XMLFormatUtils.makeEndTag(IS_A)).append("\n").toString());
			
			return xml.toString();
		}

		public void setIsBound(boolean val) {
        	m_isBound = val;     	
        }
        
       /**
		 * @param val The isDirty to set.
		 */
		public void setIsDirty(boolean val) {
			m_isDirty = val;
		}
		
        public void setJavaClass(String javaClass) {
            m_javaClass = javaClass;
        }
        
        /**
         * Hashtable rejects null keys and values with NullPointerException; setting an existing
         * name replaces its value.
         */
        public void setMetaData(String dataName, String dataValue){
 			if (m_metaDataList == null)
				m_metaDataList = new Hashtable();
        	m_metaDataList.put(dataName, dataValue);
        }
        
        public void setName(String argName) {
            m_name = argName;		
        }
        
        public void setOption(IDataObjOption option) {
        	if  (m_options == null)
        		m_options = new DataObjOptions();
        	m_options.addOption(option);
        }
        
        /**
         * Appends a new DataObjOption without checking for an existing name; lookups by name still
         * return the earlier entry, since DataObjOptions.getOption returns the first match.
         */
        public void setOption(String optionName, String javaClass, Object val) {
        	if  (m_options == null)
        		m_options = new DataObjOptions();
        	IDataObjOption option = new DataObjOption(optionName, javaClass, val);
        	m_options.addOption(option);
        }
                
        public void setValue(Object value) {
            m_value = value;
        }		
}
