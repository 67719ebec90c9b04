package TorreNo.servlet.jsp.tagext;

import TorreNo.SaAppLookup;
import TorreNo.servlet.SaServletInvokerApp;
import TorreNo.servlet.WebAppUtils;

import java.util.Vector;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SaTagLibraryInfo extends TagLibraryInfo {

	protected Vector m_tags = new Vector();

	/**
	 * Parses the whole taglib eagerly. Any structural problem aborts construction with
	 * SaTagLibraryException.
	 */
	public SaTagLibraryInfo(String prefix, String uri, Document document)
		throws SaTagLibraryException {
		super(prefix, uri);
		processDocument(document);
	}

	/**
	 * Cached TagExtraInfo class, filled lazily by processTagExtraInfo.
	 */
	static Class tagExtraInfoClass;

	// utility routine to facilitate in loading the classes used by this tag library
	// and encapsulating exceptions that may occur in the process
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Returns the text exactly as written, without trimming. An empty element, or one whose first
	 * child is a comment or other element, is rejected.
	 */
	protected String processAttributeName(Element element)
		throws SaTagLibraryException {
		String name = null;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'name' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				name = text.getData();
			} else {
				throw new SaTagLibraryException("The 'name' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'name' node does not have the required child node");
		}

		return name;
	}

	/**
	 * Returns the raw text without checking its value. Rejects an empty element or a non-text
	 * first child.
	 */
	protected String processBodyContent(Element element) throws SaTagLibraryException {
		String bodycontent = null;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'bodycontent' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				bodycontent = text.getData();
			} else {
				throw new SaTagLibraryException("The 'bodycontent' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'bodycontent' node does not have the required child node");
		}

		return bodycontent;
	}

	/**
	 * Children of the root may come in any order. An unknown element, a repeated library-level
	 * element other than 'uri', or zero 'tag' elements fails the whole document.
	 */
	protected void processDocument(Document document)
		throws SaTagLibraryException {
		// Obtain the root element for the document 
		Element rootElement = document.getDocumentElement();

		// document root element must be a 'taglib' element 
		if ((rootElement == null)
			|| (!rootElement.getTagName().equals("taglib"))) {
			// At this point getURI() still returns the constructor's uri, because a 'uri' child
			// has not been read yet.
			throw new SaTagLibraryException(
				"The XML document at '"
					+ getURI()
					+ "' is not a valid taglib");
		}

		// process it's child nodes
		Element element;
		String name;
		Node node;
		NodeList nodes = rootElement.getChildNodes();
		if ((nodes != null) && (nodes.getLength() > 0)) {
			for (int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				element = (Element) node;
				name = element.getTagName();
				if (name.equals("tlibversion")) {
					processTagLibraryVersion(element);
				} else if (name.equals("jspversion")) {
					processJSPVersion(element);
				} else if (name.equals("shortname")) {
					processShortName(element);
				} else if (name.equals("uri")) {
					processURI(element);
				} else if (name.equals("info")) {
					processInfo(element);
				} else if (name.equals("tag")) {
					processTag(element);
				} else {
					throw new SaTagLibraryException(
						"Encountered an unknown element of type '"
							+ name
							+ "'");
				}
			}
		}
		// Copies the tags into the superclass array in document order. The superclass array is
		// only assigned when at least one tag exists.
		if (m_tags.size() > 0) {
			super.tags = new TagInfo[m_tags.size()];
			for (int i = 0; i < super.tags.length; i++) {
				super.tags[i] = (TagInfo) m_tags.elementAt(i);
			}
		} else {
			throw new SaTagLibraryException("No 'tag' elements found in taglib");
		}
	}

	protected void processInfo(Element element) throws SaTagLibraryException {
		// A null field means no 'info' has been seen yet. A second one is rejected rather than
		// overwriting the first.
		if (super.info == null) {
			// ensure that all sibling nodes (if any) are merged into one node
			element.normalize();

			// extract the data from the first child node of the 'info' element
			Node node = element.getFirstChild();
			if (node != null) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					Text text = (Text) node;
					super.info = text.getData();
				} else {
					throw new SaTagLibraryException("The 'info' node does not have the required child text node");
				}
			} else {
				throw new SaTagLibraryException("The 'info' node does not have the required child node");
			}
		} else {
			throw new SaTagLibraryException("Multiple 'info' nodes defined for document");
		}

	}

	protected void processJSPVersion(Element element)
		throws SaTagLibraryException {
		if (super.jspversion == null) {
			// ensure that all sibling nodes (if any) are merged into one node
			element.normalize();

			// extract the data from the first child node of the 'jspversion' element
			Node node = element.getFirstChild();
			if (node != null) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					Text text = (Text) node;
					super.jspversion = text.getData();
				} else {
					throw new SaTagLibraryException("The 'jspversion' node does not have the required child text node");
				}
			} else {
				throw new SaTagLibraryException("The 'jspversion' node does not have the required child node");
			}
		} else {
			throw new SaTagLibraryException("Multiple 'jspversion' nodes defined for document");
		}
	}

	/**
	 * Tag name text, untrimmed. The same child rules apply as for an attribute name.
	 */
	protected String processName(Element element)
		throws SaTagLibraryException {
		String name = null;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'name' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				name = text.getData();
			} else {
				throw new SaTagLibraryException("The 'name' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'name' node does not have the required child node");
		}

		return name;
	}

	protected boolean processRequired(Element element)
		throws SaTagLibraryException {
		boolean required = false;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'required' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				String value = text.getData();
				// Only the exact strings "true" and "yes" count as true. "True", " yes" or any
				// other text yields false without an error.
				required =
					((value.equals("true")) || (value.equals("yes")))
						? true
						: false;
			} else {
				throw new SaTagLibraryException("The 'required' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'required' node does not have the required child node");
		}

		return required;
	}

	protected boolean processRunTimeExpressionValue(Element element)
		throws SaTagLibraryException {
		boolean rtexprvalue = false;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'rtexprvalue' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				String value = text.getData();
				// Same rule as 'required': only exact "true" or "yes" are true.
				rtexprvalue =
					((value.equals("true")) || (value.equals("yes")))
						? true
						: false;
			} else {
				throw new SaTagLibraryException("The 'rtexprvalue' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'rtexprvalue' node does not have the required child node");
		}

		return rtexprvalue;
	}

	protected void processShortName(Element element)
		throws SaTagLibraryException {
		if (super.shortname == null) {
			// ensure that all sibling nodes (if any) are merged into one node
			element.normalize();

			// extract the data from the first child node of the 'shortname' element
			Node node = element.getFirstChild();
			if (node != null) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					Text text = (Text) node;
					super.shortname = text.getData();
				} else {
					throw new SaTagLibraryException("The 'shortname' node does not have the required child text node");
				}
			} else {
				throw new SaTagLibraryException("The 'shortname' node does not have the required child node");
			}
		} else {
			throw new SaTagLibraryException("Multiple 'shortname' nodes defined for document");
		}
	}

	/**
	 * Child elements may come in any order. 'name' and 'tagclass' are mandatory, and each
	 * single-valued child may appear at most once. 'attribute' may repeat.
	 */
	protected void processTag(Element element) throws SaTagLibraryException {
		String name = null;
		String tagclass = null;
		TagExtraInfo tagExtraInfo = null;
		String bodycontent = null;
		String info = null;
		Vector tagAttributeInfos = new Vector();

		// process the child nodes of this 'tag' element
		Node node;
		TagAttributeInfo tagAttributeInfo;
		NodeList nodes = element.getChildNodes();
		if ((nodes != null) && (nodes.getLength() > 0)) {
			for (int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				// Reuses the parameter for the current child. The original 'tag' element is not
				// needed after the child list is taken.
				element = (Element) node;
				String elementName = element.getTagName();
				if (elementName.equals("name")) {
					if (name != null) {
						throw new SaTagLibraryException("Multiple 'name' nodes defined for 'tag' element");
					}
					name = processName(element);
				} else if (elementName.equals("tagclass")) {
					if (tagclass != null) {
						throw new SaTagLibraryException("Multiple 'tagclass' nodes defined for 'tag' element");
					}
					tagclass = processTagClass(element);
				} else if (elementName.equals("teiclass")) {
					if (tagExtraInfo != null) {
						throw new SaTagLibraryException("Multiple 'teiclass' nodes defined for 'tag' element");
					}
					tagExtraInfo = processTagExtraInfo(element);
				} else if (elementName.equals("bodycontent")) {
					if (bodycontent != null) {
						throw new SaTagLibraryException("Multiple 'bodycontent' nodes defined for 'tag' element");
					}
					bodycontent = processBodyContent(element);
				} else if (elementName.equals("info")) {
					if (info != null) {
						throw new SaTagLibraryException("Multiple 'info' nodes defined for 'tag' element");
					}
					info = processTagInfo(element);
				} else if (elementName.equals("attribute")) {
					tagAttributeInfo = processTagAttributeInfo(element);
					tagAttributeInfos.addElement(tagAttributeInfo);
				} else {
					throw new SaTagLibraryException("Encountered an unknown element of type '" + elementName + "'");
				}
			}
		}

		// validate the required elements were included
		if (name == null) {
			throw new SaTagLibraryException("Required element 'name' not defined for 'tag' element");
		} else if (tagclass == null) {
			throw new SaTagLibraryException("Required element 'tagclass' not defined for 'tag' element");
		}

		// body content defaults to JSP
		if (bodycontent == null) {
			// A missing 'bodycontent' defaults to "JSP". A present one is passed through as
			// written, without checking its value.
			bodycontent = "JSP";
		}

		// build the array of this tag's attributes, so long
		// as there are attributes defined
		TagAttributeInfo[] attributeInfo = null;
		// With no 'attribute' children the array stays null rather than empty.
		if (tagAttributeInfos.size() > 0) {
			attributeInfo =
				new TagAttributeInfo[tagAttributeInfos.size()];
			for (int i = 0; i < attributeInfo.length; i++) {
				attributeInfo[i] =
					(TagAttributeInfo) tagAttributeInfos.elementAt(i);
			}
		}

		// create a 'TagInfo' for this tag
		TagInfo theTag =
			new TagInfo(
				name,
				tagclass,
				bodycontent,
				info,
				this,
				tagExtraInfo,
				attributeInfo);

		m_tags.addElement(theTag);
	}

	/**
	 * 'name' is mandatory and may appear once. Repeated 'required' or 'rtexprvalue' elements are
	 * accepted, and the last one wins. Both default to false.
	 */
	protected TagAttributeInfo processTagAttributeInfo(Element element)
		throws SaTagLibraryException {
		TagAttributeInfo tagAttributeInfo = null;

		String name = null;
		boolean required = false;
		boolean rtexprvalue = false;

		// process the child nodes of this 'attribute' element
		Node node;
		NodeList nodes = element.getChildNodes();
		if ((nodes != null) && (nodes.getLength() > 0)) {
			for (int i = 0; i < nodes.getLength(); i++) {
				node = nodes.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				element = (Element) node;
				String elementName = element.getTagName();
				if (elementName.equals("name")) {
					if (name != null) {
						throw new SaTagLibraryException("Multiple 'name' nodes defined for 'attribute' element");
					}
					name = processAttributeName(element);
				} else if (elementName.equals("required")) {
					required = processRequired(element);
				} else if (elementName.equals("rtexprvalue")) {
					rtexprvalue = processRunTimeExpressionValue(element);
				} else {
					throw new SaTagLibraryException("Encountered an unknown element of type '" + elementName + "'");
				}
			}
		}

		if (name != null) {
			// Builds a plain TagAttributeInfo with a null type.
			tagAttributeInfo =
				new TagAttributeInfo(name, required, null, rtexprvalue);
		} else {
			throw new SaTagLibraryException("Required element 'name' not defined for 'attribute' element");
		}

		return tagAttributeInfo;
	}

	/**
	 * The class name is only stored here, not loaded or checked.
	 */
	protected String processTagClass(Element element)
		throws SaTagLibraryException {
		String tagclass = null;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'tagclass' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				tagclass = text.getData();
			} else {
				throw new SaTagLibraryException("The 'tagclass' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'tagclass' node does not have the required child node");
		}

		return tagclass;
	}

	protected TagExtraInfo processTagExtraInfo(Element element)
		throws SaTagLibraryException {
		TagExtraInfo tagExtraInfo = null;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'teiclass' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				// load & instantiate the optional custom TagExtraInfo class
				// for this tag
				Text text = (Text) node;
				String className = text.getData();
				// use the web application's class loader when running as a web app
				Class theClass;
				try {
					// The cast is inside the try, so a current app that is not an
					// SaServletInvokerApp is reported as a load failure rather than a
					// ClassCastException.
					SaServletInvokerApp app = (SaServletInvokerApp)SaAppLookup.SaGetCurrentApp();
					// Inside a web app the class is resolved and initialised through that app's
					// own loader, so teiclass names from the app's own classes are found. Outside
					// one, the loader of this class is used.
					if (WebAppUtils.isWebApp()) {
						theClass =
							Class.forName(
								className,
								true,
								app.getWebAppClassLoaderFactory().getWebAppClassLoader(app.getWebAppName()));
					} else {
						theClass = Class.forName(className);
					}
				} catch (Throwable t) {
					throw new SaTagLibraryException("The 'teiclass' class '" + className + "' could not be loaded");
				}
				// Checking assignability first means the cast after newInstance cannot fail. The
				// TagExtraInfo Class object is looked up on first use and cached in the static
				// field. A lookup failure there is thrown as NoClassDefFoundError, outside the
				// try.
				if ((tagExtraInfoClass != null ? tagExtraInfoClass : (tagExtraInfoClass = loadClass("javax.servlet.jsp.tagext.TagExtraInfo"))).isAssignableFrom(theClass)) {
					try {
						// Needs an accessible no-arg constructor. Any exception it throws is
						// reported as "could not be instantiated".
						tagExtraInfo =
							(TagExtraInfo) theClass.newInstance();
					} catch (Throwable t) {
						throw new SaTagLibraryException("The 'teiclass' class '" + className + "' could not be instantiated");
					}
				} else {
					throw new SaTagLibraryException("The 'teiclass' class '" + className + "' does not extend TagExtraInfo");
				}

			} else {
				throw new SaTagLibraryException("The 'teiclass' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'teiclass' node does not have the required child node");
		}

		return tagExtraInfo;
	}

	/**
	 * Per-tag info text, separate from the library-level info handled by processInfo.
	 */
	protected String processTagInfo(Element element)
		throws SaTagLibraryException {
		String info = null;

		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'info' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				info = text.getData();
			} else {
				throw new SaTagLibraryException("The 'info' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'info' node does not have the required child node");
		}

		return info;
	}

	protected void processTagLibraryVersion(Element element)
		throws SaTagLibraryException {
		if (super.tlibversion == null) {
			// ensure that all sibling nodes (if any) are merged into one node
			element.normalize();

			// extract the data from the first child node of the 'tlibversion' element
			Node node = element.getFirstChild();
			if (node != null) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					Text text = (Text) node;
					super.tlibversion = text.getData();
				} else {
					throw new SaTagLibraryException("The 'tlibversion' node does not have the required child text node");
				}
			} else {
				throw new SaTagLibraryException("The 'tlibversion' node does not have the required child node");
			}
		} else {
			throw new SaTagLibraryException("Multiple 'tlibversion' nodes defined for document");
		}
	}

	/**
	 * Unlike the other library-level elements, there is no duplicate check. Each 'uri' element
	 * replaces the uri passed to the constructor, so the last one wins.
	 */
	protected void processURI(Element element) throws SaTagLibraryException {
		// ensure that all sibling nodes (if any) are merged into one node
		element.normalize();

		// extract the data from the first child node of the 'uri' element
		Node node = element.getFirstChild();
		if (node != null) {
			if (node.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) node;
				super.uri = text.getData();
			} else {
				throw new SaTagLibraryException("The 'uri' node does not have the required child text node");
			}
		} else {
			throw new SaTagLibraryException("The 'uri' node does not have the required child node");
		}
	}
}
