package TorreNo.xml.xsl;

import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaXmlApp;

import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Class responsible for transforming XML data with an supplied XSL template.
 * <p>The tranformation being performed on the data is based on the content of
 * the  XSL  template supplied.  The  transformation  can be performed for an
 * entire  XML document or on selected  sections of it, based on the resource
 * XML and XSL passed-in.
 * <p>The default  engine used by this is packaged with Lotus Notes, however,
 * custom  or alternate  engines  can be used by  configuring  XSLEngine.impClass
 * or by setting them in this class via SaSetXSLFromClassName().
 * <p>Example usage:
 *	<blockquote><pre>
 *	// init
 *	SaXSL m_xsl = new SaXSL();
 *
 *	// Look for and use a custom XSL engine.
 *	// No Default parameter value
 *	String val = SaAppLookup.SaGetCurrentApp().SaGetConfig().getString("XSL", "XSLEngineClassName");
 *	if (!m_xsl.SaSetXSLFromClassName(val)) {
 * 		// Can do something here if the required setting isn't present.
 *	}
 *
 *	// perform tranformations
 *	Document xml = m_dlgXmlMgr.SaGetSelectedDocument();
 *	Document xsl = m_dlgXmlMgr.SaGetSelectedXSL();
 *
 *	String results = m_xsl.SaProcessXSL(xml, xsl);
 * </pre></blockquote>
 */
public class SaXSL implements SaIXSL {
	/**
	 * Together these form the config key XSLEngine.impClass; DEFAULT_VALUE is used when the key is
	 * absent or its class cannot be loaded.
	 */
	protected static final String SECTION = "XSLEngine";
	protected static final String PARAMETER = "impClass";
	protected static final String DEFAULT_VALUE = "TorreNo.xml.xsl.SaLotusNotesXSL";

	protected SaProfile m_cachedProfile = null;	// cached reference to profile
	protected SaIXSL m_xsl;						// reference to current XSL processor

    /**
     * Constructor
     */
	public SaXSL() {
		// Initialize the implementation base on the profile info.
		// If none is available then revert to the default.
		String impClass = null;
		try {
			// The profile lookup sits inside the try, so a failure to reach the current app or its
			// config also falls back to the default.
			m_cachedProfile = SaAppLookup.SaGetCurrentApp().SaGetConfig();
			impClass = m_cachedProfile.getString(SECTION, PARAMETER, DEFAULT_VALUE);
			// Inastantiate what is specified on the config file.
			m_xsl = (SaIXSL)Class.forName(impClass).newInstance();
		} catch (Exception ex) {
			// impClass is still null here if the lookup itself failed, so the message then shows
			// "null" as the class name.
			SaDebug.log("Unable to instantiate custom "+SECTION+"."+PARAMETER+": "+impClass+" Reverting to default implementation: "+DEFAULT_VALUE);
			// If the default also fails, m_xsl stays null and every method below returns null or
			// does nothing rather than throwing.
			try {
				// Fall back to using the hardcoded default implementation.
				m_xsl = (SaIXSL)Class.forName(DEFAULT_VALUE).newInstance();
			} catch (Exception e) {
				// Out of options. Nothing else we can do.
				SaDebug.log("Unable to instantiate default "+SECTION+" "+DEFAULT_VALUE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Processes an XML and XSL string and returns the transformed document as string
	 *
	 * @param xml the XML text
	 * @param xsl the XSL text
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(String xml, String xsl) {
		// A missing processor gives null, the same value the implementations return on a failed
		// transformation.
		if (m_xsl == null) {
System.err.println("FAILED");
			return null;
		}
		return m_xsl.SaProcessXSL(xml, xsl);
	}

	/**
	 * Processes an XML string and XSL Document and returns the transformed document as string
	 *
	 * @param xml the XML text
	 * @param xsl the XSL document
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(String xml, Document xsl) {
		if (m_xsl == null)
			return null;

		return m_xsl.SaProcessXSL(xml, xsl);
	}

	/**
	 * Processes an XML Document and XSL string and returns the transformed document as string
	 *
	 * @param xml the XML document
	 * @param xsl the XSL text
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(Document xml, String xsl) {
		if (m_xsl == null)
			return null;

		return m_xsl.SaProcessXSL(xml, xsl);
	}

	/**
	 * Processes an XML Document and XSL Document and returns the transformed document as string
	 *
	 * @param xml the XML document
	 * @param xsl the XSL document
	 *
	 * @return the transformed result
	 */
	public String SaProcessXSL(Document xml, Document xsl) {
		if (m_xsl == null)
			return null;

		return m_xsl.SaProcessXSL(xml, xsl);
	}

	/**
	 * Passes properties on to the current XSL processor
	 *
	 * @param props properties
	 */
	public void SaSetProperties(Hashtable props) {
		if (m_xsl == null)
			return;

		// Properties and the app reference reach only the current processor; a later
		// SaSetXSLFromClassName creates a fresh instance without them, so set them again after
		// switching.
		m_xsl.SaSetProperties(props);
	}

   /**
    * Sets a new instance of the specified class as the current XSL
    * processor. Returns true if the new instance has been obtained
    * and set otherwise false.
    *
    * @param clsName the processor class name
    * @return true if obtained a new processsor instance
    */
    public boolean SaSetXSLFromClassName(String clsName) {
        // A null name leaves the current processor in place.
        if (clsName == null)
             return false;

         try {
               // The class needs a public no-argument constructor and must implement SaIXSL; any
               // failure returns false and keeps the previous m_xsl, because the assignment
               // happens only after the cast succeeds.
               m_xsl = (SaIXSL)Class.forName(clsName).newInstance();
	       		return true;
     	    }
         catch (Throwable t) {
        	 return false;
         }
    }

	/**
	 * Sets a reference to the referencing class
	 *
	 * @param app the class making reference to SaXSL
	 */
    public void SaSetXmlApp(SaXmlApp app) {
		if (m_xsl == null)
			return;

		m_xsl.SaSetXmlApp(app);
    }
}
