package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import org.w3c.dom.Node;

/**
 * Base for every map object: a name, an isA tag that becomes the XML element name, and an owner.
 * m_node is non-null only for objects read from XML. Subclasses supply getXML and set isA
 * themselves.
 */
public abstract class MapObj {

	/**
	 * An XML node that defines this object.  If the object is read from XML this
	 * value is non-null.  If the object is created with the intention of writing
	 * to XML, then this value will be null.
	 */
	protected Node m_node = null;
	/**
	 * A string name that indicates the name of this object and of its corresponding
	 * object in the target data source.
	 */
	protected String m_name;
	/**
	 * This value indicates the type (or "is a") of this object.
	 */
	protected String m_isA;
	/**
	 * An object that indicates the owner of this object.
	 */
	protected Object m_owner;

	/**
	 * Constructor for a MapObj instance with default empty values.
	 */
	public MapObj() {

		// All strings start as "" rather than null, so a default instance writes empty values
		// instead of failing.
		resetMapObj();
	}

	// End Constructor MapObj

	/**
	 * Constructor for a MapObj instance... copies properties for the existing
	 * copy into the newly created object.
	 *
	 * @param	srcObj	(in) A MapObj to copy with
	 */
	public MapObj(MapObj srcObj) {

		// The copy keeps the source's owner reference.
		this(srcObj.m_owner, srcObj);
	}

	// End Constructor MapObj

	/**
	 * Constructor for a MapObj instance... copies properties for the existing
	 * copy into the newly created object.
	 *
	 * @param	owner	(in) An object representing the owner of this object.
	 * @param	srcObj	(in) A MapObj to copy with
	 */
	public MapObj(Object owner, MapObj srcObj) {

		// Reset first so that m_node stays null. A copy is never tied to the source's XML node.
		// The source name and isA must be non-null, because new String(null) throws
		// NullPointerException.
		resetMapObj();

		// Copy all local data into new instance.
		m_name = new String(srcObj.m_name);
		m_isA = new String(srcObj.m_isA);
		m_owner = owner;
	}

	// End Constructor MapObj

	/**
	 * Constructor for a MapObj instance.
	 *
	 * @param	owner	(in) An object representing the owner of this object.
	 * @param	isA	(in) The type of this new object.
	 * @param	name	(in) The name of this new object.
	 */
	public MapObj(Object owner, String isA, String name) {

		// Values are stored as given, and null is accepted here.
		resetMapObj();

		m_owner = owner;
		m_name = name;
		m_isA = isA;
	}

	// End Constructor MapObj

	/**
	 * Constructor for a MapObj instance.
	 *
	 * @exception	com.alsalia.db.entityMap.XtractException
	 *
	 * @param	owner	(in) An object representing the owner of this object.
	 * @param	node	(in) An instance of org.w3c.dom.Element containing the
	 * 			definition for this new object.
	 */
	public MapObj(Object owner, Node node) throws XtractException {

		resetMapObj();
		// isA stays "" after this. Only the name is read from the node, so each subclass sets isA
		// after calling super.
		initMapObjFromDescriptor(owner, node);
	}

	// End Constructor MapObj

	/**
	 * Retrieve a string containing the opening tag, and attributes, for
	 * this instance.
	 *
	 * @param	indentLevel	(in) The indentation level of this object.  Use
	 * 			zero for "top level" objects.
	 */
	protected String getBeginTag(int indentLevel) {

		// The tag is left open (it ends after the name attribute). Callers may append more
		// attributes and must close it themselves, e.g. with " >". Indentation is one step deeper
		// than indentLevel, so level 0 still indents once.
		StringBuffer xmlBuffer = new StringBuffer();

		// Append proper indentation for this call level.
		XMLFormatUtils.indent(xmlBuffer, indentLevel + 1);

		xmlBuffer.append("<" + m_isA + " ");

		// Add in the attributes.
		XMLFormatUtils.appendAttribute(xmlBuffer, "name", m_name);

		return xmlBuffer.toString();
	}

	// End method getBeginTag

	/**
	 * Retrieve a string containing the closing tag.
	 *
	 * @param	indentLevel	(in) The indentation level of this object.  Use
	 * 			zero for "top level" objects.
	 */
	protected String getEndTag(int indentLevel) {

		StringBuffer xmlBuffer = new StringBuffer();

		// Append proper indentation for this call level.
		XMLFormatUtils.indent(xmlBuffer, indentLevel + 1);

		// The trailing newline ends the element's line, so the next sibling starts on a fresh
		// line.
		xmlBuffer.append(XMLFormatUtils.makeEndTag(m_isA) + "\n");

		return xmlBuffer.toString();
	}

	// End method getEndTag

	/**
	 * Retrieve the isA value.
	 */
	public String getIsA() {

		return m_isA;
	}

	// End method getIsA

	/**
	 * Retrieve the name value.
	 */
	public String getName() {

		return m_name;
	}

	// End method getName

	/**
	 * Retrieve the source Node.
	 */
	protected Node getNode() {

		return m_node;
	}

	// End method getNode

	/**
	 * Retrieve the references owner value.
	 */
	public Object getOwner() {

		return m_owner;
	}

	// End method getOwner

	/**
	 * Return the XML of this object.
	 *
	 * @param		indentLevel	(in) An integer indicating the relative
	 * 		position to indent this object (good for multi-level XML).
	 */
	public abstract String getXML(int indentLevel);

	// End method getXML

	/**
	 * Initialize this instance with the document fragment contained in the node.
	 *
	 * @param	owner	(in) The logical container of this object.
	 * @param	node	(in) A descriptor of this entity in the form of a node.
	 */
	protected void initMapObjFromDescriptor(Object owner, Node node) throws
			XtractException {

		// A null node is rejected before any field is assigned. The message-only constructor marks
		// the exception as ERROR / ABORT_PROCESSING.
		if (node == null) {
			throw new
			XtractException("Input: initFromDescriptor: Node is null!!");
		}

		// Assign the base class properties.
		m_owner = owner;
		m_node = node;
		// Only the name attribute is read here. isA and subclass fields come from the subclass
		// initialisers.
		m_name = XMLUtils.getAttributeValue(node, "name");
	}

	// End method initMapObjFromDescriptor

	/**
	 * Reset this instance to its "just created" state.
	 */
	protected void resetMapObj() {

		// Clears only the base fields. Each subclass resets its own fields in its own reset
		// method.
		m_node = null;
		m_isA = "";
		m_name = "";
		m_owner = null;
	}

	// End method resetMapObj

	/**
	 * Assign a new value to the "isA" value.
	 */
	public void setIsA(String newValue) {

		m_isA = newValue;
	}

	// End method setIsA

	/**
	 * Assign a new value to the "name" value.
	 */
	public void setName(String newValue) {

		m_name = newValue;
	}

	// End method setName

	/**
	 * Assign a new value to the "owner" value.
	 */
	public void setOwner(Object newValue) {

		m_owner = newValue;
	}

	// End method setOwner
} // End class MapObj
