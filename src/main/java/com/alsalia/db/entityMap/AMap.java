package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/*
 * Entity Map for a DataObject, holding its input and output maps.
 */

public class AMap extends MapObj {
	// This contains the actual object mapping
	protected Vector m_inputMaps;
	/**
	 * Output maps are copied and parsed but never written by getXML.
	 */
	protected Vector m_outputMaps;
	protected String m_preProcessor;

	public AMap() {
		super();
		resetAMap();
	}
	public AMap(AMap srcMap) {
		// The copy keeps the source map's owner.
		this(srcMap.m_owner, srcMap);
	}
	/**
	 * This makes a deep copy. Each source input and output is rebuilt as an Input or Output owned by
	 * this map, so the copy and the source share no column objects.
	 */
	public AMap(Object owner, AMap srcMap) {
		super(owner, srcMap);
		// resetAMap runs after super so that the vectors are fresh before the copied columns are
		// added.
		resetAMap();
		
		if (srcMap.m_inputMaps != null) {
			int iCount = srcMap.m_inputMaps.size();
			for (int i = 0; i < iCount; i++) {
				m_inputMaps.addElement(new Input(this, (Input)srcMap.m_inputMaps.elementAt(i)));
			}
		}
		if (srcMap.m_outputMaps != null) {
			int iCount = srcMap.m_outputMaps.size();
			for (int i = 0; i < iCount; i++) {
				m_outputMaps.addElement(new Output(this, (Output)srcMap.m_outputMaps.elementAt(i)));
			}
		}
		m_preProcessor = srcMap.m_preProcessor;
	}
	/**
	 * @param owner java.lang.Object
	 * @param isA java.lang.String
	 * @param name java.lang.String
	 */
	 
	public AMap(Object owner, String isA, String name) {
		super(owner, isA, name);
		resetAMap();
	}
	/**
	 * @param owner java.lang.Object
	 * @param node org.w3c.dom.Node
	 */
	 
	public AMap(Object owner, Node node) 
			throws XtractException
	{
		super(owner, node);
		// resetAMap must run before parsing so that the vectors exist when the Input and Output
		// children are added.
		resetAMap();
		initAMapFromDescriptor(owner, node);
	}
	public Input findInputMap(String name) {
		
		// A null name throws. The first match is returned, and null is returned if there is none.
		Enumeration en = m_inputMaps.elements();
		while (en.hasMoreElements()) {
			Input in = (Input)en.nextElement();
			if (name.equals(in.getName())) {
				return in;
			}			
		}
		return null;
	}
	public String getBeginTag(int indent) {
		
		StringBuffer xml = new StringBuffer();
		xml.append(super.getBeginTag(indent));		
		XMLFormatUtils.appendAttribute(xml, "preprocessor", m_preProcessor);
		return xml.toString();
	}
	/**
	 * Returns the m_inputMaps.
	 * @return java.util.Vector
	 */
	public java.util.Vector getInputMaps() {
		return m_inputMaps;
	}
	public String getInputMapsXML(int indent) {
		
		StringBuffer xml = new StringBuffer();
		
		if (m_inputMaps != null) {
			
			int len = m_inputMaps.size();
			for (int i = 0; i < len; i++) {
				
				Input aMap = (Input)m_inputMaps.elementAt(i);
				xml.append(aMap.getXML(indent+1));
			}
		}
		return xml.toString();
	}	
	/**
	 * Returns the m_outputMaps.
	 * @return java.util.Vector
	 */
	public java.util.Vector getOutputMaps() {
		return m_outputMaps;
	}
	public String getOutputMapsXML(int indent) {
		
		StringBuffer xml = new StringBuffer();
		
		if (m_outputMaps != null) {
			
			int len = m_outputMaps.size();
			for (int i = 0; i < len; i++) {
				
				Input aMap = (Input)m_outputMaps.elementAt(i);
				xml.append(aMap.getXML(indent+1));
			}
		}
		return xml.toString();
	}	
	/**
	 * Returns the m_preProcessor property value
	 * @return java.lang.String
	 */
	public java.lang.String getPreProcessor() {
		return m_preProcessor;
	}
	// only the input maps are written out
	public String getXML(int indent) {
		
		StringBuffer xml = new StringBuffer();
		xml.append(super.getBeginTag(indent));		
		XMLFormatUtils.appendAttribute(xml, "preprocessor", m_preProcessor);
		// super.getBeginTag leaves the tag open so that the preprocessor attribute can be added
		// before it is closed here.
		xml.append(" >\n");
		
		if (m_inputMaps != null) {
			
			int len = m_inputMaps.size();
			for (int i = 0; i < len; i++) {
				
				Input aMap = (Input)m_inputMaps.elementAt(i);
				xml.append(aMap.getXML(indent+1));
			}
		}
		xml.append(super.getEndTag(indent));
		return xml.toString();
	}
	protected void initAMapFromDescriptor(Object owner, Node node) 
			throws XtractException
	{
		Node aNode = null;
		
		// The preprocessor comes from the node argument, while the children below are read from
		// m_node.
		m_preProcessor = XMLUtils.getAttributeValue(node, "preprocessor");
		
		// child inputs
		Enumeration nodes = XMLUtils.getChildrenWithTagName(m_node, "Input");
		while (nodes.hasMoreElements()) {
			aNode = (Node)nodes.nextElement();
			if (m_inputMaps == null) {
				System.err.println("NULLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
			}
				m_inputMaps.addElement(new Input(this, aNode));	
		}
		
		// child outputs
		nodes = XMLUtils.getChildrenWithTagName(m_node, "Output");
		while (nodes.hasMoreElements()) {
			aNode = (Node)nodes.nextElement();
				m_outputMaps.addElement(new Output(this, aNode));	
		}				
	}
	protected void resetAMap() {
		m_inputMaps = new Vector();
		m_outputMaps = new Vector();
		m_preProcessor = "";
	}
	/**
	 * Sets the m_preProcessor property value
	 * @param className java.lang.String
	 */
	public void setPreProcessor(String className)
	{
		m_preProcessor = className;
	}
}
