package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import org.w3c.dom.Node;

/**
 * Map with a type and an implementation class name, both written as attributes of the opening tag.
 * Nested inputs follow as child elements.
 */
public class SIMMap
		extends AMap {

	/**
	 * Constant for map type attribute
	 */
	public static final String IS_A = "SIMMap";

	/**
	 * Map type for insert
	 */
	public static final String INSERT = "insert";

	/**
	 * Map type for update
	 */
	public static final String UPDATE = "update";

	/**
	 * Map type for delete
	 */
	public static final String DELETE = "delete";

	/**
	 * A String indicating the type of SIMMap
	 */
	protected String m_type;

	/**
	 * A String indicating name of implementation class
	 */
	protected String m_impclass;

	/**
	 * Create a new instance of this object with default values.
	 */
	public SIMMap() {

		super();

		// Assign the method name.
		setIsA(IS_A);

		// type and impclass start as "", so getXML writes empty attributes rather than null.
		resetSIMMap();
	}

	// End Constructor SIMMap

	/**
	 * Create a new instance of this object as a duplicate of the input argument.
	 *
	 * @param	srcMap	(in) An object containing source values.
	 */
	public SIMMap(SIMMap srcMap) {

		this(srcMap.m_owner, srcMap);
	}

	// End Constructor SIMMap

	/**
	 * Create a new instance of this object as a duplicate of the input argument.
	 *
	 * @param	owner	(in) The entity to which this map belongs
	 * @param	srcMap	(in) An object containing source values.
	 */
	public SIMMap(Object owner, SIMMap srcMap) {

		// Order matters: super copies the base fields, then isA is forced, reset clears local
		// fields, and only then are the source values copied in.
		super(owner, srcMap);

		// Assign the method name.
		setIsA(IS_A);
		resetSIMMap();

		// Copy local values.
		m_type = srcMap.m_type;
		// The strings are shared with the source rather than duplicated, which is harmless because
		// String is immutable.
		m_impclass = srcMap.m_impclass;
	}

	// End Constructor SIMMap

	/**
	 * Create an instance of this object from a descriptor contained in the node.
	 *
	 * @exception	com.alsalia.db.entityMap.XtractException
	 *
	 * @param	owner	(in) The entity to which this map belongs
	 * @param	node	(in) A DOM node containing a descriptor of this data
	 * 		provider.
	 */
	public SIMMap(Object owner, Node node) throws XtractException {

		super(owner, node);

		// Assign the method name.
		setIsA(IS_A);
		// Reset before init, so both fields have a defined value before the descriptor is read.
		resetSIMMap();

		// Denormalize descriptor into instance values.
		initSIMMapFromDescriptor(owner, node);
	}

	// End Constructor SIMMap

	/**
	 * Retrieve the implementation class value.
	 */
	public String getImpClass() { return (m_impclass); }

	/**
	 * Retrieve the map type value.
	 */
	public String getType() { return (m_type); }

	/**
	 * Return the XML of this object.
	 *
	 * @param	indentLevel	(in) An integer indicating the relative
	 * 		position to indent this object (good for multi-level XML).
	 */
	public String getXML(int indentLevel) {

		// The attributes must be appended while the begin tag is still open, i.e. before " >".
		StringBuffer xmlBuffer = new StringBuffer();

		// Add the entity tag (and its attribute) to the output.
		xmlBuffer.append(super.getBeginTag(indentLevel));
		XMLFormatUtils.appendAttribute(xmlBuffer, "type", m_type);
		XMLFormatUtils.appendAttribute(xmlBuffer, "impclass", m_impclass);
		xmlBuffer.append(" >\n");
		// Add the inputs first (if any).
		if (m_inputMaps != null) {
			int iCount = m_inputMaps.size();

			// Inputs are written one level deeper, in stored order.
			for (int i = 0; i < iCount; i++) {
				Input eachMap = (Input) m_inputMaps.elementAt(i);

				xmlBuffer.append(eachMap.getXML(indentLevel + 1));
			}
		}
		// Tack on the closing tag.
		xmlBuffer.append(super.getEndTag(indentLevel));

		return (xmlBuffer.toString());
	}

	// End method getXML

	/**
	 * Denormalize the instance values from the contents of the incoming descriptor.
	 *
	 * @exception	com.alsalia.db.entityMap.XtractException
	 *
	 * @param	owner	(in) The managing entity for this map object.
	 * @param	node	(in) An descriptor of this entity provided as a DOM
	 * 		node instance.
	 */
	public void initSIMMapFromDescriptor(Object owner, Node node) throws
			XtractException {

		// Retrieve map type.
		m_type = XMLUtils.getAttributeValue(node, "type");

		// Retrieve implementation class
		m_impclass = XMLUtils.getAttributeValue(node, "impclass");
	}

	// End method initSIMMapFromDescriptor

	/**
	 * Reset this instance to its "just created" state.
	 */
	protected void resetSIMMap() {

		m_type = "";
		m_impclass = "";
	}

	// End method resetSIMMap

	/**
	 * Assign a new value to the "impClass" value
	 */
	public void setImpClass(String newValue) {

		m_impclass = newValue;
	}

	/**
	 * Assign a new value to the "type" value
	 */
	public void setType(String newValue) {

		m_type = newValue;
	}

} // End class SIMMap
