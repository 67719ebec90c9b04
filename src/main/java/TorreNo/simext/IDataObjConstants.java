/*
 * Collects the string and int constants shared by the data object classes: metadata keys and flag
 * values, argument option names, JDBC metadata and property keys, Java and SQL type names, XML
 * element and attribute names, and path keys. All are static final fields initialised with
 * literals, so they are compile-time constants inlined into any class that uses them; changing a
 * value means recompiling those classes.
 */
package TorreNo.simext;

/**
 * Constants used for data object adapters etc.
 */
public interface IDataObjConstants {
	
	// Database relational schema constants
	
	// Domain Name
	public static final String	DOB_DOMAIN="Data Object Domain";
	
	// JDBC domain name
	public static final String	JDBC_DOMAIN="JDBC";
	
	// IsKey metadata
	public static final String	IS_KEY="Is Key?";
	/**
	 * These key variants are spelled without spaces, unlike IS_KEY; keys are matched as exact
	 * strings.
	 */
	public static final String	IS_PRIMARY_KEY="IsPrimaryKey?";
	public static final String	IS_EXPORTED_KEY="IsExportedKey?";
	public static final String	IS_IMPORTED_KEY="IsImportedKey?";
	
	
	/**
	 * Flags are stored as text, so comparisons must use these exact capitalised words.
	 */
	public static final String	TRUE="True";
	public static final String	FALSE="False";
	
	// join operator metadata
	public static final String	JOIN_OP="JoinOperator";
	
	// Condition operator metadata
	public static final String	CONDITION_OP="ConditionOperator";
	
	// Argument option - WHERE clause.
	public static final String	WHERE_OPTION="WHERE Clause?";
	/**
	 * Names built from this prefix start with these exact characters, including the trailing
	 * underscore.
	 */
	public static final String	WHERE_ARG_PREFIX="ubsWhereArg_";
	
	/**
	 * Option names are matched in DataObjOptions.getOption with String.equals, so the spaces,
	 * underscores and case in these names must stay exact.
	 */
	public static final String	PARAM_INDEX_OPTION="ParameterIndex";
	
	// Argument options
	public static final 	String EMPTYSTR_VAL_OPTION = "Empty_String";
	public static final 	String NULL_VAL_OPTION = "Null Value";
	public static final 	String USER_CODE_OPTION = "User Code";
	public static final		String NOT_USED_OPTION = "Not Used";
	
	public static final 	String STRING_LITERAL_OPTION = "String_Literal";
	public static final 	String SQL_FRAGMENT_OPTION = "SQL_Fragment";
	public static final 	String NO_PARSE_OPTION = "No_Parse";

	// JDBC metadata keys
	public static final String MAPPED_TO = "mappedTo";
	/**
	 * Spelled like the column labels in JDBC DatabaseMetaData.getColumns results.
	 */
	public static final String DATA_TYPE = "DATA_TYPE";
	public static final String TYPE_NAME = "TYPE_NAME";
	public final static String NULLABLE = "NULLABLE";

	// JDBC property names
	public static final String NULL_VAL_PROPERTY = "UBS.JDBC.NullValueString";
	/**
	 * Dotted property key names; any configuration must use the same spelling.
	 */
	public static final String RCOUNT_ZERO_PROPERTY = "UBS.JDBC.RowCountZeroAsError";
	
	
	public static final String	CONTEXT_NODE = "ContextNode";
	
  // Java class names
	public static final String	JAVA_STRING = "String";
	/**
	 * Short class names without a package; "String" matches the initial javaClass value in
	 * DataObjInOut and DataObjOption.
	 */
	public static final String	JAVA_INTEGER = "Integer";
	public static final String	JAVA_BOOLEAN = "Boolean";
	public static final String	JAVA_CHARACTER = "Character";
	public static final String	JAVA_DOUBLE	= "Double";
	public static final String	JAVA_FLOAT = "Float";
	public static final String	JAVA_LONG = "Long";
	public static final String	JAVA_SHORT = "Short";
	/**
	 * Unlike the short names above, these two are fully qualified, so code that compares class
	 * names must expect both forms.
	 */
	public static final String	JAVA_VECTOR="java.util.Vector";
	public static final String	JAVA_HASHTABLE="java.util.Hashtable";

  // SQL Data type constants
    public static final String BIT = "java.sql.Types.BIT";
    /**
     * Each holds source text naming a java.sql.Types field, not its int value, so it cannot stand
     * in for an int JDBC type code.
     */
    public static final String TINYINT = "java.sql.Types.TINYINT";
    public static final String SMALLINT = "java.sql.Types.SMALLINT";
    public static final String INTEGER = "java.sql.Types.INTEGER";
    public static final String BIGINT = "java.sql.Types.BIGINT";
   	public static final String FLOAT = "java.sql.Types.FLOAT";
    public static final String REAL = "java.sql.Types.REAL";
    public static final String DOUBLE = "java.sql.Types.DOUBLE";
    public static final String NUMERIC = "java.sql.Types.NUMERIC";
    public static final String DECIMAL = "java.sql.Types.DECIMAL";
    public static final String CHAR = "java.sql.Types.CHAR";
    public static final String VARCHAR = "java.sql.Types.VARCHAR";
  	public static final String LONGVARCHAR = "java.sql.Types.LONGVARCHAR";
    public static final String DATE = "java.sql.Types.DATE";
    public static final String TIME = "java.sql.Types.TIME";
    public static final String TIMESTAMP = "java.sql.Types.TIMESTAMP";
    public static final String BINARY = "java.sql.Types.BINARY";
    public static final String VARBINARY = "java.sql.Types.VARBINARY";
    public static final String LONGVARBINARY = "java.sql.Types.LONGVARBINARY";
    public static final String NULL = "java.sql.Types.NULL";
    public static final String OTHER = "java.sql.Types.OTHER";
    public static final String JAVA_OBJECT = "java.sql.Types.JAVA_OBJECT";
    public static final String DISTINCT = "java.sql.Types.DISTINCT";
    public static final String STRUCT = "java.sql.Types.STRUCT";
    public static final String ARRAY = "java.sql.Types.ARRAY";
    public static final String BLOB = "java.sql.Types.BLOB";
    public static final String CLOB = "java.sql.Types.CLOB";
    public static final String REF = "java.sql.Types.REF";
    
    
  // xml elements
    public static final String BIND_ADAPTER_ARG = "BindAdapterArg";
	public static final String	DOCUMENT_ELEMENT	= "DataObject";
	public static final String	METHODS_ELEMENT	= "Methods";
	public static final String	METHOD_ELEMENT	= "Method";
	public static final String	RETURNVAL_ELEMENT="ReturnValue";
	/**
	 * DataObjInOut writes the literal "Argument" element and DataObjOptions writes "Options" and
	 * "Option", the same names as ARGUMENT_ELEMENT, OPTIONS_ELEMENT and OPTION_ELEMENT here.
	 */
	public static final String	ARGUMENTS_ELEMENT	= "Arguments";
	public static final String	ARGUMENT_ELEMENT	= "Argument";
	public static final String	GROUP_ELEMENT	= "Group";
	public static final String	RESCOLS_ELEMENT	= "ResultColumns";
	public static final String	RESCOL_ELEMENT	= "ResultColumn";
	public static final String	OPTIONS_ELEMENT	= "Options";
	public static final String	OPTION_ELEMENT	= "Option";
	public static final String	MDATALIST_ELEMENT	= "MetaDataList";
	public static final String	MDATA_ELEMENT	= "MetaData";
  //  xml attributes
	public static final String	NAME_ATTR	 = "name";
	/**
	 * NAME_ATTR, VALUE_ATTR and JCLASS_ATTR spell the attribute names that DataObjInOut and
	 * DataObjOptions write as literals.
	 */
	public static final String	VALUE_ATTR	 = "value";
	public static final String	METHODID_ATTR	 = "methodId";
	public static final String	JCLASS_ATTR	 = "javaClass";
	public static final String	EDITORCLASS_ATTR	 = "editorClass";
	
	// Xtract path constants
	public final static String CONTEXT_NODE_PATH = "BIND_DATAPROVIDER_CONTEXT_NODE_PATH";
    /**
     * These values contain spaces, so any lookup by them must keep the spacing exactly.
     */
    public final static String XTRACT_PATH = "Xtract Path";
	public final static String XTRACT_PATH_VAL = "Xtract Path Value";
    public static final String GET_METADATA = "GetMetaData";
    public static final String SET_METADATA = "SetMetaData";

	
	/**
	 * Five consecutive int codes, one per FIND_RELATED_VIA variant; code that compares or switches
	 * on them relies on these exact values staying distinct.
	 */
	public static final int FIND_RELATED_VIAIMPEXP = 0x5A;
	public static final int FIND_RELATED_VIAIMPORT = 0x5B;
	public static final int FIND_RELATED_VIAEXPORT = 0x5C;
	public static final int FIND_RELATED_VIAXREF = 0x5D;
	public static final int FIND_RELATED_VIAINFER = 0x5E;
}
