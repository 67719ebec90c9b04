package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaHashtable;
import TorreNo.SaRequest;
import TorreNo.SaXmlApp;
import TorreNo.xml.xsl.SaIXSL;
import TorreNo.xml.xsl.SaXSL;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;

/*****************************************************************

The SaHandler is used to invoke the desired functionality in
a Servlet Accelerator application and keep the returned data.
Each call to execute() saves the application's state, runs the
request against a fresh output buffer and restores the state
afterwards.

Input can be given as a URL, as an activator and page name, as
a document (Document, String or file name) together with a doc
action and doc type, or as a servlet or JSP name.

The results are available through getOutput(), getNonXslOutput(),
getXslOutput() and getOutputDoc(), which call execute() if no
output is present yet.

************************************************************************/
public class SaHandlerBean
extends SaResults
implements Serializable
{

	public final int NEW_ARGS = 0;
	public final int ADD_CLONE = 1;
	public final int ADD = 2;

	protected String m_docString;
	protected String m_xmlFileName;
	protected String m_docType;
	protected String m_docAction;
	protected Document m_doc;
	protected String m_output;
	protected Document m_outDoc;
	protected String m_xslOutput;
	protected Document m_xslDoc;
	protected String m_xsl;
	protected String m_xslFileName;
	protected String m_url;
	protected String m_pageName;
	protected String m_actName;
	protected String m_servletName;
	protected String m_jspName;
	protected boolean m_useDocHandler;
	protected boolean m_doPost;
	protected boolean m_status;

	protected String m_parserClassName;
	protected String m_xslClassName;

	protected SaHashtable m_args;
	/**
	 * When true, execute passes only the bean's args. When false, it merges the app's current form
	 * args into a copy of them.
	 */
	protected boolean m_argUsage = false;
	protected Object m_inputObject = null;
	protected Object m_outputObject = null;
	/**
	 * The value -1 leaves the app's row limit untouched, and setMaxRows turns anything below -1
	 * into -1.
	 */
	protected int m_maxRows = -1;
	/**
	 * When true, execute hides the app's request list during the call and puts it back afterwards.
	 */
	protected boolean m_swapRequests = true;

/*****************************************************************

    True if an XSL document, a non empty XSL string or a non
empty XSL file name is set.

************************************************************************/
	protected boolean anyXsl ()
	{
		if (m_xslDoc != null)
		{
			return true;
		}
		if ((m_xsl != null) && (m_xsl.length () > 0))
		{
			return true;
		}
		if ((m_xslFileName != null) && (m_xslFileName.length () > 0))
		{
			return true;
		}
		return false;
	}

/*****************************************************************

    Clears any Args that may have been set.

************************************************************************/
	public void clearArgs ()
	{
		m_args = null;
	}

/*****************************************************************

    Clears the output data and the status so that the next 'get'
call executes the request again.
	
************************************************************************/
	public boolean clearOutputs ()
	{
		m_output = null;
		m_xslOutput = null;
		m_outDoc = null;
		m_status = false;
		return true;
	}

/*****************************************************************

    Invokes the current JspName, ServletName, document handler
or ActName / PageName / URL.  The application's state is saved
before the call and restored after it; the output is kept in
this bean.  This method can be called multiple times.

@returns the status of the invocation.

************************************************************************/
	public boolean execute ()
	{
		SaApp app = getApp ();
		SaXmlApp xmlApp = null;
		if (app instanceof SaXmlApp)
		{
			xmlApp = (SaXmlApp) app;
		}

		// Everything the app writes during the call goes into this buffer. The app's previous
		// buffer is put back at the end.
		StringBuffer oldOutBuffer = app.getOutputBuffer ();
		StringBuffer out = new StringBuffer (10000);
		app.setOutputBuffer (out);
		String oldDocString = null;
		Document oldDoc = null;
		Document oldOutputDoc = null;
		String oldDocType = null;
		String oldDocAction = null;
		String oldARGV1 = null;
		String[] oldPlayList = null;
		Vector oldSaFormName = null;
		Vector oldReqs = null;
		SaHashtable oldArgs = null;
		int oldMaxRows = -1;

		// The row limit is only replaced when one is set. The restore uses the same test, so
		// oldMaxRows is only written back when it was saved.
		if (m_maxRows > -1)
		{
			oldMaxRows = app.SaGetMaxRows ();
			app.SaSetMaxRows (m_maxRows);
		}

		if (xmlApp != null)
		{
			oldOutputDoc = xmlApp.SaGetOutputDoc ();
			xmlApp.SaSetOutputDoc (null);
			// These setters return the previous value, which is kept for the restore at the end of
			// execute.
			oldDocAction = xmlApp.SaSetXmlDocAction (m_docAction);
			oldDocType = xmlApp.SaSetXmlDocType (m_docType);
			oldDocString = xmlApp.SaGetXmlMsg ();
			// The file is read only while no doc string is set. Later executes reuse the string,
			// and setXmlFileName nulls it so a new name is read again.
			if (m_xmlFileName != null && m_docString == null)
			{
				m_docString = SaReadFileToString (m_xmlFileName);
			}
			xmlApp.SaSetXmlDocString (m_docString);
			oldDoc = xmlApp.SaSetXmlDoc (m_doc);
		}
		oldARGV1 = app.getARGV1 ();
		app.setARGV1 (null);
		oldPlayList = app.SaGetPlayList ();
		app.SaResetHtmlList ();
		// The caller's SaFormName args are taken out for the call and put back after it.
		oldSaFormName = app.removeVectorOfArgs ("SaFormName");
		
		/*
		 	When swapping is on we store the old requests,
		 	clear the list in the app, run the command and
		 	then put back the old list before we return.
		 */
		if (m_swapRequests)
		{
			oldReqs = app.getRequests ();
			app.setRequests (null);
		}

		Object OldOutputObject = app.getOutputObject ();
		Object OldInputObject = app.getInputObject ();

		app.setInputObject (m_inputObject);

		boolean status = false;
		// Outputs are cleared before the call, so no output, document or XSL result from a
		// previous execute survives this one.
		clearOutputs ();
		SaHashtable args = null;

		/*
		 	if the client is doing a servlet, jsp or document
		 	handler invocation then we leave the ARGV1 unset.
		 */
		if ((m_jspName != null) || (m_servletName != null) || m_useDocHandler)
		{
		}
		else
		{
			if ((m_url != null) && (m_url.length () > 0))
			{
				// Only the text from the last "FNC=" onward is kept, so "a/b?FNC=x__Apage" becomes
				// "FNC=x__Apage". With pos > 0, a string that already starts with "FNC=" is left
				// as it is.
				int pos = m_url.lastIndexOf ("FNC=");
				if (pos > 0)
				{
					m_url = m_url.substring (pos);
				}
				app.setARGV1 (m_url);
			}
			else
			{
				// The name is built as activator + "__F" or "__A" + page. For example, actName
				// "Cust", pageName "List" and doPost false give "Cust__AList". A null part is left
				// out.
				StringBuffer sb = new StringBuffer ();
				if (m_actName != null)
				{
					sb.append (m_actName);
				}
				if (m_doPost)
				{
					sb.append ("__F");
				}
				else
				{
					sb.append ("__A");
				}
				if (m_pageName != null)
				{
					sb.append (m_pageName);
				}
				String url = sb.toString ();
				int pos = url.lastIndexOf ("FNC=");
				if (pos > 0)
				{
					url = url.substring (pos);
				}

				app.setARGV1 (url);
			}
		}
		
		// set up the new args for this as needed
		if (m_args != null)
		{
			oldArgs = app.SaGetFormArgs ();

			// copy the args over (so we don't corrupt the defaults)
			args = m_args.copyOf ();

			// merge in the current args unless only the new args are wanted
			if(!m_argUsage)
			{
				args.add(oldArgs);
			}

			app.SaSetArgs (args);
		}

		try
		{
			if ((m_jspName != null) && (m_jspName.length () > 0))
			{
				status = app.SaInvokeServlet (m_jspName);
			}
			else if ((m_servletName != null) && (m_servletName.length () > 0))
			{
				status = app.SaInvokeServlet (m_servletName);
			}
			else if (m_useDocHandler)
			{
				status = app.SaProcessInputStreamRealApp ();
			}
			else
			{
				status = app.SaProcessInputStreamRealApp ();
			}
		}
		catch (RuntimeException e)
		{
			// errors are reported through the returned status, not thrown
			status = false;
		}

		// set back the old args for this as needed
		if (m_args != null)
		{
			app.SaSetArgs (oldArgs);
		}

		/*
		 	Save the output object of this request before the
		 	old settings are restored.
		 */

		m_outputObject = app.getOutputObject ();

		app.setInputObject (OldInputObject);
		app.setOutputObject (OldOutputObject);

		if (m_maxRows > -1)
		{
			app.SaSetMaxRows (oldMaxRows);
		}

		// keep the output call backs, or build them from the last request
		SaCbs cbs = null;
		cbs = app.getOutCbs ();
		if (cbs == null)
		{
			SaRequest req = app.getLastReq ();
			if (req != null)
			{
				cbs = req.makeCbs ();
			}
		}
		setCbs (cbs);
		// The callbacks are cleared in the app once taken, so the next request does not inherit
		// them.
		app.setOutCbs (null);

		// completed so save the output
		m_output = out.toString ();

		if (xmlApp != null)
		{
			// keep the document produced by this request, then restore the previous xml state
			m_outDoc = xmlApp.SaGetOutputDoc ();
			if ((m_outDoc != null) && (m_output.length () == 0))
			{
				m_output = null;
			}
			xmlApp.SaSetOutputDoc (oldOutputDoc);
			xmlApp.SaSetXmlDocAction (oldDocAction);
			xmlApp.SaSetXmlDocType (oldDocType);
			xmlApp.SaSetXmlDocString (oldDocString);
			xmlApp.SaSetXmlDoc (oldDoc);
		}
		app.setOutputBuffer (oldOutBuffer);
		app.setARGV1 (oldARGV1);
		// The HTML list is reset again so entries from this run are not left in place when the old
		// play list is restored.
		app.SaResetHtmlList ();
		app.SaSetPlayList (oldPlayList);
		app.setVectorOfArgs ("SaFormName", oldSaFormName);
		/*
			Now put back the old request list.
		 */
		if (m_swapRequests)
		{
			app.setRequests (oldReqs);
		}

		m_status = status;
		return status;
	}

/*****************************************************************

    Returns the activator name, null if not set.

************************************************************************/
	public String getActivatorName ()
	{
		return m_actName;
	}

/*****************************************************************

    Gets the current addToRequest list state.

************************************************************************/
	public boolean getAddToRequests ()
	{
		return m_swapRequests;
	}

/*****************************************************************

    Clears any data in the output fields and will cause an 
Execute () before the next call is made if a 'get' call is made.

This is the same as calling the clearOutputs () method.

************************************************************************/
	public boolean getClearOutputs ()
	{
		// This getter has a side effect. Reading it as a property clears all outputs.
		return clearOutputs ();
	}

/*****************************************************************

    Gets the post flag.  True makes execute () build its URL
with "__F", false with "__A".

************************************************************************/
	public boolean getDoPost ()
	{
		return m_doPost;
	}

/*****************************************************************

    Gets the Doc, parsing the doc String if needed.

************************************************************************/
	public Document getDoc ()
	{
		if (m_doc == null)
		{
			if (m_docString != null)
			{
				m_doc = parseDoc (m_docString);
			}
		}
		return m_doc;
	}

/*****************************************************************

    Gets the DocAction.
    
************************************************************************/
	public String getDocAction ()
	{
		return m_docAction;
	}

/*****************************************************************

Gets the Document String.

************************************************************************/
	public String getDocString ()
	{
		if (m_docString == null)
		{
			m_docString = DocToString (m_doc);
		}
		return m_docString;
	}

/*****************************************************************

    Gets the DocType.
    
************************************************************************/
	public String getDocType ()
	{
		return m_docType;
	}

/*****************************************************************

    Returns the output.  If the output is a document that has a
style sheet (found by SaDynamicDevices), that style sheet is set
as the XSL document before the output is returned.
 	  
************************************************************************/
	public String getDynamicContent ()
	{
		Document sheetDoc;

		Document doc = getOutputDoc ();
		if (doc == null)
		{
			return getOutput ();
		}

		sheetDoc = null;
		SaDynamicDevices dyn = new SaDynamicDevices ();

		sheetDoc = dyn.getStyleSheet (doc);

		if (sheetDoc == null)
		{
			return getOutput ();
		}

		// setXslDoc also clears any cached XSL output, so getOutput transforms again with this
		// sheet.
		setXslDoc (sheetDoc);

		return getOutput ();
	}

/*****************************************************************

    Same as calling execute ().

************************************************************************/
    public boolean getExecute()
    { return execute(); }

    public Object getInputObject()
    { return m_inputObject; }

    public String getJspName()
    { return m_jspName; }

    public int getMaxRows()
    { return m_maxRows; }

    public boolean getNewArgsOnly()
    { return m_argUsage; }

/****************************************************************************

  Returns the output with NO XSL processing, executing first if there is no
  output yet.  If only an output document exists it is turned into a string.
  
 ****************************************************************************/
    public String getNonXslOutput()
        {
        boolean needExec = false;

        if(m_output == null)
            { needExec = true; }

        // An existing output document counts as output, so no execute is done and m_output is made
        // by converting that document.
        if(m_outDoc!= null)
            { needExec = false; }

        if(needExec)
            {execute ();}

        if(m_output == null)
            {
            if(m_outDoc == null)
                { return null; }

            m_output = DocToString(m_outDoc);
            }

        return m_output;
        }

/****************************************************************************

  Returns the output, with XSL processing if any XSL has been set.
  
 ****************************************************************************/
    public String getOutput()
        {
        boolean needExec = false;

        if(m_output == null)
            { needExec = true; }

        if(m_outDoc!= null)
            { needExec = false; }

        if(needExec)
            {execute ();}

        if(anyXsl ())
            { return getXslOutput(); }

        return getNonXslOutput();
        }

    public Document getOutputDoc()
        {
				getApp();

        if(m_outDoc != null)
            { return m_outDoc; }
            
				// The document is parsed from the non-XSL output, executing first if needed, and
				// is then cached until outputs are cleared.
				String xml = getNonXslOutput();

				m_outDoc = parseDoc(xml);

        return m_outDoc;
        }

    public Object getOutputObject()
    { return m_outputObject; }

    public String getPageName()
    { return m_pageName; }

/**********************************************************************************

  Executes with request swapping turned on, then restores the previous
  swapping setting.
  
 ***********************************************************************************/
	public boolean getResults ()
	{
		// Swapping is forced on only for this call, and the caller's setting is put back whether
		// or not execute succeeds.
		boolean oldSwap = m_swapRequests;

		m_swapRequests = true;

		boolean flag = execute ();

		m_swapRequests = oldSwap;

		return flag;
	}

    public String getSAURL()
    { return getUrl(); }

    public String getServletName()
    { return m_servletName; }

    public String getUrl()
    { return m_url; }

    public String getXmlFileName()
    { return m_xmlFileName; }

    public String getXsl()
        {
        if(m_xsl == null)
            {m_xsl = DocToString(m_xslDoc); }

        return m_xsl;
        }

    public Document getXslDoc()
        {
        if(m_xslDoc == null)
            {
            if (m_xsl != null)
								{
								m_xslDoc = parseDoc(m_xsl);
								}
            }
        return m_xslDoc;
        }

    public String getXslFileName()
    { return m_xslFileName; }

    /********************************************************************
        
        Returns the output transformed by the XSL string, the XSL file or
        the XSL document, executing first if there is no output yet.
        Returns null if no XSL is set.

     ********************************************************************/
    public String getXslOutput()
        {
        // The cached result is returned until a setXsl* call or clearOutputs clears it.
        if(m_xslOutput != null)
            { return m_xslOutput; }

        if(!anyXsl())
            { return null; }

        boolean needExec = false;

        if(m_output == null)
            { needExec = true; }

        if(m_outDoc != null)
            { needExec = false; }

        if(needExec)
            {execute ();}

        // The XSL string is used first, then the file, then the document. The setters keep only
        // one of them set at a time.
        if(m_xsl != null)
            {
            if(m_output == null)
                { getNonXslOutput(); if(m_output == null) { return null; } }

            SaIXSL xslProc = new SaXSL();
            m_xslOutput = xslProc.SaProcessXSL(m_output, m_xsl);
            }

        else if(m_xslFileName != null)
            {
            if(m_output == null)
                { getNonXslOutput(); if(m_output == null) { return null; } }

            SaIXSL xslProc = new SaXSL();
            // The file is read into m_xsl, so later calls take the string branch and getXsl
            // returns the file contents.
            m_xsl = SaReadFileToString(m_xslFileName);
            m_xslOutput = xslProc.SaProcessXSL(m_output, m_xsl);
            }
        else
            {
            if(m_outDoc == null)
                { getOutputDoc(); if(m_outDoc == null) { return null; } }

            SaIXSL xslProc = new SaXSL();
            m_xslOutput = xslProc.SaProcessXSL(m_outDoc, m_xslDoc);
            }

        return m_xslOutput;
        }

    /**********************************************************************
        Used to actually set the activator function name to be called.

    **********************************************************************/
    public void setActivatorName(String actName)
    { m_servletName = null; m_jspName = null; m_useDocHandler = false; clearOutputs(); m_actName = actName; }

    public void setAddToRequests(boolean addToRequests)
    { m_swapRequests = addToRequests; }

   /*
    Sets an arg to be passed to the next execute ().  A null value
    is stored as an empty string; a null name is ignored.
    */
    public void setArg(String argName, String argValue)
        {
        if(argName == null)
            { return; }

        if(argValue == null)
            { argValue = ""; }

        if(m_args == null)
            { m_args = new SaHashtable(); }

        // Each name holds one value, so a later call with the same name replaces the earlier
        // value.
        m_args.put(argName, argValue);
        }

    public void setDoPost(boolean doPost)
    { clearOutputs(); m_doPost = doPost; }

    /**
     * The doc setters switch to doc-handler mode. Setting one of doc, doc string or file name
     * clears the other two.
     */
    public void setDoc(Document doc)
    { m_servletName = null; m_jspName = null; m_useDocHandler = true; clearOutputs(); m_doc = doc; m_docString = null; m_xmlFileName = null; }

    public void setDocAction(String docAction)
    { m_servletName = null; m_jspName = null; m_useDocHandler = true; clearOutputs(); m_docAction = docAction; }

    public void setDocString(String docString)
    { m_servletName = null; m_jspName = null; m_useDocHandler = true; clearOutputs(); m_docString = docString; m_xmlFileName = null; m_doc = null; }

    public void setDocType(String docType)
    { m_servletName = null; m_jspName = null; m_useDocHandler = true; clearOutputs(); m_docType = docType; }

    public void setInputObject(Object ob)
    { m_inputObject = ob; }

    /**
     * Unlike the activator and doc setters, this clears neither the outputs nor m_useDocHandler.
     * execute tries the JSP name first, then the servlet name.
     */
    public void setJspName(String jspName)
    { m_jspName = jspName; m_servletName = null; }

    public void setMaxRows(int maxRows)
    {
    if(maxRows < -1)
        { maxRows = -1; }

    m_maxRows = maxRows;
    }

    public void setNewArgsOnly(boolean usage)
    { m_argUsage = usage; }

    public void setOutputObject(Object ob)
    { m_outputObject = ob; }

    public void setPageName(String pageName)
    { m_servletName = null; m_jspName = null; m_useDocHandler = false; clearOutputs(); m_pageName = pageName; }

    public void setSAURL(String url)
    { setUrl (url); }

    public void setServletName(String servletName)
    { m_jspName = null; m_servletName = servletName; }

    public void setUrl(String url)
    { m_servletName = null; m_jspName = null; m_useDocHandler = false; clearOutputs(); m_url = url;  }

    public void setXmlFileName(String xmlFileName)
    { m_servletName = null; m_jspName = null; m_useDocHandler = true; clearOutputs(); m_doc = null; m_docString = null; m_xmlFileName = xmlFileName; }

    /**
     * Setting one XSL source clears the other two and the cached XSL result.
     */
    public void setXsl(String xsl)
    { m_xslOutput = null; m_xsl = xsl; m_xslDoc = null; m_xslFileName = null; }

    public void setXslDoc(Document xslDoc)
    { m_xslOutput = null; m_xslDoc = xslDoc; m_xsl = null; m_xslFileName = null; }

    public void setXslFileName(String xslFileName)
    { m_xslOutput = null; m_xslFileName = xslFileName; m_xslDoc = null; m_xsl= null; }

    public String toString()
    { return getOutput(); }

}
