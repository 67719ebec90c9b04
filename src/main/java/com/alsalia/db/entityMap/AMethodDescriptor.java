/*
 * Reads one Method element of a DOM tree into a descriptor holding its name, type, filter, filter
 * clause and parameters. It also collects every Method element under a root into a table keyed by
 * method name. The constructor marks the descriptor valid only when the element is a Method with a
 * non-empty name. Parameters are read through AParameterDescriptor both as a name-keyed Hashtable
 * and as a Vector in document order.
 */
package com.alsalia.db.entityMap;

import com.tellabex.xml.XMLUtils;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AMethodDescriptor {
   // xml constants
   public static final String METHOD_TAGNAME = "Method";
   protected String m_name;
   protected String m_type;
   protected String m_filter;
   protected String m_filterClause;
   /**
    * Both collections start empty, so a descriptor built from a non-Method or unnamed element
    * still returns empty collections rather than null.
    */
   protected Hashtable m_params = new Hashtable();
   protected Vector m_paramsVector = new Vector();
   protected boolean m_valid = false;
   protected String m_errorMessage;

   //------------------------------------------------------------------------
   public AMethodDescriptor(Element element) {
      String tagName = element.getTagName();
      if (tagName == null) { return;
      }
      // Any other tag name leaves every string field null, m_valid false and no error message set.
      if (tagName.equals(METHOD_TAGNAME)) {
         this.m_name = element.getAttribute("name");
         if (this.m_name == null || this.m_name.length() == 0) {
            this.m_errorMessage = "Method name not supplied";
         } else {
            this.m_type = element.getAttribute("type");
            if (this.m_type == null || this.m_type.length() <1) {
               // A missing or empty type attribute defaults to "Method".
               this.m_type = AMethodDescriptor.METHOD_TAGNAME;
            }
            this.m_filter = element.getAttribute("filter");
            if (this.m_filter == null || this.m_filter.length() <1) {
               this.m_filter = "";
            }
            // parameters keyed by name
            this.m_params = AParameterDescriptor.getAParameterDescriptors(element);
               // this will get the parameters in XML order, but could have nested parameters
               // so must prepare for that
               this.m_paramsVector = AParameterDescriptor.getAParameterDescriptorsVector(element);
            // Only the first FilterClause child is read and its text becomes the clause; without
            // one the clause is the empty string.
            Element fClauseEle = XMLUtils.getFirstChildElementByTagName(element, "FilterClause");
            if (fClauseEle != null) {
               this.m_filterClause = XMLUtils.getTextFromTextNodes(fClauseEle);
            } else {
               this.m_filterClause = "";
            }
            this.m_valid = true;
         }
      }
   }
   //------------------------------------------------------------------------
   public static Hashtable getAMethodDescriptors(Element element) {
      Hashtable descriptors = new Hashtable();
      // getElementsByTagName searches all descendants in document order, so nested Method elements
      // are included too.
      NodeList methodNodeList = element.getElementsByTagName(AMethodDescriptor.METHOD_TAGNAME);
      int methodCount = 0;
      if (methodNodeList != null && (methodCount = methodNodeList.getLength()) > 0) {
         for (int i = 0 ; i < methodCount ; i++) {
            AMethodDescriptor desc = new AMethodDescriptor((Element)methodNodeList.item(i));
            // Invalid descriptors are stored as well, keyed by the name as read, so callers should
            // check isValid. When two methods share a name, only the later one remains.
            descriptors.put(desc.getName(), desc);
         }
      }
      return descriptors;
   }
   //------------------------------------------------------------------------
   public String getErrorMessage() {
      return m_errorMessage;
   }
   //------------------------------------------------------------------------
   public String getFilter() {
      return m_filter;
   }
   //------------------------------------------------------------------------
   public String getFilterClause() {
      return m_filterClause;
   }
   //------------------------------------------------------------------------
   public String getName() {
      return m_name;
   }
   //------------------------------------------------------------------------
   public Hashtable getParameters() {
      return m_params;
   }
   //------------------------------------------------------------------------
   public Vector getParametersVector() {
      return m_paramsVector;
   }
   //------------------------------------------------------------------------
   public String getType() {
      return m_type;
   }
   //------------------------------------------------------------------------
   public boolean isValid() {
      return m_valid;
   }
}
