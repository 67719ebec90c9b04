/*
 * Collects the string keys, option names, type names, XML tag and attribute names and integer
 * codes shared across the data object classes. Classes use them as metadata keys on arguments, as
 * literal values compared against that metadata, and as the element and attribute names that the
 * XML methods write and DataObjArgs.init reads.
 */
package com.alsalia.db.dataobject;

public interface IDataObjConstants{
  //Metadata Key strings:
  public static final String DOB_DOMAIN   = "Data Object Domain";
  public static final String JDBC_DOMAIN   = "JDBC";
  public static final String IS_KEY        = "Is Key?";
  public static final String IS_PRIMARY_KEY     = "IsPrimaryKey?";
  public static final String IS_EXPORTED_KEY   = "IsExportedKey?";
  public static final String IS_IMPORTED_KEY   = "IsImportedKey?";
  /**
   * Metadata flags hold this text; the shown readers compare with equalsIgnoreCase, so "TRUE" or
   * "true" also count, while any other text, FALSE included, counts as not set.
   */
  public static final String TRUE      = "True";
  public static final String FALSE      = "False";
  public static final String JOIN_OP    = "JoinOperator";
  public static final String CONDITION_OP   = "ConditionOperator";
  public static final String WHERE_OPTION    = "WHERE Clause?";
  public static final String WHERE_ARG_PREFIX = "ubsWhereArg_";

  public static final String PARAM_INDEX_OPTION = "ParameterIndex";
  public static final String EMPTYSTR_VAL_OPTION = "Empty_String";
  /**
   * When this metadata is "True", DataObjArg.setStmtValue binds a null or empty value as SQL NULL
   * instead of converting it.
   */
  public static final String NULL_VAL_OPTION = "Null Value";
  public static final String USER_CODE_OPTION = "User Code";
  public static final String NOT_USED_OPTION = "Not Used";
  public static final String STRING_LITERAL_OPTION = "String_Literal";
  public static final String SQL_FRAGMENT_OPTION = "SQL_Fragment";
  public static final String NO_PARSE_OPTION = "No_Parse";
  public static final String MAPPED_TO   = "mappedTo";
  /**
   * Metadata key whose value is a java.sql.Types code in decimal text; DataObjArg parses it with
   * Integer.parseInt to pick the statement setter and assumes VARCHAR when it is absent.
   */
  public static final String DATA_TYPE   = "DATA_TYPE";
  /**
   * In the shown binding code this key is read only to label a debug message.
   */
  public static final String TYPE_NAME   = "TYPE_NAME";
  public static final String NULLABLE = "NULLABLE";
  public static final String NULL_VAL_PROPERTY = "UBS.JDBC.NullValueString";
  public static final String RCOUNT_ZERO_PROPERTY = "UBS.JDBC.RowCountZeroAsError";
  public static final String CONTEXT_NODE = "ContextNode";

  public static final String JAVA_STRING = "String";
  public static final String JAVA_INTEGER = "Integer";
  public static final String JAVA_BOOLEAN = "Boolean";
  public static final String JAVA_CHARACTER = "Character";
  public static final String JAVA_DOUBLE = "Double";
  public static final String JAVA_FLOAT = "Float";
  public static final String JAVA_LONG ="Long";
  public static final String JAVA_SHORT = "Short";
  public static final String JAVA_VECTOR = "java.util.Vector";
  public static final String JAVA_HASHTABLE = "java.util.Hashtable";


  /**
   * These hold the qualified constant names as text, not the int codes; VARCHAR is what
   * getJavaSQLTypeName returns when no DATA_TYPE is set.
   */
  public static final String BIT = "java.sql.Types.BIT";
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


  public static final String BIND_ADAPTER_ARG   = "BindAdapterArg";

  //Element tag strings:
  public static final String DOCUMENT_ELEMENT  = "DataObject";
  public static final String METHODS_ELEMENT  = "Methods";
  public static final String METHOD_ELEMENT  = "Method";
  public static final String RETURNVAL_ELEMENT = "ReturnValue";
  /**
   * Same text as DataObjArgs.ARGUMENTS, and ARGUMENT_ELEMENT matches the element name the
   * three-argument DataObjArg constructor sets.
   */
  public static final String ARGUMENTS_ELEMENT  = "Arguments";
  public static final String ARGUMENT_ELEMENT  = "Argument";
  public static final String GROUP_ELEMENT  = "Group";
  public static final String RESCOLS_ELEMENT  = "ResultColumns";
  public static final String RESCOL_ELEMENT  = "ResultColumn";
  public static final String OPTIONS_ELEMENT  = "Options";
  public static final String OPTION_ELEMENT  = "Option";
  /**
   * Differs from the literal "MetaDataItems" that DataObjArg writes and DataObjArgs.init looks up;
   * MDATA_ELEMENT is the name DataObjArg gives each item inside it.
   */
  public static final String MDATALIST_ELEMENT = "MetaDataList";
  public static final String MDATA_ELEMENT   = "MetaData";

  //Attribute names:
  public static final String NAME_ATTR   = "name";
  public static final String VALUE_ATTR   = "value";
  public static final String METHODID_ATTR  = "methodId";
  public static final String JCLASS_ATTR  = "javaClass";
  public static final String EDITORCLASS_ATTR = "editorClass";

  //Misc. strings:
  public static final String CONTEXT_NODE_PATH = "BIND_DATAPROVIDER_CONTEXT_NODE_PATH";

  public static final String XTRACT_PATH = "Xtract Path";
  public static final String XTRACT_PATH_VAL = "Xtract Path Value";

  public static final String GET_METADATA     = "GetMetaData";
  public static final String SET_METADATA     = "SetMetaData";

  /**
   * Five distinct consecutive int codes; compare them by constant name rather than by value.
   */
  public static final int FIND_RELATED_VIAIMPEXP       = 90;
  public static final int FIND_RELATED_VIAIMPORT       = 91;
  public static final int FIND_RELATED_VIAEXPORT       = 92;
  public static final int FIND_RELATED_VIAXREF         = 93;
  public static final int FIND_RELATED_VIAINFER        = 94;

}
