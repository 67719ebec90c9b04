package com.tellabex.util.template;

import com.tellabex.util.DOMWalker;
import com.tellabex.util.NodeVisitor;
import com.tellabex.xml.XMLUtils;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The "key" class for the <vxml> template APIs and
 * related utilities. This class provides functionality to
 * create a template and use the provided keys to produce
 * similar documents complete with their param data.
 *  @see ParamList
 *
 */
public class XMLTemplate {

	protected Element m_rootNode;
	protected ParamList m_paramList;
	protected Hashtable m_nodeDepthMap;
	protected String m_qnamePrefix;
	protected boolean m_beNice = true;
	protected boolean m_replace = true;

	public static final String REPLACEMENT_NAMESPACE = "http://xml.vendor.example/visualxml/template/replacement";
	public static final String NAMESPACE_ID = "xmlns:";
	public static final String NODE_WILDCARD = "*";

	/**
	 * default constructor
	 */
	public XMLTemplate() {
	}

	/**
	 * constructor that takes a node and calls setRootNode on it
	 */
	public XMLTemplate( Node rootNode ) throws Exception {
		setRootNode( rootNode );
	}

	/**
	 * recursive method for the entire document/template builder
	 */
	private Node build( Document factory, Node node,
		ParamList	paramList, Vector paramValues ) {
	
		Node 		ret = null;
		int p;
		boolean added = false;

		switch ( node.getNodeType() ) {
			case Node.ELEMENT_NODE :
				ret = XMLUtils.cloneNode( factory, node, false );
				if ( isReplacementNode( (Element)node ) ) {
					p = findNodeParamMatch( (Element)node, paramList );
					if ( p > -1 ) {
					
						// The param's order is its index into the row, so each row needs at least
						// order+1 entries.
						String value = (String)paramValues.elementAt(p);
						Node valueNode = null;

						// Values holding < or & go into a CDATA section so they come out as
						// literal text. A "]]>" inside would end the section early.
						if ( hasMarkupDelim( value ) ) {
							if ( value.indexOf("]]>") < 0 ) {
								valueNode = factory.createCDATASection( value );
							}
							else {
								valueNode = factory.createCDATASection( escapeForCDATA(value) );
							}
						}
						else {
							valueNode = factory.createTextNode( value );
						}
						// Marks that the value stands in for the node's children, so the template
						// children are not copied below.
						added = true;
						// With replace on, the value node takes the element's place. With it off,
						// the element clone is kept and the value goes inside it.
						if ( m_replace ){
							ret = valueNode;
						}
						else {
							ret.appendChild( valueNode );
						
						}
					}
					// With no matching param the replacement element is still copied, children
					// included.
					break;
				}

				/* not a replacement node: copy the attributes, filling in
				   param values where an attribute param matches */
				NamedNodeMap attributes = ((Element)node).getAttributes();
				for ( int i=0; i<attributes.getLength(); i++ ) {
					Node attr = attributes.item(i);
					String attrName = attr.getNodeName();
					String attrVal = attr.getNodeValue();
					p = findAttributeParamMatch( node.getNodeName(), attrName, paramList );
					if ( p > -1 ) {
						// we only want the attribute value if we are not going to "replace"
						// the value in paramData, but only if  "beNice"
						if ( attrVal != null && attrVal.length() > 0 && m_beNice ) {
							((Element)ret).setAttribute( attrName, attrVal );
						}
						else {
							String value = (String)paramValues.elementAt(p);
							// The value goes in as it is: the serializer escapes < and & in
							// attribute text.
							((Element)ret).setAttribute( attrName, value );
						}
					}
					else {
						((Element)ret).setAttribute( attrName, attrVal );
					}
				}
				break;
			case Node.ATTRIBUTE_NODE :
				ret = factory.createAttribute( node.getNodeName() );
				ret.setNodeValue( node.getNodeValue() );
				break;
			case Node.TEXT_NODE :
				ret = factory.createTextNode( node.getNodeValue() );
				break;
			case Node.CDATA_SECTION_NODE :
				ret = factory.createCDATASection( node.getNodeValue() );
				break;
			case Node.ENTITY_REFERENCE_NODE:
				ret = factory.createEntityReference( node.getNodeName() );
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				ret = factory.createProcessingInstruction(
									node.getNodeName(),
									node.getNodeValue() );
				break;
			case Node.COMMENT_NODE :
				ret = factory.createComment( node.getNodeValue() );
				break;
			default:
				// Document, doctype, fragment and other unlisted node types cannot be copied.
				throw new RuntimeException( "Converter#cloneNode(): Internal Error:" +
					node.getNodeType() );
		}
		// Children are built from the same row, so params anywhere in the subtree get that row's
		// values.
		if ( ret != null && node.hasChildNodes() && !added ) {
			Node child = node.getFirstChild();
			for ( ;child != null; child = child.getNextSibling() ) {
				ret.insertBefore( 
					build( factory, child, paramList, paramValues ), null );
			}
			return ret;
		}
		return ret;
	}

	/**
	 *  check an cdata section value for escaping
	 */
	private String escapeForCDATA( String str ) {
		// this is harder, have to close up the cdata, and create a new one
		System.err.println("ERROR: BAD CDATA!!!!!");
		return str;
	}


	/**
	 * walk paramList and match based on param name and parent node name
	 */
	int findAttributeParamMatch( final String nodeName,
		final String attrName, ParamList plist ) {
		int ret = -1;
		Param p;
		String paramName;
		
		Enumeration iter = plist.getParams();
    	// The loop ends at the first match, since any hit sets ret above -1. That makes the param
    	// list's order decide which param wins, so the list is sorted deepest-node-first before
    	// generating.
    	while ( iter.hasMoreElements() && ret == -1 ) {
			p = (Param)iter.nextElement();
			paramName = p.getParamName();
			if ( paramName != null && paramName.equals(attrName) ) {
				String paramNodeName = p.getNodeName();
				if ( paramNodeName == null ) {
					ret = p.getOrder();
					continue;
				}
				if ( paramNodeName.equals( nodeName) ||
					 paramNodeName.equals( NODE_WILDCARD ) ) {
					ret = p.getOrder();
				}
			}
		}
		return ret;
	}

	/**
	 *  find the order of the param matching a replacement node, or -1
	 */
	int findNodeParamMatch( final Element node,
		ParamList plist ) {
		int ret = -1;
		Param p;
		String paramName;
		Node parentNode;
		Enumeration iter = plist.getParams();
    	// The first matching param wins. A null or wildcard node name matches anywhere. Otherwise
    	// the param's node name must belong to some ancestor at any level, not only the direct
    	// parent.
    	while ( iter.hasMoreElements() && ret == -1 ) {
			p = (Param)iter.nextElement();
			// The prefix already carries its colon, so prefix "u:" and param "name" match the
			// element "u:name". setupNameSpace never leaves the prefix null.
			paramName = new StringBuffer( String.valueOf( m_qnamePrefix ) ).append( p.getParamName()).toString();
			if ( paramName.equals( node.getNodeName() ) ) {
				if ( p.getNodeName() == null || p.getNodeName().equals( NODE_WILDCARD ) ) {
					ret = p.getOrder();
					continue;
				}
				boolean hasAncestor = false;
				parentNode = node.getParentNode();
				while ( parentNode != null && !hasAncestor ) {
					if ( parentNode.getNodeName().equals( p.getNodeName() ) ) {
						hasAncestor = true;
					}
					parentNode = parentNode.getParentNode();
				}
				if ( hasAncestor ) {
					ret = p.getOrder();
				}
			}
		}
		return ret;
	}

	/**
	 * wrapper for generate(), uses the param list's template copy node as
	 * top node, falling back to the root node.
	 * @see #generate(Document, Node, ParamList )
	 */
	public Node generate( Document nodeFactory, ParamList pList ) {

		/* see if we want a copy of a template node level */
		String topNodeName = pList.getTemplateCopyNode();
		return generate( nodeFactory, topNodeName, pList );
		
	}

	/**
	 * get a node to act as root copy node based on a name
	 * @param	topNodeName	the name of the node to be the new root copy level
	 * @see #generate(Document, Node, ParamList )
	 */
	public Node generate( Document nodeFactory, String topNodeName, ParamList pList ) {

		Node topNode = null;
		if ( topNodeName != null && topNodeName.length() > 0 ) {
			NodeList topNodesList = m_rootNode.getElementsByTagName( topNodeName );
			if ( topNodesList != null && topNodesList.getLength() > 0 ) {
				// The first match in document order is used. An empty or unmatched name falls back
				// to the root.
				topNode = topNodesList.item(0);                
			}
		}
		if ( topNode == null ) {
			topNode = m_rootNode;
		}
		return generate( nodeFactory, topNode, pList );
	}

	/**
	 * top method. Get a document from the template setup
	 * so that we need to pass it datarows from the paramlist
	 * and build from those.
	 * @see ParamList
	 */
	public Node generate( Document nodeFactory, Node topNode, ParamList pList ) {

		Vector paramData;
		Element rootClone;
		Element retNode = null; // default if we dont have root node
	
		if ( m_rootNode != null ) {
			if ( topNode.getNodeType() == Node.ELEMENT_NODE ) {
				Node parent = topNode;
				// topNode must be the root itself or one of its descendants, compared by identity.
				while ( parent != null && parent != m_rootNode ) {
					parent = parent.getParentNode();
				}
				if ( parent != m_rootNode ) {
					throw new IllegalArgumentException("topNode must be child of rootNode");
				}
				// The result is a new wrapper element named like topNode, holding one built copy
				// per row. Three rows give three children.
				retNode = nodeFactory.createElement(topNode.getNodeName());
				// we have to assume this is the first time we've generated
				// so far.  We should hvae already set up parammap and
				// the nodemap, so we can sort now
				ParamSorter sorter = new ParamSorter();
				sorter.sort( pList );
	
				for ( int i=0; i<pList.getRowCount(); i++ ) {
					paramData = pList.getRow(i);
					
					if ( paramData == null ) {
						System.err.println(" generate: invalid paramRow!");
						// One null row discards every row built so far.
						return null;
					}
					
					rootClone = (Element)build( nodeFactory, topNode, pList, paramData );
					retNode.appendChild( rootClone );
				}
			}
			else {
				throw new IllegalArgumentException("topNode must be an element");
			}
		}
		// Null when no root node has been set.
		return retNode;
	}

	/**
	 * This class builds a ParamList with "properly ordered" params as it's walks the
	 * template tree.
	 * @see #setRootNode
	 * @see ParamList
	 */
	protected class ParamListBuilder implements NodeVisitor {
	
		private int depth = 0;

		public ParamListBuilder() {
			// Each builder replaces the param list and depth map, so every setRootNode call
			// discards the params found before.
			m_paramList = new ParamList();
			m_nodeDepthMap = new Hashtable();
		}

		public void visitPost( Node node ) {
			depth--;
		}

		public void visitPre( Node node ) {
			// depth goes up even for null so that visitPost stays balanced.
			depth++;
			
			if ( node == null )
				return;
			
			// The map is keyed by node name, so repeated names keep the depth of the last one
			// visited.
			m_nodeDepthMap.put( node.getNodeName(), new Integer(depth) );
			if ( (!node.hasChildNodes()) && (node.getNodeType() == Node.ELEMENT_NODE) ) {
				String name = node.getNodeName();
				// The prefix must be set before the walk. An empty prefix makes every childless
				// element a param.
				if ( name.startsWith( m_qnamePrefix ) ) {
					name = name.substring( m_qnamePrefix.length() );
					m_paramList.addParam( null, name );
				}
			}
			NamedNodeMap nodeMap = node.getAttributes();
			if ( nodeMap != null && nodeMap.getLength() > 0 ) {
				for ( int i=0; i < nodeMap.getLength(); i++ ) {
					Node attr = nodeMap.item( i );
					if ( attr != null ) {
						// Every attribute, namespace declarations included, becomes a param tied
						// to its element's name.
						m_paramList.addParam( node.getNodeName(),
							attr.getNodeName() );
					}
				}
			}
		}
	}

	protected class ParamComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			Param left = (Param)obj1,right = (Param)obj2;
			Integer dLeft = ((Integer)m_nodeDepthMap.get(left.getNodeName()));
			Integer dRight = ((Integer)m_nodeDepthMap.get(right.getNodeName()));
			if(dLeft == null) dLeft = new Integer(-1);
			if(dRight == null) dRight = new Integer(-1);
			int ret = -(dLeft.intValue() - dRight.intValue());
			return ret;
		}
	}

	protected class ParamSorter {

		private int compareParams(Param left, Param right) {
			Integer dLeft;
			Integer dRight;
			
			if ( left.getNodeName() != null && m_nodeDepthMap.containsKey(left.getNodeName()) ) {
				dLeft = ((Integer)m_nodeDepthMap.get(left.getNodeName()));
			}
			else {
				dLeft = new Integer(-1);
			}
			
			if ( right.getNodeName() != null && m_nodeDepthMap.containsKey(right.getNodeName()) ) {
				dRight = ((Integer)m_nodeDepthMap.get(right.getNodeName()));
			}
			else {
				dRight = new Integer(-1);
			}
			
			int ret = -(dLeft.intValue() - dRight.intValue());
			// Reversing the depth difference sorts deeper nodes first. For depths 3 and 1, 1 - 3 =
			// -2 puts the depth-3 param ahead. Params with no node name, or one that names no
			// template node (such as "*"), count as depth -1 and sort last.
			return ret;
		}

		public void sort(ParamList pList) {
			if ( pList == null )
				return;
			int	len = pList.numParams();
			if ( len < 2 )
				return;
			Param p[] = new Param[len];			

			for (int i = 0; i < len; i++) {		// make local arr to sort
				p[i] = pList.getParam(i);
				if (p[i] == null) {
					System.err.println("ParamSorter: invalid paramlist");
					return;
				}
				for (int j = i; j > 0 &&
					compareParams(p[j-1],p[j]) > 0; j--) {
					swap(p, j, j-1);
				}
			}
			
			for (int i = 0; i < len; i++) {
				// The sorted order is written back into the caller's list, which changes it for
				// every later generate.
				pList.setParamAt(p[i], i);		
			}
		}
	
		private void swap(Object x[], int a, int b) {
			Object t = x[a];
			x[a] = x[b];
			x[b] = t;
		}
	}

	/**
	 * get the template root node
	 */
	public Node getRootNode() {
		return m_rootNode;
	}

	/**
	 * get the template params
	 */
	public ParamList getTemplateParams() {
		return m_paramList;
	}

	/**
	 * this std procedure returns a boolean value that
	 * denotes whether a the string contains a < or a & sign.
	 */
	private boolean hasMarkupDelim( final String str ) {
		if ( str.indexOf("<") > -1 ||
				str.indexOf("&") > -1 ) {
			return true;
		}
		return false;
	}

	/**
	 * used to determine if an Element is "replacement node"
	 * @param	e	an Element object
	 */
	boolean isReplacementNode(Element e) {

		boolean isReplacement = false;
		// A replacement node carries the prefix and has no attributes. With safe replacement off,
		// a single text child also qualifies.
		if ( e.getNodeName().startsWith(m_qnamePrefix)
			&& e.getAttributes().getLength() < 1 ) {
			if ( !e.hasChildNodes() ) {
				isReplacement = true;
			}
			else if ( !m_beNice ) {
				// normalize merges adjacent text nodes in the template itself, so a split text run
				// counts as one child.
				e.normalize();
				Node firstChild = e.getFirstChild();
				if ( firstChild == e.getLastChild()
				&& firstChild instanceof Text ) {
					isReplacement = true;
				}
			}
		}
		return isReplacement;
	}
	
	/**
	 * get the "protection level" value for this instance
	 * @return	boolean	true if null child nodes are required to be replacement nodes	
	 */
	public boolean isSafeReplacement() {
		return m_beNice;
	}	
	
	/**
	 * determine whether the values provided by .generate() "replace"
	 * thier assocaited templates, or just be appended to the replacement
	 * base node. Default is true (values replace the basenodes)
	 * @param 	onOff	true replaces refereed to by .generates as topnode
	 */
	public void setReplace( final boolean onOff ) {
		m_replace = onOff;
	}

	/**
	 * takes a Node to be the root node of the template.
	 * @param	rootNode this can be an Element or a Document.
	 * If it is a Document it will be walked to the documentElement.
	 */
	public void setRootNode( Node rootNode ) {
		if ( rootNode == null ) {
			throw new IllegalArgumentException( "rootNode is null" );
		}
		else if ( rootNode.getNodeType() == Node.ELEMENT_NODE ) {
			m_rootNode = (Element)rootNode;
		}
		else if ( rootNode.getNodeType() == Node.DOCUMENT_NODE ) {
			m_rootNode = ((Document)rootNode).getDocumentElement();
			if ( m_rootNode == null ) {
				throw new IllegalArgumentException("invalid template file - no document element");
			}
		}
		else {
			throw new IllegalArgumentException("rootNode must be a Element or Document node");
		}
		// first we need to determine if we have the right
		// namespace to even do this cool stuff
		setupNameSpace();

		// walk the template such "paramlist" is created.
		DOMWalker.walk( m_rootNode, new ParamListBuilder() );

	}

	/**
	 * set the "protection level" of this API.  By "protection level" the 
	 * assumption is that if there are empty nodes coothed with the namespace,
	 * we increase the scope of replacement to the object node coothed in the
	 * "replacement:" namespace.  Secondly, there is no guarantee
	 * that the node being replaced properly "escapes" it's CPPC data properly
	 * (i.e. using something like a CDATA node), by default attempt to do so.
	 * @see ParamList
	 */
	public void setSafeReplacement( final boolean onOff ) {
		m_beNice = onOff;
	}

	/**
	 * valid template node replacement elements must be qualified by a
	 * prefix bound to REPLACEMENT_NAMESPACE, e.g. xmlns:u.
	 * We determine the qname, then all replacement nodes must be "qualified" by that
	 * name.    So <p> may not be a replacement node, but qname:p may.
	 * Note: qname here is a prefix, not the entire qualified name.
	 */
	public void setupNameSpace() {
	
		Element nsParent = m_rootNode;
		m_qnamePrefix = null;
	
		// walk up from the template root element until an element
		// declaring the replacement namespace is found
		while ( nsParent != null && m_qnamePrefix == null ) {
				
			NamedNodeMap attrs = nsParent.getAttributes();
			for (int i=0; i < attrs.getLength(); i++){
	  		   	Attr	attr = (Attr)attrs.item(i);
		   	    // Only prefixed declarations ("xmlns:") are checked, and the namespace value is
		   	    // compared ignoring case.
		   	    if (attr.getName().indexOf(NAMESPACE_ID) == 0){
			   	  // found a custom namespace defn
			   	  if (attr.getValue().equalsIgnoreCase( REPLACEMENT_NAMESPACE )) {
					m_qnamePrefix = attr.getName().substring(NAMESPACE_ID.length());
					break;
				  }
			   	}
			}
			if ( m_qnamePrefix != null )
				continue;
			
			Node prnt = nsParent.getParentNode();
			// The search stops at the first non-element ancestor, such as the Document.
			if ( prnt == null || prnt.getNodeType() != Node.ELEMENT_NODE)
				break;
	
			nsParent = (Element)prnt;
		}

		if ( m_qnamePrefix == null ) {
			// With no declaration the prefix is empty, and every element name starts with it.
			m_qnamePrefix = "";
		}
		else {
			if ( m_qnamePrefix.length() > 0 ) {
				m_qnamePrefix = new StringBuffer(String.valueOf(m_qnamePrefix)).append(":").toString();
			}
		}		
	}

	/**
	 * test if a node has an ancestor. 
	 */
	private boolean testNodeHasAncestor(Node node, Node ancestor) {
		Node parent = node;
		while (parent != null) {
			if ( parent == ancestor ) {
				return true;
			}
			parent = parent.getParentNode();
		}
		return false;
	}

}
