package TorreNo.beans;

import java.io.Serializable;

import org.w3c.dom.NodeList;

/**
 * Handler bean that also holds XPointer and Xql settings and their results.
 */
public class SaAdvancedHandlerBean extends SaHandlerBean implements Serializable {

   /**
    * Protected and without accessors here, so only subclasses or package code reach them.
    */
   protected String m_xpointer;
   protected String m_xql;
   protected String m_xqlFile;
   protected NodeList m_xpointerOut;
   protected NodeList m_xqlOut;

}
