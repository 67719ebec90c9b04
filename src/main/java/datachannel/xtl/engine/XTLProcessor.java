/*
 * Runs a style sheet over a source node in three fixed steps. The constructor picks the mode from
 * the root element, compile builds and compiles rootAction, and execute runs it on the source.
 * transformNode performs these steps in that order and returns the text. buildTemplate fills the
 * template list, executeTemplates dispatches nodes against that list, and append adds to an output
 * buffer that is never cleared.
 */
package datachannel.xtl.engine;

import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.om.xmldom.IXMLDOMElement;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLQuery;

import java.util.Enumeration;

/**
 * The XTL processor: compiles a style sheet into actions, runs them on a source node and collects
 * what they append. The root element of the style sheet sets the mode: a stylesheet element holds
 * several templates (MULTIPLETEMPLATES), a template element is a single template (SINGLETEMPLATE),
 * and any other element is a fragment copied to the output with the XTL elements inside it run
 * (STYLESHEETFRAGMENT).
 */
public class XTLProcessor implements IXTLProcessor, IXTLKeywords
{
    protected IXMLDOMElement styleSheet = null;
    protected IXMLDOMNode source = null;
    protected int mode = MULTIPLETEMPLATES;
    /**
     * The action built from the root element of the style sheet.
     */
    protected IAction rootAction = null;
    /**
     * Templates given to buildTemplate, in style sheet order.
     */
    protected ActionList templates = new ActionList();
    protected StringBuffer output = new StringBuffer();

    /**
     * Transforms the source node with the style sheet and returns the output.
     * @param styleSheet the style sheet document or its root element
     * @param source the context node of the root template
     */
    public static String transformNode(IXMLDOMNode styleSheet, IXMLDOMNode source)
    {
        XTLProcessor xtl = new XTLProcessor(styleSheet, source);
        xtl.compile();
        // execute needs compile first, because rootAction is null until compile sets it.
        xtl.execute();
        return xtl.toString();
    }

    protected XTLProcessor(IXMLDOMNode styleSheet, IXMLDOMNode source)
    {
        // A style sheet document is read from its root element (9 = document node).
        if (styleSheet.getNodeType() == IXMLDOMNode.DOCUMENT)
            styleSheet = (IXMLDOMNode) ((IDOMDocument) styleSheet).getDocumentElement();
        this.styleSheet = (IXMLDOMElement) styleSheet;
        this.source = source;

        // The base name is compared, so the root element's namespace prefix does not affect the
        // mode.
        String baseName = styleSheet.getBaseName();
        if (baseName.equals(xtlKeywords[STYLESHEET]))
            mode = MULTIPLETEMPLATES;
        else if (baseName.equals(xtlKeywords[TEMPLATE]))
            mode = SINGLETEMPLATE;
        else
            mode = STYLESHEETFRAGMENT;
    }

    public void compile()
    {
        switch (mode)
        {
            case MULTIPLETEMPLATES:
                rootAction = StyleSheetAction.newStyleSheetAction(this, styleSheet);
                break;
            case SINGLETEMPLATE:
                rootAction = TemplateFrame.newTemplateFrame(this, styleSheet);
                break;
            default:
                rootAction = DefaultAction.newDefaultAction(this, (IXMLDOMNode) styleSheet);
        }
        rootAction.compile();
    }

    public void execute()
    {
        // Each call appends to the same buffer, so running execute twice doubles the output.
        rootAction.execute(source);
    }

    public void buildTemplate(IXMLDOMElement templateElement)
    {
        TemplateAction template = TemplateAction.newTemplateAction(this, templateElement);
        // The template is compiled before it is listed, so _executeTemplate only ever sees
        // compiled templates.
        template.compile();
        // The order of these calls sets priority: a template built later is tried first.
        templates.addAction(template);
    }

    /**
     * Runs the matching template for every node the query yields.
     */
    public void executeTemplates(IXMLDOMNode xmlContext, IXQLQuery query)
    {
        // The query is consumed as it is read, and the same query object is passed on to each
        // match test.
        for (IDOMNode node = query.nextNode(); node != null; node = query.nextNode())
            _executeTemplate(node, query);
    }

    /**
     * Runs the matching template for every node of the enumeration.
     */
    public void executeTemplates(IXMLDOMNode xmlContext, IXQLQuery query, Enumeration enumNodesToMatch)
    {
        while (enumNodesToMatch.hasMoreElements())
            _executeTemplate((IDOMNode) enumNodesToMatch.nextElement(), query);
    }

    /**
     * As in ApplyTemplatesAction, templates are tried from last to first and only the first match
     * runs. A node that no template matches gives no output.
     */
    final void _executeTemplate(IDOMNode node, IXQLQuery query)
    {
        // For example, with three templates the loop tries indexes 2, 1 and then 0, stopping at
        // the first that matches; with no templates built it runs zero times.
        for (int i = templates.getLength(); --i >= 0;)
        {
            ITemplateAction template = (ITemplateAction) templates.item(i);
            if (template.matches(node, query))
            {
                template.execute((IXMLDOMNode) node);
                return;
            }
        }
    }

    public void append(String sTextToAppend)
    {
        output.append(sTextToAppend);
    }

    public void append(char nCharToAppend)
    {
        output.append(nCharToAppend);
    }

    /**
     * The output appended so far.
     */
    public String toString()
    {
        return output.toString();
    }
}
