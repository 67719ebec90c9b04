/*
 * Processor that actions call back into: StyleSheetAction hands it further templates through
 * buildTemplate, and actions write their output through append.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLQuery;

import java.util.Enumeration;

/**
 * Interface for an XTL processor.
 */
public interface IXTLProcessor
{
    public static final int SINGLETEMPLATE = 0;
    public static final int STYLESHEETFRAGMENT = 1;
    public static final int MULTIPLETEMPLATES = 2;

    public void executeTemplates(IXMLDOMNode xmlContext, IXQLQuery query);
    public void executeTemplates(IXMLDOMNode xmlContext, IXQLQuery query, Enumeration enumNodesToMatch);
    public void execute ();
    public String toString();
    public void compile();
    public void buildTemplate(IXMLDOMElement templateElement);
	/**
	 * The char overload lets actions write single characters such as the CR and LF line endings.
	 */
	public void append(String sTextToAppend);
	public void append(char nCharToAppend);
}
