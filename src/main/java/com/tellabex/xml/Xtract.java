package com.tellabex.xml;

import java.io.File;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that address DOM nodes by slash paths; getPath writes the form getNode reads,
 * relative to the Document.
 */
public class Xtract {

  /**
   * Walks a DOM to return a Node based on a path.
   *<p>
   * Path must be relative to root, in format:
   *<pre>
   *       pathnodes:= pathnode | pathnodes '/' pathnode
   *       pathnode:= nodetoken | nodetoken '[' index ']'
   *       nodetoken:= '..' | nodename
   *       matchpath:= nodepath | ".." | attrname
   *       nodename:= <The name of a node>
   *       index:= <matching node #>  //increasing, starting with 0
   *       attrname:= nodestring | '.' attrname | '[' '*'  ']'
   *</pre>
   *<p>
   * Backreferences are allowed to walk up the DOM
   * Attribute names are not allowed on intermediate nodes
   * Example:
   *<pre>
            root = <root> 
            <alpha>
              <beta index="3" prop17="false" value="niner">alfa</beta>
            </alpha>
            <alpha>
              <beta index="17" prop17="true" value="twenty-three">bogey</beta>
            </alpha>
            </root>
   *</pre>
   *  getNode(root,"alpha");  //returns first alpha node
   *  getNode(root,"alpha[1]");  //returns second alpha node
   *  getNode(root,"alpha[1]/beta");  //returns beta node of second alpha node
   *  getNode(root,"alpha[1]/beta[0].index");  //return "index" attribute node
   *  getNode(root,"alpha[1]/beta[1].index");  //returns null
   *  getNode(root,"alpha[1]/beta[2].index");  //returns null
   *  getNode(root,"alpha[1]/beta[*].index");  //return "index" attribute node
   *  getNode(root,"");  //returns root node
   *  getNode(root,"..");  //returns root node's parent
   *  getNode(root,"none");  //returns null
   *  getNode(root,"beta");  //returns null
   * end example
   *</pre>
   */
  public static Node getNode(Node root, String path)
  {
    // Null arguments throw here, whereas getPath returns null for a null node and getNodeList for
    // a null path.
    if (path == null || root == null) {
      throw new IllegalArgumentException
        ("Either the root node or the path is null");
    }
    Node node = root;
    Node child = null;
    boolean done = false;
    NodeList children = null;
    String attr = null;
    // StringTokenizer drops empty tokens, so leading, trailing or doubled slashes are ignored.
    StringTokenizer st = new StringTokenizer(path,"/");
    int nchildren = 0;
    int ntokens = st.countTokens();
    // An empty path, or one made only of slashes, yields root itself.
    if (ntokens < 1) {
      //special cases
      int attrOffset = path.indexOf('.');
      if (attrOffset < 0) {
        return root;
      }
      node = root;
      attr = path.substring(attrOffset+1);
    }

    for (int i = 0; i < ntokens; i++) {
      done = false;
      // This is checked before the token is read, so every step from a childless node, ".."
      // included, yields null.
      children = node.getChildNodes();
      if (children == null
          || (nchildren = children.getLength()) < 1) {
        //We tried to descend into a node with no child nodes
        return null;
      }
      //not leaf node
      String tok = st.nextToken();
      tok = tok.trim();

      /* skip back references -- return the Parent Node
         * only make sense in intermediate nodes */
      if (tok.equals("..")) {
        node = node.getParentNode();
        continue;
      }
      //reset attribute for this token
      attr = null;
      //final node - watch for attributes
      if (i == ntokens - 1) {
        // Only the last step may carry an attribute, split at the first '.'. For example,
        // "beta[0].index" gives "beta[0]" and "index".
        int at = tok.indexOf('.');
        if ( at != -1) {
          attr = tok.substring(at+1);
          tok = tok.substring(0,at);
        }
      }
      /* check for matching nodes
         * braindead implementation - we recheck names for every
         * index
         */
      int index = 0;
      int start, end;
      // An index needs '[' before ']' with something between. "[*]" or any other non-numeric index
      // means 0, while "[]" stays part of the name.
      if ((start = tok.indexOf('[')) != -1
          && (end = tok.indexOf(']')) != -1
          && (start + 1 < end))
      {
        //skip to node
        try {
          index = Integer.parseInt(tok.substring(start+1,end));
        }
        catch (NumberFormatException nfe) {
          index = 0;
        }
        tok = tok.substring(0,start);
      }

      // Only same-named children that are not doctype nodes are counted, so "alpha[1]" is the
      // second alpha even with text nodes between.
      int ii = 0;         //offset of found nodes
      for (int j = 0; j < nchildren; j++) {
        child = children.item(j);
        if (child == null) {
          continue; //odd -- unexpected
        }
        if (child.getNodeType()  != Node.DOCUMENT_TYPE_NODE &&
            child.getNodeName().equals(tok)) {
          if (index == ii)
          {
            //child is desired node
            node = child;
            done = true;
            break;
          }
          //not there yet
          ii++;
          continue;
        }
      }
      //must have found child node
      if (done == false && (attr == null || tok.length() > 0)) {
        // attr is null on every step but the last, so an unmatched intermediate step always ends
        // with null.
        return null;
      }
    }

    // Attributes are matched by exact name and the first equal one is returned; non-element nodes
    // have no attribute map.
    if (attr != null) {
      NamedNodeMap attrs = node.getAttributes();
      if (attrs == null) {
        return null;
      }
      int nattrs;
      if ((nattrs = attrs.getLength()) < 1) {
        return null;
      }
      //got attributes - find desired ones
      for (int i = 0; i < nattrs; i++) {
        node = attrs.item(i);
        if ( node != null && node.getNodeName().equals(attr)) {
          return node; //got attribute - we're done
        }
      }
      //couldn't find attribute
      return null;
    }
    //found node
    return node;
  }

  /**
   * Retrieves a NodeList based on a DOM path
   */
  public static NodeList getNodeList(Node root, String path)
  {
    // A null root still reaches getNode and throws.
    if (path == null) {
      return null;
    }

    Node node = null;
    boolean findElementsByTag = false;
    String tagName = null;
    int lastBracket = path.lastIndexOf(']');
    // Only the last bracket pair is checked for '*'. For example, "alpha[1]/beta[*]" searches
    // under "alpha[1]" for tag "beta".
    if (lastBracket > 2) {
      int matchingBracket = path.lastIndexOf('[');

      if (matchingBracket < lastBracket) {
        String tmp = path.substring(matchingBracket+1,lastBracket).trim();

        if (tmp.charAt(0) == '*') {
          //looking for all containing elements with a tag -- get parent to start search
          int lastSlash = path.lastIndexOf('/');
          if (lastSlash < 0) lastSlash = 0;
          findElementsByTag = true;
          // With no slash, the tag is the whole prefix, so "beta[*]" searches from root itself.
          tagName = path.substring( (lastSlash == 0) ? 0 : lastSlash+1, matchingBracket);
          node = getNode(root, path.substring(0,lastSlash));
        }
      }
    }

    // Also reached when the '[*]' parent is not found; findElementsByTag then stays set.
    if (node == null) {
      node = getNode(root,path);
    }
    if (node == null) {
      return null;
    }
    if (findElementsByTag) {
      // getElementsByTagName matches at any depth. A Document is not an Element, so "beta[*]" from
      // a Document gives null.
      if (node instanceof Element) {
        Element elem = (Element) node;
        return elem.getElementsByTagName(tagName);
      }
      else {
        return null;
      }
    }
    else {
      // Returns the children of the addressed node, not the node itself.
      return (node.getChildNodes());
    }
  }

  /**
   * Get the path from this node back to the root
   */
  public static String getPath(Node node)
  {
    if (node == null) {
      return null;
    }

    Node nd =  node;
    String attr = null;
    Node parent = null;
    String path = "";

    String slash = "";

    if (nd instanceof Attr) {
      attr = nd.getNodeName();
      nd = ((Attr)nd).getOwnerElement();
    }
    if (nd == null) {
      return null;
    }

    do {
      String nnm = nd.getNodeName();

      // "#document" is the Document's node name in DOM, so the path stops just below it.
      if (nnm.equals("#document")) {
        return path;         //at root
      }
      //get occurance
      parent = nd;
      int occurance = 0;

      // Same counting rule as getNode's index, so a first occurrence gets no "[0]" suffix.
      while ((parent = parent.getPreviousSibling()) != null)
      {
        if( parent.getNodeName().equals(nnm)
            && parent.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
          occurance++;
        }
      }

      if (path.length() > 0)
      {
        slash = "/";
      }

      if (occurance > 0) {
        if (attr != null) {
          path = nnm + "[" + occurance + "]."+ attr + slash + path;
        }
        else {
          path = nnm + "[" + occurance + "]" + slash + path;
        }
      }
      else if (attr != null) {
        path = nnm + "." + attr + slash + path;
      }
      else {
        path = nnm + slash + path;
      }
      //attribute belongs to the final path node only
      attr = null;

    } while ((nd = nd.getParentNode()) != null);

    return path;
  }


  /**
   * Searcher for a string value.
   *<p>
   * Path must be relative to root, in format:
   *<pre>
   *       pathnodes:= pathnode | pathnodes '/' pathnode
   *       pathnode:= nodetoken | nodetoken '[' index ']'
   *       nodetoken:= '..' | nodename
   *       matchpath:= nodepath | ".." | attrname
   *       nodename:= <The name of a node>
   *       index:= <matching node #>  //increasing, starting with 0
   *       attrname:= nodestring | '.' attrname
   *</pre>
   *
   * Backreferences are allowed to walk up the DOM
   * Attribute names are not allowed on intermediate nodes
   * Example:
   *<pre>
              root = <root> 
              <alpha>
                <beta index="3" prop17="false" value="niner">alfa</beta>
              </alpha>
              <alpha>
                <beta index="17" prop17="true" value="twenty-three">bogey</beta>
              </alpha>
            </root>

           getStringValue(root,"alpha");  //returns null -- elements have no value
           getStringValue(root,"alpha[1]/beta[0].index");  //returns "17"
           getStringValue(root,"alpha[1]/beta[1].index");  //returns null
           getStringValue(root,"alpha[1]/beta[2].index");  //returns null
           getStringValue(root,"alpha[1]/beta.index");  //returns "17" -- index defaults to 0
           getStringValue(root,"alpha[1]/beta[0].next");  //returns null
           getStringValue(root,"alpha[1]/beta[0].incr");  //returns null
           getStringValue(root,"none");  //returns null
           getStringValue(root,"beta");  //returns null
   *</pre>
   */
  public static String getStringValue(Node root, String path)
  {
    // DOM elements have a null node value, so only attribute or text nodes yield strings.
    Node node = getNode(root,path);
    if (node == null) {
      return null;
    }
    return node.getNodeValue();
  }
        
  public static void main(String args[]) {
    if (args.length < 1) {
      System.out.println
        ("Usage:\n\tjava classname Xtract_path [xtract_path_to_root]");
      return;
    }
    // Input is always test.xml in the working directory. args[0] is the path and args[1] an
    // optional root path.
    String testFile = "test.xml";
    File f = new File(testFile);
    if (!f.isFile() || !f.exists()) {
      System.out.println
        ("ERROR: Couldn't load: "+testFile);
      return;
    }

    XMLIParser parser = XMLParserFactory.makeIParser();
    Document doc = null;
    if ((doc = parser.parse(f)) == null) {
      System.out.println
        ("ERROR: Couldn't parse: "+testFile);
      return;
    }
    if (parser.getParserErrors() != 0) {
      System.out.println
        ("ERROR: This many errors occurred while parsing: "+parser.getParserErrors());
      return;
    }

    Node rootNode = doc;
    if (args.length >= 2) {
      rootNode = Xtract.getNode(doc,args[1]);
    }

    Node node = Xtract.getNode(rootNode, args[0]);
    System.out.println
      ("Root node "+rootNode+", name = "
        + (rootNode == null ? "null" : rootNode.getNodeName()));
    System.out.println
      ("Got node "+node+", name = "
        + (node == null ? "null" : node.getNodeName()));
  }
}
