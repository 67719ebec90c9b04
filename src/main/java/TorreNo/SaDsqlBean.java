package TorreNo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class SaDsqlBean
		implements SaIDsql, Serializable
{
public static int PREP_EXEC_PLACEHOLDER = 1001;
public static int DSQL_PLACEHOLDER = 1002;


	// Protected Members 
	// /////////////////
	protected boolean isPreparedExec = true;
	// by default use PreparedExec
	protected String m_vendor = "odbc";
	// By default use odbc escape sequence.
	private String m_name = new String( "Untitled" );
	// String m_name
	private String m_sql = new String(); 
	// SQL as given
	// result columns info
	protected Vector m_rcolinfo;  
	// raw data and counts			
	protected Vector m_rawdata = new Vector( 400, 40 );		
	// raw data, as a flat vector
	protected Vector m_rowcounts = new Vector();	
	// number of rows in each group
	protected Vector m_colcounts = new Vector();			
	// number of columns in each group
	protected int m_groups;				
	// Number of groups in the result set	
	// transient lookup tables supporting data, non persistent	
	// row position to data
	protected transient int[] groupStarts = null;			
	protected transient int[] colIncs = null;				
	// columns in each row	
	// Dsql arguments, transient
	// Final sql after processing, transient	
	private transient String m_newsql = new String(); 
	private transient String m_finalsql = new String(); 
	private transient Vector m_sqlFragments = new Vector();
	// SQL pieces, transient
	private transient boolean m_updtFrags = true; 
	// Flag for updating fragments	
	// Bind parameters, transient	
	private transient Vector m_argbinds 	= new Vector(); 
	// Default values table	
	private transient Hashtable m_defaults 	= new Hashtable(); 
	// Formatter objects names		
	private transient Hashtable m_formatters = new Hashtable();	

	//////////////////////////////////////////////////////////////	
	//////////////////////	PUBLIC METHODS		//////////////////////	////////////////////////////////////////////////////////////
	/** Constructor
		*/
	public SaDsqlBean() {
	}	
	/** Constructor
		* @param name
		* @param sql
		*/
	public SaDsqlBean( String name, String sql ) {
		m_name = name;
		m_sql = sql;
		// parse the arguments
		if( m_sql.length() > 0 ) {
			this.parseDsqlArgs();
		}
	}	

	/** setGroupCount
		* @param num
		* @return boolean
		* Store number of row sets in the result. This must be called  
		* before row counts are set.
		*/
	public boolean setGroupCount( int num )	{
		if ( num < 0)	{
			// not a valid request
			return false;
		}	else	{
			m_groups = num;
			return true;										
		}
	}	

	/** appendRowCount
		* @param count
		* @return boolean
		* Store the row count of the next result group. Negative counts 
		* are stored as 0.
		*/
	public boolean appendRowCount( int count ) {
		if ( count < 0 ) {
			count = 0;
		}
		m_rowcounts.addElement( new Integer( count ) );
		return true;
	}

	/** appendResColCount
		* @param count
		* @return boolean
		* Store the column count of the next result group. Negative counts 
		* are stored as 0.
		*/
	public boolean appendResColCount( int count ) {
		if ( count < 0 ) {
			count = 0;
		}
		m_colcounts.addElement( new Integer( count ) );
		return true;
	}

	/** appendResColValue
		* @param el
		* @return boolean
		* Store a string value at next varpot position. 
		* The user is advised to set group count, column count for a group
		* and row count before attempting to set these values.
		* Use this method only in received code to set the result data.
		*/
	public boolean appendResColValue( String el ) {
		// add the value at the end of the vector
		m_rawdata.addElement( el );	

		return true;
	}

	/**	getResColSize
		* @param grp
		* @param colnum
		* @return int
		* Get the int value of the size (precision) of a specific 
		* result column in a result group
		*/
	public int getResColSize( int grp, int colnum ) {
		int colnums = 0;
		if( grp >= 0 && grp < m_groups && colnum >= 0 ) {
			// first let us count up all the columns from prior row set.						
			if(m_rcolinfo == null) {
				return -1;
			}			
			if(m_colcounts == null) {
				return -1;			
			}
			if(m_colcounts.size() < grp) {
				return -1;
			}		
			int gcnt = 0;
			while ( gcnt < grp )  {
				try {
					Integer colCount = (Integer) m_colcounts.elementAt( gcnt );
					colnums += colCount.intValue();			
					gcnt ++;						
				} catch ( Exception e ) {
					return -1;
				}
			}					
			colnums += colnum;
			if( m_rcolinfo.size() < colnum ) {
				return -1;
			}
			try {
				SaResColInfo l_info = 
				(SaResColInfo) m_rcolinfo.elementAt( colnums );
				int size = l_info.m_size;
				return size;				
			}	catch ( Exception e ) {
				return -1;
			}			
		}	
		else {
			return -1;
		}
	}	
/**	getResColLabel
	* @param group
	* @param colnum
	* @return String
	* Get the label of a specific result column in a result group.  
	*/
	public String getResColLabel( int group, int colnum ){
		int colnums = 0;
		if( group >= 0 && group < m_groups && colnum >= 0 )	{
			// first let us count up all the columns from prior row set.						
			if(m_rcolinfo == null) {
				return null;
			}			
			if(m_colcounts == null) {
				return null;			
			}
			if(m_colcounts.size() < group) {
				return null;
			}		
			int gcnt = 0;
			while ( gcnt < group )  {
				try {
					Integer colCount = (Integer) m_colcounts.elementAt( gcnt );
					colnums += colCount.intValue();			
					gcnt ++;						
				} catch ( Exception e ) {
					return null;
				}
			}			
			colnums += colnum;
			if( m_rcolinfo.size() < colnum ) {
				return null;
			}
			try {
				SaResColInfo l_info = 
				(SaResColInfo) m_rcolinfo.elementAt( colnums );	
				String str = l_info.m_label;
				if( str == null) {
					str = "";
				}				
				return str;				
			}	catch ( Exception e ) {
				return null;
			}
		}	
		else {
			return null;
		}
	}	
/**	getResColName
	* @param group
	* @param colnum
	* @return String
	* Get the name of specific result column in a result group 
	*/
	public String getResColName( int group, int colnum )	{
		int colnums = 0;
		if( group >= 0 && group < m_groups && colnum >= 0 )	{
			// first let us count up all the columns from prior row set.
			if( m_rcolinfo == null )	{
				return null;
			}			
			if(m_colcounts == null) {
				return null;			
			}
			if(m_colcounts.size() < group) {
				return null;
			}		
			int gcnt = 0;
			while ( gcnt < group )  {
				try {
					Integer colCount = (Integer) m_colcounts.elementAt( gcnt );
					colnums += colCount.intValue();			
					gcnt ++;						
				} catch ( Exception e ) {
					return null;
				}
			}			
			colnums += colnum;
			if( m_rcolinfo.size() < colnum ) {
				return null;
			}
			try {
				SaResColInfo l_info = 
				(SaResColInfo) m_rcolinfo.elementAt( colnums );	
				String str =  l_info.m_name;
				if( str == null) {
					str = "";
				}				
				return str;				
			}	catch ( Exception e ) {
				return null;
			}
		}	
		else {
			return null;
		}
	}	
	/** getResColType
		* @param group
		* @param colnum
		* @return String
		* Get the type of a specific result column in a result group
		*/
	public String getResColType( int group, int colnum )	{
		int colnums = 0;
		if( group >= 0 && group < m_groups && colnum >= 0 ) {
			// first let us count up all the columns from prior row set.						
			if(m_rcolinfo == null) {
				return null;
			}			
			if(m_colcounts == null) {
				return null;			
			}
			if(m_colcounts.size() < group) {
				return null;
			}		
			int gcnt = 0;
			while ( gcnt < group )  {
				try {
					Integer colCount = (Integer) m_colcounts.elementAt( gcnt );
					colnums += colCount.intValue();			
					gcnt ++;						
				} catch ( Exception e ) {
					return null;
				}
			}			
			colnums += colnum;
			if( m_rcolinfo.size() < colnum ) {
				return null;
			}
			try {
				SaResColInfo l_info = 
				(SaResColInfo) m_rcolinfo.elementAt( colnums );	
				String str = l_info.m_type;
				if( str == null) {
					str = "";
				}				
				return str;				
			}	catch ( Exception e ) {
				return null;
			}
		}	else {
			return null;
		}
	}	
	/** appendResColInfo
		* @param name
		* @param label
		* @param type
		* @param size
		* @return boolean
		* Append the name, label and type of the result columns for the 
		* result from executing this query. Repeat this operation 
		* for each column in the result. 
		*/
	public boolean appendResColInfo( String name, String label, String type, int size ) {
			if ( m_rcolinfo == null ) {
				// not defined yet, create the vector
				m_rcolinfo = new Vector();		
			}
			SaResColInfo l_rinfo = new SaResColInfo( name, label, type, size );				
			// put the data in
			m_rcolinfo.addElement( l_rinfo );	
			return true;
	}	
	/**	getResColValue
		* @param group
		* @param colnum
		* @param rownum
		* @return String
		* Get the string value of a specific result column, row 
		* in a result group
		*/
	public String getResColValue( int group, int colnum, int rownum ){
		int rowInd = 0;
		// check for invalid parms
		if (group < 0 || colnum < 0 || rownum < 0 || group >= m_groups ) {
			return null;
		}
		try {
			// create fast lookup arrays if necessary
			if (colIncs == null) {
				makeLookup();							
			}
			// now compute the index			
			// first skip the rows for groups before me
			rowInd = groupStarts[ group ];
			rowInd += rownum * colIncs[ group ] + colnum;
			String str = (String) m_rawdata.elementAt( rowInd );
			if( str == null ) {
				str = "";
			}				
			return str;				
		} catch ( Exception e ) {
			return null;
		}				
	}

	/** parseDsqlArgs
		* @return boolean
		* Parses and creates fragment objects out of DSQL arguments.
		*/
	protected boolean parseDsqlArgs()	{
			SaDebug.log( "****** SaDsqlBean::parseDsqlArgs() *******");
			if( m_sql == null || m_sql.length() <= 0 ) {
				SaDebug.log( "Null SQL in SaDsqlBean: " + m_name );
				return false;
			}	
			m_newsql = "";
			if( m_sqlFragments == null ) {
				m_sqlFragments = new Vector();
				m_updtFrags = true;
			}
			if( m_argbinds == null ) {
				m_argbinds = new Vector();
			}
			if( m_defaults == null ) {
				m_defaults = new Hashtable();
			}
			if( m_updtFrags ) {
				// add fragments to the collection as we identify them
				m_sqlFragments.removeAllElements();				
			}
			m_argbinds.removeAllElements();
			int len = m_sql.length();    
			int i = 0;
			boolean in_str = false;
			boolean in_comment = false;
			int laststart = 0; // set start to beginning
			SgeArgBind arg = null; // generic parms
			while ( i < len) {
				if ( in_str ) {
					// simplistic here, it is 
					// expected to have even number of ' in string.
					if ( m_sql.charAt(i)=='\''){
						if (i < len-1 && m_sql.charAt(i+1) == '\'' ){
							i += 2;
						} else {
							in_str = false;			
							i++;			
						}							
					} else {
						i++;			
					}
					continue;  
				}
				// not in a string yet		
				if (m_sql.charAt(i)=='\''){
					in_str = true;			
					i++;			
					continue;  	
				} else if ( in_comment ) {					
					// in comment?
					if ( m_sql.charAt(i)!='*'){
						i++;			
						continue;  
					}					
					if ( m_sql.charAt(i)=='*'
					&& i < len-1
					&& m_sql.charAt(i+1) == '/' ){
						in_comment = false;			
						i += 2;
						continue;
					}
				}	
				if ( m_sql.charAt(i)=='/'
				&& i < len-1
				&& m_sql.charAt(i+1) == '*' ) {		
					in_comment = true;		
					i += 2;
					continue;			
				}									
				if ( m_sql.charAt(i)=='/'
				&& i < len-1
				&& m_sql.charAt(i+1) == '/' ) {		
					i += 2;
					while ( i < len && m_sql.charAt(i)!='\n' ) {
						i++;
					}						
					// skip the '\n' that ends the comment
					if ( i<len && m_sql.charAt(i)=='\n' ) {
						i ++; 
					} 
					continue;	
				} 									
				// handle arguments

				if ( m_sql.charAt( i ) == '#' )	{
					// look for terminating #
					int pndIndex = m_sql.indexOf( '#', i + 1 );
					if ( pndIndex == -1 ) {					
						SaDebug.log( "No matching # sign found for DSQL arg defined at " 
						+ i + " in DSQL Arg!! \n" + "SaDsqlBean: " + m_name 
						+ "\nSQL: " + m_sql );
						SaDebug.log( 
						"Ignoring the DSQL arg and continuing... Watch for syntax errors form the Database!!" );
						i ++;
						continue;
					}					
					// found a DSQL arg, parse it
					String argstr = m_sql.substring( i, pndIndex + 1 );				
					// check for errors
					if ( argstr.indexOf('\n') != -1 ) {			
						SaDebug.log( "DSQL arg format error at " 
						+ i + " in DSQL Arg!! \n" + "SaDsqlBean: " + m_name 
						+ "\nSQL: " + m_sql );						
						SaDebug.log( 
						"Ignoring the DSQL arg and continuing... Watch for syntax errors form the Database!!" );
						i ++;
						continue;
					}					
					SaDebug.log( "Arg found?" + argstr );
					if( ( arg = processArgString( argstr ) ) == null ) {
						SaDebug.log( "DSQL arg format error at " 
						+ i + " in DSQL Arg!! \n" + "SaDsqlBean: " + m_name 
						+ "\nSQL: " + m_sql );
						SaDebug.log( 
						"Ignoring the DSQL arg and continuing... Watch for syntax errors form the Database!!" );
						i ++;
						continue;
					}
					
					String argType = arg.getArgType();					
					if( argType.indexOf( "ORA_" ) >= 0 ) {						
						i ++;
						continue;
					}
					// Make new sql...by replacing args with passed in values...
					// Account for the first arg and non-first args
					if ( m_argbinds.size() == 0 ) {
						m_newsql = m_sql.substring( 0, i );
						if ( argType.equalsIgnoreCase( "NO_PARSE" ) ) {
							m_newsql += argstr;
						} else if( isPreparedExec ) {
							SaDebug.log( "isprep is true!!" );
							m_newsql += "?";
						} else if ( argType.equalsIgnoreCase( "NO_PARSE" ) ) {
							m_newsql += argstr;
						} else {	
							// the value is merged by getFinalSQL, so a value set later is used
							m_newsql += argstr;
						}						
					} else {
						String fragment = m_sql.substring( laststart, i );

						if ( m_updtFrags ) {
							m_sqlFragments.addElement( fragment );	
						}
						m_newsql += fragment;
						if ( argType.equalsIgnoreCase( "NO_PARSE" ) ) {
							m_newsql += argstr;
						} else if( isPreparedExec ) {				
							SaDebug.log( "isprep is true!!" );
							m_newsql += "?";					
						} else if ( argType.equalsIgnoreCase( "NO_PARSE" ) ) {
							m_newsql += argstr;
						} else {
							// the value is merged by getFinalSQL, so a value set later is used
							m_newsql += argstr;
						}	
					}	
					laststart = pndIndex + 1; 
					i = laststart;
				} else if( m_sql.charAt( i ) == '?' ) {
					// keep a question mark placeholder in the new sql
					// deal with first and rest of arguments
					if ( m_argbinds.size() == 0 ) {
						m_newsql = m_sql.substring( 0, i );
						m_newsql += "?";
					} else {
						m_newsql += m_sql.substring( laststart, i );
						m_newsql += "?";
					}					
					laststart = ++ i;
					// fake the argspec list	
					if( processArgString( "?" ) == null ) {
						SaDebug.log( "Error at " + i + " in DSQL Arg!! \n" + "SaDsqlBean: " + m_name + "\nSQL: " + m_sql );
						return false; 
					}
				} else  {	
					// simply increment counter and keep looking
					i ++;
				}	
			}	
			// flush any left over string data
			// and add it to the fragment vector
			if ( i > laststart )	{
				String frag = m_sql.substring( laststart, i ); 
				if ( frag.length() > 0 )	{
					if (! frag.equals("\n") ) {
						m_newsql += frag; 
					}					
				}
				m_sqlFragments.addElement( frag );
			}
			SaDebug.log( "DONE PARSING======>" + m_newsql );
      SaDebug.log( "NUMBER OF FRAGMENTS=======>" + m_sqlFragments.size() );
			return true;			
	}
	
	/** setArgDefaultVal
		* @param argnum
		* @param value
		* @return boolean
		* Set the default value for a specific argument in a DSQL query.
		*/
	public boolean setArgDefaultVal( int argNum, String value ){
		if( m_argbinds == null ) {
			this.parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			m_defaults.put( arg, value );
			return true;
		}
		System.err.println(
		"Invalid argnum passed to setArgDefaultVal method in SaDsqlBean: " + m_name );
		return false;
	}	

	/** setArgDefaultVal
		* @param argName
		* @param value
		* @return boolean
		* Set the default value for a specific Argument in a DSQL query.
		* An alternate function that works when we are not sure of the 
		* position of the argument. In this case we pass the name of the 
		* argument, instead of the position.
		*/
	public boolean setArgDefaultVal( String argName, String value ){
		if ( argName == null ) {
			System.err.println(
		"Invalid argnme passed to setArgDefaultVal method in SaDsqlBean: " + m_name );
			return false;	
		}			
		SgeArgBind arg = getArgBindByName( argName );
		m_defaults.put( arg, value );
		return true;
	}	
	
	/** getArgDefaultVal
		* @param argnum
		* @return String
		* Get the default value for a specific argument in a DSQL query.
		*/
	public String getArgDefaultVal( int argNum ){
		if( m_argbinds == null ) {
			this.parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return (String) m_defaults.get( arg );
		}
		System.err.println(
		"Invalid argnum passed to getArgDefaultVal method in SaDsqlBean: " + m_name );
		return "";
	}	
	

	/** setArgFormatObjName
		* @param argNum
		* @param format
		* @return boolean
		* Set the name of the format object for a specific Argument in a 
		* DSQL query.
		*/
	public boolean setArgFormatObjName( int argNum, String format ){
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			if ( m_formatters == null ) {
				m_formatters = new Hashtable();
			}
			m_formatters.put( arg, format );
			return true;
		}
		System.err.println(
		"Invalid argnum passed to setArgFormatObjName method in SaDsqlBean: " + m_name );
		return false;
	}	
	

	/** setArgFormatObjName
		* @param argName
		* @param format
		* @return boolean
		* Set the name of the format object for a specific Argument in a 
		* DSQL query. An alternate function that works when we 
		* are not sure of the position of the argument. In this case we 
		* pass the name of the argument, instead of the position.
		*/
	public boolean setArgFormatObjName( String argName, String format ) {
		if ( argName == null ) {
			System.err.println(
		"Invalid argname passed to setArgFormatObjName method in SaDsqlBean: " + m_name );
			return false;	
		}			
		SgeArgBind arg = getArgBindByName( argName );
		if ( m_formatters == null ) {
			m_formatters = new Hashtable();
		}
		m_formatters.put( arg, format );
		return true;
	}		
	
	/** getArgFormatObjName
		* @param argNum
		* @return String
		* Get the name of the format object for a specific Argument in a 
		* DSQL query.
		*/
	public String getArgFormatObjName( int argNum ){
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			if ( m_formatters == null ) {
				return "";
			}
			return (String) m_formatters.get( arg );
		}
		System.err.println(
		"Invalid argnum passed to getArgFormatObjName method in SaDsqlBean: " + m_name );
		return "";
	}	
	
		
	/** getArgTypeId 
		* @param argNum
		* @return int
		* Get the JDBC type value for an argument for a specific Argument 
		* in a DSQL query.
		*/
	public int getArgTypeId( int argNum ) {
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return arg.getTypeId();
		}
		System.err.println(
		"Invalid argnum passed to getArgName method in SaDsqlBean: " + m_name );
		return -1;
	}

	public String getArgTypeName( int argNum )	{
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return arg.getArgType();
		}
		System.err.println(
		"Invalid argnum passed to getArgName method in SaDsqlBean: " + m_name );
		return "";
	}		

/**	setArgTypeName
	* @param argNum
	* @param argtype
	* @return boolean
	* Set a human readable label for the type of an argument 
	* for a specific Argument in a DSQL query
	*/
	public boolean setArgTypeName( int argNum, String argtype ) {
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return arg.setArgType( argtype );
		}
		System.err.println(
		"Invalid argnum passed to getArgName method in SaDsqlBean: " + m_name );
		return false;	
	}	
	
	/** getArgName
		* @param argNum
		* @return String
		* Get the name of an argument for a specific Argument in a DSQL query.
		*/
	public String getArgName( int argNum ) {
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return arg.getArgName();
		}
		System.err.println(
		"Invalid argnum passed to getArgName method in SaDsqlBean: " + m_name );
		return "";
	}

	/**	getArgVal
		* @param argNum
		* @return String
		* Get the value of an argument for a specific Argument in a 
		* DSQL query.
		*/
	public String getArgVal( int argNum ) {
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return arg.getArgVal();
		}
		System.err.println(
		"Invalid argnum passed to getArgName method in SaDsqlBean: " + m_name );
		return "";
	}
	
	/** setArgVal
		* @param argNum
		* @param val
		* @return boolean
		* Set the value of an argument for a specific argument in a 
		* DSQL query. 
		*/
	public boolean setArgVal( int argNum, String val )	{
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		if( argNum >= 0
		&& argNum < m_argbinds.size() ) {
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( argNum );
			return arg.setArgVal( val );
		}
		System.err.println(
		"Invalid argnum passed to getArgName method in SaDsqlBean: " + m_name );
		return false;
	}			
	
	/**	setArgVal
		* @param argName
		* @param val
		* @return boolean
		* Set the value of an argument for a specific Argument in a 
		* DSQL query. An alternate function that works when we are not 
		* sure of the position of the argument. In this case we pass 
		* the name of the argument, instead of the position.
		*/
	public boolean setArgVal( String argName, String val ){
		if ( argName == null ) {
			System.err.println(
		"Invalid argname passed to setArgVal method in SaDsqlBean: " + m_name );
			return false;	
		}			
		SgeArgBind arg = getArgBindByName( argName );
		return arg.setArgVal( val );
	}	

	/** getNumArgs
		* @return int
		* Get the number of arguments in a DSQL query. 
		* Each argument in the SQL fragment has a name and type, 
		* and possibly a default value, which can be changed by appilcation.
		*/
	public int getNumArgs() {
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		return m_argbinds.size(); 
	}
	
	/** getSQL
		* @return String
		* Get the raw, unmerged SQL corresponding to a DSQL query. 
		*/
	public String getSQL() {	
		return m_sql;	
	}	
	
	/** setSQL
		* @param sql
		* @return boolean
		* Set SQL for this bean the new sql does not need to be 
		* associated with the same query. This operation will reset the 
		* SQL and reparse the arguments. Use with caution.
		*/
	public boolean setSQL( String sql ) {
		if ( sql == null ) {
			System.err.println(
		"Null value passed to setSQL method in SaDsqlBean: " + m_name );
			return false;	
		}			
		m_sql = sql;
		return parseDsqlArgs();
	}

	/**	getNumGroups
		* @return int
		* Get the number of row sets in the result of a DSQL query.
		* The number is not known until after the query is run. 
		*/
	public int getNumGroups(){
		return m_groups; 
	}	
	
	/**	getGroupCount
		* @return int
		* Synonym for getNumGroups()
		*/
	public int getGroupCount(){
		return m_groups;
	}

	/**	getNumRows
		* @param grp
		* @return int
		* The getNumRows() method is used to extract the 
		* row count for a given row set in the result. 
		* Calling for undefined group, will return a -1.
		*/
	public int getNumRows( int grp ) {
		int num = -1;			
		if( grp >= 0
		&& grp < m_groups ) {
			if( grp >= m_rowcounts.size() ) {
				return num;
			}
			Object ob = m_rowcounts.elementAt( grp );
			if( ob == null ) {
				return num;
			}
			try {
				Integer rowCount = (Integer) ob;
				num =  rowCount.intValue();			
			} catch ( Exception e ) {
				return num;
			}
		}			
		return num;
	}
	
	/** getNumCols
		* @param grp
		* @return int
		* Get the number of columns in a result group.
		*/
	public int getNumCols( int grp ) {
		int num = -1;			
		if ( grp >= 0
		&& grp < m_groups ) {
			if( grp >= m_colcounts.size() ) {
				return num;
			}
			Object ob = m_colcounts.elementAt(grp);
			if( ob == null ) {
				return num;
			}
			try {
				Integer colCount = (Integer)ob;
				num =  colCount.intValue();			
			} catch ( Exception e ) {
				return num;
			}
		} 				
		return num;
	}	

	/**	getName
		* @return String
		* Get the name of the DSQL query.
		*/
	public String getName(){
		return m_name;
	}
		
		
	/**	getFinalSQL
		* @return String
		* Get the SQL query after all the arguments are merged and are 
		* final. A user can bind arguments to values. Then, they can
		* get the merged DSQL query back. 
		*/
	public String getFinalSQL() {
		m_finalsql = processNoParseArgs();
		return m_finalsql;
	}	
	
	
		/** setIsPreparedExec
		* @param	bVal
		* Set whether this DSQL will use PreparedStatement 
		* or not, and reparse the arguments. Default is true
		*/
	public void setIsPreparedExec( boolean bVal ) 
	{
	  isPreparedExec = bVal;
		SaDebug.log( "Setting isPreparedExce to false" );
		parseDsqlArgs();
	}


	/** getIsPreparedExec
		* @return boolean
		* Get whether this DSQL uses PreparedStatement
		*/
	public boolean getIsPreparedExec() 
	{
	  return isPreparedExec;
	}
	
	
	/**	getSQLFragments
		* @return Vector
		* Public SQL fragment method, support transfer of fragments to 
		* comliled queries.
		*/	
	public Vector getSQLFragments()
	{
		return m_sqlFragments;
	}

	/**	getParamList
		* @return Vector
		* Public parameter list method, get the parameters as a collection of SaJDBCParam.
		*/	
	public Vector getParamList()
	{
		String javaType;
		Object obj;
		SaJDBCParam nParam;
		SgeArgBind arg;

		SaDebug.log( "SaDSQLBean:Entering getParamList" );
		if( !isPreparedExec ) {
			return null;	
		}
		if( m_argbinds == null ) {
			parseDsqlArgs();
		}
		int argCount = m_argbinds.size();
		if (argCount < 1) {
			return null;
		}
		SaDebug.log( "SaDSQLBean:getParamList argCount=" + argCount);

		Vector pList = new Vector();
		for ( int i = 0; i < argCount; i++ ) {
			arg = (SgeArgBind)m_argbinds.elementAt( i );
			if (arg != null) {
				javaType = SaDbUtils.SaArgBindTypeToJavaType( arg.getArgType() );
				SaDebug.log( "SaDSQLBean:getParamList javaType=" + javaType);
				obj = SaDbUtils.SaGetObjFromTypeValuePair( javaType, arg.getArgVal() );
				SaDebug.log( "SaDSQLBean:getParamList javaType=" + javaType + ", value=" + obj);
				nParam = new SaJDBCParam();
				nParam.setValues( i + 1, javaType, obj , null);
				pList.addElement( nParam );
			}
		} 
		return pList;	
	}		


	
////////////////////////////////////////////////////////////	////////////////////////////////////////////////////////////
//////////////////							PROTECTED METHODS			//////////////////	
////////////////////////////////////////////////////////////	

	/**	makeLookup
			* @return boolean
			* The makeLookup() method is used for deciding the row 
			* from where a given row set in the result will start.
			*/
	protected boolean makeLookup(){
		int rowInd = 0;
		if (groupStarts != null) {
			return true;
		}	
		if (m_groups < 1) {
			return true;
		}	
		// groupStarts - index of the first value of each group in the 
		// row major raw data, base + row * cols + col
		groupStarts = new int[ m_groups ];
		// colIncs - column increments during a row, fixed
		colIncs = new int[ m_groups ];
		try	{
			for ( int i = 0; i < m_groups; i++ ) {
				Integer colObj = (Integer) m_colcounts.elementAt(i);
				int cols = colObj.intValue();
				Integer rowObj = (Integer) m_rowcounts.elementAt(i);
				int rows = rowObj.intValue();
				groupStarts[i] = rowInd;
				rowInd += rows * cols;
				colIncs[i] = cols;
			}	
			} catch ( Exception e ) {
				groupStarts = null;
				colIncs = null;
			}
		return true;
	}

	/** processNoParseArgs
	* @return String
	* Grab the no parse arguments and substitutes it with the values.
	*/
	protected String processNoParseArgs()
	{
		SaDebug.log( "Now in processNoParseArgs......................");
		if( m_newsql == null || m_newsql.length() <= 0 ) {
			SaDebug.log( "Null SQL in SaDsqlBean::processNoParseArgs : " + m_name );
			return null;
		}
		String l_tsql = "";
		int len = m_newsql.length();    
		int i = 0;
		boolean in_str = false;
		boolean in_comment = false;
		int laststart = 0; // set start to beginning
		while ( i < len) {
			if ( in_str ) {
				// simplistic here, it is expected to have even number of ' in string.
				if ( m_newsql.charAt(i)=='\''){
					if (i < len-1 && m_newsql.charAt(i+1) == '\'' ){
						i += 2;
					} else {
						in_str = false;			
						i ++;			
					}							
				} else {
					i ++;			
				}
				continue;  
			}
			// not in a string yet					
			if (m_newsql.charAt(i)=='\''){
				in_str = true;			
				i ++;			
				continue;  	
			} else if ( in_comment ) {					
				// in comment?
				if ( m_newsql.charAt(i)!='*'){
					i ++;			
					continue;  
				}					
				if ( m_newsql.charAt(i)=='*'
					&& i < len-1
					&& m_newsql.charAt(i+1) == '/' ){
					in_comment = false;			
					i += 2;
					continue;
				}
			}	
			if ( m_newsql.charAt(i)=='/'
				&& i < len-1
				&& m_newsql.charAt(i+1) == '*' ) {		
				in_comment = true;		
				i += 2;
				continue;			
			}									
			if ( m_newsql.charAt(i)=='/'
				&& i < len-1
				&& m_newsql.charAt(i+1) == '/' ) {		
				i += 2;
				while ( i < len && m_newsql.charAt(i)!='\n' ) {
					i ++;
				}						
				// skip the '\n' that ends the comment
				if ( i<len && m_newsql.charAt(i)=='\n' ) {
					i ++; 
				} 
				continue;	
			} 						
			// handle arguments
			if ( m_newsql.charAt( i ) == '#' ) {
				// look for terminating #
				int pndIndex = m_newsql.indexOf( '#', i + 1 );
				if ( pndIndex == -1 ) {					
					i ++;
					continue;
				}		
				// found a DSQL arg, parse it
				String argstr = m_newsql.substring( i, pndIndex + 1);
				// check for errors
				if ( argstr.indexOf('\n') != -1) {			
					i ++;
					continue;
				}										
				// extract argument name, there must be a ","
				int aindex = argstr.indexOf(',');
				if ( aindex == -1 ) {
					SaDebug.log( "DSQL arg format error at " + i + " in DSQL Arg!! \n" + "SaDsqlBean: " + m_name + "\nSQL: " + m_sql );
					SaDebug.log( "Ignoring the DSQL arg and continuing... Watch for syntax errors form the Database!!" );
					i ++;
					continue;
				}	
				String argname = argstr.substring( 1, aindex).trim();				
				SgeArgBind arg = getArgBindByName( argname );
				if( arg == null ) {
					SaDebug.log( "Error processing NO_PARSE DSQL arg at " + i + "\nSaDsqlBean: " + m_name + "\nSQL: " + m_newsql );
					SaDebug.log( "Ignoring the DSQL arg and continuing... Watch for syntax errors form the Database!!" );
					i ++;
					continue;				
				}
				String argType = arg.getArgType();
				if( argType.indexOf( "ORA_" ) >= 0 ) {						
					i ++;
					continue;
				}				
				// now get argument value, quoted unless it is NO_PARSE..
				String argValue = getEscapedValue( arg );
				if ( argValue == null ) {
					argValue = (String) m_defaults.get( arg );
					if ( argValue == null ) {
						argValue = "";
					}
				} 			
				SaDebug.log( "processNoParseArgs=====> argValue is " + argValue);
				// deal with first and rest of arguments
				if ( m_argbinds.size() == 0 ) {
					l_tsql = m_newsql.substring( 0, i );
					l_tsql += argValue;
				} else {
					l_tsql += m_newsql.substring( laststart, i );
					l_tsql += argValue;
				}					
				laststart = pndIndex + 1; 
				i = laststart;
			} else {
				// simply increment counter and keep looking
				i ++;
			}	
		}	
		// flush any left over string data
		if ( i > laststart ) {
			l_tsql += m_newsql.substring( laststart, i ); 
		}
		return l_tsql;
	}
	
	/** getEscapedValue
		* @param arg
		* @return String
		* Quote or default the value of an argument for inline use in the SQL.
		*/
	protected String getEscapedValue( SgeArgBind arg) 
	{
		String rVal = arg.getArgVal();
		SaDebug.log("now in getEscaped..."+rVal);
		int compatType = 
			SaDbUtils.SaArgBindTypeToNumCharDateType( arg.getArgType() );
		SaDebug.log("compatType = "+compatType);
		boolean noParse = false;
		switch( compatType ) {
			case -7:
				noParse = true;
				break;
			case 0:
				if( rVal.length() < 1 ) {
					rVal = "0";
				} 
				break;
			case 1:
				rVal = "'" + rVal.replace( "'", "''" ) + "'";
				break;
			case 2:	
				if( rVal.length() < 1 ) {
					if( m_vendor.indexOf("odbc") >=0 ) {
						rVal = "{fn CURDATE()}"; 
					} else if ( m_vendor.indexOf("sql") >= 0 
						|| m_vendor.indexOf("sybase") >= 0 ) {
						rVal = "getdate()"; 
					} else if ( m_vendor.indexOf("oracle") >= 0 ) {
						rVal = "SYSDATE";
					} else if ( m_vendor.indexOf("informix") >= 0 ) {
						rVal = "TODAY";									
					} else {
						rVal = "''";
					}
				} else {
					rVal = "'" + rVal.replace( "'", "''" ) + "'";
				}
				break;
			case 3:
				noParse = true;
				break;
			case 1001:
				if( rVal.length() < 1 
					&& m_vendor.indexOf("odbc") >=0 ) {
					rVal = "{fn CURDATE()}"; 
				}
				break;
			case 1002:
				if( rVal.length() < 1 
					&& m_vendor.indexOf("odbc") >=0 ) {
					rVal = "{fn NOW()}"; 
				}
				break;
			default:
				break;
		}	
		SaDebug.log("now in getEscaped..."+rVal);			
		if ( ! noParse ) {
			if(rVal.length() < 1) {
				rVal = "''";
			}	
		}
		return rVal;
	}

	
	
	/** processArgString
		* @param argstr
		* @return SgeArgbind
		* Create a new argument from the specified string.
		*/
	protected SgeArgBind processArgString( String argstr ) {
		if (argstr == null) {
			return null;
		}
		SaDebug.log( "****** SaDsqlBean::processArgString(" + argstr + ") *******");
		SgeArgBind arg = new SgeArgBind();
		if ( argstr.compareTo("?") == 0 ) {
			// process a java prepared exec case
			int typeid = PREP_EXEC_PLACEHOLDER;
			String argname = Integer.toString( m_argbinds.size() + 1 );
			arg.setValues( typeid, argname, "" );
			arg.setArgType( "String" ); 
			// by default, put the data type to String,
		} else {
			if (argstr.charAt(0) != '#'
			|| argstr.charAt(argstr.length()-1) != '#' ) {
				return null;
			}
			int index = argstr.indexOf(',');
			if ( index == -1 ) {
				return null;
			}
			String argname = argstr.substring( 1, index ).trim();
			SaDebug.log( "argname = " + argname);
			String workStr = argstr.substring( index + 1, argstr.length() - 1 );
			index = workStr.indexOf(',');
			String argtype = null;
			String argvalue = new String( "" );
			if ( index == -1 ) {
				argtype = workStr.trim();
			}	else	{
				argtype = workStr.substring( 0, index ).trim(); 
				argvalue = workStr.substring( index + 1, workStr.length() ).trim(); 
			}		
			SaDebug.log( "argtype = " + argtype);
			SaDebug.log( "argvalue = " + argvalue);
			int typeid = 1;
			if( !SaDbUtils.isJavaSQLType(argtype) ) {	
				typeid = SaDbUtils.SaArgBindTypeToNumCharDateType( argtype );	
			} else	{	
				SaDebug.log( "It is a java.sql.Types type!!");
				typeid = SaDbUtils.getJavaSQLTypeId(argtype);
			}

			SaDebug.log( "argtypeid = " + typeid);				
			arg.setValues( typeid, argname, argvalue );
			arg.setArgType( argtype );
		}	
		if( m_argbinds == null ) {
			m_argbinds = new Vector();
		}
		m_argbinds.addElement( arg );
		if( m_defaults == null ) {
			m_defaults = new Hashtable();
		}
		m_defaults.put( arg, arg.getArgVal() );
		return arg;	
	}



	protected SgeArgBind getArgBindByName( String argName )	{
		if( m_argbinds == null ) {
			this.parseDsqlArgs();
		}
		int aCount = m_argbinds.size();
		for ( int i = 0; i < aCount; i++ ){
			SgeArgBind arg = (SgeArgBind) m_argbinds.elementAt( i );
			if ( argName.equals( arg.getArgName() )) {
				return arg;
			}
		}	
		return null;
	}	

	/* Inner class for the column info storage */
		class SaResColInfo implements Serializable
		{
			/* SaResColInfo constructor
				*/
		SaResColInfo( String name, String label, String type, int size )
		{			
			m_name	= name;
			m_label = label;
			m_type	= type;
			m_size	= size;
		}
		// column name
    String m_name;
    // column label
    String m_label; 
    // column type in java terms
    String m_type;		 
    // precision, for displayimng purposes
    int m_size;					
  }

}
