package com.alsalia.db.jdbc;

import com.tellabex.xml.XMLUtils;
import com.alsalia.db.beangen.ColumnMapXML;
import com.alsalia.db.entityMap.Column;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnMetaXML extends AbstractMetaXML
{
  public String m_javaSqlType;
  public String m_vendorTypeName;
  public String m_size;
  /**
   * Default for the no-argument constructor; a descriptor or setIsKey replaces it.
   */
  public String m_isKey = "false";

  //
  // Not every column in this list will have a value.
  public String m_decimalDigits;
  public String m_precisionRadix;
  public String m_nullable;
  public String m_default;
  public String m_charOctetLength;
  public String m_ordinalPosition;
  public String m_isNullable;
  public String m_remarks;

  public ColumnMetaXML () {
    super ();
  }

  public ColumnMetaXML (String  name, String  javaSqlType, String  vendorTypeName, String  size, String  isKey, String  nullable)
  {
     super ();
     m_name = name;
     m_javaSqlType = javaSqlType;
     m_vendorTypeName = vendorTypeName;
     m_size           = size;
     m_isKey          = isKey;
     m_nullable       = nullable;
  }

  public ColumnMetaXML (Element descriptor)
  {
     super (descriptor);
     // Needed although the superclass constructor already ran this override: the "false"
     // initializer of m_isKey runs after super returns and overwrites the value read from the
     // descriptor.
     initFromDescriptor (descriptor);
  }

  public Element createDescriptor (Document doc)
  {
    Element col = doc.createElement ("Column");

    col.setAttribute ("name", m_name);
    col.setAttribute ("javaSqlType", m_javaSqlType);
    col.setAttribute ("vendorTypeName", m_vendorTypeName);
    col.setAttribute ("size", m_size);
    col.setAttribute ("isKey", m_isKey);

    // Optional fields are written whether or not they were set. Each attribute name must match the
    // one read in initFromDescriptor.
    col.setAttribute ("decimalDigits", m_decimalDigits);
    col.setAttribute ("precisionRadix", m_precisionRadix);
    col.setAttribute ("nullable", m_nullable);
    col.setAttribute ("default", m_default);
    col.setAttribute ("charOctetLength", m_charOctetLength);
    col.setAttribute ("ordinalPosition", m_ordinalPosition);
    col.setAttribute ("isNullable", m_isNullable);
    col.setAttribute ("remarks", m_remarks);
    return col;
  }

  /**
  * Compares passed column map against this one
  * @param srcColMap - other column map object
  * @return true if the columns are equal
  */
  public boolean equals (ColumnMapXML srcColMap)
  {
     // These overloads do not override equals(Object), so collections still compare by identity.
     // Only names are compared, case-sensitively, and m_name must not be null.
     return (this.m_name.equals (srcColMap.getName ()));
  }

  /**
  * Compares passed column against this column
  * @param srcCol - other column object
  * @return true if the columns are equal
  */
  public boolean equals (Column srcCol)
  {
     return (this.m_name.equals (srcCol.getName ()));
  }

  /**
  * Compares passed colMeta against this column
  * @param src - other column meta object
  * @return true if the columns are equal
  */
  public boolean equals (ColumnMetaXML src)
  {
     return (m_name.equals (src.getName ()));
  }


  public boolean equals (String srcCol)
  {
     // A null srcCol gives false rather than an exception.
     return (m_name.equals (srcCol));
  }

  /**
  * Returns a hashtable with the column meta data info
  * @return hash keyed like DatabaseMetaData.getColumns
  */
  public Hashtable getColMetaData ()
  {
    // Hashtable rejects null values, so the first four fields must be set or this throws
    // NullPointerException; optional fields that are not set are left out. m_remarks is not included.
    Hashtable mList = new Hashtable ();
    mList.put ("COLUMN_NAME", m_name);
    mList.put ("DATA_TYPE", m_javaSqlType);
    mList.put ("TYPE_NAME", m_vendorTypeName);
    mList.put ("COLUMN_SIZE", m_size);

    if (m_decimalDigits != null) mList.put ("DECIMAL_DIGITS", m_decimalDigits);
    if (m_precisionRadix != null) mList.put ("NUM_PREC_RADIX", m_precisionRadix);
    if (m_nullable != null) mList.put ("NULLABLE", m_nullable);
    if (m_default != null) mList.put ("COLUMN_DEF", m_default);
    if (m_charOctetLength != null) mList.put ("CHAR_OCTET_LENGTH", m_charOctetLength);
    if (m_ordinalPosition != null) mList.put ("ORDINAL_POSITION", m_ordinalPosition);
    if (m_isNullable != null) mList.put ("IS_NULLABLE", m_isNullable);
    return mList;
  }

  /**
  * Builds an Vector of ColumnMap objects from the passed
  * XML DOM Element.
  * @param parent - Element which has children <Column >
  * @return Enumeration of ColumnMapXML objects.
  */
   public static Enumeration getColumnMapXMLObjects (Element parent)
   {
     Vector cmapList = new Vector ();

     Enumeration cList = getXMLObjects
      (parent, "Column", "com.alsalia.db.jdbc.ColumnMetaXML", false);

     while (cList.hasMoreElements ())
     {
       // Each Column child is first built as a ColumnMetaXML, then wrapped in a ColumnMapXML. The
       // returned enumeration is over a new Vector.
       ColumnMapXML cmap =
         new ColumnMapXML ((ColumnMetaXML )cList.nextElement ());
       cmapList.addElement (cmap);
     }
     return (cmapList.elements ());
   }

  /**
  * Returns all of the ColumnMetaXML objects contained within the passed
  * XML DOM Element.
  * @param parent - Element which has children <Column >
  * @return Enumeration of ColumnMetaXML objects.
  */
   public static Enumeration getColumnMetaXMLObjects (Element parent)
   {
      return (getXMLObjects (parent, "Column",
                             "com.alsalia.db.jdbc.ColumnMetaXML", false));
   }

  /**
  * Builds an Vector of ColumnMetaXML objects from the passed
  * XML DOM Element.
  * @param parent - Element which has children <Column >
  * @return ColumnMetaXML objects held in a Vector.
  */
   public static Vector getColumnMetaXMLObjectsVector (Element parent)
   {
      return (getXMLObjectsVector (parent, "Column",
                             "com.alsalia.db.jdbc.ColumnMetaXML", false));
   }

   public String getIsKey () {
     return m_isKey;
   }

   public void initFromDescriptor (Element descriptor)
   {
     super.initFromDescriptor (descriptor);
     m_javaSqlType    = XMLUtils.getAttributeValue (descriptor, "javaSqlType");
     m_vendorTypeName = XMLUtils.getAttributeValue (descriptor, "vendorTypeName");
     m_size           = XMLUtils.getAttributeValue (descriptor, "size");
     m_isKey          = XMLUtils.getAttributeValue (descriptor, "isKey");

     m_decimalDigits  = XMLUtils.getAttributeValue (descriptor, "decimalDigits");
     m_precisionRadix = XMLUtils.getAttributeValue (descriptor, "precisionRadix");
     m_nullable       = XMLUtils.getAttributeValue (descriptor, "nullable");
     m_default        = XMLUtils.getAttributeValue (descriptor, "default");
     m_charOctetLength= XMLUtils.getAttributeValue (descriptor, "charOctetLength");
     m_ordinalPosition= XMLUtils.getAttributeValue (descriptor, "ordinalPosition");
     m_isNullable     = XMLUtils.getAttributeValue (descriptor, "isNullable");
     m_remarks        = XMLUtils.getAttributeValue (descriptor, "remarks");
   }

   /**
   * Returns if this column is a primary key or not.
   * @return true if the column is a primary key.
   */
   public boolean isKey ()
   {
      // Any value other than "true", in any case, means not a key. m_isKey must be non-null here,
      // and the six-argument constructor stores its isKey argument as given.
      if (m_isKey.equalsIgnoreCase ("true"))
        return true;
      else
        return false;
   }

   public void setIsKey (String isKey) {
     m_isKey = isKey;
   }

   public String toString ()
   {
     StringBuffer str = new StringBuffer ("Column ");
     // Supplies the column name, since the superclass toString returns m_name.
     str.append (super.toString ());
     str.append (" (javaSqlType=" + m_javaSqlType + ", ");
     str.append ("vendorTypeName=" + m_vendorTypeName + ", ");
     str.append ("size=" + m_size + ", ");
     str.append ("isKey=" + m_isKey + ", ");
     str.append ("Remarks=" + m_remarks + ")\n");
     return str.toString ();
   }

}
