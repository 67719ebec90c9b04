/*
 * Loads the XML file named by the first argument and parses a fixed XQL query that selects nodes
 * whose nodeType() equals 8. It binds the loaded document as the query context, then prints the
 * XML of each result.
 */
package datachannel.xql.parser;

import datachannel.xml.om.Document;
import datachannel.xml.om.xmldom.IXMLDOMNode;
import datachannel.xql.om.IXQLParser;
import datachannel.xql.om.IXQLQuery;

public class XQLTest 
{
    static public void main(String[] argv)
    {
        Document xml = new Document(false);
        xml.load(argv[0]);
        IXQLParser parser = XQLParser.createXQLParser();
        IXQLQuery query = null;
        try
        {
            String queryString = "node()[nodeType()=8]";
            
            try
            {
                query = parser.getQuery(queryString);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            query.setContext(xml);                
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // next() is called until it returns null, which ends the results; each result is cast to
        // IXMLDOMNode before printing.
        IXMLDOMNode node = (IXMLDOMNode)query.next();
        while(node != null){
        	System.out.println(node.getXML());
        	node = (IXMLDOMNode)query.next();
        }
       System.exit(0);
    }
}
