package com.alsalia.db.filter;

import TorreNo.SgeArgBind;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The DsqlBean - this class is used to hold query results.
 * A <b>Dsql</b> is identified by a name and contains a SQL statement
 */


public class DsqlBean implements Serializable
{
  public static int PREP_EXEC_PLACEHOLDER = 1001;
  public static int DSQL_PLACEHOLDER  = 1002;
  protected boolean isPreparedExec = true;
  protected String m_vendor = "odbc";

  private String m_name = new String("Untitled");
  private String m_sql = new String();
  protected Vector m_rcolinfo;
  protected Vector m_rawdata = new Vector(400,40);
  protected Vector m_rowcounts = new Vector();
  protected Vector m_colcounts = new Vector();
  protected int m_groups;

  // Utils
  protected transient int[] groupStarts = null;
  protected transient int[] colIncs = null;
  private transient String m_newsql = new String();
  private transient String m_finalsql = new String();
  private transient Vector m_sqlFragments = new Vector();
  private transient boolean m_updtFrags = true;
  private transient Vector m_argbinds = new Vector();
  private transient Hashtable m_defaults = new Hashtable();
  private transient Hashtable m_formatters = new Hashtable();


/**
 * Construct the<code>DsqlBean</code> object */
public DsqlBean()
{
}
//========================================================================
/**
 * Construct a<code>DsqlBean</code> object with a name and SQL.
 *
 * @param name String representing the identifier for the DsqlBean
 * @param sql SQL String
 */
public DsqlBean(String name, String sql)
{
  m_name = name;
  m_sql = sql;
  if(m_sql.length() > 0) {
    parseDsqlArgs();
  }
}
//========================================================================
/**
 * Appends a count (int) for a column
 */
public boolean appendResColCount(int count)
{
  if(count < 0) {
    count = 0;
  }
  m_colcounts.addElement(new Integer(count));
  return true;
}
//========================================================================
/**
 * Appends info about a column.
 */
public boolean appendResColInfo(String name,String label,String type,int size)
{
  SaResColInfo l_rinfo;
  if(m_rcolinfo == null) {
    m_rcolinfo = new Vector();
  }
  l_rinfo = new SaResColInfo(name,label,type,size);
  m_rcolinfo.addElement(l_rinfo);
  return true;
}
//========================================================================
/**
 * Method appendResColValue
 *
 *
 * @param el    
 *
 * @return boolean
 *
 */
public boolean appendResColValue(String el)
{
  m_rawdata.addElement(el);
  return true;
}

//========================================================================
/**
 * Appends a count (int) for a row.
 */
public boolean appendRowCount(int count)
{
  if(count < 0) {
    count = 0;
  }
  m_rowcounts.addElement(new Integer(count));
  return true;
}

/**
 * Get the arg with the given name.
 * @param argName The name of the arg to find */
protected SgeArgBind getArgBindByName(String argName)
{
  int aCount;
  int i;
  SgeArgBind arg;

  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  // search the args by name
  aCount = m_argbinds.size();
  for(i=0;i<aCount;i++) {

    arg = (SgeArgBind)m_argbinds.elementAt(i);
    if(argName.equals(arg.getArgName())) {
       return arg;
    }
  }
  return null;
}

//========================================================================
/**
 * Get the default value for this arg.
 * @param argNum The index to the arg.
 */
public String getArgDefaultVal(int argNum)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return "";
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return (String)m_defaults.get(arg);
}


//========================================================================
/**
 * Get the format class name for this arg.
 * @param argNum The index to the arg.
 */
public String getArgFormatObjName(int argNum)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return "";
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  if(m_formatters == null) {
    return "";
  }

  return (String)m_formatters.get(arg);
}
//========================================================================
/**
 * returns name of the parameter as currently parsed form the sql.
 * @param argNum The index to the arg.
 */
public String getArgName(int argNum)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return "";
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return arg.getArgName();
}
//========================================================================
/**
 * returns type of the parameter as currently parsed form the sql.
 * @param argNum The index to the arg.
 */
public int getArgTypeId(int argNum)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return -1;
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return arg.getTypeId();
}
//========================================================================
/**
 * returns type of the parameter as currently parsed form the sql.
 * @param argNum The index to the arg.
 */
public String getArgTypeName(int argNum)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return "";
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return arg.getArgType();
}
//========================================================================
/**
 * returns value of the parameter as currently parsed form the sql.
 * @param argNum The index to the arg.
 */
public String getArgVal(int argNum)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return "";
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return arg.getArgVal();
}
//========================================================================
/**
 * Escape an arguments value as required 
 */
protected String getEscapedValue(SgeArgBind arg)
{
    boolean noParse = false;
	String rVal = arg.getArgVal();
	int compatType = DbUtils.SaArgBindTypeToNumCharDateType(arg.getArgType());

	// Quotes required?
	switch(compatType) {
		case -7:      // don't process
			noParse = true;
		break;
		case 0:
			if(rVal.length() < 1)
				rVal = "0";
		break;
		case 1:
			rVal = (new StringBuffer("'")).append(doubleQuotes(rVal)).append("'").toString();
		break;
		case 2:
			if(rVal.length() < 1) {
				if(m_vendor.indexOf("odbc") >= 0) {
					rVal = "{fn CURDATE()}";
				}
				else if(m_vendor.indexOf("sql") >= 0 || m_vendor.indexOf("sybase") >= 0) {
					rVal = "getdate()";		
				}
				else if(m_vendor.indexOf("oracle") >= 0) {
					rVal = "SYSDATE";
				}
				else if(m_vendor.indexOf("informix") >= 0) {
					rVal = "TODAY";
				}
				else {
					rVal = "''";
				}
			}
			else {
				rVal = (new StringBuffer("'")).append(doubleQuotes(rVal)).append("'").toString();
			}
		break;
		case 3:       // don't process
			noParse = true;
		break;
		case 1001:    // PREP_EXEC_PLACEHOLDER
			if(rVal.length() < 1 && m_vendor.indexOf("odbc") >= 0) {
				rVal = "{fn CURDATE()}";
			}
		break;
		case 1002:    // DSQL_PLACEHOLDER
			if(rVal.length() < 1 && m_vendor.indexOf("odbc") >= 0) {
				rVal = "{fn NOW()}";
			}
		break;
	}

	if(!noParse && rVal.length() < 1) {
	    rVal = "''";
	}
	
   	return rVal;
}
//========================================================================
/**
 * Double embedded single quotes so a value stays one SQL string literal.
 */
private static String doubleQuotes(String val)
{
  if(val == null || val.indexOf('\'') < 0) {
    return val;
  }
  StringBuffer sb = new StringBuffer(val.length() + 8);
  for(int k = 0; k < val.length(); k++) {
    char c = val.charAt(k);
    if(c == '\'') {
      sb.append('\'');
    }
    sb.append(c);
  }
  return sb.toString();
}
//========================================================================
/**
 * the SQL as parsed and altered from the original SQL field
 */
public String getFinalSQL()
{
  m_finalsql = processNoParseArgs();
  return m_finalsql;
}
//========================================================================
/**
 * Retrieve the number of data-groups
 * @return number of data=groups
 */
public int getGroupCount()
{
  return m_groups;
}
//========================================================================
/**
 * Method getIsPreparedExec
 *
 *
 * @return boolean
 *
 */
public boolean getIsPreparedExec()
{
  return isPreparedExec;
}
//========================================================================
/**
 * Retrieve the<code>DsqlBean</code> name
 */
public String getName()
{
  return m_name;
}
//========================================================================
/**
 * Retrieve the number of arguments (populated during parsing)
 * @return number of Args
 */
public int getNumArgs()
{
  if(m_argbinds == null) {
    parseDsqlArgs();
  }
  return m_argbinds.size();
}
//========================================================================
/**
 * Retrieve the number of columns for a given group number
 * @param    grp Group number
 *
 * @return   Number of columns (-1 indicates invalid group number)
 */
public int getNumCols(int grp)
{
  int num = -1;
  Integer count;

  if(grp >= 0 && grp < m_groups) {
    if(grp >= m_colcounts.size()) {
      return num;
    }
    Object ob = m_colcounts.elementAt(grp);
    if(ob == null) {
      return num;
    }
    try {
      count = (Integer)ob;
      num = count.intValue();
    }
    catch (Exception e) {
    }
  }
  return num;
}
//========================================================================
/**
 * Retrieve the number of groups
 */
public int getNumGroups()
{
  return m_groups;
}
//========================================================================
/**
 * Retrieve the number of rows for a given group number
 * @param    grp Group number
 *
 * @return   Number of rows (-1 indicates invalid group number)
 */
public int getNumRows(int grp)
{
  int num = -1;
  Integer count;

  if(grp >= 0 && grp < m_groups) {
    if(grp >= m_rowcounts.size()) {
      return num;
    }
    Object ob = m_rowcounts.elementAt(grp);
    if(ob == null) {
      return num;
    }
    try {
      count = (Integer)ob;
      num = count.intValue();
    }
    catch (Exception e) {
    }
  }
  return num;
}
//========================================================================
/**
 * get column label for the specified element
 * @param group Int The group number
 * @param colnum Int The column of interest
 * @return The column label (null indicates "Not Found")
 */
public String getResColLabel(int group, int colnum)
{
  int colnums = 0;
  String label;
  Integer colCount;
  SaResColInfo l_info;
  int gcnt;

  if(group >= 0 && group < m_groups && colnum >= 0) {
    // make sure column info vector exists
    if(m_rcolinfo == null) {
      return null;
    }
    // then make sure count is good
    if(m_colcounts == null) {
      return null;
    }
    if(m_colcounts.size() < group) {
      return null;
    }
    gcnt=0;
    while(gcnt < group) {
      try {
        colCount = (Integer)m_colcounts.elementAt(gcnt);
        colnums += colCount.intValue();
      }
      catch (Exception e) {
        return null;
      }
      gcnt++;
    }
    colnums += colnum;
    if(m_rcolinfo.size() < colnum) {
      return null;
    }
    try {
      l_info = (SaResColInfo)m_rcolinfo.elementAt(colnums);
      label = l_info.m_label;
      if(label == null) {
        label="";
      }
      return label;
    }
    catch (Exception e) {
      return null;
    }
  }
  return null;
}
//========================================================================
/**
 * Get column name for the specified element
 * @param group Int The group number
 * @param colnum Int The column of interest
 * @return The column name (null indicates "Not Found")
 */
public String getResColName(int group, int colnum)
{
  int colnums = 0;
  String name;
  Integer colCount;
  SaResColInfo l_info;
  int gcnt;

  if(group >= 0 && group < m_groups && colnum >= 0) {
    // make sure column info vector exists
    if(m_rcolinfo == null) {
      return null;
    }
    // then make sure count is good
    if(m_colcounts == null) {
      return null;
    }
    if(m_colcounts.size() < group) {
      return null;
    }
    gcnt=0;
    while(gcnt < group) {
      try {
        colCount = (Integer)m_colcounts.elementAt(gcnt);
        colnums += colCount.intValue();
      }
      catch (Exception e) {
        return null;
      }
      gcnt++;
    }
    colnums += colnum;
    if(m_rcolinfo.size() < colnum) {
      return null;
    }
    try {
      l_info = (SaResColInfo)m_rcolinfo.elementAt(colnums);
      name = l_info.m_name;
      if(name == null) {
        name="";
      }
      return name;
    }
    catch (Exception e) {
      return null;
    }
  }
  return null;
}
//========================================================================
/**
 * get column size for the specified element
 * @param group Int The group number
 * @param colnum Int The column of interest
 * @return The column size (-1 indicates "Not Found")
 */
public int getResColSize(int group, int colnum)
{
  int colnums = 0;
  Integer colCount;
  SaResColInfo l_info;
  int gcnt;

  if(group >= 0 && group < m_groups && colnum >= 0) {
    // get the column size
    // make sure column info vector exists
    if(m_rcolinfo == null) {
      return -1;
    }
    // then make sure count is good
    if(m_colcounts == null) {
      return -1;
    }
    if(m_colcounts.size() < group) {
      return -1;
    }
    gcnt=0;
    while(gcnt < group) {
      try {
        colCount = (Integer)m_colcounts.elementAt(gcnt);
        colnums += colCount.intValue();
      }
      catch (Exception e) {
        return -1;
      }
      gcnt++;
    }
    colnums += colnum;
    if(m_rcolinfo.size() < colnum) {
      return -1;
    }
    try {
      l_info = (SaResColInfo)m_rcolinfo.elementAt(colnums);
      return l_info.m_size;
    }
    catch (Exception e) {
      return -1;
    }
  }
  return -1;
}
//========================================================================
/**
 * Get column type for the specified element
 * @param group Int The group number
 * @param colnum Int The column of interest
 * @return The column type (null indicates "Not Found")
 */
public String getResColType(int group, int colnum)
{
  int colnums = 0;
  String type;
  Integer colCount;
  SaResColInfo l_info;
  int gcnt;

  if(group >= 0 && group < m_groups && colnum >= 0) {
    // make sure column info vector exists
    if(m_rcolinfo == null) {
      return null;
    }
    // then make sure count is good
    if(m_colcounts == null) {
      return null;
    }
    if(m_colcounts.size() < group) {
      return null;
    }
    gcnt=0;
    while(gcnt < group) {
      try {
        colCount = (Integer)m_colcounts.elementAt(gcnt);
        colnums += colCount.intValue();
      }
      catch (Exception e) {
        return null;
      }
      gcnt++;
    }
    colnums += colnum;
    if(m_rcolinfo.size() < colnum) {
      return null;
    }
    try {
      l_info = (SaResColInfo)m_rcolinfo.elementAt(colnums);
      type = l_info.m_type;
      if(type == null) {
        type="";
      }
      return type;
    }
    catch (Exception e) {
      return null;
    }
  }
  return null;
}
//========================================================================
/**
 * Retrieve a specific data-value
 * @param    group Group number
 * @param    colnum Column Number
 * @param    rownum Row Number
 *
 * @return   The value (null indicates out of range)
 */
public String getResColValue(int group, int colnum, int rownum)
{
  int rowInd = 0;
  String value;

  if(group >= 0 && colnum >= 0 && rownum >= 0 && group < m_groups) {
    try{
      if(colIncs == null) {
        makeLookup();
      }
      rowInd = groupStarts[group];
      // grab the value
      rowInd += (rownum * colIncs[group]) + colnum;
      value = (String)m_rawdata.elementAt(rowInd);
      if(value == null) {
        value = "";
      }
      return value;
    }
    catch (Exception e) {
    }
  }
  return null;
}
//========================================================================
/**
 * the SQL for this DSQL
 */
public String getSQL()
{
  return m_sql;
}
//========================================================================
/**
 * the SQL fragments found between the args of this DSQL
 */
public Vector getSQLFragments()
{
  return m_sqlFragments;
}
//========================================================================
/**
 * fill the lookup tables used for quick value retrieval
 */
protected boolean makeLookup()
{
  int i, rows, cols;
  int rowInd = 0;
  Integer colObj;
  Integer rowObj;

  // Check if lookups already exist
  if(groupStarts != null) {
    return true;
  }
  // Do we have any data?
  if(m_groups < 1) {
    return true;
  }
  // Okay go ahead
  groupStarts = new int[m_groups];
  colIncs = new int[m_groups];
  try {
    for(i=0;i<m_groups;i++) {
      colObj = (Integer)m_colcounts.elementAt(i);
      cols = colObj.intValue();
      rowObj = (Integer)m_rowcounts.elementAt(i);
      rows =  rowObj.intValue();
      groupStarts[i] = rowInd;
      rowInd += (rows * cols);
      colIncs[i] = cols;
    }
  }
  catch (Exception e) {
    groupStarts = null;		// force re-make next call
    colIncs = null;
  }
  return true;
}
//========================================================================
/**
 * Method parseDsqlArgs
 *
 *
 * @return boolean
 */
protected boolean parseDsqlArgs()
{
  int len;
  int i;
  int indx;
  int laststart;
  String fragment;
  boolean in_str;
  SgeArgBind arg;
  String argVal;
  boolean in_comment;

  if(m_sql == null || m_sql.length() < 1) {
    return false;
  }
  m_newsql = "";

  // Free existing resources
  if(m_updtFrags) {
    m_sqlFragments.removeAllElements();
  }
  m_argbinds.removeAllElements();

  // loop thru string
  len = m_sql.length();
  i=0;
  in_str=false;
  in_comment=false;
  laststart=0;
  while(i < len)
  {
    // check if in string?
    if (in_str)
    {
        if (m_sql.charAt(i) == '\'')
        {
            // slurp "doubled" quotes
            if ((i < (len-1)) && (m_sql.charAt(i+1) == '\''))
            {
                i+=2;
                continue;
            }
            in_str = false;
            i++;
            continue;
        }
        else
        {
            i++;
            continue;
        }
    }
    else
    {
        // check if start of string
        if (m_sql.charAt(i) == '\'')
        {
            in_str = true;
            i++;
            continue;
        }
    }

    // check if in comment
    if (in_comment)
    {
        // check for end of this comment
        if (m_sql.charAt(i) == '*')
        {
            if ((m_sql.charAt(i) == '*') && (i < (len-1)) && (m_sql.charAt(i+1) == '/'))
            {
                in_comment = false;
                i+=2;
                continue;
            }
        }
        else
        {
            i++;
            continue;
        }
    }

    // check if is start of an multi-line comment!
    if ((m_sql.charAt(i) == '/') && (i < (len-1)) && (m_sql.charAt(i+1) == '*'))
    {
        // slurp this!
        in_comment = true;
        i+=2;
        continue;
    }

    // check if is start of a one-line comment ("//")
    if (((m_sql.charAt(i) == '/') && (i < (len-1)) && (m_sql.charAt(i+1) == '/')))
    {
        // slurp this!
        i+=2;
        while((i < len) && (m_sql.charAt(i) != '\n')) {
          i++;
        }
        if(i < len && m_sql.charAt(i) == '\n') {
          i++;
        }
        continue;
    }

    // check if is macro!
    if(m_sql.charAt(i) == '#') {
      indx = m_sql.indexOf('#',i+1);
      if(indx == -1) {
        i++;
        continue;
      }
      // process any potential macros
      argVal = m_sql.substring(i,indx+1);
      if(argVal.indexOf('\n') != -1) {
        i++;
        continue;
      }
      arg = null;
      if((arg = processArgString(argVal)) == null) {
        i++;
        continue;
      }

      if((arg.getArgType()).indexOf("ORA_") >= 0) {
        i++;
        continue;
      }
      // split the string
      if(m_argbinds.size() == 0) {
        m_newsql = m_sql.substring(0,i);
        String argType = arg.getArgType();
        if(argType.equalsIgnoreCase("NO_PARSE")) {
          m_newsql += argVal;
        }
        else if(isPreparedExec) {
          m_newsql += "?";
        }
        else if(argType.equalsIgnoreCase("NO_PARSE")) {
          m_newsql += argVal;
        }
        else {
           // the value is merged by getFinalSQL, so a value set later is used
           m_newsql += argVal;
        }
      }
      else {
        fragment = m_sql.substring(laststart,i);
        if(m_updtFrags) {
          m_sqlFragments.addElement(fragment);
        }
        m_newsql += fragment;
        String argType = arg.getArgType();
	if(argType.equalsIgnoreCase("NO_PARSE")) {
	  m_newsql += argVal;
	}
	else if(isPreparedExec) {
	  m_newsql += "?";
	}
	else if(argType.equalsIgnoreCase("NO_PARSE")) {
	  m_newsql += argVal;
	}
	else {
           // the value is merged by getFinalSQL, so a value set later is used
           m_newsql += argVal;
        }
      }
      laststart = indx+1;
      i = laststart;
      continue;
    }

    // check if is JDBC macro!
    else if(m_sql.charAt(i) == '?') {
      if(m_argbinds.size() == 0) {
        m_newsql = m_sql.substring(0,i);
        m_newsql += "?";
      }
      else {
        m_newsql += m_sql.substring(laststart,i);
        m_newsql += "?";
      }
      laststart = ++i;
      if(processArgString("?") == null) {
        return false;
      }
    }
    else {
      i++;
    }
  }

  // then add last chunck
  if(i > laststart) {                   // do it with string val
    fragment = m_sql.substring(laststart,i);
    if(fragment.length() > 0 && !fragment.equals("\n")) {
      m_newsql += fragment;
    }
    m_sqlFragments.addElement(fragment);
  }
  return true;
}
//========================================================================
/**
 * process macro string into SgeArgBind object.
 * @param argstr The argument string
 */
protected SgeArgBind processArgString(String argstr)
{
   SgeArgBind arg;
   String argname;
   String argtype;
   String argvalue;
   int index;
   String workStr;
   int typeid;


   if(argstr == null) {
     return null;
   }

   // check if is a "simple" JDBC arg, if so add it to list of arguments
   arg = new SgeArgBind();
   if(argstr.compareTo("?") == 0) {
      typeid = PREP_EXEC_PLACEHOLDER;
      argname = Integer.toString(m_argbinds.size() + 1);
      arg.setValues(typeid,argname,"");
      arg.setArgType("String");
   }
   else {
     // bail if not a good arg
     if(argstr.charAt(0) != '#' || argstr.charAt(argstr.length() - 1 ) != '#') {
       return null;
     }
     // ok, let's parse the sucker!
     index = argstr.indexOf(',');
     if(index == -1) {
       return null;
     }
     argname = argstr.substring(1,index).trim();
     // okay, now check for type and value on rest
     workStr = argstr.substring(index+1,argstr.length() - 1);
     index = workStr.indexOf(',');
     argtype = null;
     argvalue = new String("");
     if(index == -1) {                   // just type
        argtype = workStr.trim();
     }
     else {                              // type and value
        argtype = workStr.substring(0,index).trim();
        argvalue = workStr.substring(index+1,workStr.length()).trim();
     }

     // okay, now we're done with string parsing, time to fill in the arg
     typeid = 1;
     // "command" macro
     if(DbUtils.isJavaSQLType(argtype)) {
       typeid = DbUtils.getJavaSQLTypeId(argtype);
     }
     else {
       typeid = DbUtils.SaArgBindTypeToNumCharDateType(argtype);
     }
     arg.setValues(typeid,argname,argvalue);
     arg.setArgType(argtype);
   }
   // add it tot he vector
   if(m_argbinds == null) {
     m_argbinds = new Vector();
   }
   m_argbinds.addElement(arg);

   // add it to the defaults vector
   if(m_defaults == null) {
     m_defaults = new Hashtable();
   }
   m_defaults.put(arg,arg.getArgVal());

   return arg;
}
//========================================================================
/**
 * Replace the macros remaining in the parsed SQL with their values.
 */
protected String processNoParseArgs()
{
  int len;
  int i;
  int indx;
  int laststart;
  boolean in_str;
  SgeArgBind arg;
  String argVal;
  boolean in_comment;
  String argstr;
  String tsql;
  String type;
  String argName;
  int aindex;

  if(m_newsql == null || m_newsql.length() < 1) {
    return null;
  }
  tsql = "";

  // loop thru string
  len = m_newsql.length();
  i=0;
  in_str=false;
  in_comment=false;
  laststart=0;
  while(i < len)
  {
    // check if in string?
    if (in_str)
    {
        if (m_newsql.charAt(i) == '\'')
        {
            // slurp "doubled" quotes
            if ((i < (len-1)) && (m_newsql.charAt(i+1) == '\''))
            {
                i+=2;
                continue;
            }
            in_str = false;
            i++;
            continue;
        }
        else
        {
            i++;
            continue;
        }
    }
    else
    {
        // check if start of string
        if (m_newsql.charAt(i) == '\'')
        {
            in_str = true;
            i++;
            continue;
        }
    }

    // check if in comment
    if (in_comment)
    {
        // check for end of this comment
        if (m_newsql.charAt(i) == '*')
        {
            if ((m_newsql.charAt(i) == '*') && (i < (len-1)) && (m_newsql.charAt(i+1) == '/'))
            {
                in_comment = false;
                i+=2;
                continue;
            }
        }
        else
        {
            i++;
            continue;
        }
    }

    // check if is start of an multi-line comment!
    if ((m_newsql.charAt(i) == '/') && (i < (len-1)) && (m_newsql.charAt(i+1) == '*'))
    {
        // slurp this!
        in_comment = true;
        i+=2;
        continue;
    }

    // check if is start of a one-line comment ("//")
    if (((m_newsql.charAt(i) == '/') && (i < (len-1)) && (m_newsql.charAt(i+1) == '/')))
    {
        // slurp this!
        i+=2;
        while((i < len) && (m_newsql.charAt(i) != '\n')) {
          i++;
        }
        if(i < len && m_newsql.charAt(i) == '\n') {
          i++;
        }
        continue;
    }

    // check if is macro!
    if(m_newsql.charAt(i) == '#') {
      indx = m_newsql.indexOf('#',i+1);
      if(indx == -1) {
        i++;
        continue;
      }
      // process any potential macros
      argstr = m_newsql.substring(i,indx+1);
      if(argstr.indexOf('\n') != -1) {
        i++;
        continue;
      }

      aindex = argstr.indexOf(',');
      if(aindex == -1) {
        i++;
        continue;
      }
      argName = argstr.substring(1,aindex).trim();
      arg = getArgBindByName(argName);
      if(arg == null) {
        i++;
        continue;
      }

      type = arg.getArgType();
      if(type.indexOf("ORA_") >= 0) {
        i++;
        continue;
      }

      // quoted unless it is NO_PARSE
      argVal = getEscapedValue(arg);
      if(argVal == null) {
        argVal = (String)m_defaults.get(arg);
        if(argVal == null) {
          argVal = "";
        }
      }

      // split the string
      if(m_argbinds.size() == 0) {
        tsql = m_newsql.substring(0,i);
        tsql += argVal;
      }
      else {
        tsql += m_newsql.substring(laststart,i);
        tsql += argVal;
      }
      laststart = indx+1;
      i = laststart;
      continue;
    }
    else {
      i++;
    }
  }

  // then add last chunck
  if(i > laststart) {                   // do it with string val
    tsql += m_newsql.substring(laststart,i);
  }
  return tsql;
}
/**
 * Set the default value for this arg.
 * @param argNum The index to the arg.
 * @param value The value to set into the arg */
public boolean setArgDefaultVal(int argNum,String value)
{
  SgeArgBind arg;
  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return false;
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  m_defaults.put(arg,value);
  return true;
}
/**
 * Set the default value for this arg.
 * @param argName The name of the arg to set
 * @param value The value to set into the arg. */
public boolean setArgDefaultVal(String argName,String value)
{
  SgeArgBind arg;

  if(argName == null) {
    return false;
  }
  arg = getArgBindByName(argName);
  m_defaults.put(arg,value);
  return true;
}
//========================================================================
/**
 * Set the format class name for this arg.
 * @param argNum The index to the arg.
 * @param format The name of the format class to apply to this arg
 */
public boolean setArgFormatObjName(int argNum, String format)
{
  SgeArgBind arg;

  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return false;
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  if(m_formatters == null) {
    m_formatters = new Hashtable();
  }

  m_formatters.put(arg,format);
  return true;
}
//========================================================================
/**
 * Set the format class name for this arg.
 * @param argName The name of of the associated arg.
 * @param format The name of the format class to apply to this arg
 */
public boolean setArgFormatObjName(String argName, String format)
{
  SgeArgBind arg;

  if(argName == null) {
    return false;
  }
  arg = getArgBindByName(argName);
  if(m_formatters == null) {
    m_formatters = new Hashtable();
  }

  m_formatters.put(arg,format);
  return true;
}
//========================================================================
/**
 * Set the type of the specified arg value.
 * @param argNum The index to the arg
 * @param argtype The string value of the type
 * @return true if success, false if argNum is out of range
 */
public boolean setArgTypeName(int argNum, String argtype)
{
  SgeArgBind arg;

  if(m_argbinds == null) {
    parseDsqlArgs();
  }

  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return false;
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return arg.setArgType(argtype);
}
//========================================================================
/**
 * Set the valuve of the specified argument
 * @param argNum The index to the arg
 * @param val Java.lang.String representation of the value to place into
 *            the arg
 * @return true if success, false if argNum is out of range
 */
public boolean setArgVal(int argNum, String val)
{
  SgeArgBind arg;

  if(m_argbinds == null) {
    parseDsqlArgs();
  }
  if(argNum < 0 || argNum >= m_argbinds.size()) {
    return false;
  }

  arg = (SgeArgBind)m_argbinds.elementAt(argNum);
  return arg.setArgVal(val);
}
/**
 * Set the valuve of the specified argument
 * @param argName The name of the arg to set
 * @param val Java.lang.String representation of the value to place into
 *            the arg. */
public boolean setArgVal(String argName,String val)
{
  SgeArgBind arg;

  if(argName == null) {
    return false;
  }
  arg = getArgBindByName(argName);
  return arg.setArgVal(val);
}
/**
 * Set the number of groups in the DSQL results
 * @param num the number
 * @return true if sucessful, false otherwise
 */
public boolean setGroupCount(int num)
{
  if(num < 0) {
    return false;
  }
  m_groups = num;
  return true;
}
public void setIsPreparedExec(boolean bVal)
{
  isPreparedExec = bVal;
  parseDsqlArgs();
}
//========================================================================
/**
 * Set SQL...returns true if the "arg" parsing was successful.
 * @param sql The SQL String to set
 */
public boolean setSQL(String sql)
{
  if(sql == null) {
    return false;
  }
  m_sql = sql;
  return parseDsqlArgs();
}
//========================================================================
//========================================================================
/**
 * This object contains info about one result column.
 *
 */
class SaResColInfo implements Serializable
{
  String m_name;                      // column name
  String m_label;                     // column label
  String m_type;                      // column type (String)
  int m_size;                         // column size

  SaResColInfo(String name,String label,String type,int size)
  {
    super();
    m_name = name;
    m_label = label;
    m_type = type;
    m_size = size;
  }
}
//========================================================================
}
