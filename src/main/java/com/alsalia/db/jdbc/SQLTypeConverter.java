/*
 * Maps the integer codes of java.sql.Types to strings in two separate ways.
 * getJavaNativeTypeFromSQLType gives the name of a Java type that can hold a column of that SQL
 * type. getJavaSQLTypeIdName gives the qualified name of the matching Types constant. Both methods
 * are static and keep no state. Each compares the code with one constant after another and returns
 * at the first match, and every result is a String constant declared in this class or a name built
 * from one.
 */
package com.alsalia.db.jdbc;

import java.sql.Types;

/**
 * see  java.sql.Types class description for more information
 *   This is just a lookup for quick conversion between java.sql.Types
 * values (which are integer) and the constant name (string)
 *
 */

public class SQLTypeConverter {


	// constants for the java.sql.Types
	static public final String BIT = "java.sql.Types.BIT"; 
	/**
	 * Each value spells out the qualified name of the Types constant with the same name.
	 * getJavaSQLTypeIdName returns exactly these strings, so its result can be compared with
	 * equals against them.
	 */
	static public final String TINYINT = "java.sql.Types.TINYINT"; 
	static public final String SMALLINT = "java.sql.Types.SMALLINT"; 
	static public final String INTEGER = "java.sql.Types.INTEGER"; 
	static public final String BIGINT = "java.sql.Types.BIGINT"; 
	static public final String FLOAT = "java.sql.Types.FLOAT"; 
	static public final String REAL = "java.sql.Types.REAL"; 
	static public final String DOUBLE = "java.sql.Types.DOUBLE"; 
	static public final String NUMERIC = "java.sql.Types.NUMERIC"; 
	static public final String DECIMAL = "java.sql.Types.DECIMAL"; 
	static public final String CHAR = "java.sql.Types.CHAR"; 
	static public final String VARCHAR = "java.sql.Types.VARCHAR"; 
	static public final String LONGVARCHAR = "java.sql.Types.LONGVARCHAR"; 
	static public final String DATE = "java.sql.Types.DATE"; 
	static public final String TIME = "java.sql.Types.TIME"; 
	static public final String TIMESTAMP = "java.sql.Types.TIMESTAMP"; 
	static public final String BINARY = "java.sql.Types.BINARY"; 
	static public final String VARBINARY = "java.sql.Types.VARBINARY"; 
	static public final String LONGVARBINARY = "java.sql.Types.LONGVARBINARY"; 
	static public final String NULL = "java.sql.Types.NULL"; 
	static public final String OTHER = "java.sql.Types.OTHER"; 
	static public final String JAVA_OBJECT = "java.sql.Types.JAVA_OBJECT"; 
	static public final String DISTINCT = "java.sql.Types.DISTINCT"; 
	static public final String STRUCT = "java.sql.Types.STRUCT"; 
	static public final String ARRAY = "java.sql.Types.ARRAY"; 
	static public final String BLOB = "java.sql.Types.BLOB"; 
	static public final String CLOB = "java.sql.Types.CLOB"; 
	static public final String REF = "java.sql.Types.REF"; 

	// constants for identifying native Java data types
	static public final String JAVA_INTEGER = "int"; 
	/**
	 * These are Java type names as written in source: primitives in lower case, String unqualified
	 * and BigDecimal fully qualified. getJavaNativeTypeFromSQLType returns only these, the literal
	 * Collection, or byte followed by [].
	 */
	static public final String JAVA_LONG = "long"; 
	static public final String JAVA_STRING = "String"; 
	static public final String JAVA_BOOLEAN = "boolean"; 
	static public final String JAVA_CHAR = "char"; 
	static public final String JAVA_DOUBLE = "double"; 
	static public final String JAVA_FLOAT = "float"; 
	static public final String JAVA_SHORT = "short"; 
	static public final String JAVA_BYTE = "byte"; 
	static public final String JAVA_BIGDECIMAL = "java.math.BigDecimal";

	//-------------------------------------------------------------------------------
	static public String getJavaNativeTypeFromSQLType(int typeid) {
		// The first matching branch wins. DECIMAL and NUMERIC both give java.math.BigDecimal, and
		// FLOAT and REAL both give float. DATE and the character, binary, NULL, OTHER and
		// structured codes all give String.
		if (typeid == Types.BIGINT) {
			return JAVA_LONG;
		} else if (typeid == Types.BIT) {
			return JAVA_BOOLEAN;
		} else if (typeid == Types.CHAR) {
			return JAVA_STRING;
		} else if (typeid == Types.DATE) {
			return JAVA_STRING;
		} else if (typeid == Types.DECIMAL) {
			return JAVA_BIGDECIMAL;
		} else if (typeid == Types.DOUBLE) {
			return JAVA_DOUBLE;
		} else if (typeid == Types.FLOAT) {
			return JAVA_FLOAT;
		} else if (typeid == Types.INTEGER) {
			return JAVA_INTEGER;
		} else if (typeid == Types.NUMERIC) {
			return JAVA_BIGDECIMAL;
		} else if (typeid == Types.REAL) {
			return JAVA_FLOAT;
		} else if (typeid == Types.SMALLINT) {
			return JAVA_SHORT;
		} else if (typeid == Types.TINYINT) {
			return JAVA_BYTE;
		} else if (typeid == Types.VARCHAR) {
			return JAVA_STRING;
		} else if (typeid == Types.LONGVARCHAR) {
			return JAVA_STRING;
		} else if (typeid == Types.BINARY) {
			return JAVA_STRING;
		} else if (typeid == Types.VARBINARY) {
			return JAVA_STRING;
		} else if (typeid == Types.LONGVARBINARY) {
			return JAVA_STRING;
		} else if (typeid == Types.NULL) {
			return JAVA_STRING;
		} else if (typeid == Types.OTHER) {
			return JAVA_STRING;
		} else if (typeid == Types.JAVA_OBJECT) {
			return JAVA_STRING;
		} else if (typeid == Types.DISTINCT) {
			return JAVA_STRING;
		} else if (typeid == Types.STRUCT) {
			return JAVA_STRING;
		} else if (typeid == Types.ARRAY) {
			// ARRAY is the only case answered with a literal rather than a constant, so the result
			// is the bare word Collection.
			return "Collection";
		} else if (typeid == Types.BLOB) {
			// BLOB gives "byte[]", an array of the TINYINT type, which can hold the whole content.
			return JAVA_BYTE + "[]";
		} else if (typeid == Types.CLOB) {
			return JAVA_STRING;
		} else if (typeid == Types.REF) {
			return JAVA_STRING;
		}
		// TIME, TIMESTAMP and any code with no branch, such as Types.BOOLEAN, reach this default
		// and get String, so this method never returns null or an empty string.
		return JAVA_STRING;
	}
	
	//-------------------------------------------------------------------------------
	static public String getJavaSQLTypeIdName(int typeid) {
		// Each of the 28 Types constants declared above has a branch here, including TIME and
		// TIMESTAMP. For example, Types.TIMESTAMP gives the string java.sql.Types.TIMESTAMP, while
		// the method above turns that code into String.
		if (typeid == Types.BIT) {
			return BIT;
		} else if (typeid == Types.TINYINT) {
			return TINYINT;
		} else if (typeid == Types.SMALLINT) {
			return SMALLINT;
		} else if (typeid == Types.INTEGER) {
			return INTEGER;
		} else if (typeid == Types.BIGINT) {
			return BIGINT;
		} else if (typeid == Types.FLOAT) {
			return FLOAT;
		} else if (typeid == Types.REAL) {
			return REAL;
		} else if (typeid == Types.DOUBLE) {
			return DOUBLE;
		} else if (typeid == Types.NUMERIC) {
			return NUMERIC;
		} else if (typeid == Types.DECIMAL) {
			return DECIMAL;
		} else if (typeid == Types.CHAR) {
			return CHAR;
		} else if (typeid == Types.VARCHAR) {
			return VARCHAR;
		} else if (typeid == Types.LONGVARCHAR) {
			return LONGVARCHAR;
		} else if (typeid == Types.DATE) {
			return DATE;
		} else if (typeid == Types.TIME) {
			return TIME;
		} else if (typeid == Types.TIMESTAMP) {
			return TIMESTAMP;
		} else if (typeid == Types.BINARY) {
			return BINARY;
		} else if (typeid == Types.VARBINARY) {
			return VARBINARY;
		} else if (typeid == Types.LONGVARBINARY) {
			return LONGVARBINARY;
		} else if (typeid == Types.NULL) {
			return NULL;
		} else if (typeid == Types.OTHER) {
			return OTHER;
		} else if (typeid == Types.JAVA_OBJECT) {
			return JAVA_OBJECT;
		} else if (typeid == Types.DISTINCT) {
			return DISTINCT;
		} else if (typeid == Types.STRUCT) {
			return STRUCT;
		} else if (typeid == Types.ARRAY) {
			return ARRAY;
		} else if (typeid == Types.BLOB) {
			return BLOB;
		} else if (typeid == Types.CLOB) {
			return CLOB;
		} else if (typeid == Types.REF) {
			return REF;
		}
		// A code with no branch, for example Types.BOOLEAN or Types.NCLOB, gives an empty string
		// rather than null, so a null check on the result does not detect an unknown code.
		return "";
	}
}
