/*
 * Static helpers that map type names to integer codes and back, and render boxed values as
 * strings. SaArgBindTypeToNumCharDateType folds vendor argument and column type names into the
 * small code set declared at the top of the class. getJavaSQLTypeId and getJavaSQLTypeIdName
 * convert between the literal text "java.sql.Types.X" and the matching JDBC constant, falling back
 * to VARCHAR or an empty string when a name or code is not recognized. The two predicates test
 * whether a string is a recognized java.sql.Types name or one of eight wrapper class simple names;
 * the latter are exactly the names getStringValFromJavaType can render. The class holds only final
 * constants, so the methods have no call order to respect.
 */
package com.alsalia.db.filter;

/**
 * This class comprises a conglomerate of utility functions needed
 * by various classes to perform generic data object functions.
 */
public class DbUtils { 

/**
 * Codes returned by SaArgBindTypeToNumCharDateType: every name it recognizes maps to NUM_TYPE,
 * CHAR_TYPE, DATE_TYPE, NO_PARSE, BLOB_TYPE or TIME_TYPE, and any other name maps to CHAR_TYPE.
 */
public static final int NUM_TYPE = 0;
public static final int CHAR_TYPE = 1;
public static final int DATE_TYPE = 2;
public static final int NO_PARSE = 3;
public static final int BLOB_TYPE = 4;
/**
 * Kept outside the 0 to 4 range of the codes above; the mapper returns TIME_TYPE for both
 * SQL_TIMESTAMP and SQL_TIME.
 */
public static final int TIME_TYPE = 1001;
public static final int TIMESTAMP_TYPE = 1002;

public static final int ORA_ARG = -7;

/**
 *
 * transform string of type to integer of type for sending into the database.
 */
public static int SaArgBindTypeToNumCharDateType(String argBindType) {
    // The untrimmed argument is printed to standard output. A null argument prints as "null" here,
    // then makes the trim call below throw NullPointerException.
    System.out.println("DbUtils: SaArgBindTypeToJavaType->argBindType="+argBindType);
    // Strip surrounding whitespace; comparisons below ignore case.
    argBindType = argBindType.trim();

    // The checks run top to bottom and the first match returns, so a name listed in several vendor
    // groups takes the value of its earliest entry. For example, "DATETIME" resolves in the Sybase
    // column group to DATE_TYPE. Likewise " timestamp " is trimmed, matches TIMESTAMP and returns
    // DATE_TYPE, while "SQL_TIMESTAMP" returns TIME_TYPE.
    if (argBindType.equalsIgnoreCase("CHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("NO_WRAP")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("WRAP")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("DATE")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("NO_PARSE")) return NO_PARSE;


    /* 1. The Sybase argument types */

    else if (argBindType.equalsIgnoreCase("SQL_CHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_VARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_LONGVARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_DECIMAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_NUMERIC")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_BIT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_TINYINT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_SMALLINT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_INTEGER")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_BIGINT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_REAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_FLOAT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_DOUBLE")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_BINARY")) return BLOB_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_VARBINARY")) return BLOB_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_LONGVARBINARY")) return BLOB_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_DATE")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_TIMESTAMP")) return TIME_TYPE;
    else if (argBindType.equalsIgnoreCase("SQL_TIME")) return TIME_TYPE;

    /* 2. Sybase column types */

    else if (argBindType.equalsIgnoreCase("VARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("INT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("DATETIME")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("NUMERIC")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("DECIMAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("MONEY")) return NUM_TYPE;    // dollars and cents
    else if (argBindType.equalsIgnoreCase("FLOAT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("TINYINT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SMALLINT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("REAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("BIT")) return NUM_TYPE; // boolean
    else if (argBindType.equalsIgnoreCase("SMALLDATETIME")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("SMALLMONEY")) return NUM_TYPE;  // like money, dollars and cents
    else if (argBindType.equalsIgnoreCase("VARBINARY")) return BLOB_TYPE;
    else if (argBindType.equalsIgnoreCase("BINARY")) return BLOB_TYPE;
    else if (argBindType.equalsIgnoreCase("SYSNAME")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("NVARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("NCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("TIMESTAMP")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("NUMERICN")) return NUM_TYPE;       
    else if (argBindType.equalsIgnoreCase("DECIMALN")) return NUM_TYPE;       

    /* 3. ORACLE datatypes */
    else if (argBindType.equalsIgnoreCase("VARCHAR2")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("CHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("VARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("CHARACTER")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("NUMBER")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("DATE")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("RAW")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("ROWID")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("MLSLABEL")) return CHAR_TYPE;
    
    /* 4. Informix Datatypes */
    else if (argBindType.equalsIgnoreCase("CHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("CHARACTER")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("VARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("DATE")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("DATETIME")) return DATE_TYPE;
    else if (argBindType.equalsIgnoreCase("DEC")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("DECIMAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("FLOAT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("INT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("INTEGER")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("INTERVAL")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("MONEY")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("REAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SERIAL")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SMALLFLOAT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("SMALLINT")) return NUM_TYPE;
    else if (argBindType.equalsIgnoreCase("NCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("NVARCHAR")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("TEXT")) return CHAR_TYPE;
    else if (argBindType.equalsIgnoreCase("BYTE")) return NUM_TYPE;

    // Anything unknown is treated as character data.
    else return CHAR_TYPE;

}

/**
 *
 * transform the string name of a java.sql.Types constant to its integer value.
 * Defaults to VARCHAR when the name is null or unknown.
 */
public static int getJavaSQLTypeId(String javaClass) {

    // if nothing to convert, default to varchar
    if(javaClass == null) return java.sql.Types.VARCHAR;

    // Matching is exact and case-sensitive on the full qualified text. "java.sql.Types.INTEGER"
    // returns the INTEGER constant, but "INTEGER" or "java.sql.types.INTEGER" falls through to
    // VARCHAR, the same result as null. JAVA_OBJECT, BLOB, CLOB and the other names that only
    // isJavaSQLType lists also come back as VARCHAR.
    if (javaClass.equals("java.sql.Types.BIT")) return java.sql.Types.BIT;
    else if (javaClass.equals("java.sql.Types.TINYINT")) return java.sql.Types.TINYINT;
    else if (javaClass.equals("java.sql.Types.SMALLINT")) return java.sql.Types.SMALLINT;
    else if (javaClass.equals("java.sql.Types.INTEGER")) return java.sql.Types.INTEGER;
    else if (javaClass.equals("java.sql.Types.BIGINT")) return java.sql.Types.BIGINT;
    else if (javaClass.equals("java.sql.Types.FLOAT")) return java.sql.Types.FLOAT;
    else if (javaClass.equals("java.sql.Types.REAL")) return java.sql.Types.REAL;
    else if (javaClass.equals("java.sql.Types.DOUBLE")) return java.sql.Types.DOUBLE;
    else if (javaClass.equals("java.sql.Types.NUMERIC")) return java.sql.Types.NUMERIC;
    else if (javaClass.equals("java.sql.Types.DECIMAL")) return java.sql.Types.DECIMAL;
    else if (javaClass.equals("java.sql.Types.CHAR")) return java.sql.Types.CHAR;
    else if (javaClass.equals("java.sql.Types.VARCHAR")) return java.sql.Types.VARCHAR;
    else if (javaClass.equals("java.sql.Types.LONGVARCHAR")) return java.sql.Types.LONGVARCHAR;
    else if (javaClass.equals("java.sql.Types.DATE")) return java.sql.Types.DATE;
    else if (javaClass.equals("java.sql.Types.TIME")) return java.sql.Types.TIME;
    else if (javaClass.equals("java.sql.Types.TIMESTAMP")) return java.sql.Types.TIMESTAMP;
    else if (javaClass.equals("java.sql.Types.BINARY")) return java.sql.Types.BINARY;
    else if (javaClass.equals("java.sql.Types.VARBINARY")) return java.sql.Types.VARBINARY;
    else if (javaClass.equals("java.sql.Types.LONGVARBINARY")) return java.sql.Types.LONGVARBINARY;
    else if (javaClass.equals("java.sql.Types.NULL")) return java.sql.Types.NULL;
    else if (javaClass.equals("java.sql.Types.OTHER")) return java.sql.Types.OTHER;

    // default to varchar
    return java.sql.Types.VARCHAR;

}

/**
 *
 * transform integer of type to string of a java type
 */
public static String getJavaSQLTypeIdName(int typeid) {

    // Inverse of getJavaSQLTypeId for the same 21 constants, so name to id to name returns the
    // input for each of them. A code outside that set, such as the BLOB constant, yields an empty
    // string rather than a VARCHAR name.
    if (typeid == java.sql.Types.BIT) return "java.sql.Types.BIT";
    else if (typeid == java.sql.Types.TINYINT) return "java.sql.Types.TINYINT";
    else if (typeid == java.sql.Types.SMALLINT) return "java.sql.Types.SMALLINT";
    else if (typeid == java.sql.Types.INTEGER) return "java.sql.Types.INTEGER";
    else if (typeid == java.sql.Types.BIGINT) return "java.sql.Types.BIGINT";
    else if (typeid == java.sql.Types.FLOAT) return "java.sql.Types.FLOAT";
    else if (typeid == java.sql.Types.REAL) return "java.sql.Types.REAL";
    else if (typeid == java.sql.Types.DOUBLE) return "java.sql.Types.DOUBLE";
    else if (typeid == java.sql.Types.NUMERIC) return "java.sql.Types.NUMERIC";
    else if (typeid == java.sql.Types.DECIMAL) return "java.sql.Types.DECIMAL";
    else if (typeid == java.sql.Types.CHAR) return "java.sql.Types.CHAR";
    else if (typeid == java.sql.Types.VARCHAR) return "java.sql.Types.VARCHAR";
    else if (typeid == java.sql.Types.LONGVARCHAR) return "java.sql.Types.LONGVARCHAR";
    else if (typeid == java.sql.Types.DATE) return "java.sql.Types.DATE";
    else if (typeid == java.sql.Types.TIME) return "java.sql.Types.TIME";
    else if (typeid == java.sql.Types.TIMESTAMP) return "java.sql.Types.TIMESTAMP";
    else if (typeid == java.sql.Types.BINARY) return "java.sql.Types.BINARY";
    else if (typeid == java.sql.Types.VARBINARY) return "java.sql.Types.VARBINARY";
    else if (typeid == java.sql.Types.LONGVARBINARY) return "java.sql.Types.LONGVARBINARY";
    else if (typeid == java.sql.Types.NULL) return "java.sql.Types.NULL";
    else if (typeid == java.sql.Types.OTHER) return "java.sql.Types.OTHER";

    else return "";

}

/**
 * Get the string value of the data, interpreted as the Java type named by javaClass
 */
 public static String getStringValFromJavaType(Object data, String javaClass) {

    // A null value short-circuits to null before the class name is examined.
    if(data == null) return null;
    // A null class name gives the same null result as an unknown name, so callers cannot tell the
    // two cases apart.
    if(javaClass == null) return null;

    // javaClass is a simple wrapper name, not "java.lang.Integer", and each cast requires the
    // runtime class of data to match it. For example, an Integer 42 with "Integer" gives "42",
    // while the same value with "Long" throws ClassCastException.
    if (javaClass.equals("Boolean")) {
	return (((Boolean) data).toString());
      } else if (javaClass.equals("Character")) {
	return (((Character) data).toString());
      } else if (javaClass.equals("Double")) {
	return (((Double) data).toString());
      } else if (javaClass.equals("Float")) {
	return (((Float) data).toString());
      } else if (javaClass.equals("Integer")) {
	return (((Integer) data).toString());
      } else if (javaClass.equals("Long")) {
	return (((Long) data).toString());
      } else if (javaClass.equals("Short")) {
	return (((Short) data).toString());
      } else if (javaClass.equals("String")) {
	// The String branch returns the same object without conversion. Any name outside the eight
	// handled here reaches the null below.
	return ((String) data);
      }
    // unknown type
    return null;
  }

/*
 * Check if the class is a defined sql constant type
 * These are different definitions then the java types.
 *
 * @return boolean : true if it is, false if it isn't
 */
public static boolean isJavaSQLType(String javaClass) {

    // Null yields false instead of throwing, in the same way as isJavaType.
    if(javaClass == null) return false;

    // Accepts 28 exact, case-sensitive names: the 21 that getJavaSQLTypeId converts, plus
    // JAVA_OBJECT, DISTINCT, STRUCT, ARRAY, BLOB, CLOB and REF. A true result therefore does not
    // mean the id lookup returns anything other than VARCHAR; for example, "java.sql.Types.BLOB"
    // passes here but maps to VARCHAR there.
    if ((javaClass.equals("java.sql.Types.BIT")) ||
	(javaClass.equals("java.sql.Types.TINYINT")) ||
	(javaClass.equals("java.sql.Types.SMALLINT")) ||
	(javaClass.equals("java.sql.Types.INTEGER")) ||
	(javaClass.equals("java.sql.Types.BIGINT")) ||
	(javaClass.equals("java.sql.Types.FLOAT")) ||
	(javaClass.equals("java.sql.Types.REAL")) ||
	(javaClass.equals("java.sql.Types.DOUBLE")) ||
	(javaClass.equals("java.sql.Types.NUMERIC")) ||
	(javaClass.equals("java.sql.Types.DECIMAL")) ||
	(javaClass.equals("java.sql.Types.CHAR")) ||
	(javaClass.equals("java.sql.Types.VARCHAR")) ||
	(javaClass.equals("java.sql.Types.LONGVARCHAR")) ||
	(javaClass.equals("java.sql.Types.DATE")) ||
	(javaClass.equals("java.sql.Types.TIME")) ||
	(javaClass.equals("java.sql.Types.TIMESTAMP")) ||
	(javaClass.equals("java.sql.Types.BINARY")) ||
	(javaClass.equals("java.sql.Types.VARBINARY")) ||
	(javaClass.equals("java.sql.Types.LONGVARBINARY")) ||
	(javaClass.equals("java.sql.Types.NULL")) ||
	(javaClass.equals("java.sql.Types.OTHER")) ||
	(javaClass.equals("java.sql.Types.JAVA_OBJECT")) ||
	(javaClass.equals("java.sql.Types.DISTINCT")) ||
	(javaClass.equals("java.sql.Types.STRUCT")) ||
	(javaClass.equals("java.sql.Types.ARRAY")) ||
	(javaClass.equals("java.sql.Types.BLOB")) ||
	(javaClass.equals("java.sql.Types.CLOB")) ||
	(javaClass.equals("java.sql.Types.REF")))
      return true;
    else return false;
  }


/*
 * Check if the class is a defined Java constant type
 *
 * @return boolean : true if it is, false if it isn't
 */
public static boolean isJavaType(String javaClass) {
    // Null yields false, matching the null guard in getStringValFromJavaType.
    if(javaClass == null) return false;
    // These are the same eight case-sensitive simple names handled by getStringValFromJavaType. A
    // true result here means that method reaches a branch for the name instead of returning null
    // as unknown, provided data is non-null and has that runtime class.
    if (javaClass.equals("Boolean")) return true;
    else if (javaClass.equals("Character")) return true;
    else if (javaClass.equals("Double")) return true;
    else if (javaClass.equals("Float")) return true;
    else if (javaClass.equals("Integer")) return true;
    else if (javaClass.equals("Long")) return true;
    else if (javaClass.equals("Short")) return true;
    else if (javaClass.equals("String")) return true;
    else return false;
  }

}
