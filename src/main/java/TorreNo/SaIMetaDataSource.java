/*
 * Data source that takes metadata requests by name through doMetaReq, with string arguments and a
 * boolean result. Most name constants below spell java.sql.DatabaseMetaData method names such as
 * getTables or getPrimaryKeys. The rest are not DatabaseMetaData methods: connect, disconnect,
 * setCatalog, SA_WILL_TRANSACT and the names starting with Sa.
 */
package TorreNo;

public interface SaIMetaDataSource extends SaIDataSource
{
/**
 * Every constant here is built with new String, so each is a distinct object and not a
 * compile-time constant: match names with equals, never ==, and they cannot serve as switch case
 * labels.
 */
public static final String SA_CONNECT = new String("connect");
public static final String SA_DISCONNECT = new String("disconnect");
public static final String SQL_TABLES = new String("getTables");
public static final String TABLE_TYPES = new String("getTableTypes");
public static final String SA_TABLE_PRIVILEGES = new String("getTablePrivileges");
public static final String SA_TYPE_INFO = new String("getTypeInfo");
public static final String SA_CATALOGSEPARATOR = new String("getCatalogSeparator");
public static final String SA_CATALOGTERM = new String("getCatalogTerm");
public static final String SA_CATALOGS = new String("getCatalogs");
public static final String SA_SCHEMATERM = new String("getSchemaTerm");
public static final String SA_SCHEMAS = new String("getSchemas");
public static final String SA_PROCTERM = new String("getProcedureTerm");
public static final String SA_PROCEDURES = new String("getProcedures");
public static final String SA_PRIMARY_KEYS = new String("getPrimaryKeys");
public static final String SA_EXPORTED_KEYS = new String("getExportedKeys");
public static final String SA_IMPORTED_KEYS = new String("getImportedKeys");
public static final String SA_CROSSREF = new String("getCrossReference");
public static final String SA_BEST_ROWID = new String("getBestRowIdentifier");
public static final String SA_COLUMNS = new String("getColumns");
/**
 * Names starting with Sa are this layer's own request names rather than JDBC method names, so they
 * need handling of their own in any doMetaReq.
 */
public static final String SA_GET_JDBCTYPES = new String("SaGetJDBCDataTypes");
public static final String SA_COLUMN_PRIVILEGES = new String("getColumnPrivileges");
public static final String SA_PROC_COLUMNS = new String("getProcedureColumns");
public static final String SA_PROC_COLUMNTYPES = new String("SaGetProcColumnTypes");
public static final String SA_PROC_COLNULLABLETYPES = new String("SaGetProcColNullableTypes");
public static final String SA_INDEX_INFO = new String("getIndexInfo");
/**
 * Unlike the others, the value repeats the constant's own name in upper case instead of a method
 * name.
 */
public static final String SA_WILL_TRANSACT = new String("SA_WILL_TRANSACT");

public static final String SA_DBPRODUCTNAME = new String("getDatabaseProductName");
public static final String SA_DBPRODUCTVERSION = new String("getDatabaseProductVersion");

public static final String SA_TRANS_ISOLATION_DEFAULT = new String("getDefaultTransactionIsolation");

public static final String SA_DRIVERNAME = new String("getDriverName");
public static final String SA_DRIVER_VERSION = new String("getDriverVersion");
public static final String SA_DRIVER_MAJORVERSION = new String("getDriverMajorVersion");
public static final String SA_DRIVER_MINORVERSION = new String("getDriverMinorVersion");

public static final String SA_IDENTIFIER_QUOTE = new String("getIdentifierQuoteString");
/**
 * In JDBC both getMaxConnections and getMaxProcedureNameLength return an int, where zero means no
 * limit or an unknown limit.
 */
public static final String SA_MAX_CONNECTIONS = new String("getMaxConnections");
public static final String SA_MAX_PROCNAMELEN = new String("getMaxProcedureNameLength");

public static final String SA_NUMERIC_FUNCTIONS = new String("getNumericFunctions");
public static final String SA_STRING_FUNCTIONS = new String("getStringFunctions");
public static final String SA_SYS_FUNCTIONS = new String("getSystemFunctions");
public static final String SA_TIMEDATE_FUNCTIONS = new String("getTimeDateFunctions");

public static final String SA_GETURL = new String("getURL");
public static final String SA_GET_DSRC_CAPABILITIES = new String("SaGetDataSourceCapabilities");
public static final String SA_RSETMETADATA = new String("SaGetResultsetMetaData");

public static final String SA_SUPPORTS_POSITIONED_UPDATE = new String("supportsPositionedUpdate"); 

/**
 * setCatalog is a java.sql.Connection method, not a DatabaseMetaData one, and it changes the
 * connection's catalog rather than reading metadata.
 */
public static final String SA_SETCATALOG = new String("setCatalog"); 

/**
 * args is a plain String array, so numeric and boolean JDBC parameters must travel as text.
 */
public abstract boolean doMetaReq(String name, String args[]);
}
