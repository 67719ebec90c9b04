package com.tellabex.beanWizard.generator;

import com.tellabex.xml.XMLUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM-based script context.
 */
public class DOMScriptContext
    implements IScriptContext {

    /**
     * Key inside each node's value map that holds the node's text. An attribute with this name is
     * overwritten by the text.
     */
    private final static String NODE_TEXT = "::text::";
    /**
     * Name under which the tool root is bound. Parameter names without a dot are looked up here.
     */
    private final static String NODE_ROOT = "::root::";
    //------------------------------------------------------------
    // Properties
    //------------------------------------------------------------

    /**
     * A Hashtable of objectName(String)->Map of attribute names and values.
     */
    private Hashtable m_objectNamespace;

    /**
     * A reference to the larger context within which this object lives.
     */
    private IScriptContext m_parentContext;

    /**
     * A reference to the node associated with this context.
     */
    private Node m_toolRoot;

    /**
     * A reference to the node to skip to when processing, resulting from a select call.
     */
    private Node m_skipTo;

    /**
     * A reference to the node to use when processing a <loop> when no select is present.
     */
    private Node m_loopNode;

    //------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------
    /**
     * Instantiate a new DOMScriptContext, using another ScriptContext and a Node as
     * parameters, with the new Value being set from either of these.
     *
     * @param parent the parent context overlayed by this context.
     * @param rootElement a tool root element, which will be used as a source if specific parameter info
     *  is not found in the parent context.
     *  <b>May be null.</b>
     */
    public DOMScriptContext(IScriptContext parent, Node rootElement) {
        // At least one source of values is required.
        if (parent == null && rootElement == null) {
            throw new InstantiationError("Can't create context with both parent and toolContext == null.");
        }
        // initialize values to null
        m_skipTo = null;
        m_loopNode = null;
        // save the parent reference
        m_parentContext = parent;
        // create the objectNamespace Map for holding object references.
        m_objectNamespace = new Hashtable();
        // copy the values from the Node (if present)
        // NOTE: a Document is replaced by its document element
        if (rootElement != null) {
            if (rootElement instanceof Document) {
                // A Document has no attributes (getAttributes returns null), so its root element
                // is bound instead.
                rootElement = ((Document)rootElement).getDocumentElement();
            }
            m_toolRoot = rootElement;
            // The root is bound before its children. Because bindChildren skips bound names, only
            // the first child with a given tag name is bound.
            bind(NODE_ROOT, m_toolRoot);
            bindChildren(m_toolRoot);
        }
    }

    /**
     * Instantiate a new DOMScriptContext, using a Node as a template.
     * @param rootElement a tool root element.
     */
    public DOMScriptContext(Node rootElement) {
        this(null, rootElement);
    }

    /**
     * Instantiate a new DOMScriptContext, using an ScriptContext as a parent context.
     * @param parent the parent context of the new object.
     */
    public DOMScriptContext(IScriptContext parent) {
        this(parent, null);
    }

    //------------------------------------------------------------
    // Methods
    //------------------------------------------------------------

    /**
     * bind the specified name to the attributes and text of the specified node.
     * @param name the name to bind.
     * @param object the Node object to bind to name.
     */
    public void bind(String name, Node object) {
        // save this node's values in a map, to speed up the lookup
        Map elements = new HashMap();
        // save this node's attributes first
        NamedNodeMap atts = object.getAttributes();
        // getAttributes is null for non-Element nodes, so object must be an Element.
        for (int i = 0; i < atts.getLength(); ++i) {
            Node currAtt = atts.item(i);
            elements.put(currAtt.getNodeName(), currAtt.getNodeValue() );
        }
        // now save the node text with a key of NODE_TEXT
        elements.put(NODE_TEXT, XMLUtils.getTextFromTextNodes(object));
        // and bind this map to the desired name
        m_objectNamespace.put(name, elements);
    }

    /**
     * bindChildren - binds all child elements of the specified Element parameter rootNode
     * under their node names, unless a name is already bound.
     * @param rootNode the root Node containing nodes for which to retrieve attributes.
     */
    public void bindChildren(Node rootNode) {

        // Only direct element children of an Element are bound. Other node types are ignored.
        if (!(rootNode instanceof Element)) {
            return;
        }

        Element rootEle = (Element)rootNode;
        NodeList nodes = rootEle.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element nodeEle = (Element)nodes.item(i);
                String name = nodeEle.getNodeName();
                // Only local bindings block a child. A name bound in the parent is still bound
                // here, shadowing it.
                if (isBound(name) == false) {
                    bind(nodeEle.getNodeName(), nodeEle);
                }
            }
        }
    }

    /**
     * createCollection
     * @param collectionName the name of the desired collection (e.g. "table-column")
     * @return an Enumeration of the matching elements
     */
    public Enumeration createCollection(String collectionName) {
        Enumeration collectionEnum = null;
        // first, locate a lone node with this name and create a collection from its details
        Element eleCollection = XMLUtils.getFirstChildElementByTagName(m_toolRoot, collectionName);
        if (eleCollection != null) {
            // A lone container such as <columns> yields all its element children.
            collectionEnum = XMLUtils.getChildrenWithTagName(eleCollection, "*");
        } else {
            // if not found, and if the collection name is pluralized, attempt to singularize the name as the elt name
            if (collectionName.endsWith("s")) {
                // For example, "table-columns" becomes "table-column", and all "table-column"
                // children of the tool root are returned; "properties" becomes "property".
                String eltName = collectionName.endsWith("ies")
                    ? collectionName.substring(0, collectionName.length()-3) + "y"
                    : collectionName.substring(0, collectionName.length()-1);
                Element eleElt = XMLUtils.getFirstChildElementByTagName(m_toolRoot, eltName);
                if (eleElt != null) {
                    collectionEnum = XMLUtils.getChildrenWithTagName(m_toolRoot, eltName);
                }
            }
            // if we still haven't found a match, try to return Elements with the specified name, if there are any
            if (collectionEnum == null) {
                collectionEnum = XMLUtils.getChildrenWithTagName(m_toolRoot, collectionName);
            }
        }
        return collectionEnum;
    }

    /** getChildContext - return a new DOMScriptContext object as a child of the current object.
     */
    public IScriptContext getChildContext() {
        DOMScriptContext childCtx = new DOMScriptContext(this);
        return childCtx;
    }

    /** getChildContext - return a new DOMScriptContext object as a child of the current object.
     */
    public IScriptContext getChildContext(Node toolContext) {
        // toolContext must be an Element or null. A Document fails this cast before the
        // constructor's Document handling is reached.
        DOMScriptContext childCtx = new DOMScriptContext(this, (Element)toolContext);
        return childCtx;
    }

    /**
     * @return the loop Node object.
     */
    public Node getLoopNode() {
        return m_loopNode;
    }

    /**
     * getParamValue - retrieve the parameter identified by paramName.
     * <p>Note: a name of the form "node.attribute" selects the attribute of the node bound
     * to "node"; a name without a dot selects an attribute of the tool root.
     * The attribute name "text()" selects the node text, "*" the whole set of values.<p>
     * If the value cannot be resolved, then the search will
     * continue within the parent IScriptContext object, if it exists.
     * @param paramName the parameter name.
     * @return the parameter value associated with paramName, or an empty string if not found.
     */
    public String getParamValue(String paramName) {
        String value = null;
        String nameVal = null;
        String attNameVal = null;
        // check for sub-elements of tool root or subnode
        int dotPos = paramName.indexOf(".");
        if (dotPos >= 0) {
            // a subnode or sub-element of the tool root is desired
            nameVal = paramName.substring(0, dotPos);
            attNameVal = paramName.substring(dotPos + 1);
        } else {
            // select an element of the tool root
            nameVal = NODE_ROOT;
            attNameVal = paramName;
        }
        // get the desired node, it if exists.
        Map node = (Map)m_objectNamespace.get(nameVal);
        if (node != null) {
            if (attNameVal.equals("text()")) {
                // return the text from the specified node
                value = (String)node.get(NODE_TEXT);
            } else if (attNameVal.equals("*")) {
                // return the string form of the node's value map
                value = node.toString();
            } else {
                value = (String)node.get(attNameVal);
            }
        }
        // attempt to get the value from the parent context
        if (value == null && m_parentContext != null) {
            // check in parent for node
            value = m_parentContext.getParamValue(paramName);
        }
        // Never returns null. An unresolved name and an empty value both give "", so isBound is
        // needed to tell them apart.
        if (value == null) {
            // provide an empty string instead of null, to avoid NPE problems
            value = "";
        }
        return value;
    }

    /**
     * @return the skipTo Node object.
     */
    public Node getSkipTo() {
        return m_skipTo;
    }

    /**
     * Indicates whether this context contains a binding for this name.
     * @param name the name of the parameter, optionally of the form "node.attribute".
     * @return true if a binding exists in this context, false otherwise.
     */
    public boolean isBound(String name) {
        return isBound(name, false);
    }

    /**
     * Indicates whether this context contains a binding for this name.
     * @param paramName the name of the parameter, optionally of the form "node.attribute".
     * @param searchParent if true, this method searches for the name in the parent context if not found.
     * @return true if a binding exists, false otherwise.
     */
    public boolean isBound(String paramName, boolean searchParent) {
        boolean isBound = false;
        // check for sub-elements of tool root or subnode
        int dotPos = paramName.indexOf(".");
        if (dotPos >= 0) {
            String nameVal = paramName.substring(0, dotPos);
            String attNameVal = paramName.substring(dotPos + 1);
            // get the desired node, it if exists.
            Map node = (Map)m_objectNamespace.get(nameVal);
            if (node != null) {
                // Only stored keys match. The "text()" and "*" forms accepted by getParamValue are
                // not recognised here.
                isBound = node.containsKey(attNameVal);
            }
        } else {
            // no subnode references
            isBound = m_objectNamespace.containsKey(paramName);
        }
        // check parent if not bound locally
        if (searchParent && isBound == false && m_parentContext != null) {
            // For a DOMScriptContext parent, the one-argument isBound checks that parent only, not
            // its ancestors.
            isBound = m_parentContext.isBound(paramName);
        }
        return isBound;
    }

    /**
     * @return whether or not the processor is in skipping mode. If true, then no output
     * will be generated.
     */
    public boolean isSkipping() {
        // Skipping mode is exactly a non-null skipTo node.
        return m_skipTo != null;
    }

    /**
     * @param aNode the loop node.
     */
    public void setLoopNode(Node aNode) {
        m_loopNode = aNode;
    }

    /**
     * @param aNode the node to set as skipTo. If not null, this causes the processor to enter
     * "skipping" mode, in which no output is generated.
     */
    public void setSkipTo(Node aNode) {
        m_skipTo = aNode;
    }

    /** unBind - removes the binding for the specified nodeName.
     * @param name the parameter to unbind.
     */
    public void unBind(String name) {
        // Removes only the local binding. A binding of the same name in the parent then becomes
        // visible to getParamValue.
        m_objectNamespace.remove(name);
    }
}
