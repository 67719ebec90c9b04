/*
 * Builds XML text by appending to a caller's StringBuffer: attributes, self-closing elements,
 * method descriptions with argument and result-column lists, start and end tags, tab indentation,
 * and entity-escaped copies of strings. appendMethod composes a Method element by calling
 * appendArgument and appendResultCol, which go through appendElement and appendAttribute, so every
 * attribute ends with a trailing space and each element closes with "/>". Nothing is kept between
 * calls; all output lands in the buffer passed in.
 */
package TorreNo.simext;

import java.util.Vector;

public class XMLFormatUtils
  implements IXMLFormatConstants
{
  public static void appendArgument(StringBuffer metaData, String javaClassAndArgName)
  {
    appendElement(metaData, "Argument", javaClassAndArgName);
  }

  public static void appendArgument(StringBuffer metaData, String argName, String javaClass)
  {
    appendElement(metaData, "Argument", argName, javaClass);
  }

  /**
   * Writes attr="val" followed by one space, so attributes written in a row stay separated and the
   * tag can be closed directly with "/>" or ">".
   */
  public static void appendAttribute(StringBuffer toStr, String attr, String val)
  {
    toStr.append(attr);
    toStr.append(new StringBuffer("=\"").append(val).append("\" ").toString());
  }

  public static void appendAttribute(StringBuffer toStr, String attr, StringBuffer val)
  {
    toStr.append(attr);
    toStr.append("=\"");
    toStr.append(val);
    toStr.append("\" ");
  }

  /**
   * Splits at the first '|' into class and name, so "int|count" gives javaClass "int" and name
   * "count", while "a|b|c" gives class "a" and name "b|c"; with no '|' the whole string is the
   * name and javaClass defaults to "String".
   */
  public static void appendElement(StringBuffer metaData, String elementName, String javaClassAndArgName)
  {
    String argName = javaClassAndArgName;
    String javaClass = "String";
    int index = javaClassAndArgName.indexOf('|');
    if (index >= 0) {
      javaClass = javaClassAndArgName.substring(0, index);
      argName = javaClassAndArgName.substring(index + 1);
    }appendElement(metaData, elementName, argName, javaClass);
  }

  public static void appendElement(StringBuffer metaData, String elementName, String argName, String javaClass)
  {
    metaData.append(new StringBuffer("<").append(elementName).append(" ").toString());
    appendAttribute(metaData, "name", argName);
    appendAttribute(metaData, "javaClass", javaClass);
    metaData.append("/>");
  }

  /**
   * Writes the Method start tag, an Arguments list and a ResultColumns list whose entries are in
   * "class|name" form, then a ReturnValue element; a null Vector gives an empty list, and an
   * element that is not a String makes the cast throw ClassCastException.
   */
  public static void appendMethod(StringBuffer metaData, String methodName, String methodId, String returnJavaClass, Vector args, Vector rcols)
  {
    metaData.append("<Method ");
    appendAttribute(metaData, "name", methodName);
    appendAttribute(metaData, "methodId", methodId);
    metaData.append('>');

    metaData.append("<Arguments>\n");
    if (args != null) {
      int aCount = args.size();
      for (int i = 0; i < aCount; i++) {
        appendArgument(metaData, (String)args.elementAt(i));
      }
    }

    metaData.append("</Arguments>\n");
    metaData.append("<ResultColumns>");
    if (rcols != null) {
      int aCount = rcols.size();
      for (int i = 0; i < aCount; i++) {
        appendResultCol(metaData, (String)rcols.elementAt(i));
      }
    }

    metaData.append("</ResultColumns>");

    metaData.append("<ReturnValue ");
    appendAttribute(metaData, "javaClass", returnJavaClass);
    metaData.append("/>");
    metaData.append("</Method>\n");
  }

  public static void appendResultCol(StringBuffer metaData, String javaClassAndArgName)
  {
    appendElement(metaData, "ResultColumn", javaClassAndArgName);
  }

  public static void appendResultCol(StringBuffer metaData, String argName, String javaClass)
  {
    appendElement(metaData, "ResultColumn", argName, javaClass);
  }

  /**
   * Appends num tab characters; zero or a negative num appends nothing.
   */
  public static void indent(StringBuffer toStr, int num)
  {
    for (int i = 0; i < num; i++)
      toStr.append("\t");
  }

  public static String makeEndTag(String in)
  {
    return new StringBuffer("</").append(in).append(">").toString();
  }

  public static String makeStartTag(String in)
  {
    return new StringBuffer("<").append(in).append(">").toString();
  }

  /**
   * Each special character is overwritten with the entity's '&' and the rest of the entity is
   * inserted after it. For example, "a<b" becomes "a&lt;b".
   */
  public static StringBuffer replaceCharEntities(String in)
  {
    StringBuffer nStr = new StringBuffer(in);
    // The bound is re-read on each pass because insert lengthens the buffer; the letters and ';'
    // inserted after each '&' are none of the five matched characters, so stepping over them one
    // at a time leaves them unchanged.
    for (int index = 0; index < nStr.length(); )
    {
      if (nStr.charAt(index) == '<') {
        nStr.setCharAt(index, "&lt;".charAt(0));
        nStr.insert(index + 1, "&lt;".substring(1));
      } else if (nStr.charAt(index) == '>') {
        nStr.setCharAt(index, "&gt;".charAt(0));
        nStr.insert(index + 1, "&gt;".substring(1));
      } else if (nStr.charAt(index) == '&') {
        nStr.setCharAt(index, "&amp;".charAt(0));
        nStr.insert(index + 1, "&amp;".substring(1));
      } else if (nStr.charAt(index) == '\'') {
        nStr.setCharAt(index, "&apos;".charAt(0));
        nStr.insert(index + 1, "&apos;".substring(1));
      } else if (nStr.charAt(index) == '"') {
        nStr.setCharAt(index, "&quot;".charAt(0));
        nStr.insert(index + 1, "&quot;".substring(1));
      }
      index++;
    }
    return nStr;
  }
}
