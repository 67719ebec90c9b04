/*
 * Turns a Parameter element into a descriptor of its name, Java class and emptyValAsNull flag. It
 * also gathers every Parameter element below a given element, either into a Hashtable keyed by
 * name or into a Vector in document order. The element itself is kept so that getValuesVector can
 * later read its text as the parameter's single value. Each collector builds one descriptor per
 * element, then adds either that descriptor or those returned by getNestedParameters.
 */
package com.alsalia.db.entityMap;

import com.tellabex.debug.Debug;
import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class extracts and stores basic information pertaining
 * to a method parameter.
 * A parameter's attributes are
 *		REQUIRED E name
 *		REQUIRED E javaClass
 *		OPTIONAL E emptyValAsNull - treat empty values as NULL
 */


public class AParameterDescriptor {
   protected String m_name;
   protected String m_javaClass;
   /**
    * Kept for getValuesVector, which reads the text content on each call.
    */
   protected Element m_paramEle;
   protected boolean m_valid;
   protected String m_errorMessage;

    // allow to set empty elements to NULL
    protected boolean m_emptyValAsNull = false;
   //------------------------------------------------------------------------
   public AParameterDescriptor(Element element) {
      // Validity starts false and is set only once both name and javaClass are present. Each
      // failed check records its own error message.
      m_valid = false;
      m_paramEle = element;
      String tagName = element.getTagName();
      if (tagName == null) {
         m_errorMessage = "The DOM element is not valid";
         return;
      }
      if (tagName.equals("Parameter")) {
         m_name = element.getAttribute("name");
         if (m_name == null || m_name.length() == 0) {
            m_errorMessage = "Parameter name not supplied";
         } else {
            m_javaClass = element.getAttribute("javaClass");
            if (m_javaClass == null || m_javaClass.length() < 1) {
               m_errorMessage = "Parameter javaClass name not supplied";
            } else {
               m_valid = true;
            }
                 // set the m_emptyValAsNull property
                 String nVal = element.getAttribute("emptyValAsNull");
                 if (nVal != null && nVal.equalsIgnoreCase("true"))
                     m_emptyValAsNull = true;

         }
      } else {
         m_errorMessage = "The DOM element is not a valid Parameter element";
      }
   }
   //------------------------------------------------------------------------
   public static Hashtable getAParameterDescriptors(Element element) {
      Hashtable descriptors = new Hashtable();
      // Matches Parameter elements at any depth below the given element, in document order, so a
      // Method's parameters include any nested inside its other children.
      NodeList paramNodeList = element.getElementsByTagName("Parameter");
      int paramElemCount = 0;
      if (paramNodeList != null && (paramElemCount = paramNodeList.getLength()) > 0) {
         for (int i=0; i<paramElemCount; i++) {
            AParameterDescriptor desc = new AParameterDescriptor((Element)paramNodeList.item(i));
            Vector nested = desc.getNestedParameters();
            if (nested == null || nested.size() < 1) {
               // A later Parameter with the same name replaces the earlier entry. Invalid
               // descriptors are stored as well, so callers should check isValid.
               descriptors.put(desc.getName(), desc);
            } else {
               for (Enumeration enumeration = nested.elements() ; enumeration.hasMoreElements() ;) {
                  desc = (AParameterDescriptor)enumeration.nextElement();
                  descriptors.put(desc.getName(), desc);
               }
            }
         }
      }
      return descriptors;
   }
   //------------------------------------------------------------------------
   public static Vector getAParameterDescriptorsVector(Element element) {
      Vector descriptors = new Vector();
      NodeList paramNodeList = element.getElementsByTagName("Parameter");
      int paramElemCount = 0;
      if (paramNodeList != null && (paramElemCount = paramNodeList.getLength()) > 0) {
         for (int i=0; i<paramElemCount; i++) {
            AParameterDescriptor desc = new AParameterDescriptor((Element)paramNodeList.item(i));
            Vector nested = desc.getNestedParameters();
            if (nested == null || nested.size() < 1) {
               // Unlike the Hashtable form, every descriptor is kept in document order, duplicate
               // names included.
               descriptors.addElement(desc);
            } else {
               for (Enumeration enumeration = nested.elements() ; enumeration.hasMoreElements() ;) {
                  desc = (AParameterDescriptor)enumeration.nextElement();
                  descriptors.addElement(desc);
               }
            }
         }
      }
      return descriptors;
   }
   //------------------------------------------------------------------------
   public boolean getEmptyValAsNull()
   {
        return m_emptyValAsNull;
   }
   //------------------------------------------------------------------------
   public String getErrorMessage() {
      return m_errorMessage;
   }
   //------------------------------------------------------------------------
   public String getJavaClass() {
      return m_javaClass;
   }
   //------------------------------------------------------------------------
   public String getName() {
      return m_name;
   }
   //------------------------------------------------------------------------
   // when and if nested parameters are supported - return any that occur here
   public Vector getNestedParameters() {
      Vector params = new Vector();
      return params;
   }
   //------------------------------------------------------------------------
   // returns the element's text as the single value
   public Vector getValuesVector() {
      Vector vVec = new Vector();
      // The text of the element's text nodes is passed to Debug.showMessage and then returned as
      // the only element of a new Vector, so the result has size one.
      String val = XMLUtils.getTextFromTextNodes(m_paramEle);
      Debug.showMessage("AParameterDescriptor.getValuesVector: val=" + val);
      vVec.addElement(val);
      return vVec;
   }
   //------------------------------------------------------------------------
   public boolean isValid() {
      return m_valid;
   }
}
