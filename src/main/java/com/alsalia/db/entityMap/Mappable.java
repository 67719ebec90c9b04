/*
 * Map object that adds a key flag, a mappedTo target and a table of string metadata items. It is
 * read from a descriptor node, copied from another Mappable, or built from values. getXML writes
 * the same isKey, mappedTo and MetaData items that initMappableFromDescriptor reads. The key flag
 * can also come from key metadata items, which getIsKey folds into m_isKey.
 */
package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.XMLFormatUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Map object with a key flag, a mapping target and named metadata items.
 */
public class Mappable extends MapObj {

	public static final String META_DATA_ITEMS = "MetaDataItems";
	public static final String META_DATA = "MetaData";

	protected boolean m_isKey;
	protected String m_mappedTo;
	/**
	 * Maps an item name to its value, for example "IsPrimaryKey?" to "True".
	 */
	protected Hashtable m_metaData;

	public Mappable() {
		resetMappable();
	}

	/**
	 * Copies the key flag, the mapping target and every metadata item of the source.
	 */
	public Mappable(Object owner, Mappable srcMappable) {
		super(owner, srcMappable);
		// resetMappable gives this copy its own table, so the loop below copies entries instead of
		// sharing the source's table.
		resetMappable();
		m_isKey = srcMappable.m_isKey;
		m_mappedTo = srcMappable.m_mappedTo;
		Enumeration mKeys = srcMappable.m_metaData.keys();
		while (mKeys.hasMoreElements()) {
			String mName = (String)mKeys.nextElement();
			m_metaData.put(mName, srcMappable.m_metaData.get(mName));
		}
	}

	public Mappable(Object owner, String isA, String name, boolean isKey, String mappedTo, Hashtable metaData) {
		super(owner, isA, name);
		m_isKey = isKey;
		m_mappedTo = mappedTo;
		// Unlike the other constructors, this one keeps the given table by reference, and the
		// table may be null; getMetaData(name) and getXML then see no items.
		m_metaData = metaData;
	}

	public Mappable(Object owner, Node node) throws XtractException {
		super(owner, node);
		resetMappable();
		initMappableFromDescriptor(owner, node);
	}

	protected void resetMappable() {
		m_isKey = false;
		m_mappedTo = "";
		m_metaData = new Hashtable();
	}

	/**
	 * Reads the isKey and mappedTo attributes and the MetaData children of MetaDataItems.
	 */
	protected void initMappableFromDescriptor(Object owner, Node node) throws XtractException {
		String isKeyStr = XMLUtils.getAttributeValue(node, "isKey");
		// Any case of "true" sets the flag; a missing or different value leaves it false, though
		// key metadata can still set it below.
		m_isKey = (isKeyStr != null) && isKeyStr.equalsIgnoreCase("true");
		m_mappedTo = XMLUtils.getAttributeValue(node, "mappedTo");

		Node mItemsNode = XMLUtils.getFirstChildElementByTagName(node, META_DATA_ITEMS);
		Enumeration nodes = XMLUtils.getChildrenWithTagName(mItemsNode, META_DATA);
		while (nodes.hasMoreElements()) {
			Node aNode = (Node)nodes.nextElement();
			// A repeated item name keeps the value of its last MetaData element.
			m_metaData.put(XMLUtils.getAttributeValue(aNode, "name"), XMLUtils.getAttributeValue(aNode, "value"));
		}
		// key information held in the metadata is pushed up to m_isKey
		getIsKey();
	}

	/**
	 * True when the key flag is set or when one of the key metadata items
	 * ("IsPrimaryKey?", "Is Key?", "IsExportedKey?", "IsImportedKey?") is "True"; the flag is then set.
	 */
	public boolean getIsKey() {
		if (m_isKey)
			return m_isKey;
		String[] keyMetas = { "IsPrimaryKey?", "Is Key?", "IsExportedKey?", "IsImportedKey?" };
		// The first of these items equal to "True" in any case sets the flag and ends the loop, so
		// "Is Key?" = "TRUE" makes the result true.
		for (int i = 0; i < keyMetas.length && !m_isKey; i++) {
			String isKeyStr = getMetaData(keyMetas[i]);
			if ((isKeyStr != null) && isKeyStr.equalsIgnoreCase("True"))
				m_isKey = true;
		}
		// Once set, the flag stays true even if the metadata changes later, since this method
		// never clears it.
		return m_isKey;
	}

	public String getMappedTo() {
		return m_mappedTo;
	}

	public Hashtable getMetaData() {
		return m_metaData;
	}

	public String getMetaData(String metaName) {
		return (m_metaData == null) ? null : (String)m_metaData.get(metaName);
	}

	public String getXML(int indent) {
		StringBuffer xml = new StringBuffer();
		xml.append(super.getBeginTag(indent));
		// Goes through getIsKey, so a key known only from metadata is written as isKey="True".
		XMLFormatUtils.appendAttribute(xml, "isKey", getIsKey() ? "True" : "False");
		XMLFormatUtils.appendAttribute(xml, "mappedTo", m_mappedTo);
		xml.append(" >\n");
		XMLFormatUtils.indent(xml, indent + 2);
		xml.append(XMLFormatUtils.makeStartTag(META_DATA_ITEMS) + "\n");
		if (m_metaData != null) {
			// Hashtable order is unspecified, so items may be written in a different order than
			// they were read.
			Enumeration e = m_metaData.keys();
			while (e.hasMoreElements()) {
				String meta = (String)e.nextElement();
				// Each item is indented one step deeper than the MetaDataItems tags.
				XMLFormatUtils.indent(xml, indent + 3);
				xml.append("<" + META_DATA + " ");
				XMLFormatUtils.appendAttribute(xml, "name", meta);
				XMLFormatUtils.appendAttribute(xml, "value", (String)m_metaData.get(meta));
				xml.append("/>\n");
			}
		}
		XMLFormatUtils.indent(xml, indent + 2);
		xml.append(XMLFormatUtils.makeEndTag(META_DATA_ITEMS) + "\n");
		xml.append(super.getEndTag(indent));
		return xml.toString();
	}

	public void setMappedTo(String mappedTo) {
		m_mappedTo = mappedTo;
	}

	public void setMetaData(Hashtable metaData) {
		// Replaces the table by reference, as the six-argument constructor does.
		m_metaData = metaData;
	}
}
