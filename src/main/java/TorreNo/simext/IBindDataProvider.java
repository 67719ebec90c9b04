/*
 * Contract for a provider that works over a DOM Document. It holds a context node, named
 * arguments, named filters with one current filter, and xtract paths keyed by identifier. init
 * receives the document, a context path and a base name and reports success as a boolean. The
 * methods ending in Ex declare XtractException, while their plain counterparts declare no checked
 * exception, so callers choose which failure style they handle.
 */
package TorreNo.simext;

import TorreNo.SaApp;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A data provider backed by a document, exposing arguments, filters and
 * xtract paths.
 */
public abstract interface IBindDataProvider
{

    public abstract void addArgument(IDataObjArg dataobjarg);

    public abstract void addFilter(String filterName, String codebuff);

 
 	public abstract IDataObjFilter createFilter(String filterName);


 	/**
 	 * Filters can be created from a name alone, with argument values, or from a separate filter
 	 * Document.
 	 */
 	public abstract IDataObjFilter createFilter(String filterName, DataObjArgs _args);
       
 
     public abstract IDataObjFilter createFilter(String filterName, Document filterDoc);

    public abstract SaApp getApp();

    public abstract Object getArgValue(String name);

    public abstract Object getArgValueEx(String s)
        throws XtractException;

    public abstract DataObjArgs getArguments();

    public abstract DataObjArgs getArgumentsEx()
        throws XtractException;

    public abstract Node getContext();

    public abstract String getCurrentFilter();

    public abstract IDataObjFilter getCurrentFilterObj();

    public abstract Document getDocument();

	public abstract Enumeration getFilters();

	public abstract StringBuffer getXMLVersion();

	/**
	 * Returns a StringBuffer, unlike IDataObjInOut, which returns String.
	 */
	public abstract StringBuffer getXMLVersion(boolean inclVersionStr, int indent);

	public abstract String getXtractPath(String s);

    public abstract Hashtable getXtractPaths();

    public abstract boolean init(Document doc, String contextPath, String baseName);

    public abstract void initArgValues();

    public abstract void initArguments();

    public abstract void initArgumentsEx()
        throws XtractException;

    public abstract void initContext();

    public abstract void initFilters();

    public abstract void initXtractPaths();

    public abstract void setApp(SaApp app);

    public abstract Object setArgValue(String s, Object obj);

    public abstract Node setContext(Node node);

    public abstract boolean setCurrentFilter(String filterName);

    public abstract void setCurrentFilterObj(IDataObjFilter _filter);

    public abstract void setDocument(Document document);

    public abstract String setXtractPath(String identifier, String pathValue);
}
