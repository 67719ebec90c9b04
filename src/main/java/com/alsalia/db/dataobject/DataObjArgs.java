/*
 * Holds an ordered list of IDataObjArg arguments and converts it to and from an Arguments XML
 * block. getXMLVersion writes each argument through its own getXMLVersion and adds nested blocks
 * for DataObjArgs values. init rebuilds DataObjArg instances from child elements, appending to
 * whatever the list already holds. Because it extends Vector, callers can also add elements
 * directly, and the casts in getArg throw ClassCastException for any element that is not an
 * IDataObjArg.
 */
package com.alsalia.db.dataobject;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class DataObjArgs extends Vector implements IXMLFormatConstants
{
  public static final String ARGUMENTS = "Arguments";

  public void addArg( IDataObjArg arg ){
    addElement( arg );
  }

  public IDataObjArg getArg( int index ){
    return( (IDataObjArg)elementAt( index ) );
  }

  /**
   * Linear scan returning the first argument whose name equals argName, skipping null entries, or
   * null when none matches; with duplicate names the later ones are never returned.
   */
  public IDataObjArg getArg( String argName ){
   int aCount  = size();
   for ( int i = 0; i < aCount; i++ ){
        IDataObjArg aArg = (IDataObjArg)elementAt( i );
        if ( aArg != null && argName.equals( aArg.getName() ) ){
         return( aArg );
        }
      }

      return( null );
    }




public String getXMLVersion( boolean inclVersionStr, int indent ){
    StringBuffer  xml;

    if( inclVersionStr ){
         xml = new StringBuffer( XML_VERSION + "\n" );
    }
    else
     xml = new StringBuffer();

    XMLFormatUtils.indent( xml, indent + 1 );
    // Each argument is passed indent+1 and adds one more level itself, so arguments sit two levels
    // inside the caller's indent.
    xml.append( XMLFormatUtils.makeStartTag( ARGUMENTS ) + "\n" );

    Enumeration e = elements();
    while( e.hasMoreElements() ){
      IDataObjArg arg = (IDataObjArg)e.nextElement();
      xml.append( arg.getXMLVersion( false, indent + 1 ) );
      // Nested arguments: when javaClass is exactly "DataObjArgs" and the value is a DataObjArgs,
      // it is written as a further Arguments block right after the argument, without a
      // declaration.
      if( "DataObjArgs".equals( arg.getJavaClass() ) && arg.getValue() instanceof DataObjArgs ){
        DataObjArgs iArgs = (DataObjArgs)arg.getValue();
        xml.append( iArgs.getXMLVersion( false, indent + 1 ) );
      }
    }

    XMLFormatUtils.indent( xml, indent + 1 );
    xml.append( XMLFormatUtils.makeEndTag( ARGUMENTS ) + "\n" );

    return( xml.toString() );
  }

  /**
   * Returns false only for a null element; otherwise true, even when no child yields an argument.
   */
  public boolean init( Element argsEle ){
    if( argsEle == null )
      return( false );

    Vector args = XMLUtils.getChildElements( argsEle );

    int aCount = args.size();
    for ( int i = 0; i < aCount; i++ ){
      Element argEle = (Element)args.elementAt( i );
      if ( argEle == null )
        continue;

      String name = XMLUtils.getAttributeValue( argEle, IDataObjConstants.NAME_ATTR );
      // Child elements without a name attribute are skipped, whatever their tag.
      if ( name == null || name.length() < 1 )
        continue;
      String javaClass = XMLUtils.getAttributeValue( argEle, IDataObjConstants.JCLASS_ATTR );
      String value = XMLUtils.getAttributeValue( argEle, IDataObjConstants.VALUE_ATTR );
      String valueCode = XMLUtils.getAttributeValue( argEle, "valueCode" );
      // The value is kept as the attribute's string, so typed or nested values come back as text.
      IDataObjArg arg = new DataObjArg( name, javaClass, value );
      arg.setValueCode( valueCode );

      Element metaListEle = XMLUtils.getFirstElementByTagName( argEle,
                                                                                                      "MetaDataItems" );
      if( metaListEle != null ){
        Vector mItems = XMLUtils.getChildElements( metaListEle );

        int mCount = mItems.size();
        for( int m = 0; m < mCount; m++ ){
          Element mItem = (Element)mItems.elementAt( m );
          if( mItem == null )
            continue;

          String mname = XMLUtils.getAttributeValue( mItem, IDataObjConstants.NAME_ATTR );
          if( mname == null || mname.length() < 1 )
            continue;
          String val = XMLUtils.getAttributeValue( mItem, IDataObjConstants.VALUE_ATTR );

          arg.setMetaData( mname, val );
         }
      }

      addArg( arg );
    }

    return( true );
  }

}
