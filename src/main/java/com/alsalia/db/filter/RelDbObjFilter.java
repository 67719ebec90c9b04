/*
 * Represents a named SQL filter clause and the arguments that fill it. Building or changing the
 * clause creates a DsqlBean over it and rebuilds m_fArgs, one String argument per argument the
 * bean reports, each with type metadata. Values then reach m_fArgs from an argument list, from a
 * Filter element in a DOM document, or while the final clause is being built. getFinalFilterClause
 * pushes those values into the bean to get the substituted SQL, and registerArgs binds the same
 * values into a PreparedStatement. getXMLVersion writes the filter and its arguments back out as
 * XML under the document element name.
 */
package com.alsalia.db.filter;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.dataobject.DataObjArg;
import com.alsalia.db.dataobject.DataObjArgs;
import com.alsalia.db.dataobject.IDataObjArg;
import com.alsalia.db.dataobject.IXMLFormatConstants;
import com.alsalia.db.dataobject.XMLFormatUtils;
import com.alsalia.db.jdbc.SQLTypeConverter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelDbObjFilter implements IRelDbObjFilter, IXMLFormatConstants {
    
    protected String      m_fName;
    protected int         m_fType;
    protected String      m_fDescription;
    protected String      m_fClause;
    protected DataObjArgs m_fArgs;
    protected DsqlBean    m_sqlBean;
    protected String      m_docName;
    
    /**
     * RelDbObjFilter constructor.
     */
    public RelDbObjFilter( String filterName, int filterType ) {
        this( filterName, filterType, "" );
    }
    /**
     * RelDbObjFilter constructor.
     */
    public RelDbObjFilter( String filterName, int filterType, String filterClause ) {
        super();
        m_fName   = filterName;
        m_fType   = filterType;
        m_fClause = filterClause;
        initSQLBean();
    }
   /**
     * getFilterArgs method.  Returns current active filter args.
     */
    public DataObjArgs getFilterArgs() {
        // Created on demand so callers never get null, although initSQLBean normally creates it in
        // the constructor.
        if (m_fArgs == null) m_fArgs = new DataObjArgs();
        return m_fArgs;
    }
    /**
     * getFilterClause method.
     */
    public String getFilterClause() {
        return m_fClause;
    }
    /**
     * getFilterDescription method.
     */
    public String getFilterDescription() {
        return m_fDescription;
    }
    /**
     * getFilterDocumentName method.
     */
    public String getFilterDocumentName() {
        return m_docName;
    }
    /**
     * getFilterName method.
     */
    public String getFilterName() {
        return m_fName;
    }
    /**
     * getFilterType method.
     */
    public int getFilterType() {
        return m_fType;
    }
    /**
     * getFinalFilterClause method.  Returns the parsed filter clause after 
     *  argument substitution has occurred.
     */
    public String getFinalFilterClause( DataObjArgs args ) {
        if (m_fArgs == null) m_fArgs = new DataObjArgs();
        if (args != null){
            int aCount = args.size();
            for (int i=0; i  < aCount; i++){
                IDataObjArg arg = args.getArg(i);
                // Args marked No_Parse go straight to the bean and only update a filter arg that
                // already exists. Other args are merged into m_fArgs, which keeps their values for
                // later calls and for registerArgs.
                String op = arg.getMetaData("No_Parse");
                if ((op != null) && op.equals("True")) {
                    m_sqlBean.setArgVal( arg.getName(), getStringArgVal(arg));
                    IDataObjArg narg = m_fArgs.getArg( arg.getName() );
                    if (narg != null) narg.setValue(getStringArgVal(arg));
                } else {
                    IDataObjArg targ = m_fArgs.getArg( arg.getName() );
                    if (targ == null) {
                        // An arg unknown to the filter is added with a copy of all its metadata,
                        // so its No_Parse and DATA_TYPE entries carry over.
                        targ = new DataObjArg(arg.getName(), arg.getJavaClass(), getStringArgVal(arg) );
                        Enumeration e = arg.getMetaData();
                        while (e.hasMoreElements()) {
                            String mName = (String)e.nextElement();
                            String mVal = arg.getMetaData(mName);
                            targ.setMetaData(mName, mVal);
                        }
                        m_fArgs.addArg(targ);
                    } else {
                        targ.setValue(getStringArgVal(arg));
                    }
                }
            }
        }
        // Every filter arg, including ones merged in earlier calls, is written into the bean
        // before the bean builds the final SQL.
        if (m_sqlBean != null) {
            int aCount = m_fArgs.size();
            for (int i=0; i  < aCount; i++){
                IDataObjArg arg = m_fArgs.getArg(i);
                m_sqlBean.setArgVal( arg.getName(), getStringArgVal(arg));
            }
            return m_sqlBean.getFinalSQL();
        } else {
            return m_fClause;
        }
    }
    public static String getJavaSQLTypeName(IDataObjArg arg) {
        // DATA_TYPE holds a java.sql.Types code as a decimal string and must parse as an int. A
        // missing or empty entry falls back to the VARCHAR name.
        String    jTypeStr = arg.getMetaData("DATA_TYPE");
        if ((jTypeStr != null) && (jTypeStr.length()>0)) {
            return SQLTypeConverter.getJavaSQLTypeIdName(Integer.parseInt(jTypeStr));
        }
        return "java.sql.Types.VARCHAR";
    }
    /**
     * Returns a String value as is, or the first element of a non-empty Vector. Anything else,
     * such as null, an empty Vector or an Integer, yields "".
     */
    protected String getStringArgVal( IDataObjArg arg ) {
        Object  aval = arg.getValue();
        if (aval instanceof String) return (String)aval;
        if (aval instanceof Vector) {
            if (((Vector)aval).size() > 0)    return(String)((Vector)aval).elementAt(0);
        }
        return "";
    }
    /**
     * getXMLVersion method call.  Returns xml version of this
     */
    public StringBuffer getXMLVersion(DataObjArgs args) {
        // Defaults to an XML declaration, a wrapper element named by m_docName, and indent 0.
        return getXMLVersion( args, true, true, 0 );
    }
    /**
     * getXMLVersion method call.  Returns xml version of this
     */
     public StringBuffer getXMLVersion(DataObjArgs args, boolean inclVersionStr, boolean inclDocStr, int indent ) {
        StringBuffer xml = null;
        if (inclVersionStr) xml = new StringBuffer("<?xml version=\"1.0\"?>\n");
        else                xml = new StringBuffer();
    	
        // Called only to make sure m_fArgs is not null before its XML is appended below.
        getFilterArgs();
        
        if (inclDocStr) {
            XMLFormatUtils.indent(xml, indent+1);  xml.append(XMLFormatUtils.makeStartTag(m_docName)+"\n");
        }
        
        XMLFormatUtils.indent(xml, indent+2);
        xml.append("<Filter ");
        XMLFormatUtils.appendAttribute(xml, "name", m_fName);
        XMLFormatUtils.appendAttribute(xml, "type", String.valueOf(m_fType));
        XMLFormatUtils.appendAttribute(xml, "description", m_fDescription);
        // Only the clause has its character entities replaced before it goes into an attribute.
        XMLFormatUtils.appendAttribute(xml, "clause", XMLFormatUtils.replaceCharEntities(m_fClause));
        xml.append(">\n");

        // The arguments are written at the same indent as the Filter element itself.
        xml.append(m_fArgs.getXMLVersion(false,indent+2));

        XMLFormatUtils.indent(xml, indent+2);
        xml.append(XMLFormatUtils.makeEndTag("Filter")+"\n");

        if (inclDocStr) {
            XMLFormatUtils.indent(xml, indent+1);
            xml.append(XMLFormatUtils.makeEndTag(m_docName));
        }
        return xml;
    }
    /**
     * Handles failures other than SQLException while binding. It logs the parameter name, type,
     * value and index plus the stack trace to stderr, and returns the message for the rethrown
     * exception.
     */
    protected String handleSetStmtException(int index, IDataObjArg arg, String val, Exception e) {
        String msg = "RelDbObjFilter->";
        msg += "registerArgs: Exception!!"; 
        msg += "\nParameter Name:"+arg.getName();
        msg += "\nParameter Type:"+getJavaSQLTypeName(arg);
        msg += "\nParameter Val :"+val;
        msg += "\nIndex in SQL  :"+index;
        msg += "\nException : "+e+"\n";
        System.err.println(msg);
        e.printStackTrace();
        return msg;
    }
    /**
     * Java picks this overload when the caught exception is an SQLException. It appends the code,
     * state and message of every exception chained by getNextException, but prints only the first
     * exception's stack trace.
     */
    protected String  handleSetStmtException(int index, IDataObjArg arg, String val, SQLException ex) {
        SQLException firstEx = ex;
        System.err.println("RelDbObjFilter->");
        String    errMsg   = "SQLException(s) thrown in processing!!";
            errMsg  += "\nParameter Name:"+arg.getName();
            errMsg  += "\nParameter Type:"+getJavaSQLTypeName(arg);
            errMsg  += "\nParameter Val :"+val;
            errMsg  += "\nIndex in SQL  :"+index;
            errMsg  += "\n\nError Code:"+ex.getErrorCode();
            errMsg  += "\nSQL State :"+ex.getSQLState();
            errMsg  += "\nMessage   :"+ex.getMessage()+"\n";
        // The loop advances before appending, so the first exception, already reported above, is
        // not repeated. The loop ends when the chain returns null.
        while (ex != null)  {
        ex = ex.getNextException();
            if (ex != null) {
                errMsg  += "\nError Code:"+ex.getErrorCode();
                errMsg  += "\nSQL State :"+ex.getSQLState();
                errMsg  += "\nMessage   :"+ex.getMessage()+"\n";
            }
        }
        errMsg += "\n";
        System.err.println( errMsg );
        firstEx.printStackTrace();
        return errMsg;
    }
    /**
     * initSQLBean method.  Initializes an IDataObjArg for each
     *  argument in the SQL string.
     */
    protected void initSQLBean() {
        // Replaces the bean and clears m_fArgs so the args always match the current clause, which
        // means values set before are lost.
        m_sqlBean = new DsqlBean( m_fName, m_fClause );
        if (m_fArgs == null) {
            m_fArgs = new DataObjArgs();
        } else {
            m_fArgs.removeAllElements();
        }
        int     numArgs = m_sqlBean.getNumArgs();
        for (int i=0; i < numArgs; i++) {
            DataObjArg  arg = new DataObjArg( m_sqlBean.getArgName(i), "String" );
            arg.setValue(m_sqlBean.getArgDefaultVal(i));
            arg.setValueCode(XMLFormatUtils.dblQuoteString((m_sqlBean.getArgDefaultVal(i))));
            // No_Parse args get no DATA_TYPE, and registerArgs gives them no placeholder.
            if (m_sqlBean.getArgTypeName(i).equalsIgnoreCase("NO_PARSE")) {
                arg.setMetaData("No_Parse", "True");
            } else 
            if (DbUtils.isJavaSQLType(m_sqlBean.getArgTypeName(i))){
                arg.setMetaData("DATA_TYPE", Integer.toString(m_sqlBean.getArgTypeId(i)));
            } else {
                // map the bean's own type ids onto java.sql.Types (DATE, INTEGER, VARCHAR)
                int  typeId = m_sqlBean.getArgTypeId(i);
                // Any other bean type id leaves DATA_TYPE unset, so getJavaSQLTypeName reports
                // VARCHAR for that arg.
                if        (typeId == 2) {
                    arg.setMetaData("DATA_TYPE", Integer.toString(91));
                } else if (typeId == 0) {
                    arg.setMetaData("DATA_TYPE", Integer.toString(4));
                } else if (typeId == 1) {
                    arg.setMetaData("DATA_TYPE", Integer.toString(12));
                } 
            }
            m_fArgs.addArg(arg);
        }
    }
     /**
     * initValuesFromArgs method.  Called to initialize the arguments
     *  used by this filter.
     */
    public boolean initValuesFromArgs(DataObjArgs args) {
        // A null list leaves all values untouched. Otherwise, a filter arg with no same-named
        // source arg is reset to "" rather than kept.
        if (args == null) return false;
        int aCount = m_fArgs.size();
        for (int i=0; i < aCount; i++) {
            IDataObjArg arg = m_fArgs.getArg(i);
            IDataObjArg src = args.getArg(arg.getName());
            if (src == null) {
                arg.setValue("");
            } else {
                System.err.println("Arg: "+src.getName()+", val="+src.getValue());
                arg.setValue(src.getValue());
            }
        }
        return true;
    }
    /**
     * initValuesFromDocument method.  Loads the argument values from the
     *  Filter element of the document that carries this filter's name.
     */
    public boolean initValuesFromDocument(Document doc)    {
        if (doc == null) return false;
        // The document element name is taken here only when none was set, but it is assigned again
        // below after a successful load.
        if ((m_docName==null) || (m_docName.length()<1)) m_docName = doc.getDocumentElement().getNodeName();

        NodeList    fList = doc.getElementsByTagName("Filter");
        int         fCount = 0;
        if ((fList != null) && ((fCount=fList.getLength())>0)) {
            Node    fElem = null;
            for (int i=0; i < fCount; i++) {
                String    fName = XMLUtils.getAttributeValue(fList.item(i),"name");
                // Only the first Filter element whose name attribute equals this filter's name is
                // used.
                if (fName.equals(m_fName)) {
                    fElem = fList.item(i);
                    break;
                }
            }
            if (fElem == null) return false;

            // Argument elements are looked up under the first child element of the Filter element
            // and matched by their name attribute. Args without a matching element keep their
            // current value.
            Node        fArgsNode = XMLUtils.getFirstChildElementNode(fElem);
            if (fArgsNode == null) return false;
            DataObjArgs    args = getFilterArgs();
            int            aSize = args.size();
            for (int i=0; i < aSize; i++) {
                IDataObjArg    arg = args.getArg(i);
                Node        aNode=XMLUtils.findChildElementByAttribute(fArgsNode, "name", arg.getName());
                if (aNode != null) {
                    String    val = XMLUtils.getAttributeValue(aNode, "value");
                    arg.setValue(val);
                }
            }
            
            m_docName  = doc.getDocumentElement().getNodeName();
            
            return true;
        }
        // Also returns false when the document has no Filter elements at all.
        return false;
    }
    /**
     * registerArgs method.   
     */
    public boolean registerArgs( PreparedStatement stmt, DataObjArgs args ) throws Exception {
        String    errMsg = "";
        DataObjArgs lArgs = args;
        // Without a list, the filter's own args are bound with whatever values they currently
        // hold.
        if (args == null) {
            lArgs = m_fArgs;
        }
        int aCount = lArgs.size();
        int pIndex = 0;
        for (int i=0; i  < aCount; i++){
            IDataObjArg arg = lArgs.getArg(i);
            String op = arg.getMetaData("No_Parse");
            // No_Parse args take no placeholder, so the index counts only bound args. With A, B
            // (No_Parse) and C, A binds to 1 and C binds to 2.
            if ((op == null) || (! op.equals("True"))) {
                pIndex++;
                try {
                    DataObjArg.setStmtValue(stmt, pIndex, arg, getStringArgVal(arg));
                } catch (SQLException sqe)  {
                    errMsg = handleSetStmtException( pIndex, arg, getStringArgVal(arg), sqe );
                    // Any failure stops binding at the first bad arg and is rethrown as a plain
                    // Exception that carries the logged message.
                    throw new Exception( errMsg );
                } catch (Exception e)   {
                    errMsg = handleSetStmtException( pIndex, arg, getStringArgVal(arg), e );
                    throw new Exception( errMsg );
                }  
            }
        }
        return true;
    }
    /**
     * setFilterClause method.
     */
    public void setFilterClause(String filterClause) {
        m_fClause = filterClause;
        // Rebuilds the bean and the arg list so that both match the new clause.
        initSQLBean();
    }
    /**
     * setFilterDescription method.
     */
    public void setFilterDescription(String description) {
        m_fDescription = description;
    }
    /**
     * setFilterDocumentName method.
     */
    public void setFilterDocumentName(String docElement) {
        m_docName = docElement;
    }
    /**
     * setFilterName method.
     */
    public void setFilterName(String filterName) {
        m_fName = filterName;
    }
    /**
     * setFilterType method.
     */
    public void setFilterType(int type) {
        m_fType = type;
    }
}
