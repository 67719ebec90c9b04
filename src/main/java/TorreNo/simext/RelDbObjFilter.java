/*
 * Holds one named query filter: a SQL clause with embedded argument placeholders, which an
 * SaDsqlBean parses into a list of typed arguments. Values arrive from DataObjArgs, from an XML
 * document or by direct setting. getFinalFilterClause then substitutes them into the clause text,
 * or registerArgs binds them to a PreparedStatement. The bean and the argument list are rebuilt
 * together whenever the clause changes, so set the clause before assigning values. getXMLVersion
 * writes the filter and its arguments back out as XML.
 */
package TorreNo.simext;

import TorreNo.SaDbUtils;
import TorreNo.SaDebug;
import TorreNo.SaDsqlBean;

import com.tellabex.util.CodeGeneratorUtil;
import com.tellabex.xml.XMLUtils;

import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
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
  /**
   * Built from the parsed clause and cleared in place on rebuild, so a list obtained from
   * getFilterArgs shows the new contents.
   */
  protected DataObjArgs m_fArgs;
  /**
   * Parses and substitutes m_fClause; it is created from the filter name and the clause.
   */
  protected SaDsqlBean  m_sqlBean;

  protected String      m_docName;

  public RelDbObjFilter(String filterName, int filterType) {
    this(filterName,filterType,"");
  }

  public RelDbObjFilter(String filterName, int filterType, String filterClause) {
    m_fName=filterName;
    m_fType=filterType;
    m_fClause=filterClause;
    initSQLBean();
  }

  public DataObjArgs getFilterArgs() {
    if (m_fArgs==null) {
      m_fArgs = new DataObjArgs();
    }
    return m_fArgs;
  }

  public String getFilterClause() {
    return m_fClause;
  }

  public String getFilterDescription() {
    return m_fDescription;
  }

  public String getFilterDocumentName() {
    return m_docName;
  }

  public String getFilterName() {
    return m_fName;
  }

  public int getFilterType() {
    return m_fType;
  }

  /**
   * Registers the incoming values, then pushes every registered argument into the bean and returns
   * its substituted SQL. Registered names persist across calls, so a later call that omits a name
   * reuses its last value.
   */
  public String getFinalFilterClause(DataObjArgs args) {
    if (m_fArgs==null) {
      m_fArgs = new DataObjArgs();
    }
    //check to see filterclause has any arguments,
    //if so -- register them.
    if (args!=null) {
      int aCount = args.size();
      int i=0;
      for (i=0; i<aCount; i++) {
          IDataObjArg arg = args.getArg(i);
          //check to see if arg is special form
          String op = arg.getMetaData("No_Parse");
          // No_Parse values go to the bean as text and update a registered argument of that name;
          // they are never added when absent.
          if(op!=null && op.equals("True")) { /*param will not be repl in SQL statement as sql arg*/
            m_sqlBean.setArgVal(arg.getName(), getStringArgVal(arg));
            IDataObjArg narg = m_fArgs.getArg(arg.getName());
            if (narg != null) {
              narg.setValue(getStringArgVal(arg));
            }
          } else { /*this is a normal sql filter arg parameter*/
            IDataObjArg targ = m_fArgs.getArg(arg.getName());
            if (targ == null) {
              // An unknown name is registered with every metadata entry copied, so DATA_TYPE and
              // No_Parse markers reach registerArgs.
              targ = new DataObjArg(arg.getName(),arg.getJavaClass(),getStringArgVal(arg));
              Enumeration e = arg.getMetaData();
              //all meta-data
              while(e.hasMoreElements()) {
                String mName = (String)e.nextElement();
                String mVal = arg.getMetaData(mName);
                targ.setMetaData(mName,mVal);
              }
              m_fArgs.addArg(targ);
            } else {
                targ.setValue(getStringArgVal(arg));
            }
          }
      }
    }

    //based on what has been registered do the
    //sql variable replacement and return the new sql command.
    if (m_sqlBean!=null) {
      // Every registered value is set, including No_Parse ones, so the values from the first loop
      // are written again here from m_fArgs.
      int aCount = m_fArgs.size();
      //set all of the sql args
      for (int i=0; i<aCount; i++) {
        IDataObjArg  arg = m_fArgs.getArg(i);
        m_sqlBean.setArgVal(arg.getName(), getStringArgVal(arg));
      }
      //return final sql!
      return m_sqlBean.getFinalSQL();
    } else {
        return m_fClause;
    }
  }

  /**
   * DATA_TYPE metadata holds a java.sql.Types id as decimal text. An absent or empty entry falls
   * back to VARCHAR, and non-numeric text makes parseInt throw.
   */
  public static String getJavaSQLTypeName(IDataObjArg arg) {
      String jTypeStr = arg.getMetaData("DATA_TYPE");
      if (jTypeStr!=null && jTypeStr.length()>0 ) {
        return TableDriver.getJavaSQLTypeIdName(Integer.parseInt(jTypeStr));
      } else {
        return "java.sql.Types.VARCHAR";
      }
  } //end getJavaSQLTypeName(IDataObjArg arg)

  /**
   * A String is returned as is and a Vector gives its first element, so ["a","b"] gives "a". An
   * empty Vector, null or any other type gives "", and a non-String first element throws
   * ClassCastException.
   */
  protected String getStringArgVal(IDataObjArg arg) {
    Object aval = arg.getValue();
    if ( aval instanceof String) {
      return (String)aval;
    } else if (aval instanceof Vector) {
      //only a single value is used,
      //e.g. one value from a multi-select list
      if (((Vector)aval).size()>0) {
        return (String)((Vector)aval).elementAt(0);
      } else {
          return "";
      }
    } else {
      return "";
    }
  }

  public StringBuffer getXMLVersion(DataObjArgs args){
    return getXMLVersion(args,true,true,0);
  }

  /**
   * The document element sits at indent+1, the Filter element and its argument block at indent+2.
   * The closing document tag has no trailing newline.
   */
  public StringBuffer getXMLVersion(DataObjArgs args, boolean inclVersionStr, boolean inclDocStr, int indent) {
    StringBuffer xml;

    if (inclVersionStr) {
      xml = new StringBuffer(XML_VERSION+"\n");
    } else {
      xml = new StringBuffer();
    }

    // Called only to create m_fArgs, which the argument block below dereferences.
    getFilterArgs();
    //start doc tag
    if (inclDocStr) {
      XMLFormatUtils.indent(xml, indent+1);
      xml.append(XMLFormatUtils.makeStartTag(m_docName)+"\n");
    }

    //attributes -- name,type,description,clause
    XMLFormatUtils.indent(xml, indent+2);
    xml.append(START_TAG_BEG+"Filter ");
    //name
    XMLFormatUtils.appendAttribute( xml,"name",m_fName);
    XMLFormatUtils.appendAttribute( xml,"type",String.valueOf(m_fType));
    XMLFormatUtils.appendAttribute( xml,"description",m_fDescription);
    // The clause goes through replaceCharEntities before being written as an attribute value; the
    // other attributes are passed unchanged.
    XMLFormatUtils.appendAttribute( xml,"clause",
                                    XMLFormatUtils.replaceCharEntities(m_fClause));
    xml.append(START_TAG_END+"\n");

    //arg tags
    xml.append(m_fArgs.getXMLVersion(false,indent+2));
    //end tag
    XMLFormatUtils.indent(xml,indent+2);
    xml.append(XMLFormatUtils.makeEndTag("Filter")+"\n");

    if (inclDocStr) {
      XMLFormatUtils.indent(xml, indent+1);
      xml.append(XMLFormatUtils.makeEndTag(m_docName));
    }
    return xml;
  }

  /**
   * Builds, logs and returns a report of the argument name, SQL type name, value and 1-based
   * placeholder index. The stack trace is printed only when a debug stream is set.
   */
  protected String handleSetStmtException(int index, IDataObjArg arg,
                                          String val,Exception e) {
    String msg;
    msg="RelDbObjFilter->";
    msg += "registerArgs: Exception!!";
    msg += "\nParameter Name:"+arg.getName();
    msg += "\nParameter Type:"+getJavaSQLTypeName(arg);
    msg += "\nParameter Val :"+val;
    msg += "\nIndex in SQL  :"+index;
    msg += "\nException : "+e+"\n";
    SaDebug.log(msg);
    PrintStream s=SaDebug.getStream();
    if (s!=null) {
      e.printStackTrace(s);
    }
    return msg;
  }

  /**
   * Chosen for the SQLException catch; it follows getNextException so that every chained driver
   * error is appended.
   */
  protected String handleSetStmtException(int index, IDataObjArg arg,
                                          String val, SQLException ex) {
    String errMsg;
    SaDebug.log("RelDbObjFilter->");
    errMsg = "SQLException(s) thrown in processing!!";
    errMsg += "\nParameter Name:"+arg.getName();
    errMsg += "\nParameter Type:"+getJavaSQLTypeName(arg);
    errMsg += "\nParameter Val :"+val;
    errMsg += "\nIndex in SQL  :"+index;

    errMsg += "\n\nError Code:"+ex.getErrorCode();
    errMsg += "\nSQL State :"+ex.getSQLState();
    errMsg += "\nMessage   :"+ex.getMessage()+"\n";

    // The loop advances before reporting, so the first exception, already written above, is not
    // repeated.
    while (ex!=null) {
      ex = ex.getNextException();
      if (ex!=null) {
        errMsg += "\nError Code:"+ex.getErrorCode();
        errMsg += "\nSQL State :"+ex.getSQLState();
        errMsg += "\nMessage   :"+ex.getMessage()+"\n";
      }
    }
    errMsg += "\n";
    SaDebug.log(errMsg);
    return errMsg;
  }

  /**
   * Re-parses the current clause and rebuilds the argument list, so earlier values give way to the
   * clause defaults. Every argument gets Java class String, and its SQL type goes in metadata.
   */
  protected void initSQLBean() {
    m_sqlBean = new SaDsqlBean(m_fName,m_fClause);
    if (m_fArgs==null) {
      m_fArgs = new DataObjArgs();
    } else {
      m_fArgs.removeAllElements();
    }

   int numArgs=m_sqlBean.getNumArgs();
   for (int i=0; i<numArgs; i++) {
     DataObjArg arg = new DataObjArg(m_sqlBean.getArgName(i),"String");
     arg.setValue(m_sqlBean.getArgDefaultVal(i));
     arg.setValueCode(CodeGeneratorUtil.
                      dblQuoteString(m_sqlBean.getArgDefaultVal(i)));
     // A NO_PARSE type marks text that is substituted into the SQL and skipped when binding. A
     // real java.sql type name stores the bean's id directly.
     if (m_sqlBean.getArgTypeName(i).equalsIgnoreCase("NO_PARSE")) {
       arg.setMetaData("No_Parse", "True");
     } else if (SaDbUtils.isJavaSQLType(m_sqlBean.getArgTypeName(i))) {
         arg.setMetaData("DATA_TYPE", Integer.toString(m_sqlBean.getArgTypeId(i)));
     } else {
       //map the bean's own arg type ids onto java.sql.Types
       int typeId = m_sqlBean.getArgTypeId(i);
       // Any id other than 2, 0 or 1 leaves DATA_TYPE unset, which getJavaSQLTypeName reports as
       // VARCHAR.
       if (typeId==2) {
         arg.setMetaData("DATA_TYPE", Integer.toString(Types.DATE));
       } else if (typeId==0) {
           arg.setMetaData("DATA_TYPE", Integer.toString(Types.INTEGER));
       } else if (typeId==1) {
           arg.setMetaData("DATA_TYPE", Integer.toString(Types.VARCHAR));
       }
     }
     m_fArgs.addArg(arg);
   }
  } //end initSQLBean()


  /**
   * Copies values by name into the registered arguments only. Names missing from args become "",
   * and extra names in args are ignored. Returns false only for null args.
   */
  public boolean initValuesFromArgs(DataObjArgs args) {
    IDataObjArg src,arg;
    if (args==null) {
      return false;
    }
    int aCount = m_fArgs.size();
    for (int i=0; i<aCount; i++) {
      arg = m_fArgs.getArg(i);
      src = args.getArg(arg.getName());
      if (src==null) {
        arg.setValue("");
      } else {
        SaDebug.log("Arg: "+src.getName()+", val="+src.getValue());
        arg.setValue(src.getValue());
      }
    }
    return true;
  }

  /**
   * Uses the first Filter element anywhere in the document whose name attribute matches. Its first
   * child element is treated as the argument container, and each argument takes the value
   * attribute of the child whose name matches it. Unmatched arguments keep their values.
   */
  public boolean initValuesFromDocument(Document doc) {
    if (doc==null) {
      return false;
    }

    // Set early so the name is filled even when a later check returns false; on success it is
    // always overwritten by the root name below.
    if (m_docName==null || m_docName.length()<1) {
      m_docName = doc.getDocumentElement().getNodeName();
    }

    NodeList fList=doc.getElementsByTagName("Filter");
    int fCount=0;
    if (fList==null || (fCount=fList.getLength())<=0) {
      return false;
    }
    Node fElem=null;
    for(int i=0; i<fCount; i++) {
      String fName;
      fName = XMLUtils.getAttributeValue(fList.item(i) , "name");
      if (fName.equals(m_fName)) {
        fElem = fList.item(i);
        break;
      }
    }

    if (fElem==null) {
      return false;
    }

    Node fArgsNode = XMLUtils.getFirstChildElementNode(fElem);
    if (fArgsNode==null ){
      return false;
    }

    //set the value for each of the filter args
    DataObjArgs args = getFilterArgs();
    int aSize = args.size();
    for (int i=0; i<aSize; i++) {
      IDataObjArg arg = args.getArg(i);
      Node aNode = XMLUtils.findChildElementByAttribute(fArgsNode,
                                                       "name",arg.getName());
      if (aNode!=null) {
        String val = XMLUtils.getAttributeValue(aNode,"value");
        arg.setValue(val);
      }
    }
    //update the document name
    m_docName = doc.getDocumentElement().getNodeName();
    return true;
  } //end initValuesFromDocument(Document doc)

  /**
   * Manual demo that binds QueryDriver.setPrimaryTable to the table given as the first argument.
   * It sets a two-placeholder clause on the resulting filter, logs its arguments and runs the
   * query to XML.
   */
  public static void main(String inargs[]) {
    SaDebug.enable(true);
    BindDriver test = new BindDriver();
    test.setLogin(inargs, 1);

    String tbl = "authors";
    String schema="";

    //bind to the setPrimaryTable method
    test.m_impClass = "TorreNo.simext.QueryDriver";
    test.m_methodId = "setPrimaryTable_catalog_schema_tableName";
    test.m_methodName = "setPrimaryTable";

    //add the arguments for the setPrimaryTable method
    DataObjArgs margs = new DataObjArgs();
    DataObjArg arg;
    arg = new DataObjArg("catalog","String",new String(test.m_database));
    margs.addArg(arg);

    int index=0;
    if (inargs!=null && inargs.length>0) {
      tbl = inargs[0];
      //break up tablename if specified in form: schema.table
      if ((index=tbl.indexOf('.'))>0) {
          schema = tbl.substring(0,index);
          tbl = tbl.substring(index+1);
      }
    }
    arg = new DataObjArg("schema","String",schema);
    margs.addArg(arg);
    arg = new DataObjArg("tableName","String",tbl);
    margs.addArg(arg);
    test.doBind(margs,null);

    //query
    new RelDbObjFilter("test",0,
                              "select * from junk");

    IDataObjSource src = test.m_bindAdapter.getDataObjSource();
    if (src==null) {
      SaDebug.log("Unable to getDataObjSource!!");
      System.exit(1);
    }
    QueryDriver q = (QueryDriver) src;
    IRelDbObjFilter f = q.getFilter();
    // Setting the clause re-parses it, which creates the id and lname arguments fetched below.
    f.setFilterClause("au_id like #id, java.sql.Types.VARCHAR#"+ " and " +
                      "au_lname like #lname, java.sql.Types.VARCHAR#");

    DataObjArgs args = f.getFilterArgs();

    IDataObjArg farg = args.getArg("id");
    farg.setValue("2%");
    farg = args.getArg("lname");
    farg.setValue("%");

//********************************************************************
//*** DISPLAY FILTER ARGS**********************************************
    int aCount = args.size();
    for (int i=0; i<aCount; i++) {
      farg = args.getArg(i);
      SaDebug.log("name-->"+farg.getName());
      SaDebug.log("type-->"+farg.getJavaClass());
      SaDebug.log("value-->"+farg.getValue());

      //all meta-data
      Enumeration e = farg.getMetaData();
      while(e.hasMoreElements()) {
        String mName = (String)e.nextElement();
        SaDebug.log("metaData-->"+mName);
        SaDebug.log("metaDataValue-->"+farg.getMetaData(mName));
      if ( (TableDriver.getJavaSQLType(arg))==Types.INTEGER ) {
        SaDebug.log("INTEGER TYPE");
      } else
        if ( (TableDriver.getJavaSQLType(arg))==Types.CHAR ) {
              SaDebug.log("CHAR TYPE");
        } else
          if ( (TableDriver.getJavaSQLType(arg))==Types.LONGVARCHAR ) {
              SaDebug.log("LONGVARCHAR TYPE");
          } else
            if ( (TableDriver.getJavaSQLType(arg))==Types.DOUBLE ) {
              SaDebug.log("DOUBLE TYPE");
            } else
              if ( (TableDriver.getJavaSQLType(arg))==Types.DATE ) {
                SaDebug.log("DATE TYPE");
              } else
                if ( (TableDriver.getJavaSQLType(arg))==Types.TIME ) {
                SaDebug.log("TIME TYPE");
                }
      }
    } //end for (int i=0; i<aCount; i++)
//********************************************************************

    StringBuffer b = q.execQueryBuildXML();
    SaDebug.log(b.toString());
  }

  //set parameter values on PreparedStatement
  public boolean registerArgs(PreparedStatement stmt, DataObjArgs args) throws Exception {
    String errMsg="";

    //loop through the arguments and register them with the stmt
    DataObjArgs lArgs = args;
    if(args==null){
      lArgs = m_fArgs;
    }
    int aCount = lArgs.size();
    int pIndex = 0;
    for (int i=0; i<aCount; i++) {
      IDataObjArg  arg = lArgs.getArg(i);
      //don't do values with metadata of No_Parse;
      String op = arg.getMetaData("No_Parse");
      if(op!=null && op.equals("True")) {
        continue;
      }
      // Indexes are 1-based and count only bound arguments: for [a (No_Parse), b, c], b binds at 1
      // and c at 2.
      pIndex++;

      try {
        TableDriver.setStmtValue(stmt, pIndex, arg,getStringArgVal(arg));
      } catch (SQLException sqe) {
        // Either failure is logged and rethrown as a plain Exception whose message is the built
        // report.
        errMsg = handleSetStmtException(pIndex,arg,getStringArgVal(arg),sqe);
        throw new Exception(errMsg);
      } catch (Exception e) {
        errMsg = handleSetStmtException(pIndex,arg,getStringArgVal(arg),e);
        throw new Exception(errMsg);
      }

    }  //end for loop
    return true;
  } //end  registerArgs


    public void setFilterClause(String filterClause) {
	  m_fClause=filterClause;
      // Re-parses at once, which resets the argument list and its values to the new clause's
      // defaults.
      initSQLBean(); 
    }

    public void setFilterDescription(String description ) {
	   m_fDescription=description;
    }

    public void setFilterDocumentName(String docElement ) {
	   m_docName=docElement;
    }

    public void setFilterName(String filterName ) {
	   // The bean is not rebuilt here, so it keeps the old name until the clause is next set.
	   m_fName=filterName;
    }

    public void setFilterType(int type ) {
	   m_fType=type;
    }
    
 
}
