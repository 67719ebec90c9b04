/*
 * Plain holder for one option: name, Java class name, value, a value-code string, an editor object
 * and an editor class name. The shorter constructors all chain to the four-argument one and pass
 * null for whatever they omit.
 */
package TorreNo.simext;

public class DataObjOption implements IDataObjOption {
		String             	m_name;
        String              m_javaClass = new String("String");
        Object              m_value = null;
        /**
         * Starts as the four-character text "null", not a null reference, and no constructor sets
         * it, so only setValueCode changes it; DataObjOptions writes it verbatim as the valueCode
         * attribute.
         */
        String				m_valueCode = "null";
        /**
         * Kept only in memory; DataObjOptions.getXMLVersion writes getEditorClass, not this
         * object.
         */
        Object				m_editor = null;
        String				m_editorClass;
        
        public DataObjOption() {
        	this(null, null, null, null);
        }
        
        public DataObjOption(String name) {
        	this(name, null, null, null);
        }
        
        public DataObjOption(String name, String javaClass) {
        	this(name, javaClass, null, null);
        }
        
        public DataObjOption(String name, String javaClass, Object value) {
        	this(name, javaClass, value, null);
        }
        
        public DataObjOption(String name, String javaClass, Object value, String editorClass) {
        	this.m_name = name;
        	this.m_javaClass = javaClass;
        	this.m_value = value;
        	this.m_editorClass = editorClass;
        }
        
        public Object getEditor() {
        	return m_editor;
        }
        public String getEditorClass() {
        	return m_editorClass;
        }
        public String getJavaClass() {
            return m_javaClass;
        }
 
        public String getName() {
            return m_name;		
        }
 
        public Object getValue() {
            return m_value;
        }
    
        public String getValueCode() {
            return m_valueCode;
        }
    
        public void setEditor(Object editor) {
        	m_editor = editor;
        }
        public void setEditorClass(String editorClass) {
        	m_editorClass = editorClass;
        }
        
        public void setJavaClass(String argClass) {
            m_javaClass = argClass;
        }
                                                                      
        public void setName(String argName) {
            m_name = argName;		
        }


        public void setValue(Object value) {
            m_value = value;
        }

        public void setValueCode(String code) {
        	m_valueCode = code;
        }
}
