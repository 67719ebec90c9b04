/*
 * Turns DOM nodes back into XML text, reads whole files and classpath resources into memory,
 * strips package names from classes, and fills a shared list of primitive type names on first use.
 * The three buildXmlString overloads nest: the public one adds the optional declaration, the node
 * overload recurses through elements, and the attribute overload writes each element's attributes.
 * Read failures are absorbed, so callers get null bytes or a partial or empty string instead of an
 * exception.
 */
package com.tellabex.ejb11.cmp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static utilities used by the cmp classes
 */
public class CmpUtils implements ICmpConstants {
	/**
	 * Shared by every caller; it stays empty until the first getPrimitiveTypes call fills it, and
	 * that same instance is then returned each time.
	 */
	protected static Vector m_primitives = new Vector();

	//
	// Appends the attributes of a node as name='value' pairs
	//
	protected static void buildXmlString(StringBuffer sb,NamedNodeMap map) {
		int len;
		// non element nodes have no attribute map
		len = map == null ? -1 : map.getLength();
		if (len > 0) {
			for (int i=0;i<len;i++) {
				Node n = map.item(i);
				sb.append(" ");
				sb.append(n.getNodeName());
				sb.append("='");
				sb.append(n.getNodeValue());
				sb.append("'");
			}
		}
	}
	
	//
	// Recursively appends a node and its element and text children as XML
	//
	protected static void buildXmlString (StringBuffer sb,Node n) {
			
		// A node with children is written as open tag, children, close tag, for example <a
		// x='1'><b/>hi</a>; only element and text children are written, and any other child type
		// is dropped.
		if (n.hasChildNodes()) {
			sb.append("<");
			sb.append(n.getNodeName());
			buildXmlString (sb,n.getAttributes());
			sb.append(">");
						
			NodeList nl = n.getChildNodes();
			int len = nl.getLength();
			for (int i=0;i<len;i++) {
				Node child = nl.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					buildXmlString(sb,child);
				} else if (child.getNodeType() == Node.TEXT_NODE) {
					sb.append(child.getNodeValue());
				}
			}
			sb.append("</");
			sb.append(n.getNodeName());
			sb.append(">");
		} else {
			sb.append("<");
			sb.append(n.getNodeName());
			buildXmlString (sb,n.getAttributes());
			sb.append("/>");
		}
	}

	//
	// Creates an XML String using the recursive function 
	//
	public static String buildXmlString (boolean includeXmlPragma, Node n) {
		StringBuffer sb = new StringBuffer();
		if (includeXmlPragma) {		
			sb.append(XML_VERSION);
		}
		buildXmlString(sb,n);
		return sb.toString();
	}

	
	public static byte[] getBytesForFile(File theFile) {
		byte[] bytes = null;
		
		if (theFile != null && theFile.exists()) {
			FileInputStream fis = null;
			ByteArrayOutputStream baos = null;
			try {
				fis = new FileInputStream(theFile);
				baos = new ByteArrayOutputStream();
				
				byte[] temp = new byte[4096];
				int read = 0;
				// Reads 4096-byte chunks until read returns -1 at end of file; the result stays
				// null for a null or absent file or on any read error.
				while ((read = fis.read(temp))>0) {
					baos.write(temp,0,read);
				}
				bytes = baos.toByteArray();
			} catch (Exception e) {
			
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException x){}
				}
			}
		}
		return bytes;
	}

	public static String getClassName(Class clazz) {
		String className = clazz.getName();
		// For java.util.Vector this gives Vector; a name with no period, such as int for a
		// primitive class, is returned whole.
		int nLastIndex = className.lastIndexOf(".");
		if (nLastIndex != -1) {
			className = className.substring(nLastIndex + 1);
		}
		return className;
	}
	
	public static Vector getPrimitiveTypes() {
		if (m_primitives.size()==0) {
			m_primitives.addElement(PRIMITIVE_BYTE);
			m_primitives.addElement(PRIMITIVE_CHAR);
			m_primitives.addElement(PRIMITIVE_INT);
			m_primitives.addElement(PRIMITIVE_FLOAT);			
			m_primitives.addElement(PRIMITIVE_LONG);
			m_primitives.addElement(PRIMITIVE_DOUBLE);
			m_primitives.addElement(PRIMITIVE_BOOLEAN);
			m_primitives.addElement(PRIMITIVE_STRING);
			m_primitives.addElement(PRIMITIVE_DATE);
		}
		return m_primitives;
	}

	public static String loadResource (String resourceName) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream in = ClassLoader.getSystemResourceAsStream(resourceName);
			byte[] temp = new byte[4096];
			int read = 0;
			// A missing resource leaves in null, so the first read throws, the catch absorbs it
			// and an empty string is returned; bytes are decoded with the platform default
			// charset.
			while ((read = in.read(temp)) > 0) {
				sb.append(new String(temp,0,read));
			}
		} catch (Exception e) {
			
		}
		return sb.toString();
	}
	
}
