/*
 * Renders an HTML form and a row list for one database table, and carries out the insert, delete,
 * update or search that the submitted form asks for. SaProcessHtmlTable turns "name : value"
 * strings into an options table and hands off to SaDoHtmlTable. SaDoHtmlTable fixes the table,
 * restores per-column state from hidden form fields or learns it from a select that matches no
 * rows, applies template and option settings, and then calls SaPopulateHtmlTableComp. That method
 * dispatches on the pressed submit button to the insert, update, delete or where-building methods,
 * re-runs a select and writes the page. Column names, key flags, quote flags and the updateable,
 * auto, text-box and operator lists are parallel lists indexed by column position, shared by every
 * method, and must all have one entry per column.
 */
package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SaHtmlTableComp extends SaCPage
{
	/**
	 * Prefixes the "TABLE=<table>" argument string handed to the row links, so a followed link
	 * names its table again.
	 */
	public final static String ANCH_ARG_SEP = new String("___");
	/**
	 * Built-in page head and tail, written only when no template fragments were loaded.
	 */
	public final static String HTML_BEGIN = new String("<HTML>\n<TITLE>");
	public final static String HTML_BODY = new String("</TITLE>\n<BODY>\n");
	public final static String HTML_END = new String("</BODY>\n</HTML>");
	/**
	 * All four submit buttons share the name SubmitName, so SaPopulateHtmlTableComp tells them
	 * apart by their VALUE: Insert, Delete, Update or Search.
	 */
	public final static String HTML_ADDB = new String("<INPUT TYPE=\"SUBMIT\" NAME=\"SubmitName\" VALUE=\"Insert\">");
	public final static String HTML_DELB = new String("<INPUT TYPE=\"SUBMIT\" NAME=\"SubmitName\" VALUE=\"Delete\">");
	public final static String HTML_UPDB = new String("<INPUT TYPE=\"SUBMIT\" NAME=\"SubmitName\" VALUE=\"Update\">");
	public final static String HTML_FINB = new String("<INPUT TYPE=\"SUBMIT\" NAME=\"SubmitName\" VALUE=\"Search\">");
	/**
	 * The %s placeholders are filled through SaFprintf; the password value is written back only
	 * when the EchoPass option is set, otherwise an empty string goes in.
	 */
	public final static String HTML_PASS = new String("Password : <INPUT TYPE=\"PASSWORD\" NAME=\"SaPassWord\" VALUE=\"%s\">");
	public final static String HTML_USER = new String("Username : <INPUT NAME=\"SaUserName\" VALUE=\"%s\">");
	public final static String HTML_RESET = new String("<INPUT TYPE=\"RESET\" VALUE=\"Reset\">");
	public final static String HTML_IBOX_LAB = new String("\n%s : ");
	/**
	 * SIZE takes the result column width, raised to at least 10 by the caller.
	 */
	public final static String HTML_IBOX = new String("<INPUT NAME=\"%s\" VALUE=\"%s\" SIZE=%s>\n");
	public final static String HTML_MTBOX = new String("<TEXTAREA NAME=\"%s\" ROWS=4 COLS=64>%s</TEXTAREA>\n");
	/**
	 * Each shown value is written again as a hidden NAME_OLD field, and SaUpdateHtmlTableComp
	 * compares it with the edited value to find changed columns and to build its where clause.
	 */
	public final static String HTML_HBOX = new String(" <INPUT TYPE=\"hidden\" NAME=\"%s_OLD\" VALUE=\"%s\"><BR>");
	/**
	 * These four hidden fields carry the column list, key list, unquoted list and table name to
	 * the next request, where SaInitFromStateHtmlTable and SaDoHtmlTable read them back.
	 */
	public final static String HTML_CBOX = new String(" <INPUT TYPE=\"hidden\" NAME=\"SA_TABLE_COLS\" VALUE=\"%s\">");
	public final static String HTML_KBOX = new String(" <INPUT TYPE=\"hidden\" NAME=\"SA_TABLE_KEYS\" VALUE=\"%s\">");
	public final static String HTML_QBOX = new String(" <INPUT TYPE=\"hidden\" NAME=\"SA_TABLE_NOQU\" VALUE=\"%s\">");
	public final static String HTML_TBOX = new String(" <INPUT TYPE=\"hidden\" NAME=\"SA_TABLE_NAME\" VALUE=\"%s\">");
	/**
	 * Carries the activator name so the next post reaches the same form.
	 */
	public final static String HTML_HID = new String("<INPUT TYPE=\"hidden\" NAME=\"SaFormName\" VALUE=\"%s\">\n");
	public final static String HTML_FOR = new String("<PRE><FORM ACTION=\"%s\" METHOD=\"post\" >\n");
	public final static String HTML_FOR_E = new String("</FORM></PRE>");
	/**
	 * Link template filled with the action URL and the activator name; the result is stored on the
	 * app for the row list.
	 */
	public final static String HTML_ANCH_S = new String("<A HREF=\"%s?FNC=%s\" >Temp</A> "); 
	/**
	 * The select is named COLUMN_OP, which SaFindHtmlTableComp and SaWriteOptionsHtmlTableComp
	 * read back to rebuild the search and re-select the chosen operator.
	 */
	public final static String HTML_SEL_BEG = new String("<SELECT NAME=\"%s_OP\">");
	public final static String HTML_OPT_EL = new String("<OPTION %s VALUE=\"%s\">%s</OPTION>");
	public final static String HTML_SEL_END = new String("</SELECT>");
	public final static String HTML_ESC = new String("<BR><BR><A HREF=\"%s\" >RETURN</A> ");
	/**
	 * Keyed argument name that can supply the table when no table is passed in and the form has no
	 * SA_TABLE_NAME.
	 */
	public final static String HTML_TABLE_ARG = new String("TABLE=");
	public final static String HTML_TABLE_ARG2 = new String("TABLE");
	/**
	 * Option keys; for these flag options only the presence of the key matters, its value is
	 * ignored.
	 */
	public final static String HTML_TABLE_USE_PASS = new String("SaHtmlTable.UsePass");	
	public final static String HTML_TABLE_ECHO_PASS = new String("SaHtmlTable.EchoPass");	
	public final static String HTML_TABLE_HIDE_INSERT = new String("SaHtmlTable.HideInsert");
	public final static String HTML_TABLE_HIDE_UPDATE = new String("SaHtmlTable.HideUpdate");
	public final static String HTML_TABLE_HIDE_DELETE = new String("SaHtmlTable.HideDelete");
	public final static String HTML_TABLE_TEMPLATE = new String("SaHtmlTable.Template");
	public final static String HTML_TABLE_AUTO_KEY = new String("SaHtmlTable.AutoKey");
	public final static String HTML_TABLE_USE_BRACK = new String("SaHtmlTable.UseBrack");
	/**
	 * A template file is named after the part of the table name after its first dot plus this
	 * suffix, so "dbo.orders" looks for "orders_tab.html".
	 */
	public final static String HTML_TABLE_FILE_EXT = new String("_tab.html");
	/**
	 * Markers that cut a template into head, middle and tail fragments; the text between the begin
	 * and end markers is parsed as options.
	 */
	public final static String HTML_TABLE_BEGIN = new String("##Sa_Table_Begin##");
	public final static String HTML_TABLE_END = new String("##Sa_Table_End##");
	public final static String HTML_TABLE_LIST = new String("##Sa_Table_List##");
	/**
	 * Operator flag values placed above the operator indices 0 to 9: SA_N offers numeric
	 * comparisons, SA_S the string operators, SA_A every operator, and any flag from 1 to 9 offers
	 * just that one operator.
	 */
	public final static int	SA_N = 1000;
	public final static int	SA_S = 1001;
	public final static int SA_A = 1009;
	/**
	 * Kinds for SaMakeStateStrHtmlTable: SA_C lists all columns, SA_K the key columns and SA_Q the
	 * unquoted columns.
	 */
	public final static int	SA_C = 1002;
	public final static int	SA_K = 1003;
	public final static int	SA_Q = 1004;
	/**
	 * Key lookup for the SGESYBASE and SGESQL vendors; its result is read as a single group of
	 * five columns.
	 */
	public final static String	SY_KEYS = new String("exec sp_helpkey '%s'");
	/**
	 * Key lookup for SGEINFORMIX without an owner; it yields one row of eight part columns holding
	 * 1-based column positions of the primary key.
	 */
	public final static String	INF_KEYS = new String("select part1," +
										"part2,"+
										"part3,"+
										"part4,"+
										"part5,"+
										"part6,"+
										"part7,"+
										"part8 " +
										"from sysindexes i,"+
										"systables t,"+
										"sysconstraints c "+
										"where c.tabid = t.tabid "+
										"and t.tabid = i.tabid and " +
										"t.tabname='%s' and "+
										"c.constrtype='P' and "+
										"i.idxtype='U' and " +
										"i.idxname = c.idxname");
	/**
	 * Same lookup as INF_KEYS narrowed to an owner, used when the table name has an "owner."
	 * prefix.
	 */
	public final static String	INF_OKEYS = new String("select part1," +
										"part2,"+
										"part3,"+
										"part4,"+
										"part5,"+
										"part6,"+
										"part7,"+
										"part8 " +
										"from sysindexes i,"+
										"systables t,"+
										"sysconstraints c "+
										"where c.tabid = t.tabid "+
										"and t.tabid = i.tabid and " +
										"t.tabname='%s' and "+
										"c.constrtype='P' and "+
										"i.idxtype='U'"+
										"and i.idxname = c.idxname "+
										"and t.owner = '%s'");
	/**
	 * Oracle key lookup returning one key column name per row, with the table name upper-cased in
	 * the query.
	 */
	public final static String	ORA_KEYS = new String("select u.column_name "+
										"from all_constraints c,"+
										"all_cons_columns u "+
										"where constraint_type = 'P'"+ 
										"and c.table_name = UPPER('%s') and "+
										"u.constraint_name = c.constraint_name");
	/**
	 * Same as ORA_KEYS narrowed to an owner taken from an "owner." prefix.
	 */
	public final static String	ORA_OKEYS = new String("select u.column_name "+
										"from all_constraints c,"+
										"all_cons_columns u "+
										"where constraint_type = 'P'"+ 
										"and c.table_name = UPPER('%s') and "+
										"u.constraint_name = c.constraint_name "+
										"and c.OWNER = UPPER('%s')");
	/**
	 * Request strings built from SaRequest constants followed by the table name and passed to
	 * SaExecSQL like SQL text; key results are read as six columns, statistics results as
	 * thirteen.
	 */
	public final static String	ODBC_KEYS = new String(SaRequest.SQL_META+SaRequest.SQL_PRIMARY_KEYS+"%s");
	public final static String	ODBC_STAT = new String(SaRequest.SQL_META+SaRequest.SQL_STATISTICS+"%s");
	/**
	 * Returns one row per column in colid order, so row i matches column i, with a numeric type
	 * code in the second column.
	 */
	public final static String	SY_QUOTES = new String("select colid, c.type "+
										"from sysobjects o, "+
										"syscolumns c "+
										"where o.id = c.id and "+
										"o.id = object_id('%s') "+
										"order by colid");
	public final static String	ODBC_QUOTES = new String(SaRequest.SQL_META+SaRequest.SQL_COLUMNS+"%s");
	/**
	 * Letters, digits, underscore, dollar and dot only; "dbo.orders" matches, "orders x" does not,
	 * and String.matches requires the whole name to fit.
	 */
	public final static String	PLAIN_NAME = new String("[\\p{L}\\p{N}_$.]+");
	/**
	 * Accepts a whole signed decimal with optional exponent, or a hex literal: "-1.5e3", ".5" and
	 * "0x1F" match, "12abc" does not.
	 */
	public final static String	PLAIN_NUMBER = new String("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?|0[xX][0-9a-fA-F]+");
	/**
	 * DB, serv, tble and vend are set by SaMakeHtmlTable and reused by every query.
	 */
	String	DB;
	String	serv;
	String	tble;
	/**
	 * Extra condition from the options, joined to every search by SaSearchHtmlTableComp.
	 */
	String  whereClaus;
	int 	vend;
	/**
	 * Length of the longest column name seen.
	 */
	int	colLen;
	/**
	 * One Integer per column: 1 marks a key column, 0 a plain one.
	 */
	pSutList keys;
	/**
	 * One Integer per column: 1 writes the form value through SaMakeEscapedString, 0 through
	 * SaMakeDbValue.
	 */
	pSutList quotes;
	pSutList columnNames;
	/**
	 * Column indices to show in the row list after the key columns; null means all non-key columns
	 * in table order.
	 */
	pSutList displayColumnNumbers;
	/**
	 * 1 marks a column that may change in an update; an edit to a column marked 0 aborts the
	 * update.
	 */
	pSutList updateColumnNumbers;
	/**
	 * 1 marks a column left out of inserts when AutoKey is not set.
	 */
	pSutList autoColumnNumbers;
	/**
	 * 1 marks a column shown as a textarea instead of a single-line input.
	 */
	pSutList textBoxes;
	int	size;
	int usePass;
	int echoPass;
	/**
	 * Selects the where clause of an update: 0 keys only, 1 keys plus changed columns, 2 keys plus
	 * updateable columns.
	 */
	int whereType;
	int autoKey;
	int	hideInsert;
	int hideUpdate;
	int	hideDelete;
	int autoTemp;
	/**
	 * One Integer per column: 0 hides the operator select, otherwise an operator index or SA_N,
	 * SA_S or SA_A.
	 */
	pSutList	opFlags;
	Hashtable	options;
	/**
	 * Head, middle and tail fragments of a template; null means the built-in HTML is used.
	 */
	pSutList	frags;                                                 
	String	escHref;
	int		useBrack;
	/**
	 * Operator text spliced into SQL, parallel to the labels in default_ops_str; index 0 means
	 * "not used", and an index from 1 to 9 can be stored as a single-operator flag.
	 */
	static String	default_ops[] = { " ", " like ", " begins " , " ends " , " contains ", " = ", " > ", " >= ", " < ", " <= "};
	static String	default_ops_str[] = { "not used", "like", "begins with" , "ends with", "contains", "equals", "greater than", "greater than or equals", "less than", "less than or equals"};

int
SaDeleteHtmlTableComp(SaCbs cbs)
{
    // Deletes the rows whose key columns equal their submitted form values; returns 0 when no
    // columns are known, otherwise 1 even if nothing was deleted, in which case only a console
    // warning is written.
    int		i, len, size;
    String	cur;
    pSutList	valList;
    int		primeKey;
    String	buf;
    int		first_and;

    primeKey = 0;
    len = 0;
    // Counting key flags over columnNames requires keys to hold at least as many entries as there
    // are columns.
    i = SutSizList(columnNames);
    if (i <= 0)
	return 0;
    size = i;
    valList = SutNewList();
    for (i=0;i<size;i++)
    {
	int	val;

	val = ((Integer)SutGetNList(keys,i)).intValue();
	if (val != 0)
            primeKey++;
    }
    if (primeKey != 0)
    {
    	// Values are collected in key order so the condition loop below can take them with a
    	// running counter.
    	for (i=0;i<size;i++)
    	{
	    if (((Integer)SutGetNList(keys,i)).intValue() != 0)
	    {
		String val;

		cur = (String)SutGetNList(columnNames,i);
		if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
		    val = SaLib.SaMakeEscapedString(SaGetInputValue(cur));
		else 
		    val = SaMakeDbValue(SaGetInputValue(cur));
		SutAddList(valList,val);	
	    }
	}
    	// The brackets around the table and column names are added only when the UseBrack option
    	// is set.
    	if (useBrack != 0)
    	    buf = new StringBuffer("delete from ["+tble+"] where ").toString();
    	else
    	    buf = new StringBuffer("delete from "+tble+" where ").toString();
    }
    else
    {
	// With no key flags primeKey is still 0, so the first column alone becomes the condition; the
	// condition loop below then adds nothing because no column is a key.
	int tmp;
	String validate;

	cur = (String)SutGetNList(columnNames,primeKey);
	tmp = ((Integer)SutGetNList(quotes,primeKey)).intValue(); 
	if (tmp == 1)
	    validate = SaLib.SaMakeEscapedString(SaGetInputValue(cur));
	else 
	    validate = SaMakeDbValue(SaGetInputValue(cur));
    	if (useBrack != 0)
            buf = new StringBuffer("delete from ["+tble+"] where ["+cur+"] = "+validate).toString();
    	else
            buf = new StringBuffer("delete from "+tble+" where "+cur+" = "+validate).toString();
	cur = null;
    }
    /* add a condition for each key column */
    first_and = 0;
    primeKey = 0;
    for (i=0;i<size;i++)
    {
	if (((Integer)SutGetNList(keys,i)).intValue() != 0)
	{
	   if (first_and == 1)
    	       buf = new StringBuffer(buf+" and ").toString();
    	   if (useBrack != 0)
    	       buf = new StringBuffer(buf+"[").toString();
    	   buf = new StringBuffer(buf+(String)SutGetNList(columnNames,i)).toString();
    	   if (useBrack != 0)
    	       buf = new StringBuffer(buf+"]").toString();
   	   buf = new StringBuffer(buf + " = ").toString();
	   cur = (String)SutGetNList(valList,primeKey);
    	   buf = new StringBuffer(buf + cur).toString();
	   first_and = 1; primeKey++;
	}
    }
	cur = null;
    // The result of SaExecSQL is not kept; success is judged only by the affected row count.
    SaExecSQL(serv,DB,vend,buf);
    if (SaGetAffectedRowCount() < 1)
    {
	   SaAppendTheConsoleText("Warning : No data deleted.\n");
    }
    return(1);
}
int
SaDoHtmlTable(String server, String db, String table, int vendor, Hashtable options)
{
	// Sets up the table and column state for one request and writes the page; returns 0 with an
	// error page when no table can be found, otherwise 1.
	String		value, state_str;
	SaCbs		cbs;
	int		stat, colLen;

	colLen = 0;
	cbs = null;
	stat = 1;
	// A table named by the request is taken from the hidden SA_TABLE_NAME field first and then
	// from the TABLE argument, and only plain names are kept, so anything else leaves table null
	// and SaMakeHtmlTable fails.
	if (table == null || table.length() < 1)
	{
		if ((value = SaGetInputValue("SA_TABLE_NAME")) != null && value.length() >= 1)
			table = value;
		else if ((value = SaGetKeyedArg(HTML_TABLE_ARG2)) != null && value.length() > 0)
			table = value;
		/* a table named by the request must be a plain name */
		if (table != null && !table.matches(PLAIN_NAME))
			table = null;
	}
	if (SaMakeHtmlTable(server, db, table, vendor) == false)
	{	
		SaPrintHtmlError("Error : you must specify a table name.");
		return(0);
	}
	// UseBrack is read here already so the first select below brackets the table name.
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_USE_BRACK)) != null)
		useBrack = 1;     

	/*
	 * get the cols arg..
	 */
	if ((state_str = SaGetInputValue("SA_TABLE_COLS")) != null && state_str.length() > 0 )
		stat = SaInitFromStateHtmlTable(null);		/* init the protected vars.. */
	// stat stays 1 when no column state came with the form or SaInitFromStateHtmlTable rejected
	// it; the select that matches no rows then fills column names, keys and quotes from the result
	// and key lookups.
	if (stat != 0) 							/* init from db .. */
	{
		cbs = SaSearchHtmlTableComp(null,"where 1 = 2");
	}
	// options must be stored before the template is parsed so template options merge into it, and
	// SaInitFromOptionsHtmlTable runs after both so template options also take effect.
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_TEMPLATE)) != null)
		autoTemp = 1;
	this.options = options;
	if (autoTemp != 0)
		SaParseTemplateHtmlTable();	/* read template from disk */
	SaInitFromOptionsHtmlTable();		/* init the protected vars.. */
	SaPopulateHtmlTableComp(cbs);
	return(1);
}
String
SaFindHtmlTableComp(SaCbs cbs)
{
    // Builds a "where ..." clause from the per-column operator selects and input values; returns
    // null when no condition was added, and callers then search with "".
    StringBuffer	buf;
    int		primeKey, first_and, len, i;
    String	cur, primeKeyValue, primeKeyName, colName, opVal, newPrimeKeyValue;
    int		mod_flag;
    pSutList	values;
    int		size;

    buf = null;
    newPrimeKeyValue = null;
    first_and = mod_flag = primeKey = len = 0;
    i = SutSizList(columnNames);
    if (i <= 0)
	return(null);
    size = i;
    values = SutNewList();
    // Columns whose operator flag is 0 get a "null" placeholder so values stays indexed by column.
    for (i=0;i<size;i++)
    {
       	if (((Integer)SutGetNList(opFlags,i)).intValue() == 0)
	{
		SutAddList(values,"null");
		continue;
	}
	primeKeyName = (String)SutGetNList(columnNames,i);
	if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
	{
		primeKeyValue = SaLib.SaMakeEscapedString(SaGetInputValue(primeKeyName));
	}
	else
	{
		primeKeyValue = SaMakeDbValue(SaGetInputValue(primeKeyName));
	}
	// len only sizes the StringBuffer; the buffer grows anyway if the estimate is short.
	len += strlen(primeKeyValue);
	len += strlen((String)SutGetNList(columnNames,i));
	len += 20;
	SutAddList(values,primeKeyValue);
    }
    buf = new StringBuffer(len+strlen(tble)+(22*size)+32);
    buf.append("where ");
    for (i=0;i<size;i++)
    { 
       	if (((Integer)SutGetNList(opFlags,i)).intValue() != 0)
	{
		primeKeyName = (String)SutGetNList(columnNames,i);
		colName = primeKeyName + "_OP";
		// A missing _OP field, an empty value or " " (not used) skips the column; any other value
		// must equal one of default_ops[1..9] exactly, spaces included, or the column is skipped.
		if ((opVal = SaGetInputValue(colName)) != null)
		{
			if (opVal.length() < 1 || strcmp(opVal," ") == 0 )
				continue;
			/* only accept the operators offered in the form */
			int k;
			for (k = 1; k < default_ops.length; k++)
				if (strcmp(opVal,default_ops[k]) == 0)
					break;
			if (k >= default_ops.length)
				continue;
			// primeKey here counts conditions written; zero means the method returns null.
			primeKey++;
			if (first_and == 1)
    	       		    buf.append(" and ");
    	   	    	 	if (useBrack != 0)
	    	      		    buf.append("[");
    	   	    	 	buf.append((String)SutGetNList(columnNames,i));
    	   	   	 	if (useBrack != 0)
    	    	        	 buf.append("]");
			cur = (String)SutGetNList(values,i);
			// " ends " becomes like with the first character replaced by "'%" for a quoted value,
			// so 'abc' becomes '%abc'; a "null" value is left as it is.
			if (strcmp(opVal," ends ") == 0)
			{
				opVal = " like ";
				if (strcmp(cur,"null") != 0)
				{
					if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
						newPrimeKeyValue = "'%"+cur.substring(1);
					else
						newPrimeKeyValue = "%"+cur.substring(1);
					cur = newPrimeKeyValue;
					newPrimeKeyValue = null;
				}
			}
			else if (strcmp(opVal," begins ") == 0)
			{
				opVal = " like ";
				if (strcmp(cur,"null") != 0)
				{
					if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
					{
						newPrimeKeyValue = cur;
						len = strlen(newPrimeKeyValue);
						newPrimeKeyValue = newPrimeKeyValue.substring(0,len-1);
						newPrimeKeyValue += "%";
						newPrimeKeyValue += "'";
					}
					else
						newPrimeKeyValue = cur+"%";
					cur = newPrimeKeyValue;
					newPrimeKeyValue = null;
				}
			}
			else if (strcmp(opVal," contains ") == 0)
			{
				opVal = " like ";
				if (strcmp(cur,"null") != 0)
				{
					if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
					{
						newPrimeKeyValue = "'%"+cur.substring(1);
						len = strlen(newPrimeKeyValue);
						newPrimeKeyValue = newPrimeKeyValue.substring(0,len-1);
						newPrimeKeyValue += "%";
						newPrimeKeyValue += "'";
					}
					else
						newPrimeKeyValue = "%"+cur.substring(1)+"%";
					cur = newPrimeKeyValue;
					newPrimeKeyValue = null;
				}
			}
    	   	    	 	// Operators such as " = " or " >= " are written as given, with their
    	   	    	 	// surrounding spaces.
    	   	    	 	buf.append(opVal);
			buf.append(cur);
			first_and = 1;
		}
	}
    }
	cur = null;
    if (primeKey == 0)
    	return null;
    else
    	return(buf.toString());
}
pSutList
SaGetKeysList(String server, String db, String table, int vendor, int size, pSutList columnNames)
{
    // Returns one Integer per column, 1 for each column found in the primary key, using a
    // vendor-specific query; the list is named quoteList but holds key flags. Returns null for
    // null arguments, a size of 0 or less, or a vendor above 4, and any result of an unexpected
    // shape leaves every flag at 0.
    String	buf,ptr,ptr2,ownerName;
    int		i, j, pos, key_flag;
    pSutList	quoteList;
    SaCbs	cbs;

    buf = ptr = ownerName = null;
    cbs = null;
    pos = key_flag = 0;
    if (server == null || db == null || table == null || size <= 0 || columnNames == null || vendor > 4)
	return(null);
    quoteList = SutNewList();
    for (i=0;i<size;i++)
	SutAddList(quoteList,new Integer(0));
    switch(vendor)
    {
    case SGESYBASE: 	/* Sybase / MS SQL */
    case SGESQL: 
	buf = SaApp.SaSprintf(SY_KEYS,table);
	break;
    case SGEORACLE: 	/* Oracle */
	// For Oracle and Informix an "owner.table" name is split at its first dot and the
	// owner-qualified query is used; other vendors pass the whole name.
	ptr = table;
	if ((pos = ptr.indexOf('.')) >= 0)
	{
		ownerName = ptr.substring(0,pos);	
		table = ptr.substring(pos+1);
	}
	if (ownerName == null)
		buf = SaApp.SaSprintf(ORA_KEYS,table);
	else
		buf = SaApp.SaSprintf(ORA_OKEYS,table, ownerName);
	break;
    case SGEINFORMIX: 	/* Informix */
	ptr = table;
	if ((pos = ptr.indexOf('.')) >= 0)
	{
		ownerName = ptr.substring(0,pos);	
		table = ptr.substring(pos+1);
	}
	if (ownerName == null)
		buf = SaApp.SaSprintf(INF_KEYS,table);
	else
		buf = SaApp.SaSprintf(INF_OKEYS,table, ownerName);
	break;
    case SGEODBC: 	/* ODBC */
	buf = SaApp.SaSprintf(ODBC_KEYS,table);
	break;
    }
    cbs = SaExecSQL(server,db,vendor,buf);
    switch(vendor)
    {
    case SGESYBASE: 
    case SGESQL: 
	// The result must be one group of five columns; the first row whose first column is "primary"
	// supplies the key list from its fourth column, and the search stops at that row even if the
	// list is null.
	if (cbs != null && cbs.getGroups() == 1 && 
	    cbs.SaGetNumCols(0) == 5 && 
	    cbs.SaGetNumRows(0) > 0)
	{
	    for (i=0;i<cbs.SaGetNumRows(0);i++)
	    {
		ptr = cbs.SaGetValueByGroupSafe(0,0,i);
		if (ptr != null && strcmp(ptr,"primary") == 0)
		{
		    ptr = cbs.SaGetValueByGroupSafe(0,3,i);
		    if (ptr != null)
			key_flag = 1;
		    break;
		}
	    }
	    if (key_flag == 1)
	    {
		/* mark each column named in the key list as a key */
		StringTokenizer	tok;
		int		num_elements, count;
		String		col;

		// The list is split on commas and spaces, names are matched case-sensitively against
		// columnNames, and a "*" token ends the list.
		tok = new StringTokenizer(ptr,", ");
		num_elements = tok.countTokens();
		for (count = 0;count < num_elements;count++)
		{
		    col = tok.nextToken();
		    if (strcmp(col,"*") == 0)
			break;
		    for (j=0;j<size;j++)
		    {
			ptr = (String)SutGetNList(columnNames,j);
			if(strcmp(col,ptr) == 0)
			    SutReplaceNList(quoteList,j,new Integer(1));
		    }
		}
	    }
	}
	break;
    case SGEORACLE: 
	if (cbs != null && cbs.getGroups() == 1 && 
	    cbs.SaGetNumCols(0) == 1 && 
	    cbs.SaGetNumRows(0) > 0)
	{
	    for (i=0;i<cbs.SaGetNumRows(0);i++)
	    {
		// Each row names one key column, matched exactly against columnNames.
		ptr = cbs.SaGetValueByGroupSafe(0,0,i);
		if (ptr != null)
		{
			for (j=0;j<size;j++)
			{
			    ptr2 = (String)SutGetNList(columnNames,j);
			    if(strcmp(ptr,ptr2) == 0)
			        SutReplaceNList(quoteList,j,new Integer(1));
			}
		}
	    }
	}
	break;
    case SGEINFORMIX: 
	if (cbs != null && cbs.getGroups() == 1 && 
	    cbs.SaGetNumCols(0) == 8 && 
	    cbs.SaGetNumRows(0) == 1)
	{
	    /* the parts hold the 1-based column numbers of the key */
	    for (i=0;i<cbs.SaGetNumCols(0);i++)
	    {
		// Each nonzero part j no greater than size marks column j-1, so a part "2" marks the
		// second column.
		ptr = cbs.SaGetValueByGroupSafe(0,i,0);
		if (ptr != null)
		{
			if ((j = atoi(ptr)) != 0 && j <= size)
				SutReplaceNList(quoteList,j-1,new Integer(1));
		}
	    }
	}
	break;
    case SGEODBC: 
	// The primary-key result must have six columns with the column name in the fourth; otherwise
	// the statistics request is tried, whose thirteen-column result gives a column name in the
	// ninth column.
	if (cbs != null && cbs.getGroups() == 1 && 
	    cbs.SaGetNumCols(0) == 6 && 
	    cbs.SaGetNumRows(0) > 0)
	{
	    for (i=0;i<cbs.SaGetNumRows(0);i++)
	    {
		ptr = cbs.SaGetValueByGroupSafe(0,3,i);
		if (ptr != null)
		{
			for (j=0;j<size;j++)
			{
			    ptr2 = (String)SutGetNList(columnNames,j);
			    if(strcmp(ptr,ptr2) == 0)
			        SutReplaceNList(quoteList,j,new Integer(1));
			}
		}
	    }
	}
	else
	{
		/* use stats.... */
		buf = SaApp.SaSprintf(ODBC_STAT,table);
		cbs = SaExecSQL(server,db,vendor,buf);
		if (cbs == null || cbs.getGroups() != 1 || 
		    cbs.SaGetNumCols(0) != 13 || 
		    cbs.SaGetNumRows(0) <= 0)
			return(quoteList);
		for (i=0;i<cbs.SaGetNumRows(0);i++)
		{
			ptr = cbs.SaGetValueByGroupSafe(0,8,i);
			if (ptr != null)
			{
				for (j=0;j<size;j++)
				{
			    		ptr2 = (String)SutGetNList(columnNames,j);
			    		if(strcmp(ptr,ptr2) == 0)
			        		SutReplaceNList(quoteList,j,new Integer(1));
				}
			}
		}
	}
	break;
    }
    return(quoteList);
}
pSutList
SaGetQuoteList(String server, String db, String table, int vendor, int size, pSutList columnNames)
{
    // Returns one Integer per column, 1 to quote the value and 0 to write it through
    // SaMakeDbValue; every column starts at 1, and Oracle and Informix return that list without
    // running a query.
    String	buf,ptr,ptr2,trlPtr;
    int		i, j;
    pSutList	quoteList;
    SaCbs	cbs;
    int		type_no;

	type_no = 0;
	ptr = trlPtr = ptr2 = null;
    cbs = null;
    // Returns null for a missing server, db or table, or a size of 0 or less.
    if (server == null || db == null || table == null || size <= 0)
	return(null);
    quoteList = SutNewList();
    for (i=0;i<size;i++)
	SutAddList(quoteList,new Integer(1));
    switch(vendor)
    {
    	case SGEORACLE:		/* Oracle */
    	case SGEINFORMIX:		/* Informix */
	    return(quoteList);
	case SGEODBC: 	/* ODBC */
		buf = SaApp.SaSprintf(ODBC_QUOTES,table);
		break;

	default:
		buf = SaApp.SaSprintf(SY_QUOTES,table);
		break;
    }
    cbs = SaExecSQL(server,db,vendor,buf);
    switch(vendor)
    {
    default: 
	// The result must have two columns and exactly size rows so row i can stand for column i;
	// otherwise, or when a type value is null, the list is returned as built so far.
	for (i=0;i<size;i++)
	{
	    if (cbs != null && cbs.getGroups() == 1 && 
	        cbs.SaGetNumCols(0) == 2 && 
	        cbs.SaGetNumRows(0) == size)
	    {
	    	ptr = cbs.SaGetValueByGroupSafe(0,1,i);
		if (ptr == null)
			return(quoteList);
	    	type_no = atoi(ptr);
		/* these types are written without quotes */
		switch(type_no)
		{
		case 37:
		case 38:
		case 42:
		case 48:
		case 50:
		case 52:
		case 55:
		case 56:
		case 59:
		case 60:
		case 62:
		case 63:
		case 106:
		case 108:
		case 109:
		case 110:
		case 122:
			SutReplaceNList(quoteList,i,new Integer(0));
			break;
		default:
			break;
		}
	    }
	    else
	    {
		    return(quoteList);
		}
	}
	break;
    case SGEODBC: 
	// ODBC rows are matched to columns by the name in the fourth column, with the type code read
	// from the fifth; this list adds codes 3 to 8 to the set written without quotes.
	if (cbs != null && cbs.getGroups() == 1 && 
	    cbs.SaGetNumCols(0) >= 12 && 
	    cbs.SaGetNumRows(0) > 0)
	{
	    for (i=0;i<cbs.SaGetNumRows(0);i++)
	    {
		ptr = cbs.SaGetValueByGroup(0,4,i);
		if (ptr != null)
		{
			ptr2 = cbs.SaGetValueByGroup(0,3,i);
			if (ptr2 != null)
			{
				for (j=0;j<size;j++)
				{
			    		trlPtr = (String)SutGetNList(columnNames,j);
			    		if(strcmp(ptr2,trlPtr) == 0)
			    		{
	    	    				type_no = atoi(ptr);
						/* these types are written without quotes */
						switch(type_no)
						{
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 37:
						case 38:
						case 42:
						case 48:
						case 50:
						case 52:
						case 55:
						case 56:
						case 59:
						case 60:
						case 62:
						case 63:
						case 106:
						case 108:
						case 109:
						case 110:
						case 122:
			   				SutReplaceNList(quoteList,j,new Integer(0));
							break;
						default:
							break;
						}
					}
				}
			}
		}
	    }
	}
	break;
    // Vendor values 1 and 2 reaching this switch keep every column quoted.
    case 2: 
    case 1: 
	break;
    }
    return(quoteList);
}
int
SaInitFromOptionsHtmlTable()
{
	// Applies the options table to the flags and to the per-column lists, which must already hold
	// one entry per column; returns 1 when there are no options, otherwise 0.
	String		value;
	int		size;
    	int		i, j, k, found, size2, size3, opSize;
    	String		colName, colName2, colName3;
    	pSutList	valList, subList;

	if (options == null)
		return(1);
	size = SutSizList(columnNames);
	/*
	 * look thru all of them...
 	 */
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_USE_PASS)) != null)
		usePass = 1;
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_USE_BRACK)) != null)
		useBrack = 1;
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_ECHO_PASS)) != null)
		echoPass = 1;
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_HIDE_INSERT)) != null)
		hideInsert = 1;
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_HIDE_DELETE)) != null)
		hideDelete = 1;
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_HIDE_UPDATE)) != null)
		hideUpdate = 1;
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_ESC_HREF)) != null)
		escHref = value;
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_WHERE_CLAUSE)) != null)
		whereClaus = value;
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_MAX_ROWS)) != null)
	{
		int val;

		// Values below -1 are raised to -1 before SaSetMaxRows, so "-5" becomes -1.
		val = atoi(value);
		if (val < -1)
			val = -1;
		SaSetMaxRows(val);
	}
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_UPDATE_TYPE)) != null)
	{
		int val;

		// Values outside 0 to 2 fall back to 0, so "3" selects keys-only where clauses.
		val = atoi(value);
		if ((val < 0) || (val > 2))
			val = 0;
		whereType = val;
	}
	if ((value = SaLib.SaGetOptionValue(options, HTML_TABLE_AUTO_KEY)) != null)
		autoKey = 1;
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_UPDATE_COLS)) != null)
	{
        	// Naming columns replaces the default: with columns id, name, price and the value
        	// "name,price", the flags become 0, 1, 1.
        	valList = SaParseFileString(value, ",", null);
		size2 = SutSizList(valList);
	    	for (i=0;i<size;i++)
    	    	{	
		    colName = (String)SutGetNList(columnNames,i);
		    /* see if the column name appears in this list... */
		    found = 0;
		    for (j=0;j<size2;j++)
		    {
			colName2 = (String)SutGetNList(valList,j);
			if (colName2 == null)
			    continue;
			if (strcmp(colName,colName2) == 0)
			{
			    found = 1;
			    break;
			}
		    }
		    if (found != 0)
			SutReplaceNList(updateColumnNumbers,i,new Integer(1));
		    else
			SutReplaceNList(updateColumnNumbers,i,new Integer(0));
		}
	}
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_AUTO_COLS)) != null)
	{
        	valList = SaParseFileString(value, ",", null);
		size2 = SutSizList(valList);
	    	for (i=0;i<size;i++)
    	    	{	
		    colName = (String)SutGetNList(columnNames,i);
		    /* see if the column name appears in this list... */
		    found = 0;
		    for (j=0;j<size2;j++)
		    {
			colName2 = (String)SutGetNList(valList,j);
			if (colName2 == null)
			    continue;
			if (strcmp(colName,colName2) == 0)
			{
			    found = 1;
			    break;
			}
		    }
		    if (found != 0)
			SutReplaceNList(autoColumnNumbers,i,new Integer(1));
		    else
			SutReplaceNList(autoColumnNumbers,i,new Integer(0));
		}
	}
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_TEXTBOX_COLS)) != null)
	{
        	valList = SaParseFileString(value, ",", null);
		size2 = SutSizList(valList);
	    	for (i=0;i<size;i++)
    	    	{	
		    colName = (String)SutGetNList(columnNames,i);
		    /* see if the column name appears in this list... */
		    found = 0;
		    for (j=0;j<size2;j++)
		    {
			colName2 = (String)SutGetNList(valList,j);
			if (colName2 == null)
			    continue;
			if (strcmp(colName,colName2) == 0)
			{
			    found = 1;
			    break;
			}
		    }
		    if (found != 0)
			SutReplaceNList(textBoxes,i,new Integer(1));
		    else
			SutReplaceNList(textBoxes,i,new Integer(0));
		}
	}
	if ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_DISPLAY_COLS)) != null && value != null)
	{
		// The display list follows the order of the option, drops unknown names and keeps
		// duplicates; each entry is the column index i at which the match stopped.
		displayColumnNumbers = SutNewList();
        	valList = SaParseFileString(value, ",", null);
		size2 = SutSizList(valList);
	    	for (j=0;j<size2;j++)
		{	
		    colName2 = (String)SutGetNList(valList,j);
		    if (colName2 == null)
			continue;
		    /* see if the column name appears in the predefined list... */
		    found = 0;
		    for (i=0;i<size;i++)
    	    	    {	
		    	colName = (String)SutGetNList(columnNames,i);
			if (strcmp(colName,colName2) == 0)
			{
			    found = 1;
			    break;
			}
		    }
		    if (found != 0)
			SutAddList(displayColumnNumbers,new Integer(i));
		}
	}
	if  ((value = SaLib.SaGetOptionValue(options, SaPageBase.HTML_TABLE_SEARCH_OPS)) != null)
	{
	    // "None" clears every operator flag, so no search selects are written.
	    if (strcmp(value,"None") == 0) 
	    {
		for (i=0;i<size;i++)
    	    	    SutReplaceNList(opFlags,i,new Integer(0));
	    	return(0); /* none */
	    }
	    // Every flag is cleared first, so only listed columns get an operator select.
	    for (i=0;i<size;i++)
    	    	    SutReplaceNList(opFlags,i,new Integer(0));
        	valList = SaParseFileString(value, ",", null);
		size2 = SutSizList(valList);
	    	for (j=0;j<size2;j++)
    	    		{	
			    colName2 = (String)SutGetNList(valList,j);
			    if (colName2 == null)
				continue;
			    // Each entry is "column" or "column=kind", split on "=".
			    subList = SaParseFileString(colName2, "=", null);
			    size3 = SutSizList(subList);
			    colName3 = (String)SutGetNList(subList,0);
			    if (colName2 == null)
				continue;
			    /* see if the column name appears in this list... */
			    found = 0;
			    for (i=0;i<size;i++)
    	    			{	
				    colName = (String)SutGetNList(columnNames,i);
				    if (strcmp(colName,colName3) == 0)
				    {
					found = 1;
					break;
				    }
				}
			    /* a column name without "=" gets all operators */
			    if (size3 < 2)
			    {
			    	if (found != 0)
			    	    SutReplaceNList(opFlags,i,new Integer(SA_A));
				continue;
			    }
			    if (found != 0)
			    {
				colName3 = (String)SutGetNList(subList,1);
				if (colName3 == null)
				    continue;
			    	// "num" gives SA_N and "str" gives SA_S; any other kind must equal a label in
			    	// default_ops_str[1..9], so "price=greater than" stores 6, and an unmatched
			    	// label leaves the flag at 0.
			    	if (strcmp(colName3,"num") == 0)
				{
			    	    SutReplaceNList(opFlags,i,new Integer(SA_N));
				    continue;
				}
			    	if (strcmp(colName3,"str") == 0)
				{
			    	    SutReplaceNList(opFlags,i,new Integer(SA_S));
				    continue;
				}
				opSize = default_ops.length;
				for (k=1;k<opSize;k++)
				{
			    	    if (strcmp(colName3,default_ops_str[k]) == 0) 
				    {
			    	    	SutReplaceNList(opFlags,i,new Integer(k));
						break;
					}
				}
			    }
			}
		}
	return(0);
}
int
SaInitFromStateHtmlTable(Hashtable options)
{

	// Rebuilds the column state from the hidden COLS, KEYS and NOQU fields; returns 1 with nothing
	// changed when COLS is empty, KEYS or NOQU is absent, or any column name is empty or not a
	// plain name, and 0 once the lists are rebuilt.
	String		state_str;
	int		colLen;
    	int		i, j, found, size;
    	pSutList	valList;
    	String		cur, colName;

	colLen = 0;
	/*
	 * get the cols arg, if none, return
 	 */
	if ((state_str = SaGetInputValue("SA_TABLE_COLS")) == null || state_str.length() < 1 )
	{
		return(1);
	}
	/*
	 * get the keys and noqu args, if none, return
 	 */
	if ((state_str = SaGetInputValue("SA_TABLE_KEYS")) == null || (state_str = SaGetInputValue("SA_TABLE_NOQU")) == null )
	{
		return(1);
	}
	/* tokenize the list of col names, and build the list and data structures */
        if ((state_str = SaGetInputValue("SA_TABLE_COLS")) == null)
		return(1);
        valList = SaParseFileString(state_str, ",", null);
	size = SutSizList(valList);
	if (size <= 0)
		return(1);
	// Every name is checked before anything is assigned, so one bad name leaves all the lists as
	// they were.
	for (i=0;i<size;i++)
	{
		colName = (String)SutGetNList(valList,i);
		if (colName == null || colName.length() < 1 || !colName.matches(PLAIN_NAME))
			return(1);
		colLen = strlen(colName);
		if (colLen > this.colLen)
			this.colLen = colLen;
	}
	columnNames = valList;			/* set the column names */
	this.size = size;			/* set the size */
	keys = SutNewList();			/* create and fill in the key list */
	quotes = SutNewList();			/* create and fill in the quote list */
	updateColumnNumbers = SutNewList();	/* create and fill in the update list */
	autoColumnNumbers = SutNewList();	/* create and fill in the auto list */
	textBoxes = SutNewList();		/* create and fill in the text boxes list */
	opFlags = SutNewList();			/* create and fill in the op flags list */
	// Defaults for each column: not a key, quoted, updateable, not auto, single-line input, all
	// operators.
	for (i=0;i<size;i++)
	{
		SutAddList(keys,new Integer(0));
		SutAddList(quotes,new Integer(1));
		SutAddList(updateColumnNumbers,new Integer(1));
		SutAddList(autoColumnNumbers,new Integer(0));
		SutAddList(textBoxes,new Integer(0));
		SutAddList(opFlags,new Integer(SA_A));
	}
	/* tokenize the list of key names,
		find them in the column name list,
		and set their offsets..
 	*/
	if ((state_str = SaGetInputValue("SA_TABLE_KEYS")) != null)
	{
        	// Names in KEYS set the key flag of the matching column; names that match no column
        	// are ignored.
        	valList = SaParseFileString(state_str, ",", null);
		size = SutSizList(valList);
	    	for (i=0;i<size;i++)
    	    	{	
		    cur = (String)SutGetNList(valList,i);
		    if (cur == null)
			continue;
		    /* see if the column name appears in the predefined list... */
		    found = 0;
		    for (j=0;j<this.size;j++)
		    {
			colName = (String)SutGetNList(columnNames,j);
			if (strcmp(colName,cur) == 0)
			{
			    SutReplaceNList(keys,j,new Integer(1)); /* set the key to true */
			    found = 1;
			    break;
			}
		    }
		}
	}
	/* tokenize the list of noqu names,
		find them in the column name list,
		and set their offsets..
	*/
	if ((state_str = SaGetInputValue("SA_TABLE_NOQU")) != null)
	{
        	// Names in NOQU switch the matching column to unquoted values; unknown names are
        	// ignored.
        	valList = SaParseFileString(state_str, ",", null);
		size = SutSizList(valList);
	    	for (i=0;i<size;i++)
    	    	{	
		    cur = (String)SutGetNList(valList,i);
		    if (cur == null)
			continue;
		    /* see if the column name appears in the predefined list... */
		    found = 0;
		    for (j=0;j<this.size;j++)
		    {
			colName = (String)SutGetNList(columnNames,j);
			if (strcmp(colName,cur) == 0)
			{
			    SutReplaceNList(quotes,j,new Integer(0)); /* the column is not quoted */
			    found = 1;
			    break;
			}
		    }
		}
	}
	return(0);
}
int
SaInsertHtmlTableComp(SaCbs cbs)
{
    // Builds "insert into T values(...)" with one value per column in table order and no column
    // list; returns 0 when no columns are known, otherwise 1, with a console warning if no row was
    // inserted.
    int		len, i, size;
    String	sp;
    String	buf;
    pSutList	values;

    /* read the form values and insert them as a new row */
    len = 0;
    i = SutSizList(columnNames);
    if (i <= 0)
	return(0);
    size = i;
    values = SutNewList();
    for (i=0;i<size;i++)
    {
	sp = (String)SutGetNList(columnNames,i);
	if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
	    sp = SaLib.SaMakeEscapedString(SaGetInputValue(sp));
        else
	    sp = SaMakeDbValue(SaGetInputValue(sp));
	SutAddList(values,sp); 
    }
    if (useBrack != 0)
        buf = new StringBuffer("insert into ["+tble+"] values(").toString();
    else
        buf = new StringBuffer("insert into "+tble+" values(").toString();
    for (i=0;i<size;i++)
    {
	// With AutoKey set the key columns are left out, otherwise the auto columns are.
	if (autoKey != 0)
	{
	     if (((Integer)SutGetNList(keys,i)).intValue() == 1)
	     {
		/* skip this value; drop the trailing separator if it is the last one */
		 if ( i == (size -1) && 
			buf.charAt(strlen(buf) - 2) == ',')
			buf = buf.substring(0,strlen(buf)-2);
	         continue;
	     }
	}
	else
	{
	     if (((Integer)SutGetNList(autoColumnNumbers,i)).intValue() == 1)
             {
		/* skip this value; drop the trailing separator if it is the last one */
		 if (i == (size -1) && 
			buf.charAt(strlen(buf) - 2) == ',')
			buf = buf.substring(0,strlen(buf)-2);
	         continue;
	     }
	}
	sp = (String)SutGetNList(values,i);
	buf = new StringBuffer(buf+sp).toString();
       	if (i < size-1)
            buf = new StringBuffer(buf+", ").toString();
    }
	sp = null;
    buf = new StringBuffer(buf+")").toString();
    SaExecSQL(serv,DB,vend,buf);
    if (SaGetAffectedRowCount() < 1)
    {
    	SaAppendTheConsoleText(" Warning : No data inserted.\n");
    }
    return(1);
}

/* a value written without quotes must be a plain number or null; other text is quoted */
static String
SaMakeDbValue(String str)
{
	// The text is passed through SaCopyDbString first; then "42", "-1.5" and "NULL" in any case
	// pass through as they are, while "42abc" goes through SaMakeEscapedString.
	str = SaLib.SaCopyDbString(str);
	if (strcasecmp(str,"null") == 0 || str.matches(PLAIN_NUMBER))
		return(str);
	return(SaLib.SaMakeEscapedString(str));
}
boolean
SaMakeHtmlTable(String server, String db, String table, int vendor)
{
	// Stores the table and connection values used by every query and returns false only for an
	// empty or null table; for Oracle the server is always the fixed name "ORACLE".
	if (table == null || table.length() < 1)
		return(false);
	DB = db;
	tble = table;
	vend = vendor;
	if (vendor == SGEORACLE)
		serv = "ORACLE";
	else
		serv = server;
	return(true);
}
String
SaMakeStateStrHtmlTable(int kind)
{
    // Returns an HTML-escaped, comma-separated list of column names for a hidden field: SA_K lists
    // the key columns, SA_Q the unquoted columns and any other kind all columns.
    int i,len,size;
    String	colName;
    StringBuffer	str;
    String	vstr;
    String html;

    str = null;
    html = null;
    colName = vstr = null;
    len = 0;
    str = new StringBuffer(100);
    i = SutSizList(columnNames);
    if (i <= 0)
	return(SaMakeHtmlString(""));
    size = i;
    // The first pass only measures; len stays 1 when no column qualifies, and the escaped empty
    // string is returned then.
    for (i=0,len = 1;(i < size);i++)
        {
	switch (kind)
        {
    	case SA_K:
	    colName = (String)SutGetNList(columnNames,i);
	    if (((Integer)SutGetNList(keys,i)).intValue() == 0)
		continue;
	    break;
    	case SA_Q:
	    colName = (String)SutGetNList(columnNames,i);
	    if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
		continue;
	    break;
	default:
	    colName = (String)SutGetNList(columnNames,i);
	    break;
    	}
	len += (strlen(colName) + 1);
    }
    if (len == 1)
	return(SaMakeHtmlString(""));
    // With columns id, name, price, key id and price unquoted, this yields "id,name,price" for
    // SA_C, "id" for SA_K and "price" for SA_Q.
    for (i=0;i<size;i++)
    {
	switch (kind)
        {
    	case SA_K:
	    colName = (String)SutGetNList(columnNames,i);
	    if (((Integer)SutGetNList(keys,i)).intValue() == 0)
		continue;
	    break;
    	case SA_Q:
	    colName = (String)SutGetNList(columnNames,i);
	    if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
		continue;
	    break;
	default:
	    colName = (String)SutGetNList(columnNames,i);
	    break;
    	}
	str.append(colName);
	str.append(",");
    }
    vstr = str.toString();
    len = strlen(vstr);
    // Drops the comma written after the last name.
    if (vstr.charAt(len - 1) == ',')
	vstr = vstr.substring(0,len-1);
    html = SaMakeHtmlString(vstr);
    return(html);
}
public static pSutList
SaParseFileString(String str, String colSepStr, String quoteStr)
{
	Vector		vec;
	pSutList	ret;

	// The Vector result is wrapped in a pSutList, and a null result stays null.
	vec = C.SaParseFileString(str, colSepStr, quoteStr);
	if (vec == null)
		return(null);
	ret = SutNewList(vec); 
	return(ret);	
}
/*
 * read the template file into a string.
 * split it at the begin, end and list markers,
 *	keep the fragments in a list and merge the options found between begin and end.
 * If a marker is missing, just return...
 */
int
SaParseTemplateHtmlTable()
{
    	int		lpos,pos;
    	String		comp;
    	String		str;
    	String		contents;
    	Hashtable	options;
    	pSutList	frags;

	// Returns 1 and leaves frags null when the table, file or any marker is missing, so the
	// built-in HTML is used; returns 0 once all three fragments are stored.
	if (tble == null)
		return(1);
	if ((pos = tble.indexOf(".")) < 0)
		comp = tble;
	else
		comp = tble.substring(pos+1);
	comp = comp + HTML_TABLE_FILE_EXT;
    	options = null;
    	frags = null;
    	// The file is read from the HTML directory under the name built from the table name, such
    	// as "orders_tab.html".
    	contents = SaAppBase.SaReadFileToString(SaGetHtmlDir(),comp);
    	if (contents == null || contents.length() < 1)
    	    	return(1);
    	str = contents;
    	if ((pos = str.indexOf(HTML_TABLE_BEGIN)) < 0)
	      	return(1);
    	frags = SutNewList();
    	SutAddList(frags,str.substring(0,pos));    /* first fragment */
	pos += strlen(HTML_TABLE_BEGIN);
	lpos = pos;
    	if ((pos = str.indexOf(HTML_TABLE_END,pos)) < 0)
	      	return(1);
    	comp = str.substring(lpos,pos);    	    /*	save options */
    	if (comp != null)
    	     options = SaLib.SaOptionGetFromString(comp); 
	pos += strlen(HTML_TABLE_END);
	lpos = pos;
    	if ((pos = str.indexOf(HTML_TABLE_LIST,pos)) < 0) /* no list ? */
      		return(1);
    	comp = str.substring(lpos,pos);                   /* second fragment */
    	SutAddList(frags,comp);    
	pos += strlen(HTML_TABLE_LIST);
	lpos = pos;
    	comp = str.substring(pos);			  /* rest of string */
    	SutAddList(frags,comp);    
    	// frags is only stored after all three markers were found, so a partial template never
    	// reaches SaPopulateHtmlTableComp.
    	this.frags = frags;           			  /* save frags */
    	if (options != null)
    	{
		Enumeration	names;
		Object		nm, vl;

		// Template options are copied into the existing options table, so a key present in both
		// takes its template value.
		if (this.options != null)
		{
			names = options.keys();
			while (names.hasMoreElements()) 
			{
			    	nm = names.nextElement();	
			    	vl = options.get(nm);
				this.options.put(nm,vl);
			}
		}
		else
	    		this.options = options;    /* save options */
	}
    	return(0);
}
int
SaPopulateHtmlTableComp(SaCbs icbs)
{
	// Writes the whole page: it runs the action for the pressed button, reloads the rows, and
	// writes the form, the hidden state fields, the row list and the return links, inside template
	// fragments when present.
	int		i, colSize, flag, opflag;
	String		colName;
    	int		numPrimes, anch_flag;
    	String 		field;
    	String 		value;
    	SaCbs		cbs;         		/* select query */
    	SaCbs		acbs;         		/* anchor results */
    	SaCbs		rcbs;         		/* select query used for anchors */
    	pSutList	colList;
    	int		where_len;
    	String 		href, current_value, server_port, server_name, script_name, path_info, act_name;
    	String 		prot, port;
    	String		str;

    	flag = numPrimes = i = 0;
    	anch_flag = 0;
    	colList = null;
    	current_value = null;
    	numPrimes = 0;
    	cbs = rcbs = acbs = null;

    	/*
     	*  BUILD THE FORM ACTION URL
    	*/
    	server_port = SaGetenv("SERVER_PORT");
    	server_name = SaGetenv("SERVER_NAME");
    	script_name = SaGetenv("SCRIPT_NAME");
	if ((path_info = SaGetenv("PATH_INFO")) == null)
		path_info = "";
	else
		path_info = SaMakeHtmlString(path_info);
    	act_name = SaGetActivator();

    	if (server_port != null && server_name != null && 
			script_name != null && act_name != null)
    	{
    	      	prot = SaGetenv("SERVER_PROTOCOL");
		prot = getApp().SaGetProtocolString(prot);
		// change the port, if explicit port supplied...
		if ( (port = getApp().getPortString()) != null)
			server_port = port;
        	href = new StringBuffer(prot+server_name + ":" + server_port + script_name + path_info).toString();
    	}
    	else
    	{
    	    href = SaCopyString("hello");
    	}

	// With the matching Hide option set, Insert, Update or Delete only runs a search with the
	// operator conditions; otherwise the change is made and the list is reloaded with the option
	// where clause alone.
	if (SaIsSubmitName("Insert"))
	{
		if (hideInsert == 0)
		{
			SaInsertHtmlTableComp(cbs); 
			cbs = SaSearchHtmlTableComp(null,"");
		}
		else
		{
			String	whereClaus;
			if ((whereClaus = SaFindHtmlTableComp(cbs)) == null)
				whereClaus = "";
			cbs = SaSearchHtmlTableComp(null,whereClaus);
		}
	}
	else if (SaIsSubmitName("Update"))
	{
		if (hideUpdate == 0)
		{
			SaUpdateHtmlTableComp(cbs); 
			cbs = SaSearchHtmlTableComp(null,"");
		}
		else
		{
			String	whereClaus;
	
			if ((whereClaus = SaFindHtmlTableComp(cbs)) == null)
				whereClaus = "";
			cbs = SaSearchHtmlTableComp(null,whereClaus);
		}
	}
	else if (SaIsSubmitName("Delete"))
	{
		if (hideDelete == 0)
		{
			SaDeleteHtmlTableComp(cbs); 
			cbs = SaSearchHtmlTableComp(null,"");
		}
		else
		{
			String	whereClaus;
			if ((whereClaus = SaFindHtmlTableComp(cbs)) == null)
				whereClaus = "";
			cbs = SaSearchHtmlTableComp(null,whereClaus);
		}
	}
	else if (SaIsSubmitName("Search"))
	{
		String	whereClaus;

		if ((whereClaus = SaFindHtmlTableComp(cbs)) == null)
			whereClaus = "";
		cbs = SaSearchHtmlTableComp(null,whereClaus);
	}
	else
	{
		// Without a button press the list is loaded unfiltered, and a first positional argument
		// marks a followed row link.
		cbs = SaSearchHtmlTableComp(null,"");
		if (SaGetNArg(0) != null)	/* user might be following a link */
			anch_flag = 1;	
	}
	/* print the text portion of the auto gen'ed html page*/
    	if (frags != null)    	
		SaFprintf("%s",(String)SutGetNList(frags,0));
	else
	{
    		SaFprintf("%s",HTML_BEGIN);
    		SaFprintf("%s",SaMakeHtmlString(tble));
    		SaFprintf("%s",HTML_BODY);
	}
    	SaFprintf(HTML_FOR, href);
    	// A non-empty user name with any password becomes the default login passed to
    	// SaSetDefaultUser and SaSetDefaultPass before the form is written back.
    	if (usePass != 0)
    	{
		String user,pass,html1,html2;

		user = SaGetInputValue("SaUserName");
		pass = SaGetInputValue("SaPassWord");
		if ( pass !=null && user!= null && user.length() >= 1)
		  {
			  SaSetUseDefaultFlag();
			  SaSetDefaultUser(user);
			  SaSetDefaultPass(pass);
		  }
	        html1 = SaMakeHtmlString(user);
	        html2 = SaMakeHtmlString(pass);
	        SaFprintf("<HR>\n");
		SaFprintf(HTML_USER,html1); 
	        SaFprintf("        ");
		if (echoPass != 0)
			SaFprintf(HTML_PASS,html2); 
		else
			SaFprintf(HTML_PASS,""); 
	        SaFprintf("\n<HR>\n");
    	}
	if (anch_flag != 0)	/* the user might want to return the rows to the form ... */
	{
		// The row named by the link arguments fills the inputs only if the result has one group, a
		// column for each column and at least one row; otherwise the submitted form values are
		// used.
		rcbs = SaSelectHtmlTableComp(cbs); 
		if (rcbs == null || rcbs.getGroups() != 1 || 
		    rcbs.SaGetNumCols(0) != size || rcbs.SaGetNumRows(0) <= 0)
		{
			rcbs = null;
			anch_flag = 0;
		}
	}
    	colList = SutNewList();
    	SaFprintf("<TABLE><CAPTION></CAPTION>");
 	// Each column gets a label, an optional operator select, an input or textarea and a hidden
 	// _OLD copy of the shown value.
 	for (i=0;(i < size);i++)
	{
		SaFprintf("<TR>");
       	 	colName = (String)SutGetNList(columnNames,i);
		where_len = strlen(colName);
		// Widths below 10 are raised to 10, and 10 is also used when no result is available.
		colSize = (cbs != null) ? cbs.getColWidth(0,i) : 0;
		if (colSize < 10)
			colSize = 10;
    		field = SaMakeHtmlString(colName);
		if (anch_flag != 0)
        	 	current_value = rcbs.SaGetValueByGroupSafe(0,i,0);
		else
        	 	current_value = SaGetInputValue(colName);
    		value = SaMakeHtmlString(current_value);
		SaFprintf("<TD>");
    		SaFprintf(HTML_IBOX_LAB, field);
		SaFprintf("</TD>");
			/* put in the options */
		if ((opflag = ((Integer)SutGetNList(opFlags,i)).intValue()) != 0)
		{
			SaFprintf("<TD>");
			SaWriteOptionsHtmlTableComp(i,opflag);
			SaFprintf("</TD>");
		}
		flag = ((Integer)SutGetNList(textBoxes,i)).intValue();
		SaFprintf("<TD>");
		if (flag != 0)
			SaFprintf(HTML_MTBOX, field, value);
		else
    			SaFprintf(HTML_IBOX, field, value, String.valueOf(colSize));
		SaFprintf("</TD>");
		SaFprintf("</TR>");
       		SaFprintf(HTML_HBOX, field, value);
		// Key column indices go first in colList and numPrimes counts them, so keys lead each row
		// of the list.
		flag = ((Integer)SutGetNList(keys,i)).intValue();
       		if (flag != 0)
		{
		    numPrimes++;
		    SutAddList(colList,new Integer(i));
		}
	}
        SaFprintf("</TABLE>");
	// Without DisplayCols all non-key columns follow the keys; with it the listed indices follow,
	// so key id with DisplayCols "price" over id, name, price gives colList [0, 2].
	if (displayColumnNumbers == null)
	{
	 	for (i=0;(i < size);i++)
        	{
			flag = ((Integer)SutGetNList(keys,i)).intValue();
       			if (flag == 0)
			    SutAddList(colList,new Integer(i));
		}
	}
	else
	{
		for (i=0;(i < SutSizList(displayColumnNumbers));i++)
        	{
			flag = ((Integer)SutGetNList(displayColumnNumbers,i)).intValue();
			SutAddList(colList,new Integer(flag));
		}
	}
	/* write the table state into hidden fields */
	str = SaMakeStateStrHtmlTable(SA_C);
    	SaFprintf(HTML_CBOX,str);
	str = SaMakeStateStrHtmlTable(SA_K);
    	SaFprintf(HTML_KBOX,str);
	str = SaMakeStateStrHtmlTable(SA_Q);
    	SaFprintf(HTML_QBOX,str);
    	SaFprintf(HTML_TBOX,SaMakeHtmlString(tble));
	if (hideInsert == 0)
    		SaFprintf("%s",HTML_ADDB);
	if (hideDelete == 0)
    		SaFprintf("%s",HTML_DELB);
	if (hideUpdate == 0)
    		SaFprintf("%s",HTML_UPDB);
    	// Search and Reset are always written; the other buttons follow their Hide options.
    	SaFprintf("%s",HTML_FINB);
    	SaFprintf("%s",HTML_RESET);
    	SaFprintf(HTML_HID,act_name);
    	SaFprintf("%s",HTML_FOR_E);
    	if (frags != null)    	
		SaFprintf("%s",(String)SutGetNList(frags,1));
	// A result holding only the colList columns is built for the row list, and numPrimes is passed
	// with it to SaPopulateHotList.
	acbs = SaPage.SaMakeCbsColList(cbs,colList);
    	if (acbs != null)
	{
		Hashtable	oldList;
		String  argStr, anch_string;
		Hashtable	list;

		anch_string = SaApp.SaSprintf(HTML_ANCH_S, href, act_name);
		getApp().m_play = anch_string;
		// For table orders the extra argument is "___TABLE=orders".
		argStr = new StringBuffer(ANCH_ARG_SEP+HTML_TABLE_ARG+tble).toString();
		// The result's options are swapped for a table holding only ANCH_MORE while the list is
		// written, then restored.
		oldList = acbs.getOptions();
		list = new Hashtable();
		acbs.setOptions(list);
		list.put(SaAppBase.ANCH_MORE,argStr);
    		SaPopulateHotList(null,new Integer(numPrimes),acbs);
		acbs.setOptions(oldList);
	}
	// The EscHref link, if set, comes before the link back to this form.
	if (escHref != null)
    		SaFprintf(HTML_ESC,escHref);
    	SaFprintf(HTML_ESC,href);
	if (frags != null)
    		SaFprintf("%s",(String)SutGetNList(frags,2));
	else
    		SaFprintf("%s",HTML_END);
    	return(1);
}
public int
SaProcessHtmlTable(String server, String db, String table, int vendor, Vector vec)
{
	// Entry point: returns 0 when there is no app, otherwise the result of SaDoHtmlTable.
	int	i;
	int	sz;
	int	pos;
	int	stat;
	Hashtable	options;

	options = null;
	if (getApp() == null)
		return(0);
	if (vec != null)
	{
		sz = vec.size();
		for ( i = 0; i < sz; i++)
		{
			// The table is created on the first element, so a non-empty vector yields a table even
			// when no entry parses.
			if (options == null)
				options = new Hashtable();
			Object ob;
			String	nm, vl, str;

			ob = vec.elementAt(i);
			if (ob != null && ob instanceof String)
			{
				str = (String)ob;
				// Entries are split at the first " : ", so "SaHtmlTable.UsePass : yes" stores key
				// "SaHtmlTable.UsePass" with value "yes"; entries without the separator are
				// skipped.
				if ((pos = str.indexOf(" : ")) >= 0)
				{
					if ((nm = str.substring(0,pos)) != null)
					{
						if ((vl = str.substring(pos+3)) == null)
							vl = "";
						options.put(nm,vl); 
					}
				}
			}
		}
	}
	stat = SaDoHtmlTable(server, db, table, vendor, options);
	return(stat);
}
SaCbs
SaSearchHtmlTableComp(SaCbs cbs, String whereClaus)
{
    // Runs "select * from T" with a where clause and, on the first call, builds the column, key
    // and quote lists from the result; returns null when the select gives no result.
    String buf,bigWhere;
    SaCbs rcbs;
    int	size, i, colLen;
    String 		colName;

	colLen = 0;
	bigWhere = null;
	// An empty caller clause takes the option clause alone; when both exist and the option starts
	// with "where" in any case, its first five characters are dropped, so "where a = 1" and "where
	// b = 2" give "where a = 1 and  b = 2".
	if (whereClaus == null || whereClaus.length() < 1)
	{
		if (this.whereClaus != null)
			whereClaus = this.whereClaus;
		else
			whereClaus = "";
	}
	else if (this.whereClaus != null)
	{
		if (strncasecmp(this.whereClaus,"where",strlen("where")) == 0)
			bigWhere = whereClaus + " and " + this.whereClaus.substring(5);
		else
			bigWhere = whereClaus + " " + this.whereClaus;
		whereClaus = bigWhere;
	}
   	if (useBrack != 0)
    	    buf = new StringBuffer("select * from ["+tble+"] "+whereClaus).toString();
   	else
    	    buf = new StringBuffer("select * from "+tble+" "+whereClaus).toString();
    rcbs = SaExecSQL(serv,DB,vend,buf);
     
    if (rcbs == null)
	return(null);
    // Lists are built only when null, so state restored from the form keeps priority over the
    // result metadata.
    if ((columnNames == null))
    {
	    size = rcbs.SaGetNumCols(0);
	    this.size = size;
	    columnNames = SutNewList();	/* create and fill in the column name list */
	    updateColumnNumbers = SutNewList();	/* create and fill in the update list */
	    autoColumnNumbers = SutNewList();	/* create and fill in the auto list */
	    textBoxes = SutNewList();	/* create and fill in the text boxes list */
	    opFlags = SutNewList();		/* create and fill in the op flags list */
		for (i=0;i<size;i++)
	    	{
	        	colName = rcbs.SaGetRtColNameByGroup(0,i);
			SutAddList(columnNames,colName);  
			colLen = strlen(colName);
			if (colLen > this.colLen)
				this.colLen = colLen;
			SutAddList(updateColumnNumbers,new Integer(1));  
			SutAddList(autoColumnNumbers,new Integer(0));  
			SutAddList(textBoxes,new Integer(0));  
			SutAddList(opFlags,new Integer(SA_A));  
        	}
    }
    /* build key list */
    if ((keys == null)) 
    {
	    // Key and quote lookups use this.size, which must already hold the column count.
	    keys = SaGetKeysList(serv,DB,tble,vend,this.size,columnNames); 
	    int	j, sz, found;

	    found = 0;
    	    sz = SutSizList(keys);
	    for (j=0;j<sz;j++)
	    {
		if (SutGetNList(keys,j) != null)	
		{
			found = 1;
		    	break;
		}
	    }
	    if (sz > 0 && found == 0)
		SutReplaceNList(keys,0, new Integer(1)); 
    }
    /* build quote list */
    if ((quotes == null))  
    {
	    quotes = SaGetQuoteList(serv,DB,tble,vend,this.size,columnNames); 
    }
    return(rcbs);
}
/* issue a select on all keys in the list, with the values coming from the request args
*/
SaCbs
SaSelectHtmlTableComp(SaCbs cbs)
{
    // Selects the row whose key columns equal the request's positional arguments, taken in key
    // order, so with key columns id and region the first argument is compared to id and the second
    // to region.
    int		i, len;
    String	primeKeyName,primeKeyValue; 
    SaCbs	rcbs;         		/* select query */
    int		primeKey;
    String	buf;
    int		first_and, size;
    pSutList	values;

    primeKey = first_and = 0;
    len = 0;
    size = SutSizList(columnNames);
    if (size <= 0)
	return(null);
    values = SutNewList();
    for (i=0;i<size;i++)
    {
	int	val;

	val = ((Integer)SutGetNList(keys,i)).intValue();
	if (val != 0)
            primeKey++;
    }
    // The key count is reused as a running index into the positional arguments and then reset
    // before the clause is written.
    if (primeKey != 0)
    {
    	for (i=0, primeKey = 0;i<size;i++)
    	{
	    	if (((Integer)SutGetNList(keys,i)).intValue() != 0)
	    	{
	    	    primeKeyName = (String)SutGetNList(columnNames,i);
			if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
	    			primeKeyValue = SaLib.SaMakeEscapedString(SaGetNArg(primeKey));
           	 	else
	    			primeKeyValue = SaMakeDbValue(SaGetNArg(primeKey));
	    	    primeKey++;
	    	    len += strlen(primeKeyValue);
	    	    len += strlen((String)SutGetNList(columnNames,i));
	    	    SutAddList(values,primeKeyValue);
	    	}
	}
    	if (useBrack != 0)
    	    buf = new StringBuffer("select * from ["+tble+"] where ").toString();
    	else
    	    buf = new StringBuffer("select * from "+tble+" where ").toString();
    	first_and = primeKey = 0;
    	for (i=0;i<size;i++)
    	{
		String	val;

		if (((Integer)SutGetNList(keys,i)).intValue() != 0)
		{
	    	    if (first_and == 1)
    	       		buf = new StringBuffer(buf+" and ").toString();
    	   	    if (useBrack != 0)
    	                buf = new StringBuffer(buf+"[").toString();
    	   	    buf = new StringBuffer(buf+(String)SutGetNList(columnNames,i)).toString();
    	   	    if (useBrack != 0)
    	                buf = new StringBuffer(buf+"]").toString();
   	   	    buf = new StringBuffer(buf + " = ").toString();
	    	    primeKeyValue = (String)SutGetNList(values,primeKey);
	    	    val = primeKeyValue;
    	       	    buf = new StringBuffer(buf + val).toString();
	    	    primeKey++;
	    	    first_and = 1;
		}
    	}
	primeKeyValue = null;
    }
    else
    {
    	// With no key columns the first column is compared to the first positional argument.
    	primeKeyName = (String)SutGetNList(columnNames,primeKey);
		if (((Integer)SutGetNList(quotes,primeKey)).intValue() == 1)
			primeKeyValue = SaLib.SaMakeEscapedString(SaGetNArg(primeKey));
       	 	else
			primeKeyValue = SaMakeDbValue(SaGetNArg(primeKey));
    	if (useBrack != 0)
    	    buf = new StringBuffer("select * from ["+tble+"] where ["+primeKeyName +"] = "+primeKeyValue).toString();
    	else
    	    buf = new StringBuffer("select * from "+tble+" where "+primeKeyName +" = "+primeKeyValue).toString();
    }
    rcbs = SaExecSQL(serv,DB,vend,buf);
    return(rcbs);
}
/* issue an update  for all values in the table, based on their old values
*/
int
SaUpdateHtmlTableComp(SaCbs cbs)
{
    // Updates one row from the form; returns 0 when no columns are known, when a non-updateable
    // column was edited or when nothing changed, otherwise 1.
    String		buf, colOldName;
    int			i, len, first_and;
    String		primeKeyName, primeKeyValue, previousValue;
    int			primeKey, mod_flag;
    pSutList		olderData;
    pSutList		values;
    int			size;

    buf = null;
    primeKey = first_and = mod_flag = 0;
    len = 0;
    i = SutSizList(columnNames);
    if (i <= 0)
	return(0);
    size = i;
    values = SutNewList();
    olderData = SutNewList();
    // New and _OLD values are encoded the same way, so a plain string comparison finds changed
    // columns.
    for (i=0;i<size;i++)
    {
	primeKeyName = (String)SutGetNList(columnNames,i);
	if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
	    primeKeyValue = SaLib.SaMakeEscapedString(SaGetInputValue(primeKeyName));
        else
	    primeKeyValue = SaMakeDbValue(SaGetInputValue(primeKeyName));
	SutAddList(values,primeKeyValue); 
	colOldName = primeKeyName + "_OLD";
	if (((Integer)SutGetNList(quotes,i)).intValue() == 1)
	    primeKeyValue = SaLib.SaMakeEscapedString(SaGetInputValue(colOldName));
        else
	    primeKeyValue = SaMakeDbValue(SaGetInputValue(colOldName));
	SutAddList(olderData,primeKeyValue); 
    }
    if (useBrack != 0)
    	buf = new StringBuffer("update ["+tble+"] set ").toString();
    else
    	buf = new StringBuffer("update "+tble+" set ").toString();
    for (i=0;i<size;i++)
    {
	int	val;

	val = ((Integer)SutGetNList(keys,i)).intValue();
       	if (val != 0)
            primeKey++;
	// Any edit to a column marked not updateable aborts before any SQL is built.
	if (((Integer)SutGetNList(updateColumnNumbers,i)).intValue() != 1)
	{
		primeKeyValue = (String)SutGetNList(values,i);
        	previousValue = (String)SutGetNList(olderData,i);
		if (strcmp(primeKeyValue,previousValue) != 0)
		{
	           	SaAppendTheConsoleText("Warning: You cannot update a non-updateable column.\n");
		   	return(0);
		}
	}
    }
    // With no key columns every column except the first is set and the first column's new value
    // forms the condition.
    if (primeKey == 0)
    {
    	for (i=0;i<size;i++)
    	{
	    if (i != primeKey)
	    {
		primeKeyValue = (String)SutGetNList(values,i);
    	    	if (useBrack != 0)
    	        	buf = new StringBuffer(buf+"[").toString();
    	    	buf = new StringBuffer(buf+(String)SutGetNList(columnNames,i)).toString();
    	   	    if (useBrack != 0)
    	    	    	buf = new StringBuffer(buf+"]").toString();
    	    	buf = new StringBuffer(buf + " = ").toString();
    	       	buf = new StringBuffer(buf + primeKeyValue).toString();
       	        if (i < size-1)
    	    	    buf = new StringBuffer(buf + ", ").toString();
	    }
     	}
    	buf = new StringBuffer(buf + " where ").toString();
    	if (useBrack != 0)
    	    buf = new StringBuffer(buf+"[").toString();
    	buf = new StringBuffer(buf+(String)SutGetNList(columnNames,primeKey)).toString();
    	if (useBrack != 0)
    	    buf = new StringBuffer(buf+"]").toString();
   	buf = new StringBuffer(buf + " = ").toString();
    	buf = new StringBuffer(buf + (String)SutGetNList(values,primeKey)).toString();
    }
    else
    {
    	// Only changed non-key columns are set, so key columns are never changed by this method.
    	for (i=0;i<size;i++)
    	{
	    if (((Integer)SutGetNList(keys,i)).intValue() != 1)
	    {
		primeKeyValue = (String)SutGetNList(values,i);
        	previousValue = (String)SutGetNList(olderData,i);
		if (strcmp(primeKeyValue,previousValue) != 0)
		{
	    		mod_flag = 1;	
    	    		if (useBrack != 0)
    	        		buf = new StringBuffer(buf+"[").toString();
	    		buf = new StringBuffer(buf+(String)SutGetNList(columnNames,i)).toString();
    	   		    if (useBrack != 0)
    	    	    			buf = new StringBuffer(buf+"]").toString();
   	   		buf = new StringBuffer(buf + " = ").toString();
    	       		buf = new StringBuffer(buf + primeKeyValue).toString();
       	        	buf = new StringBuffer(buf + ", ").toString();
		}
	    }
     	}
		if (mod_flag == 0)
		{
	   	    SaAppendTheConsoleText("Warning : No data modified.\n");
		    return(0);
		}
    	// Drops the ", " written after the last changed column.
    	buf = buf.substring(0,strlen(buf)-2);
    	buf = new StringBuffer(buf + " where ").toString();
    	first_and = 0;
    	// Conditions compare columns to their old values, so "set name = new" with update type 1
    	// and key id adds "where id = old id and name = old name".
    	for (i=0;i<size;i++)
        {
		switch(whereType)
		{
    			case 0:	/* TYPE 0 - ONLY THE KEYS */
				if (((Integer)SutGetNList(keys,i)).intValue() == 0)
      					continue;
				break;
    			case 1:	/* TYPE 1 - KEYS AND MODIFIED */
				if (((Integer)SutGetNList(keys,i)).intValue() == 0)
				{
					if (strcmp((String)SutGetNList(olderData,i),(String)SutGetNList(values,i)) == 0)
						continue;
				}
				break;
    			case 2:	/* TYPE 2 - KEYS AND UPDATEABLES */
				if (((Integer)SutGetNList(keys,i)).intValue() == 0)
				{
					if (((Integer)SutGetNList(updateColumnNumbers,i)).intValue() == 0)
						continue;
				}
				break;
		}
	    if (first_and == 1)
    	       buf = new StringBuffer(buf+" and ").toString();
    	    if (useBrack != 0)
    	        buf = new StringBuffer(buf+"[").toString();
    	    buf = new StringBuffer(buf+(String)SutGetNList(columnNames,i)).toString();
    	    if (useBrack != 0)
    	        buf = new StringBuffer(buf+"]").toString();
   	    buf = new StringBuffer(buf + " = ").toString();

    		primeKeyValue = (String)SutGetNList(olderData,i);
	    buf = new StringBuffer(buf + primeKeyValue).toString();
	    first_and = 1;
    	}
    }
    SaExecSQL(serv,DB,vend,buf);
    if (SaGetAffectedRowCount() < 1)
    {
	   SaAppendTheConsoleText("Warning: no rows updated.\n");
    }
    return(1);
}
int
SaWriteOptionsHtmlTableComp(int colNum, int opflag)
{
	// Writes the operator select for one column and marks the option equal to the previously
	// submitted value as SELECTED; returns 0 for a column out of range or a negative flag.
	String	colName, colOpName, oldOpVal, opVal, opStr;
	int	select_flag, i, opSize, size;

	select_flag = 0;
	i = SutSizList(columnNames);
	if (i <= 0)
		return(0);
	size = i;
	if (colNum < 0 || colNum >= size)
		return(0);
	if (opflag < 0)
		return(0);
	colName = (String)SutGetNList(columnNames,colNum);
	SaFprintf(HTML_SEL_BEG,SaMakeHtmlString(colName));
	colOpName = colName+"_OP";
	oldOpVal = SaGetInputValue(colOpName);
	opSize = default_ops.length;
	// SA_N writes "not used" and then indices 5 to 9, from equals to less than or equals.
	if (opflag == SA_N)
	{
		/* numeric columns: "not used" followed by the comparison operators */
		opVal = SaMakeHtmlString(default_ops[0]);
		opStr = SaMakeHtmlString(default_ops_str[0]);
        	if (oldOpVal != null && strcmp(oldOpVal,default_ops[0]) == 0)
            		select_flag = 1;
		SaFprintf(HTML_OPT_EL,select_flag != 0 ? "SELECTED" : "",opVal,opStr); 
		i = 5;
	}
	else if (opflag == SA_S)
	{
		/* string columns: the operators up to "equals" */
		i = 0;
		// SA_S stops before index 6, offering "not used" through "equals".
		opSize = 6;
	}
	else
		i = 0;
	for (;i < opSize;i++)
	{
	        select_flag = 0;
        	// A flag from 1 to 9 writes only that operator, so flag 6 offers just "greater than";
        	// SA_A and the other high flags skip this filter.
        	if (opflag < SA_N && opflag != i)
			continue;
		opVal = SaMakeHtmlString(default_ops[i]);
		opStr = SaMakeHtmlString(default_ops_str[i]);
        	if (oldOpVal != null && strcmp(oldOpVal,default_ops[i]) == 0)
            		select_flag = 1;
        	if (select_flag == 0)
			SaFprintf(HTML_OPT_EL,"",opVal,opStr); 
        	else
			SaFprintf(HTML_OPT_EL,"SELECTED",opVal,opStr); 
	}
	SaFprintf(HTML_SEL_END);
	return(1);
}
}
