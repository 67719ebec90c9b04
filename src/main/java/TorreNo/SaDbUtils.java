/*
 * Translates type names used when binding database arguments between several vocabularies. These
 * are SQL_-prefixed and vendor column type names, the type tags defined on SaJDBCParam,
 * "java.sql.Types.X" strings and simple wrapper class names. SaArgBindTypeToJavaType picks a
 * SaJDBCParam tag for a type name, and SaArgBindTypeToNumCharDateType folds the same names into
 * the integer categories declared below. SaGetObjFromTypeValuePair takes a tag and a text value
 * and builds the matching Java object, falling back to the raw String when conversion fails. The
 * remaining methods convert java.sql.Types names to and from their int codes, test names against
 * fixed lists and render wrapper objects as text. All members are static and the class keeps no
 * state, so calls need no particular order.
 */
package TorreNo;

import java.io.ByteArrayInputStream;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class SaDbUtils {

  /**
   * Category codes produced by SaArgBindTypeToNumCharDateType; the plain categories run 0 to 4,
   * while the two time codes sit apart at 1001 and 1002 and ORA_ARG is negative, so code that
   * switches on these must not treat them as a contiguous range.
   */
  public static final int NUM_TYPE = 0;
  public static final int CHAR_TYPE = 1;
  public static final int DATE_TYPE = 2;
  public static final int NO_PARSE = 3;
  public static final int BLOB_TYPE = 4;
  public static final int TIME_TYPE = 1001;
  public static final int TIMESTAMP_TYPE = 1002;
  /**
   * Returned for any otherwise unmatched name containing "ORA_"; its value -7 is also the code
   * getJavaSQLTypeId returns for "java.sql.Types.BIT", so a bare -7 cannot tell the two code sets
   * apart and the two should not be mixed.
   */
  public static final int ORA_ARG = -7;

  /**
   * Maps a database type name to one of the SaJDBCParam type tags by trimming it and testing it,
   * ignoring case, against a long chain of names; names that match nothing yield the string tag.
   * Example: " sql_smallint " trims to "sql_smallint", matches "SQL_SMALLINT" and returns
   * SaJDBCParam.SHORT_TYPE.
   */
  public static String SaArgBindTypeToJavaType (String argBindType) {

    // Default for unrecognized names, so an unknown type is bound as text rather than rejected.
    String jType = SaJDBCParam.STRING_TYPE;

    SaDebug.log ("SaDbUtils: SaArgBindTypeToJavaType->argBindType=" + argBindType);
    // There is no null check before this, so a null name is logged as "null" and then throws
    // NullPointerException here.
    argBindType = argBindType.trim();
   
    // Branches are tried top to bottom and only the first match counts, so a name listed under
    // more than one vendor heading gets the result of its earliest branch; to change such a
    // mapping, edit that earliest branch.
    if (argBindType.equalsIgnoreCase("CHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("NO_WRAP")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("WRAP")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATE")) {
      jType = SaJDBCParam.DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("NO_PARSE")) {
      // Returns a literal rather than a SaJDBCParam constant, so callers comparing the result
      // against the constants have to check for this text separately.
      jType = "NO_PARSE";
    } else if (argBindType.equalsIgnoreCase("SQL_CHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_VARCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_LONGVARCHAR")) {
      // Long character columns get the ASCII blob tag rather than the string tag;
      // SaGetObjFromTypeValuePair still hands values with that tag back as the unchanged String.
      jType = SaJDBCParam.SA_ASCII_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_DECIMAL")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_NUMERIC")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_BIT")) {
      jType = SaJDBCParam.BOOLEAN_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_TINYINT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_SMALLINT")) {
      jType = SaJDBCParam.SHORT_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_INTEGER")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_BIGINT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_REAL")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_FLOAT")) {
      jType = SaJDBCParam.DOUBLE_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_DOUBLE")) {
      jType = SaJDBCParam.DOUBLE_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_BINARY")) {
      jType = SaJDBCParam.SA_BINARY_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_VARBINARY")) {
      jType = SaJDBCParam.SA_BINARY_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_LONGVARBINARY")) {
      jType = SaJDBCParam.SA_BINARY_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_DATE")) {
      jType = SaJDBCParam.DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_TIMESTAMP")) {
      jType = SaJDBCParam.TIMESTAMP_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_TIME")) {
      jType = SaJDBCParam.TIME_TYPE;

    /* SQL SERVER */
    } else if (argBindType.equalsIgnoreCase("VARCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("INT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATETIME")) {
      jType = SaJDBCParam.TIMESTAMP_TYPE;
    } else if (argBindType.equalsIgnoreCase("NUMERIC")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("DECIMAL")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("MONEY")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("FLOAT")) {
      // Example of the first-match rule: "float" ends the search here with DOUBLE_TYPE, whatever
      // later branches list for the same name.
      jType = SaJDBCParam.DOUBLE_TYPE;
    } else if (argBindType.equalsIgnoreCase("TINYINT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLINT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("REAL")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("BIT")) {
      jType = SaJDBCParam.BOOLEAN_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLDATETIME")) {
      // SMALLDATETIME takes the date tag, which SaGetObjFromTypeValuePair parses with
      // java.util.Date, while DATETIME above takes the timestamp tag parsed with
      // Timestamp.valueOf, so the two accept differently formatted value strings.
      jType = SaJDBCParam.DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLMONEY")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("VARBINARY")) {
      jType = SaJDBCParam.SA_BINARY_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("BINARY")) {
      jType = SaJDBCParam.SA_BINARY_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SYSNAME")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("NVARCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("NCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("TIMESTAMP")) {
      jType = SaJDBCParam.TIMESTAMP_TYPE;
    } else if (argBindType.equalsIgnoreCase("NUMERICN")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("DECIMALN")) {
      jType = SaJDBCParam.INTEGER_TYPE;

    /* ORACLE */
    } else if (argBindType.equalsIgnoreCase("VARCHAR2")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("CHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("VARCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("CHARACTER")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("NUMBER")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATE")) {
      jType = SaJDBCParam.DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("RAW")) {
      jType = SaJDBCParam.SA_ASCII_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("ROWID")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("MLSLABEL")) {
      jType = SaJDBCParam.STRING_TYPE;

    /* INFORMIX */
    } else if (argBindType.equalsIgnoreCase("CHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("CHARACTER")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("VARCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATE")) {
      jType = SaJDBCParam.DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATETIME")) {
      jType = SaJDBCParam.TIMESTAMP_TYPE;
    } else if (argBindType.equalsIgnoreCase("DEC")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("DECIMAL")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("FLOAT")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("INT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("INTEGER")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("INTERVAL")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("MONEY")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("REAL")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("SERIAL")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLFLOAT")) {
      jType = SaJDBCParam.FLOAT_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLINT")) {
      jType = SaJDBCParam.INTEGER_TYPE;
    } else if (argBindType.equalsIgnoreCase("NCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("NVARCHAR")) {
      jType = SaJDBCParam.STRING_TYPE;
    } else if (argBindType.equalsIgnoreCase("TEXT")) {
      jType = SaJDBCParam.SA_ASCII_BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("BYTE")) {
      jType = SaJDBCParam.SA_BINARY_BLOB_TYPE;


    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.STRING_TYPE)) {
      // If the name already equals one of the SaJDBCParam tags, ignoring case, it is returned as
      // passed after trimming, keeping the caller's letter case rather than the constant's own
      // spelling. Such a tag only reaches this point if no earlier literal branch matched its
      // text.
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.INTEGER_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.LONG_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.DATE_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.TIME_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.TIMESTAMP_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.BOOLEAN_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.BYTE_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.BYTES_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.DOUBLE_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.FLOAT_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.NULL_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.NUMERIC_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.OBJECT_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.SHORT_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.INPUTSTREAM_TYPE)) {
      jType = argBindType;

    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.SA_ASCII_BLOB_TYPE)) {
      jType = argBindType;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.SA_BINARY_BLOB_TYPE)) {
      jType = argBindType;
    }

    return jType;

  } // SaArgBindTypeToJavaType

  /**
   * Folds the same type names into the category codes declared at the top, using the same trimmed,
   * case-insensitive, first-match chain as SaArgBindTypeToJavaType. Unmatched names fall back to
   * CHAR_TYPE unless they contain "ORA_". Example: "money" becomes NUM_TYPE (0), "varbinary"
   * BLOB_TYPE (4) and "smalldatetime" DATE_TYPE (2).
   */
  public static int SaArgBindTypeToNumCharDateType (String argBindType) {

    // Default category: unknown names are treated as character data, as in
    // SaArgBindTypeToJavaType.
    int type = CHAR_TYPE;

    // This log line carries the same text as the one in SaArgBindTypeToJavaType, so the log alone
    // does not show which mapping ran; as there, a null name throws NullPointerException at the
    // trim that follows.
    SaDebug.log ("SaDbUtils: SaArgBindTypeToJavaType->argBindType=" + argBindType);
    argBindType = argBindType.trim();
   
    if (argBindType.equalsIgnoreCase("CHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("NO_WRAP")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("WRAP")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATE")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("NO_PARSE")) {
      type = NO_PARSE;
    } else if (argBindType.equalsIgnoreCase("SQL_CHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_VARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_LONGVARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_DECIMAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_NUMERIC")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_BIT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_TINYINT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_SMALLINT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_INTEGER")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_BIGINT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_REAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_FLOAT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_DOUBLE")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_BINARY")) {
      type = BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_VARBINARY")) {
      type = BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_LONGVARBINARY")) {
      type = BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_DATE")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_TIMESTAMP")) {
      // Timestamps share TIME_TYPE (1001) with times here; the same holds for the timestamp tag
      // further down.
      type = TIME_TYPE;
    } else if (argBindType.equalsIgnoreCase("SQL_TIME")) {
      type = TIME_TYPE;
    /* SQL SERVER */
    } else if (argBindType.equalsIgnoreCase("VARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("INT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATETIME")) {
      // DATETIME here, and TIMESTAMP below, fall into DATE_TYPE, unlike SQL_TIMESTAMP above, so
      // the category depends on which spelling the caller passes.
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("NUMERIC")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("DECIMAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("MONEY")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("FLOAT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("TINYINT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLINT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("REAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("BIT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLDATETIME")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLMONEY")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("VARBINARY")) {
      type = BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("BINARY")) {
      type = BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase("SYSNAME")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("NVARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("NCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("TIMESTAMP")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("NUMERICN")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("DECIMALN")) {
      type = NUM_TYPE;

    /* ORACLE */
    } else if (argBindType.equalsIgnoreCase("VARCHAR2")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("CHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("VARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("CHARACTER")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("NUMBER")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATE")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("RAW")) {
      // RAW counts as character data here, consistent with the ASCII blob tag
      // SaArgBindTypeToJavaType gives it, since that tag also lands in CHAR_TYPE below.
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("ROWID")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("MLSLABEL")) {
      type = CHAR_TYPE;

    /* INFORMIX */
    } else if (argBindType.equalsIgnoreCase("CHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("CHARACTER")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("VARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATE")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("DATETIME")) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase("DEC")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("DECIMAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("FLOAT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("INT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("INTEGER")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("INTERVAL")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("MONEY")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("REAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SERIAL")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLFLOAT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("SMALLINT")) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase("NCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("NVARCHAR")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("TEXT")) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase("BYTE")) {
      type = NUM_TYPE;


    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.STRING_TYPE)) {
      // SaJDBCParam tags are accepted too, so a result of SaArgBindTypeToJavaType can be fed back
      // in; the numeric-like tags, including those for null, object and input stream, all fall
      // into NUM_TYPE, and the bytes tag into BLOB_TYPE.
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.INTEGER_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.LONG_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.DATE_TYPE)) {
      type = DATE_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.TIME_TYPE)) {
      type = TIME_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.TIMESTAMP_TYPE)) {
      type = TIME_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.BOOLEAN_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.BYTE_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.BYTES_TYPE)) {
      type = BLOB_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.DOUBLE_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.FLOAT_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.NULL_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.NUMERIC_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.OBJECT_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.SHORT_TYPE)) {
      type = NUM_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.INPUTSTREAM_TYPE)) {
      type = NUM_TYPE;

    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.SA_ASCII_BLOB_TYPE)) {
      type = CHAR_TYPE;
    } else if (argBindType.equalsIgnoreCase(SaJDBCParam.SA_BINARY_BLOB_TYPE)) {
      type = BLOB_TYPE;
    } else if (argBindType.indexOf("ORA_") >= 0) {
      type = ORA_ARG;
    }

    return type;

  } // SaArgBindTypeToNumCharDateType

  /**
   * Builds a Java object of the type named by a SaJDBCParam tag from its text form. Any failure
   * during conversion, including a null value in a branch that trims it, is caught, and the raw
   * rVal String (or null) is returned instead, so callers cannot assume the result's class matches
   * jTypeName. Example: (INTEGER_TYPE, " 42 ") yields Integer 42, while (INTEGER_TYPE, "4.2")
   * fails to parse and yields the String "4.2".
   */
  public static Object SaGetObjFromTypeValuePair (String jTypeName,
    String rVal) {

    Object retObj = null;

    // A null tag returns null without logging.
    if (jTypeName == null) return retObj;
   
    try {

      SaDebug.log ("SaDbUtils: SaGetObjFromTypeValuePair: jTypename=" +
        jTypeName + ", rVal=" + rVal);

      if (jTypeName.equalsIgnoreCase(SaJDBCParam.STRING_TYPE)) {
        // Text tags pass the value through unchanged, null included.
        retObj = rVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.INTEGER_TYPE)) {
        // Trimmed so that padding such as " 7 " still parses; only decimal integers within int
        // range succeed, and anything else drops to the catch.
        Integer iVal = new Integer (rVal.trim());
        retObj = iVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.LONG_TYPE)) {
        // parseLong on the trimmed text accepts values beyond int range, which would fail under
        // the integer tag.
        Long lVal = new Long (Long.parseLong (rVal.trim()));
        retObj = lVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.DATE_TYPE)) {
        // Uses the deprecated java.util.Date string parser on the untrimmed text, which accepts
        // its own loose formats; text it cannot read throws IllegalArgumentException and ends in
        // the String fallback.
        Date dVal = new Date (rVal);
        retObj = dVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.TIME_TYPE)) {
        // Time.valueOf accepts only "hh:mm:ss", e.g. "13:05:00"; anything else throws and falls
        // back to the String.
        retObj = Time.valueOf (rVal);
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.TIMESTAMP_TYPE)) {
        // Timestamp.valueOf needs "yyyy-[m]m-[d]d hh:mm:ss[.f...]"; a bare date without a time
        // part is rejected and falls back to the String.
        retObj = Timestamp.valueOf (rVal);
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.SA_ASCII_BLOB_TYPE)) {
        retObj =rVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.SA_BINARY_BLOB_TYPE)) {
        retObj =rVal;

      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.INPUTSTREAM_TYPE)) {
        // The value is read as hex text and converted to bytes by SaSerialHandler; when that gives
        // null the result is null, otherwise a stream over the bytes.
        byte[] bVal = SaSerialHandler.ConvertHexStringToByteArray(rVal);
        if (bVal == null) {
          retObj = null;
        } else {
          retObj = new ByteArrayInputStream (bVal);
        }

      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.BOOLEAN_TYPE)) {
        // The Boolean(String) constructor never throws: it gives true only for "true" in any
        // letter case, and false for everything else, including null and "1".
        Boolean bVal = new Boolean (rVal);
        retObj = bVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.BYTE_TYPE)) {
        // The byte tag is not converted; the text is returned as is.
        retObj = rVal;

      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.DOUBLE_TYPE)) {
        Double dVal = new Double (rVal.trim());
        retObj = dVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.FLOAT_TYPE)) {
        Float fVal = new Float (rVal.trim());
        retObj = fVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.NUMERIC_TYPE)) {
        // Both the numeric and short tags produce an Integer; fractional text such as "1.5" fails
        // to parse and comes back as a String through the catch.
        Integer iVal = new Integer (rVal.trim());
        retObj = iVal;
      } else if (jTypeName.equalsIgnoreCase(SaJDBCParam.SHORT_TYPE)) {
        Integer iVal = new Integer (rVal.trim());
        retObj = iVal;

      } else {
        // Tags with no branch above, such as SaJDBCParam's null, object and bytes tags, are logged
        // and the value is returned as the String.
        SaDebug.log
          ("SaDbUtils: SaGetObjFromTypeValuePair->" + jTypeName +
          " is not a supported data type... Using String");
        jTypeName = SaJDBCParam.STRING_TYPE;
        retObj = rVal;
      }

    } catch (Exception e) {

      // Catches any Exception from the conversions above, logs its message and returns rVal
      // unchanged, so a null rVal yields null.
      SaDebug.log ("SaDbUtils: SaGetObjFromTypeValuePair->Exception caught" +
         " in data conversion");
      SaDebug.log ("SaDbUtils: Exception->" + e.getMessage());
      SaDebug.log ("SaDbUtils: Using " + SaJDBCParam.STRING_TYPE);

      jTypeName = SaJDBCParam.STRING_TYPE;
      retObj = rVal;

    }

    return retObj;

  } // SaGetObjFromTypeValuePair

  /**
   * Converts a "java.sql.Types.NAME" string to the int code of that constant, comparing
   * case-sensitively against 21 names. A null or any other string gives 12, the VARCHAR code; this
   * includes other names isJavaSQLType accepts, such as "java.sql.Types.BLOB".
   */
  public static int getJavaSQLTypeId (String javaClass) {

    if (javaClass == null) return 12;

    // The literal codes match the values of the java.sql.Types constants, e.g. BIT -7, DATE 91,
    // OTHER 1111; keep this list and getJavaSQLTypeIdName in step so names and codes round-trip.
    if (javaClass.equals("java.sql.Types.BIT")) return -7;
    if (javaClass.equals("java.sql.Types.TINYINT")) return -6;
    if (javaClass.equals("java.sql.Types.SMALLINT")) return 5;
    if (javaClass.equals("java.sql.Types.INTEGER")) return 4;
    if (javaClass.equals("java.sql.Types.BIGINT")) return -5;

    if (javaClass.equals("java.sql.Types.FLOAT")) return 6;
    if (javaClass.equals("java.sql.Types.REAL")) return 7;
    if (javaClass.equals("java.sql.Types.DOUBLE")) return 8;

    if (javaClass.equals("java.sql.Types.NUMERIC")) return 2;
    if (javaClass.equals("java.sql.Types.DECIMAL")) return 3;

    if (javaClass.equals("java.sql.Types.CHAR")) return 1;
    if (javaClass.equals("java.sql.Types.VARCHAR")) return 12;
    if (javaClass.equals("java.sql.Types.LONGVARCHAR")) return -1;

    if (javaClass.equals("java.sql.Types.DATE")) return 91;
    if (javaClass.equals("java.sql.Types.TIME")) return 92;
    if (javaClass.equals("java.sql.Types.TIMESTAMP")) return 93;

    if (javaClass.equals("java.sql.Types.BINARY")) return -2;
    if (javaClass.equals("java.sql.Types.VARBINARY")) return -3;
    if (javaClass.equals("java.sql.Types.LONGVARBINARY")) return -4;

    if (javaClass.equals("java.sql.Types.NULL")) return 0;
    if (javaClass.equals("java.sql.Types.OTHER")) return 1111;

    return 12;

  } // getJavaSQLTypeId

  /**
   * Inverse of getJavaSQLTypeId for the same 21 codes, and any other code gives an empty string. A
   * round trip is exact for those names, but an unlisted name comes back as
   * "java.sql.Types.VARCHAR" because it first becomes 12.
   */
  public static String getJavaSQLTypeIdName (int typeid) {

    if (typeid == -7) return "java.sql.Types.BIT";
    if (typeid == -6) return "java.sql.Types.TINYINT";
    if (typeid == 5) return "java.sql.Types.SMALLINT";
    if (typeid == 4) return "java.sql.Types.INTEGER";
    if (typeid == -5) return "java.sql.Types.BIGINT";

    if (typeid == 6) return "java.sql.Types.FLOAT";
    if (typeid == 7) return "java.sql.Types.REAL";
    if (typeid == 8) return "java.sql.Types.DOUBLE";

    if (typeid == 2) return "java.sql.Types.NUMERIC";
    if (typeid == 3) return "java.sql.Types.DECIMAL";

    if (typeid == 1) return "java.sql.Types.CHAR";
    if (typeid == 12) return "java.sql.Types.VARCHAR";
    if (typeid == -1) return "java.sql.Types.LONGVARCHAR";

    if (typeid == 91) return "java.sql.Types.DATE";
    if (typeid == 92) return "java.sql.Types.TIME";
    if (typeid == 93) return "java.sql.Types.TIMESTAMP";

    if (typeid == -2) return "java.sql.Types.BINARY";
    if (typeid == -3) return "java.sql.Types.VARBINARY";
    if (typeid == -4) return "java.sql.Types.LONGVARBINARY";

    if (typeid == 0) return "java.sql.Types.NULL";
    if (typeid == 1111) return "java.sql.Types.OTHER";

    return "";

  } // getJavaSQLTypeIdName

  /**
   * Renders a boxed value as text when javaClass is one of eight simple wrapper names, matched
   * case-sensitively and without a package; null data, a null javaClass or any other name gives
   * null.
   */
  public static String getStringValFromJavaType (Object data, String javaClass) {

    if ((data == null) || (javaClass == null)) return null;

    // Each branch casts data to the named class, so a mismatched pair such as an Integer with
    // "Long" throws ClassCastException, which this method does not catch.
    if (javaClass.equals("Boolean")) {
      Boolean val = (Boolean)data;
      return val.toString();
    } else if (javaClass.equals("Character")) {
      Character val = (Character)data;
      return val.toString();
    } else if (javaClass.equals("Double")) {
      Double val = (Double)data;
      return val.toString();
    } else if (javaClass.equals("Float")) {
      Float val = (Float)data;
      return val.toString();
    } else if (javaClass.equals("Integer")) {
      Integer val = (Integer)data;
      return val.toString();
    } else if (javaClass.equals("Long")) {
      Long val = (Long)data;
      return val.toString();
    } else if (javaClass.equals("Short")) {
      Short val = (Short)data;
      return val.toString();
    } else if (javaClass.equals("String")) {
      String val = (String)data;
      // The String is returned as the same object, since a cast does not copy it.
      return val;
    }

    return null;

  } // getStringValFromJavaType

  /**
   * True only for the 21 names getJavaSQLTypeId converts plus seven more (JAVA_OBJECT, DISTINCT,
   * STRUCT, ARRAY, BLOB, CLOB, REF); those seven have no code of their own there and map to 12.
   */
  public static boolean isJavaSQLType (String javaClass) {

    if (javaClass == null) return false;

    if (javaClass.equals("java.sql.Types.BIT")) return true;
    if (javaClass.equals("java.sql.Types.TINYINT")) return true;
    if (javaClass.equals("java.sql.Types.SMALLINT")) return true;
    if (javaClass.equals("java.sql.Types.INTEGER")) return true;
    if (javaClass.equals("java.sql.Types.BIGINT")) return true;

    if (javaClass.equals("java.sql.Types.FLOAT")) return true;
    if (javaClass.equals("java.sql.Types.REAL")) return true;
    if (javaClass.equals("java.sql.Types.DOUBLE")) return true;

    if (javaClass.equals("java.sql.Types.NUMERIC")) return true;
    if (javaClass.equals("java.sql.Types.DECIMAL")) return true;

    if (javaClass.equals("java.sql.Types.CHAR")) return true;
    if (javaClass.equals("java.sql.Types.VARCHAR")) return true;
    if (javaClass.equals("java.sql.Types.LONGVARCHAR")) return true;

    if (javaClass.equals("java.sql.Types.DATE")) return true;
    if (javaClass.equals("java.sql.Types.TIME")) return true;
    if (javaClass.equals("java.sql.Types.TIMESTAMP")) return true;

    if (javaClass.equals("java.sql.Types.BINARY")) return true;
    if (javaClass.equals("java.sql.Types.VARBINARY")) return true;
    if (javaClass.equals("java.sql.Types.LONGVARBINARY")) return true;

    if (javaClass.equals("java.sql.Types.NULL")) return true;
    if (javaClass.equals("java.sql.Types.OTHER")) return true;

    if (javaClass.equals("java.sql.Types.JAVA_OBJECT")) return true;
    if (javaClass.equals("java.sql.Types.DISTINCT")) return true;
    if (javaClass.equals("java.sql.Types.STRUCT")) return true;
    if (javaClass.equals("java.sql.Types.ARRAY")) return true;
    if (javaClass.equals("java.sql.Types.BLOB")) return true;
    if (javaClass.equals("java.sql.Types.CLOB")) return true;
    if (javaClass.equals("java.sql.Types.REF")) return true;

    return false;

  } // isJavaSQLType

  /**
   * Accepts exactly the eight wrapper names that getStringValFromJavaType handles, so a true
   * result means that method will format the value, provided the data is of the matching class.
   */
  public static boolean isJavaType (String javaClass) {

    if (javaClass == null) return false;

    if (javaClass.equals("Boolean")) return true;
    if (javaClass.equals("Character")) return true;
    if (javaClass.equals("Double")) return true;
    if (javaClass.equals("Float")) return true;
    if (javaClass.equals("Integer")) return true;
    if (javaClass.equals("Long")) return true;
    if (javaClass.equals("Short")) return true;
    if (javaClass.equals("String")) return true;

    return false;

  } // isJavaType

} // SaDbUtils
