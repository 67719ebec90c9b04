/*
 * Describes one named, typed argument of a data object method, and binds string values into JDBC
 * prepared statements. Each instance carries a value and a metadata map inherited from
 * DataObjInOut. The DATA_TYPE metadata entry, a java.sql.Types code written as decimal text,
 * drives both getJavaSQLType and the setter that setStmtValue picks. getXMLVersion writes the
 * argument as an element with a nested MetaDataItems list, the same shape that DataObjArgs.init
 * reads back. The static helpers take any IDataObjArg, so they also work on arguments not built by
 * this class.
 */
package com.alsalia.db.dataobject;

import com.alsalia.db.jdbc.SQLTypeConverter;
import com.alsalia.db.jdbc.TableDriver;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;

public class DataObjArg extends DataObjInOut implements IDataObjArg {

  /**
   * Defaults to the four-letter text "null", not a null reference, so an argument never given a
   * value code still writes valueCode="null" in its XML.
   */
  String m_valueCode = "null";

  public DataObjArg( String name ){
    super( name );
  }
  
  public DataObjArg( String name, String javaClass ){
    super( name, javaClass, null );
  }

  public DataObjArg( String name, String javaClass, Object value ){
    // Only this constructor sets IS_A to "Argument"; the one- and two-argument constructors leave
    // whatever element name the superclass gives.
    super( name, javaClass, value );
    IS_A = "Argument";
  }

  /**
   * Parses DATA_TYPE as an int, e.g. metadata "4" gives Types.INTEGER; missing or empty metadata
   * gives Types.VARCHAR, and non-numeric text throws NumberFormatException.
   */
  public static int getJavaSQLType( IDataObjArg arg ){
      String jTypeStr  = arg.getMetaData( IDataObjConstants.DATA_TYPE );
      if( jTypeStr != null && jTypeStr.length() > 0 ){
          return Integer.parseInt( jTypeStr );
      }

      return Types.VARCHAR;
  }

  public static String  getJavaSQLTypeName( IDataObjArg arg ){
      String jTypeStr  = arg.getMetaData( IDataObjConstants.DATA_TYPE );
      if( jTypeStr != null && jTypeStr.length() > 0 ){
          // Same lookup as getJavaSQLType, but SQLTypeConverter turns the code into its name; the
          // fallback is the string constant "java.sql.Types.VARCHAR", not a number.
          return SQLTypeConverter.getJavaSQLTypeIdName( Integer.parseInt( jTypeStr ) );
      }
      return IDataObjConstants.VARCHAR;
  }

  public String getValueCode(){
    return( m_valueCode );
  }

  public String getXMLVersion( boolean inclVersionStr, int indent ){
    StringBuffer xml;

    if( inclVersionStr ){
         xml = new StringBuffer( IXMLFormatConstants.XML_VERSION + "\n" );
    }
    else
         xml = new StringBuffer();

    // The argument tag sits at indent+1, the MetaDataItems tags at indent+2 and each MetaData
    // entry at indent+3, so a caller's indent nests this whole block one level further in.
    XMLFormatUtils.indent( xml, indent + 1 );
    xml.append( "<" + IS_A + " " );
    XMLFormatUtils.appendAttribute( xml, IDataObjConstants.NAME_ATTR, m_name );
    XMLFormatUtils.appendAttribute( xml, IDataObjConstants.JCLASS_ATTR, m_javaClass );
    // Only String values are written, escaped; any other value, including a nested DataObjArgs, is
    // written as an empty value attribute, so it cannot be rebuilt from this attribute.
    if( m_value instanceof String )
        XMLFormatUtils.appendAttribute( xml, IDataObjConstants.VALUE_ATTR, XMLFormatUtils.replaceCharEntities((String)m_value) );
    else
        XMLFormatUtils.appendAttribute( xml, IDataObjConstants.VALUE_ATTR, "" );
    XMLFormatUtils.appendAttribute( xml, "valueCode",
                            XMLFormatUtils.replaceCharEntities( m_valueCode ) );
    xml.append( " >\n" );

    XMLFormatUtils.indent( xml, indent + 2 );
    xml.append( XMLFormatUtils.makeStartTag( "MetaDataItems" ) + "\n" );
    // With no metadata map the MetaDataItems element is still written, just empty.
    if( m_metaDataList != null ){
        Enumeration e = m_metaDataList.keys();
        while( e.hasMoreElements() ){
            String meta = (String)e.nextElement();
            XMLFormatUtils.indent( xml, indent + 3 );
            // Each metadata pair becomes a MetaData element with name and value attributes; the
            // value is written as stored.
            xml.append( "<" + IDataObjConstants.MDATA_ELEMENT + " " );
            XMLFormatUtils.appendAttribute( xml, IDataObjConstants.NAME_ATTR, meta );
            XMLFormatUtils.appendAttribute( xml, IDataObjConstants.VALUE_ATTR,
                                    (String)m_metaDataList.get( meta ) );
            xml.append( "/>\n" );
        }
    }
    XMLFormatUtils.indent( xml, indent + 2 );
    xml.append( XMLFormatUtils.makeEndTag( "MetaDataItems" ) + "\n" );

    XMLFormatUtils.indent( xml, indent + 1 );
    xml.append( XMLFormatUtils.makeEndTag( IS_A ) + "\n" );

    return( xml.toString() );
  }

  /**
   * Reads the metadata key "isKey", not the IS_KEY constant, and accepts "True" in any letter
   * case; a null argument or an absent key gives false.
   */
  public static boolean isKeyCol( IDataObjArg arg ){
    boolean isKey = false;
    if( arg != null ){
      String isKeyStr = arg.getMetaData( "isKey" );
      if( isKeyStr != null && isKeyStr.equalsIgnoreCase( IDataObjConstants.TRUE ) )
        isKey = true;
    }
    return( isKey );
  }

  public static boolean setStmtValue( PreparedStatement prepStmt,
                                      int index, IDataObjArg arg, String val )
                                      throws SQLException, Exception {
        // Binds with the type-specific conversion turned on.
        return setStmtValue( prepStmt, index, arg, val, false );
  }

    public static boolean setStmtValue( PreparedStatement prepStmt,
                                      int index, IDataObjArg arg, String val,
                                      boolean useDefault )
                                      throws SQLException, Exception {

        int  jSQLTy = getJavaSQLType( arg );
        boolean useSetString = false;
        // A null or empty value becomes SQL NULL only when the NULL_VAL_OPTION metadata is "True"
        // (any case) and DATA_TYPE is set; otherwise it falls through to the typed setters below,
        // where a numeric type fails to parse an empty string and VARCHAR hands it to setString.
        if( val == null || val.length() < 1 ){
            String op = arg.getMetaData( IDataObjConstants.NULL_VAL_OPTION );
            if( op !=null && op.equalsIgnoreCase( IDataObjConstants.TRUE ) ){
                TableDriver.showDebugMessage( "index = " + index + ", " +
                                            "NULL_VAL_OPTION is TRUE" );
                // Determine the type.
                String  jTypeStr  = arg.getMetaData( IDataObjConstants.DATA_TYPE );
                if( jTypeStr != null && jTypeStr.length() > 0 ){
                    TableDriver.showDebugMessage( "index = " + index + ", " +
                                            "Calling setNull using data type " +
                                             jTypeStr + "(" + arg.getMetaData( IDataObjConstants.TYPE_NAME ) + ")"  );
                    // Uses the same DATA_TYPE code getJavaSQLType already parsed above; returning
                    // here skips every setter below.
                    prepStmt.setNull( index, Integer.parseInt(jTypeStr) );
                    return( true );
                }
            }
        }


        // When useDefault is true the type is ignored and the raw string goes to setString.
        if( ! useDefault ){
            TableDriver.showDebugMessage("TableDriver---->getJavaSQLType returned:" + jSQLTy);

            // Each branch parses the string with the matching valueOf, so text that does not fit
            // the column type throws out of this method and nothing is bound at this index.
            if( jSQLTy == Types.BIGINT ){ //BIGINT
                TableDriver.showDebugMessage("Type---->BIGINT: " + Types.BIGINT);
                prepStmt.setLong( index, Long.valueOf( val ).longValue() );
            }
            else if( jSQLTy == Types.BIT ){ //BIT
                 TableDriver.showDebugMessage("Type---->BIT: " + Types.BIT);
                // Boolean.valueOf gives true only for "true" in any case; "1" or "yes" bind as
                // false.
                prepStmt.setBoolean( index, Boolean.valueOf( val ).booleanValue() );
            }
            else if( jSQLTy == Types.DATE ){ //DATE
                TableDriver.showDebugMessage("Type---->DATE: " + Types.DATE);
                // Date.valueOf needs the JDBC escape form yyyy-[m]m-[d]d.
                prepStmt.setDate( index, Date.valueOf( val ) );
            }
            else if( jSQLTy == Types.DECIMAL ){ //DECIMAL
                TableDriver.showDebugMessage("Type---->DECIMAL: " + Types.DECIMAL);
                // DECIMAL and NUMERIC go through BigDecimal, so the digits are passed on without
                // rounding through a double.
                prepStmt.setObject( index,
                        new BigDecimal( val ), Types.DECIMAL );
            }
            else if( jSQLTy == Types.DOUBLE ){ //DOUBLE
                 TableDriver.showDebugMessage("Type---->DOUBLE: " + Types.DOUBLE);
                prepStmt.setDouble( index, Double.valueOf( val ).doubleValue() );
            }
            else if( jSQLTy == Types.FLOAT ){ //FLOAT
                 TableDriver.showDebugMessage("Type---->FLOAT: " + Types.FLOAT);
                prepStmt.setFloat( index, Float.valueOf( val ).floatValue() );
            }
            else if( jSQLTy == Types.INTEGER ){ //INTEGER
                TableDriver.showDebugMessage("Type---->INTEGER: " + Types.INTEGER);
                prepStmt.setInt( index, Integer.valueOf( val ).intValue() );
            }
            else if( jSQLTy == Types.NUMERIC ){ //NUMERIC
                 TableDriver.showDebugMessage("Type---->DATE: " + Types.DATE);
                 prepStmt.setObject( index,
                        new BigDecimal( val ), Types.NUMERIC );
            }
            else if( jSQLTy == Types.REAL ){ //REAL
                 TableDriver.showDebugMessage("Type---->REAL: " + Types.REAL +
                                        "Note: Using 'setFloat(index, Float.valueOf(" + val +
                                        ").floatValue())'");
                 // REAL is bound with setFloat, the same as FLOAT.
                 prepStmt.setFloat( index, Float.valueOf( val ).floatValue() );
            }
            else if( jSQLTy == Types.SMALLINT ){ //SMALLINT
                TableDriver.showDebugMessage("Type---->SMALLINT: " + Types.SMALLINT);
                prepStmt.setShort( index, Short.valueOf( val ).shortValue() );
            }
            else if( jSQLTy == Types.TIME ){ //TIME
                TableDriver.showDebugMessage("Type---->TIME: " + Types.TIME);
                prepStmt.setTime( index, Time.valueOf( val ) );
            }
            else if( jSQLTy == Types.TIMESTAMP ){ //TIMESTAMP
                TableDriver.showDebugMessage("Type---->TIMESTAMP: " + Types.TIMESTAMP);
                // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]; a date-only value fails
                // that parse and the catch binds it with setDate instead. The catch also takes
                // exceptions thrown by setTimestamp itself.
                try{
                    prepStmt.setTimestamp( index, Timestamp.valueOf( val ) );
                }catch( Exception e ){
                        TableDriver.showDebugMessage("Exception caught in using TimeStamp.... Trying Date");
                        TableDriver.showDebugMessage("Type---->DATE: " + Types.DATE);
                        prepStmt.setDate( index, Date.valueOf( val ) );
                }
            }
            else if( jSQLTy == Types.TINYINT ){ //TINYINT
                 TableDriver.showDebugMessage("Type---->TINYINT: " + Types.TINYINT);
                prepStmt.setByte( index, Byte.valueOf( val ).byteValue() );
            }
            else { //DEFAULT to VARCHAR (treat as a String)
                TableDriver.showDebugMessage("Type---->DEFAULT: VARCHAR");
                useSetString = true;
            }
        }
        else
            useSetString = true;

        if( useSetString ){
                prepStmt.setString( index, val );
        }
    // Always true; failures surface only as exceptions, so the result cannot signal them.
    return( true );
  }

/* Interface conformance methods follow: */

  public void setValueCode( String value ){
    // Stored as given, including null; getXMLVersion later escapes and writes it.
    m_valueCode = value;
  }

}
