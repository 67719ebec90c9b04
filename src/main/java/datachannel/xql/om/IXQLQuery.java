package datachannel.xql.om;

import datachannel.xml.om.xmldom.IDOMNode;

/**
 * Interface for the result of queries that conform to the XML Query Language
 * Section 3. This object is parameterised with a context object, then for
 * each result in the query output, calling the @{Link #next} method on this object
 * will yield an object that is the next object in the result set and null at the end 
 * of the query result. The context can be reset using the @{Link #setContext} method.
 */
public interface IXQLQuery {

  /**
   * Return true if this type of query only ever returns objects of type
   * {@link IXMLDOMNode}. This method is really a convenience method so that
   * consuming program don't need to test for @{Link IXMLDOMNodes}.
   */
  public boolean consistsOfNodes();
  
  /**
   * Get the next available object from the list of result objects, leaving the result
   * set untouched.
   */
  public Object peek();  
  
  /**
   * Get the next available node object from the list of result objects, leaving the result
   * set untouched.
   */
  public IDOMNode peekNode();
  
  /**
   * Get the next available node object from the list of result objects.
   */
  public IDOMNode nextNode();
  
  /**
   *  Sort the query result by the provided string argument.
   *  @param queryString
   */
  public void sort(String queryString);
  
  
    
  /**
   * Returns true if the query result contains the @{link IDomNode}
   * argument object.
   * @param node
   */
  public boolean contains(IDOMNode node);
  
  
  /** 
   * Return the number of results represented in this query object
   */
  public int size();
  
  /**
   * In case this is an iterator object, this method returns 
   * the parent iterator object. An implicit call to <code>
   * moveTo(-1)</code> is implied in this operation.
   */
  public IXQLQuery getParentQuery();
  
  /**
   * This method returns the next object in the object result
   * set. For <code>DotQuery</code> objects, this method returns
   * the context object, while the <code>NameQuery</code> objects  
   * return the next object from the query result.
   */
  public Object next();
  
  /**
   * This method moves the cursor of the object to <code>nth</code>
   * position. A designation of <code>n</code> == -1 indicates that 
   * query is not started, 
   */
  public void moveTo(int i);
  
  
  /**
   * Get the context object associated with this query
   */
  public IDOMNode getContext();
  
  /**
   * Set the context of this query. This is an optional call at the root
   * query of the application; always implicit at child query objects.
   */
  public void setContext(IDOMNode node);
   
}
