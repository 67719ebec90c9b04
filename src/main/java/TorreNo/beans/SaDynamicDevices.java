package TorreNo.beans;

import TorreNo.SaApp;

import com.ibm.xml.parser.DTD;

import java.io.Serializable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The SaDynamicDevices class maintains information about user agents or "devices."
 *
 */
public class SaDynamicDevices extends SaBaseBean implements Serializable {


    /**
     * These are built with new String, so they are distinct objects from equal literals and must
     * be compared with equals, as the code does. DEVICE_NAME is the element tag searched in device
     * documents, and DEVICE_NAME_ATTR is the attribute read from agent entries, though both hold
     * "device-name".
     */
    public static final String  DEVICES = new String("devices");
    public static final String  DEVICE = new String("device");
    public static final String  SHEET = new String("sheet");
    public static final String  DOC_TYPE = new String("doc-type");
    public static final String  DEVICE_NAME = new String("device-name");
    public static final String  DISPLAY_TYPE_ATTR = new String("display-type");
    public static final String  DEVICE_NAME_ATTR = new String("device-name");
    public static final String  AGENT_NAME = new String("user-agent");
    public static final String  DEFAULT_USER_AGENT = new String("none");
    public static final String  SAPPHIRE_USER_AGENT = new String("Sapphire Java Objects");
    public static final String  USER_AGENT_ENV = new String("HTTP_USER_AGENT");
    

        /**
     * Returns a Node associated with the given user agent.  This method starts parsing
     * the XML document for all specific agent entries. If a user agent entry equals
     * the given user agent then the parent node is returned.  If no agent was
     * matched exactly, return the first entry contained in the user agent, else the
     * first "wildcard" entry.
     */
    protected Node getAgentNodeForUserAgent(String userAgent) {
        // get agent node for specific agents
        if (userAgent == null || userAgent.length() < 1)
            return null;
        // Entry text is lower-cased and trimmed the same way, so agent matching ignores case and
        // surrounding whitespace.
        userAgent = userAgent.toLowerCase().trim();
        SaApp app = getApp();

	Node defaultNode = null;
	Node matchNode = null;
        Document doc = SaDevices.getSpecificAgents(app);
	if (doc != null) {
            // getElementsByTagName returns matches at any depth in document order, so "first"
            // partial or wildcard means first in document order.
            final NodeList nl = doc.getElementsByTagName(AGENT_NAME);
            int size = 0;
            if (nl != null)
                size = nl.getLength();
            for (int i = 0; i < size; i++) {
                Node n = nl.item(i);
                if (n == null)
                    continue;
                // Only the first Text child with a non-null value is read, and other node kinds
                // such as comments are skipped. An entry with no Text child takes no part in
                // exact, wildcard or partial matching.
                String str = null;
                if (n instanceof Element) {
                    NodeList textList = n.getChildNodes();
                    if (textList != null && textList.getLength() > 0) {
                        int tsize = textList.getLength();
                        for (int u = 0; u < tsize; u++) {
                            Node t = textList.item(u);
                            if (t instanceof Text && t != null) {
                                // use the first Text child
                                str = t.getNodeValue();
                                if (str != null)
                                    break;
                            } // if a Text node
                        } // for all children
                    } // if has children
                }
                if (str != null) {
                    str = str.toLowerCase().trim();
		    if (userAgent.equals(str)) {
                        // The parent is the agent entry whose device-name and display-type
                        // attributes getDeviceForUserAgent reads.
                        Node parent = n.getParentNode();
                        if (parent != null) {
                            // have a match, so return immediately
			    return parent;
			}
	            }
		    // The wildcard test comes after trimming, so " * " counts here. Only the first
		    // wildcard found is kept.
		    if (defaultNode == null  &&  str.equals("*")) {
                        // save the default not to return to user unless no real match
			Node parent = n.getParentNode();
                        if (parent != null) {
                            defaultNode = parent;
			}
		    }
		    if (matchNode == null) {
                        // save the first partial match not to return to user unless no real match
			int pos = userAgent.indexOf(str);
			if (pos >= 0) {
			    Node parent = n.getParentNode();
                            // A null parent leaves matchNode null, so a later entry can still
                            // become the partial match.
                            matchNode = parent;
		        }
		    }
	        }
            } // for all agent nodes
	} // if we have a doc


        // get agent node for global agents
        String defDevice = null;
        // This is searched second. An exact match here still wins over any partial or wildcard
        // candidate saved from the specific agents.
        doc = SaDevices.getGlobalAgents();
	if (doc != null) {
            final NodeList nl = doc.getElementsByTagName(AGENT_NAME);
            int size = 0;
            if (nl != null)
                size = nl.getLength();
            for (int i = 0; i < size; i++) {
                Node n = nl.item(i);
                if (n == null)
                    continue;
                String str = null;
                if (n instanceof Element) {
                    NodeList textList = n.getChildNodes();
                    if (textList != null && textList.getLength() > 0) {
                        int tsize = textList.getLength();
                        for (int u = 0; u < tsize; u++) {
                            Node t = textList.item(u);
                            if (t instanceof Text && t != null) {
                                // use the first Text child
                                str = t.getNodeValue();
                                if (str != null)
                                    break;
                            } // if a Text node
                        } // for all children
                    } // if has children
                }
                if (str != null) {
                    str = str.toLowerCase().trim();
		    if (userAgent.equals(str)) {
                        Node parent = n.getParentNode();
                        if (parent != null) {
                            // have a match, so return immediately
			    return parent;
			}
	            }
		    if (defaultNode == null  &&  str.equals("*")) {
                        // save the default not to return to user unless no real match
			Node parent = n.getParentNode();
                        if (parent != null) {
                            defaultNode = parent;
			}
		    }
		    if (matchNode == null) {
                        // save the first partial match not to return to user unless no real match
			int pos = userAgent.indexOf(str);
			if (pos >= 0) {
			    Node parent = n.getParentNode();
                            matchNode = parent;
		        }
		    }
	        }
            } // for all agent nodes
	} // if we have a doc

	// Precedence is an exact match first, then the first partial match, then the first wildcard.
	// An exact match in either document returns at once, so a global exact entry beats a specific
	// partial one. Partial and wildcard candidates from the specific document come before those
	// from the global one.
	if (matchNode != null) {
	    // return first match entry
	    return matchNode;
	} else {
	    // return first wildcard entry
	    return defaultNode;
	}
    }


    /**
     * Stores the value from the superclass back through setApp before returning it. Every lookup
     * in this class reaches the app through this method.
     */
    public SaApp getApp() {
        SaApp app = super.getApp();
        setApp(app);
        return app;
    }

    /**
     * Returns a specific attribute value associated with the specific or default device
     * for the current request.
     *
     * @param attName Name of attribute to return.
     * @return a String representation of the value of the attribute name.
     */
    public String getAtrributeForCurrentDevice(String attName) {
        // The current device comes from the device-name attribute, not display-type, unlike style
        // sheet selection.
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributeForDevice(attName, deviceName);
    }

    /**
     * Returns a specific attribute value associated with the specific or default device
     * for the given device name.
     * @param attName Name of attribute to return.
     * @param deviceName Name of device.
     * @return a String representation of the value of the attribute name.
     */
    public String getAtrributeForDevice(String attName, String deviceName) {
        Node n = getDeviceNodeForDevice(deviceName);
        if (n == null)
            return null;
        final NamedNodeMap map = n.getAttributes();
        if (map == null)
            return null;
        final Node attrNode = map.getNamedItem(attName);
        if (attrNode == null)
            return null;
        // Surrounding whitespace is trimmed. A missing device entry, attribute map or attribute
        // all give null.
        String val = attrNode.getNodeValue();
        if (val != null) {
            val = val.trim();
        }
        return val;
    }

    /**
     * Returns all the attributes associated with the specific or default device.
     */
    public Properties getAtrributesForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributesForDevice(deviceName);
    }

    /**
     * Returns all the attributes associated with the specific or default device.
     * @param deviceName A device name
     */
    public Properties getAtrributesForDevice(String deviceName) {
        Node n = getDeviceNodeForDevice(deviceName);
        if (n == null)
            return null;
        NamedNodeMap map = n.getAttributes();
        if (map == null)
            return null;
        // Returns null rather than an empty Properties when no device node is found. An attribute
        // with a null value is stored as "" so every attribute name appears in the result.
        Properties props = new Properties();
        int size = map.getLength();
        for (int i = 0; i < size; i++) {
            Node item = map.item(i);
            String nm = item.getNodeName();
            String val = item.getNodeValue();
            if (nm != null) {
                if (val == null)
                    val = "";
                val = val.trim();
                props.put(nm, val);
            }
        } // for all attributes
        return props;
    }

    /**
     * Returns the user agent associated with the current request.
     */
    public String getCurrentUserAgent() {
        SaApp app = getApp();
        String userAgent = app.SaGetenv(USER_AGENT_ENV);
        if (userAgent == null || userAgent.length() < 1)
            userAgent = DEFAULT_USER_AGENT;
        return userAgent;
    }

    /**
     * Returns the device name assocatiated with the current request.
     */
    public String getDeviceForCurrentAgent() {
        return getDeviceForCurrentAgent(false);
    }

    /**
     * Returns the device associated with the current agent.
     * @param useDisplayType if true then return the "display-type" agent attribute
     * (null if it is missing), otherwise the "device-name" agent attribute.
     */
    public String getDeviceForCurrentAgent(boolean useDisplayType) {
        String userAgent = getCurrentUserAgent();
        return getDeviceForUserAgent(userAgent, useDisplayType);
    }

    /**
     * Returns the device name associated with the given agent.
     * @param userAgent the HTTP_USER_AGENT which is to be used to select the device.
     */
    public String getDeviceForUserAgent(String userAgent) {
        return getDeviceForUserAgent(userAgent,false);
    }

    /**
     * Returns the device name associated with the given agent.
     * @param userAgent the HTTP_USER_AGENT which is to be used to select the device.
     * @param useDisplayType if true then return the "display-type" agent attribute
     * (null if it is missing), otherwise the "device-name" agent attribute.
     */
    public String getDeviceForUserAgent(String userAgent, boolean useDisplayType) {
        Node n = getAgentNodeForUserAgent(userAgent);
        if (n == null)
            return null;
        NamedNodeMap map = n.getAttributes();
        if (map == null)
            return null;
	if (useDisplayType) {
            Node displayNode = map.getNamedItem(DISPLAY_TYPE_ATTR);
            // An absent display-type attribute gives null with no fallback. Only an attribute that
            // is present but has a null value falls through to device-name below.
            if (displayNode == null)
                return null;
            String displayValue = displayNode.getNodeValue();
	    if (displayValue != null) {
		return displayValue;
	    }
	}
        Node nameNode = map.getNamedItem(DEVICE_NAME_ATTR);
        if (nameNode == null)
            return null;
        return nameNode.getNodeValue();
    }

    /**
     * Returns a Node associated with the given device name.  This method starts parsing
     * the XML document for all specific device entries. If a device name matches the given
     * device then return this node.  If no specific match, then return first wildcard entry.
     */
    protected Node getDeviceNodeForDevice(String deviceName) {
        // get device node for specific device
        if (deviceName == null || deviceName.length() < 1)
            return null;
        deviceName = deviceName.toLowerCase().trim();
        SaApp app = getApp();

	Node defaultNode = null;
        Document doc = SaDevices.getSpecificDevices(app);
	if (doc != null) {
            final NodeList nl = doc.getElementsByTagName(DEVICE_NAME);
            int size = 0;
            if (nl != null)
                size = nl.getLength();
            for (int i = 0; i < size; i++) {
                Node n = nl.item(i);
                if (n == null)
                    continue;
                String str = null;
                if (n instanceof Element) {
                    NodeList textList = n.getChildNodes();
                    if (textList != null && textList.getLength() > 0) {
                        int tsize = textList.getLength();
                        for (int u = 0; u < tsize; u++) {
                            Node t = textList.item(u);
                            if (t instanceof Text && t != null) {
                                // use the first Text child
                                str = t.getNodeValue();
                                if (str != null)
                                    break;
                            } // if a Text node
                        } // for all children
                    } // if has children
                }
                if (str != null) {
		    // Device names must match exactly, ignoring case and surrounding whitespace. There is
		    // no partial matching for devices.
		    if (deviceName.equals(str.toLowerCase().trim())) {
                        Node parent = n.getParentNode();
                        if (parent != null) {
                            // have a match, so return immediately
			    return parent;
			}
	            }
		    // Unlike agent matching, the wildcard test uses the untrimmed text, so the entry must
		    // be exactly "*" with no surrounding whitespace to count.
		    if (defaultNode == null  &&  str.equals("*")) {
			Node parent = n.getParentNode();
                        if (parent != null) {
                            defaultNode = parent;
			}
		    }
	        }
            } // for all device nodes
	} // if we have a doc


        // get device node for global devices
        String defDevice = null;
        doc = SaDevices.getGlobalDevices();
	if (doc != null) {
            final NodeList nl = doc.getElementsByTagName(DEVICE_NAME);
            int size = 0;
            if (nl != null)
                size = nl.getLength();
            for (int i = 0; i < size; i++) {
                Node n = nl.item(i);
                if (n == null)
                    continue;
                String str = null;
                if (n instanceof Element) {
                    NodeList textList = n.getChildNodes();
                    if (textList != null && textList.getLength() > 0) {
                        int tsize = textList.getLength();
                        for (int u = 0; u < tsize; u++) {
                            Node t = textList.item(u);
                            if (t instanceof Text && t != null) {
                                // use the first Text child
                                str = t.getNodeValue();
                                if (str != null)
                                    break;
                            } // if a Text node
                        } // for all children
                    } // if has children
                }
                if (str != null) {
		    if (deviceName.equals(str.toLowerCase().trim())) {
                        Node parent = n.getParentNode();
                        if (parent != null) {
                            // have a match, so return immediately
			    return parent;
			}
	            }
		    if (defaultNode == null  &&  str.equals("*")) {
			Node parent = n.getParentNode();
                        if (parent != null) {
                            defaultNode = parent;
			}
		    }
	        }
            } // for all device nodes
            // Both branches return the first wildcard found, with the specific document's ahead of
            // the global one, or null when neither has one.
            return defaultNode;
	} else {
	    return defaultNode;
	}

    }

    /**
     * Returns a Node associated with the given document type.  This method starts parsing
     * the XML document for all specific sheet entries. If the document type matches return
     * parent.  If no match return first wildcard entry found.
     */
    protected Node getDocNodeForDocType(String docType) {
        // get doc-type node for specific sheets
        if (docType == null || docType.length() < 1)
            return null;
        docType = docType.trim();
        SaApp app = getApp();

	Node defaultNode = null;
        Document doc = SaDevices.getSpecificSheets(app);
	if (doc != null) {
            final NodeList nl = doc.getElementsByTagName(DOC_TYPE);
            int size = 0;
            if (nl != null)
                size = nl.getLength();
            for (int i = 0; i < size; i++) {
                Node n = nl.item(i);
                if (n == null)
                    continue;
                String str = null;
                if (n instanceof Element) {
                    NodeList textList = n.getChildNodes();
                    if (textList != null && textList.getLength() > 0) {
                        int tsize = textList.getLength();
                        for (int u = 0; u < tsize; u++) {
                            Node t = textList.item(u);
                            if (t instanceof Text && t != null) {
                                // use the first Text child
                                str = t.getNodeValue();
                                if (str != null)
                                    break;
                            } // if a Text node
                        } // for all children
                    } // if has children
                }
                if (str != null) {
		    // Doc types are compared after trimming but keep their case, so "Order" does not match
		    // "order", unlike agents and devices.
		    if (docType.equals(str.trim())) {
                        Node parent = n.getParentNode();
                        if (parent != null) {
                            // have a match, so return immediately
			    return parent;
			}
	            }
		    // As with devices, the wildcard must be exactly "*" with no surrounding whitespace.
		    if (defaultNode == null  &&  str.equals("*")) {
			Node parent = n.getParentNode();
                        if (parent != null) {
                            defaultNode = parent;
			}
		    }
	        }
            } // for all doc-type nodes
	} // if we have a doc


        // get doc-type node for global sheets
        String defDevice = null;
        doc = SaDevices.getGlobalSheets();
	if (doc != null) {
            final NodeList nl = doc.getElementsByTagName(DOC_TYPE);
            int size = 0;
            if (nl != null)
                size = nl.getLength();
            for (int i = 0; i < size; i++) {
                Node n = nl.item(i);
                if (n == null)
                    continue;
                String str = null;
                if (n instanceof Element) {
                    NodeList textList = n.getChildNodes();
                    if (textList != null && textList.getLength() > 0) {
                        int tsize = textList.getLength();
                        for (int u = 0; u < tsize; u++) {
                            Node t = textList.item(u);
                            if (t instanceof Text && t != null) {
                                // use the first Text child
                                str = t.getNodeValue();
                                if (str != null)
                                    break;
                            } // if a Text node
                        } // for all children
                    } // if has children
                }
                if (str != null) {
		    if (docType.equals(str.trim())) {
                        Node parent = n.getParentNode();
                        if (parent != null) {
                            // have a match, so return immediately
			    return parent;
			}
	            }
		    if (defaultNode == null  &&  str.equals("*")) {
			Node parent = n.getParentNode();
                        if (parent != null) {
                            defaultNode = parent;
			}
		    }
	        }
            } // for all doc-type nodes
            return defaultNode;
	} else {
	    return defaultNode;
	}

    }


    /**
     * The document element's name is the doc type, so a root element order gives "order". The DTD
     * node's name is used only when there is no document element.
     */
    protected String getDocType(Document doc) {
        if (doc == null)
            return null;
        Element docElement = doc.getDocumentElement();
        if (docElement != null)
                return docElement.getNodeName();

        NodeList nodeList = doc.getChildNodes();
        if (nodeList == null || nodeList.getLength() == 0)
            return null;

        int sz = nodeList.getLength();
        for (int y = 0; y < sz; y++) {
            Node node = nodeList.item(y);
            if (node instanceof DTD)
                return node.getNodeName();
        }
        return null;
    }

    /**
     * Returns the level of HTML associated with the specific or default device
     * for the current request.
     * @return a String representation of the level of HTML.
     */
    public String getHtmlLevelForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        // The attribute names "html", "java", "js", "vbs", "xhtml" and "xml" used by these getters
        // are read from the matched device element.
        return getAtrributeForDevice("html", deviceName);
    }

    /**
     * Returns the level of HTML associated with the specific or default device.
     * @param deviceName A device name.
     * @return a String representation of the level of HTML.
     */
    public String getHtmlLevelForDevice(String deviceName) {
        return getAtrributeForDevice("html", deviceName);
    }

    /**
     * Returns the level of Java associated with the specific or default device
     * for the current request.
     * @return a String representation of the level of Java.
     */
    public String getJavaLevelForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributeForDevice("java", deviceName);
    }

    /**
     * Returns the level of Java associated with the specific or default device.
     * @param deviceName A device name.
     * @return a String representation of the level of Java.
     */
    public String getJavaLevelForDevice(String deviceName) {
        return getAtrributeForDevice("java", deviceName);
    }

    /**
     * Returns the level of JavaScript associated with the specific or default device
     * for the current request.
     * @return a String representation of the level of JavaScript.
     */
    public String getJavaScriptLevelForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributeForDevice("js", deviceName);
    }

    /**
     * Returns the level of JavaScript associated with the specific or default device.
     * @param deviceName A device name.
     * @return a String representation of the level of JavaScript.
     */
    public String getJavaScriptLevelForDevice(String deviceName) {
        return getAtrributeForDevice("js", deviceName);
    }

    /**
     * Accepts an XML string and returns a presentation string (HTML, WML, etc) using the
     * the appropriate XSL style sheet from the configuration file.
     * @param xml XML string.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentation(String xml) {
	if (xml == null || xml.length() < 1)
	    return null;
	// An unparsable string and a missing style sheet both give null, never the unformatted input.
	Document xmlDoc = parseDoc(xml);
	if (xmlDoc == null) {
	    return null;
	}
	Document xslDoc = getStyleSheet(xmlDoc);
	SaApp app = getApp();
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML string and returns a presentation string (HTML, WML, etc) using the
     * supplied XSL style sheet.
     * @param xml XML string.
     * @param xslFileName A file name of an XSL style sheet.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentation(String xml, String xslFileName) {
	if (xml == null || xml.length() < 1)
	    return null;
	Document xmlDoc = parseDoc(xml);
	if (xmlDoc == null) {
	    return null;
	}
	if (xslFileName == null || xslFileName.length() < 1) {
	    return null;
	}
	SaApp app = getApp();
	// Passes the app to the cache, unlike the XML-file overloads, which use the one-argument form.
	Document xslDoc = SaDocumentCache.getCachedDocument(xslFileName, app);
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML Document and returns a presentation string (HTML, WML, etc) using the
     * the appropriate XSL style sheet from the configuration file.
     * @param xmlDoc XML Document.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentation(Document xmlDoc) {
	if (xmlDoc == null)
	    return null;
	Document xslDoc = getStyleSheet(xmlDoc);
	SaApp app = getApp();
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML Document and returns a presentation string (HTML, WML, etc) using the
     * supplied XSL style sheet.
     * @param xmlDoc XML Document.
     * @param xslFileName A file name of an XSL style sheet.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentation(Document xmlDoc, String xslFileName) {
	if (xmlDoc == null) {
	    return null;
	}
	if (xslFileName == null || xslFileName.length() < 1) {
	    return null;
	}
	SaApp app = getApp();
	Document xslDoc = SaDocumentCache.getCachedDocument(xslFileName, app);
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML string and returns a presentation string (HTML, WML, etc) using the
     * the appropriate XSL style for the given document type from the configuration file.
     * @param xml XML string.
     * @param docType Name of document type.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentationForDocType(String xml, String docType) {
	if (xml == null || xml.length() < 1)
	    return null;
        // An empty doc type falls back to the type taken from the document's root element.
        if (docType == null || docType.length() < 1)
	    return getPresentation(xml);
	Document xmlDoc = parseDoc(xml);
	if (xmlDoc == null) {
	    return null;
	}
	Document xslDoc = getStyleSheet(docType);
	SaApp app = getApp();
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML Document and returns a presentation string (HTML, WML, etc) using the
     * the appropriate XSL style for the given document type from the configuration file.
     * @param xmlDoc XML Document
     * @param docType Name of document type.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentationForDocType(Document xmlDoc, String docType) {
	if (xmlDoc == null)
	    return null;
        if (docType == null || docType.length() < 1)
	    return getPresentation(xmlDoc);
	Document xslDoc = getStyleSheet(docType);
	SaApp app = getApp();
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML File Name and returns a presentation string (HTML, WML, etc.)
     * using the
     * the appropriate XSL style sheet from the configuration file.
     * @param xmlFileName Name of XML file.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentationForXmlFile(String xmlFileName) {
        if (xmlFileName == null || xmlFileName.length() < 1)
	    return null;
	SaApp app = getApp();
        // One-argument cache lookup. In the two-file overload the XSL file is loaded the same way.
        Document xmlDoc = SaDocumentCache.getCachedDocument(xmlFileName);
	if (xmlDoc == null)
	    return null;
	Document xslDoc = getStyleSheet(xmlDoc);
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML File Name and returns a presentation string (HTML, WML, etc.)
     * using the supplied XSL style sheet.
     * @param xmlFileName Name of XML file.
     * @param xslFileName Name of XSL file.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentationForXmlFile(String xmlFileName, String xslFileName) {
        if (xmlFileName == null || xmlFileName.length() < 1)
	    return null;
        if (xslFileName == null || xslFileName.length() < 1)
	    return null;
	SaApp app = getApp();
        Document xmlDoc = SaDocumentCache.getCachedDocument(xmlFileName);
	if (xmlDoc == null)
	    return null;
	Document xslDoc = SaDocumentCache.getCachedDocument(xslFileName);
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Accepts an XML File name and returns a presentation string (HTML, WML, etc) using the
     * the appropriate XSL style for the given document type from the configuration file.
     * @param xmlFileName Name of XML file.
     * @param docType Name of document type.
     * @return A HTML WML or other formatted output String.
     */
    public String getPresentationForXmlFileAndDocType(String xmlFileName, String docType) {
        if (xmlFileName == null || xmlFileName.length() < 1)
	    return null;
        // An empty doc type falls back to the type taken from the loaded file's root element.
        if (docType == null || docType.length() < 1)
	    return getPresentationForXmlFile(xmlFileName);
	SaApp app = getApp();
        Document xmlDoc = SaDocumentCache.getCachedDocument(xmlFileName);
	if (xmlDoc == null)
	    return null;
	Document xslDoc = getStyleSheet(docType);
	if (xslDoc != null) {
	    SaXslBean xsl = new SaXslBean();
	    xsl.setApp(app);
	    xsl.setXslDoc(xslDoc);
	    xsl.setXmlDoc(xmlDoc);
	    return xsl.getOutput();
	} else {
	    return null;
	}
    }

    /**
     * Returns a style sheet associated with the current user agent for the given document type.
     */
    public Document getStyleSheet(String docType) {
	// The style sheet is chosen by the agent's display-type attribute, not its device-name, so the
	// name attributes under the devices element of the sheet configuration must hold display-type
	// values. When display-type is missing, the device name is null, no device entry matches, and
	// the doc-type entry's own sheet is used.
	String deviceName = getDeviceForCurrentAgent(true);
	return getStyleSheetForDevice(docType, deviceName);
    }

    /**
     * Returns a style sheet associated with the current user agent for the document's type.
     */
    public Document getStyleSheet(Document doc) {
	if (doc == null)
	    return null;
	final String docType = getDocType(doc);
	String deviceName = getDeviceForCurrentAgent(true);
	return getStyleSheetForDevice(docType, deviceName);
    }

    /**
     * Returns a style sheet associated with the device for the given document type.
     */
    public Document getStyleSheetForDevice(String docType, String deviceName) {
	Node dn = getDocNodeForDocType(docType);
	if (dn == null)
	    return null;
        // Lower-cased and trimmed to match the device entries' name attribute, which gets the same
        // treatment below.
        if (deviceName != null)
            deviceName = deviceName.toLowerCase().trim();
	NodeList children = dn.getChildNodes();
	Node devices = null;
	if (children != null) {
	    int size = children.getLength();
	    for (int i = 0; i < size; i++) {
		Node n = children.item(i);
		if (n == null)
		    continue;
		String nm = n.getNodeName();
                // Only the first direct child named "devices" is searched. Later ones and nested
                // ones are ignored.
                if (nm != null && nm.equals(DEVICES)) {
		    devices = n;
		    break;
		}
	    }
	}
	// With no devices child, the doc-type entry's sheet attribute is the only source.
	if (devices == null) {
	    // return from doc-type attribute
	    final NamedNodeMap map = dn.getAttributes();
	    if (map == null)
		return null;
	    final Node ni = map.getNamedItem(SHEET);
	    if (ni == null)
		return null;
	    final String sheetName = ni.getNodeValue();
	    return SaDocumentCache.getCachedDocument(sheetName, getApp());
	}
	children = devices.getChildNodes();
        int size = children.getLength();
	for (int i = 0; i < size; i++) {
	    Node n = children.item(i);
	    if (n == null)
		continue;
	    String nm = n.getNodeName();
            if (nm != null && nm.equals(DEVICE)) {
		NamedNodeMap map = n.getAttributes();
                if (map != null) {
		    Node ni = map.getNamedItem("name");
                    if (ni != null) {
			String anm = ni.getNodeValue();
                        if (anm != null) {
			    anm = anm.toLowerCase().trim();
			    // A null deviceName never equals anm, so it always falls through to the doc-type
			    // sheet.
			    if (anm.equals(deviceName)) {
				ni = map.getNamedItem(SHEET);
                                if (ni != null) {
				    String sheetName = ni.getNodeValue();
                                    if (sheetName != null) {
					Document d = SaDocumentCache.getCachedDocument(sheetName, getApp());
                                        // If this sheet does not load, the search goes on to later
                                        // device entries and then falls back to the doc-type
                                        // sheet.
                                        if (d != null)
					    return d;
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	// return from doc-type attribute as default sheet
	final NamedNodeMap map = dn.getAttributes();
	if (map == null)
	    return null;
	final Node ni = map.getNamedItem(SHEET);
	if (ni == null)
	    return null;
	final String sheetName = ni.getNodeValue();
	return SaDocumentCache.getCachedDocument(sheetName, getApp());
    }

    /**
     * Returns a style sheet associated with the device for the given document's type.
     */
    public Document getStyleSheetForDevice(Document doc, String deviceName) {
	if (doc == null)
	    return null;
	final String docType = getDocType(doc);
	return getStyleSheetForDevice(docType, deviceName);
    }

    /**
     * Returns the Visual Basic Script (VBScript) associated with the specific or default device
     * for the current request.
     * @return a String representation of the Visual Basic Script.
     */
    public String getVBScriptForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributeForDevice("vbs", deviceName);
    }

    /**
     * Returns the Visual Basic Script (VBScript) associated with the specific or default device.
     * @param deviceName A device name.
     * @return a String representation of the Visual Basic Script.
     */
    public String getVBScriptForDevice(String deviceName) {
        return getAtrributeForDevice("vbs", deviceName);
    }

    /**
     * Returns the level of XHTML associated with the specific or default device
     * for the current request.
     * @return a String representation of the level of XHTML.
     */
    public String getXHtmlLevelForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributeForDevice("xhtml", deviceName);
    }

    /**
     * Returns the level of XHTML associated with the specific or default device.
     * @param deviceName A device name.
     * @return a String representation of the level of XHTML.
     */
    public String getXHtmlLevelForDevice(String deviceName) {
        return getAtrributeForDevice("xhtml", deviceName);
    }

    /**
     * Returns the level of XML associated with the specific or default device
     * for the current request.
     * @return a String representation of the level of XML.
     */
    public String getXMLLevelForCurrentDevice() {
        String deviceName = getDeviceForCurrentAgent();
        return getAtrributeForDevice("xml", deviceName);
    }

    /**
     * Returns the level of XML associated with the specific or default device.
     * @param deviceName A device name.
     * @return a String representation of the level of XML.
     */
    public String getXMLLevelForDevice(String deviceName) {
        return getAtrributeForDevice("xml", deviceName);
    }

}
