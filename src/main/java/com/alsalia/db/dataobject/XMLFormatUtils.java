/*
 * Builds XML text for method metadata into a caller's StringBuffer. appendMethod writes a Method
 * element holding Arguments, ResultColumns and ReturnValue. Each argument or column string goes
 * through appendElement, which splits an optional class prefix off the name and writes name and
 * javaClass attributes with appendAttribute. The other helpers quote strings, build tags, indent
 * with tabs and escape XML reserved characters. No state is kept and every method is static.
 */
package com.alsalia.db.dataobject;

import java.util.Vector;

public class XMLFormatUtils
	implements IXMLFormatConstants
{
   // A Method's Argument
   public static void appendArgument
   (StringBuffer metaData, String javaClassAndArgName) 
   {
      appendElement(metaData, "Argument", javaClassAndArgName);
   }
   public static void appendArgument
   (StringBuffer metaData, String argName, String javaClass) 
   {
      appendElement(metaData, "Argument", argName, javaClass);
   }
   // An attribute
   public static void appendAttribute(StringBuffer toStr, String attr, String val) {
	// Writes attr="val" followed by a space, so further attributes or the closing "/>" can follow
	// directly. The value is appended as given, with no entity replacement, and a null value is
	// written as the text null.
	toStr.append(attr);
	toStr.append((new StringBuffer("=\"").append(val).append("\" ")).toString());
   }
   public static void appendAttribute(StringBuffer toStr, String attr, StringBuffer val) {
	toStr.append(attr);
	toStr.append("=\"");
	toStr.append(val);
	toStr.append("\" ");
   }
   // A Generic Element
   public static void appendElement
   (StringBuffer metaData, String elementName, String javaClassAndArgName) 
   {
   
	// With no '|', the whole string is the name and the class defaults to String. Otherwise the
	// text before the first '|' is the class and the rest is the name. So "Integer|count" gives
	// name count and class Integer, and "a|b|c" gives class a and name "b|c".
	String argName = javaClassAndArgName;
	String javaClass = "String";
	
	int index = javaClassAndArgName.indexOf('|');
	if (index >= 0) {
		javaClass = javaClassAndArgName.substring(0, index);
		argName = javaClassAndArgName.substring(index + 1);
	}		
	appendElement (metaData, elementName, argName, javaClass);
   }
   public static void appendElement
   (StringBuffer metaData, String elementName, String argName, String javaClass) 
   {
      // Produces, for example, <Argument name="count" javaClass="Integer" />, where the space
      // before "/>" comes from the last appendAttribute call.
      metaData.append((new StringBuffer("<").append(elementName).append(" ")).toString());
      appendAttribute(metaData, "name", argName);
      appendAttribute(metaData, "javaClass", javaClass);
      metaData.append("/>");         
   }
   // A Method
   public static void appendMethod
   (StringBuffer metaData, 
    String methodName, String methodId, String returnJavaClass,
    Vector args, Vector rcols)
   {
	// The order inside Method is fixed: Arguments, then ResultColumns, then ReturnValue. A null
	// args or rcols Vector still yields its empty container element.
	metaData.append("<Method ");
      appendAttribute(metaData, "name", methodName);
      appendAttribute(metaData, "methodId", methodId);
      metaData.append('>');
      
      // Method's Arguments    
      metaData.append("<Arguments>\n");
      if (args != null) {
         int aCount = args.size();
         for (int i = 0; i < aCount; i++) {
            // Each element must be a String in the form appendElement accepts; any other type
            // throws ClassCastException.
            String arg = (String)args.elementAt(i);
            appendArgument(metaData, arg);
         }
      }   
                   
      metaData.append("</Arguments>\n");
      
      // Method's result columns              
      metaData.append("<ResultColumns>");
      if (rcols != null) {
         int aCount = rcols.size();
         for (int i = 0; i < aCount; i++) {
            String col = (String)rcols.elementAt(i);
            appendResultCol(metaData, col);
         }
      }   
                   
      metaData.append("</ResultColumns>");
      
      
      // Method's returnValue 
      metaData.append("<ReturnValue ");
      appendAttribute(metaData, "javaClass", returnJavaClass);
      metaData.append("/>");
	
	// End Method
      metaData.append("</Method>\n");
   }   
   // A Result Column
   public static void appendResultCol
   (StringBuffer metaData, String javaClassAndArgName)
   {
      appendElement(metaData,"ResultColumn", javaClassAndArgName);
   }
   public static void appendResultCol
   (StringBuffer metaData, String argName, String javaClass)
   {
      appendElement(metaData,"ResultColumn",argName, javaClass);
   }
   public static String dblQuoteString(String val)
   {
	return quoteString(val, false, true);
   }
   
   /**
    * A num of zero or less appends nothing.
    */
   public static void indent (StringBuffer toStr, int num) {
   	for (int i = 0; i < num; i++) {
   		toStr.append("\t");
   	}
   }
   public static String makeEndTag (String in) {
   	return (new StringBuffer("</").append(in).append(">")).toString();
   }
   public static String makeStartTag (String in) {
   	return (new StringBuffer("<").append(in).append(">")).toString();
   }
   public static String quoteString(String val, 
   boolean singleQ, boolean doubleQ)
   {
	String rVal = val;
	
	if (doubleQ && singleQ) {
		// With both flags the double quotes sit inside the single ones, giving '"x"'. With neither
		// flag the input is returned unchanged.
		rVal = (new StringBuffer("'\"").append(val).append("\"'")).toString();
	} else if (doubleQ) {
		rVal = (new StringBuffer("\"").append(val).append("\"")).toString();
	} else if (singleQ) {
		rVal = (new StringBuffer("'").append(val).append("'")).toString();
	}
	
	return rVal;
   }
   // note that this routine is very crude, as it applies a replacement to the
   // string for every reserved entity character regardless of what it is - it may
   // be worth some optimization if this turns out to be a bottleneck somewhere,
   // but it should be OK
   public static StringBuffer replaceCharEntities(String in) {
   	// A null input throws NullPointerException here. The working buffer itself is returned rather
   	// than a String.
   	StringBuffer nStr = new StringBuffer(in);
   	int len = nStr.length();
   	// len is re-read after every pass because each replacement makes the buffer longer. The loop
   	// then steps over the inserted entity text, which holds no reserved character, so nothing is
   	// escaped twice. For example, "a<b" becomes "a&lt;b".
   	for (int index = 0; index < len; index++, len = nStr.length()) {
   		if (nStr.charAt(index) == '<') {
   			// Each branch overwrites the reserved character with the entity's leading '&' and
   			// inserts the remaining characters after it, so an input '&' becomes "&amp;" without a
   			// second '&' being added.
   			nStr.setCharAt(index, "&lt;".charAt(0));
   			nStr.insert(index + 1, "&lt;".substring(1));
   		}
   		else if (nStr.charAt(index) == '>') {
   			nStr.setCharAt(index, "&gt;".charAt(0));
   			nStr.insert(index + 1, "&gt;".substring(1));
   		}   		
   		else if (nStr.charAt(index) == '&') {
   			nStr.setCharAt(index, "&amp;".charAt(0));
   			nStr.insert(index + 1, "&amp;".substring(1));
   		}
   		else if (nStr.charAt(index) == '\'') {
   			nStr.setCharAt(index, "&apos;".charAt(0));
   			nStr.insert(index + 1, "&apos;".substring(1));
   		}
   		else if (nStr.charAt(index) == '\"') {
   			nStr.setCharAt(index, "&quot;".charAt(0));
   			nStr.insert(index + 1, "&quot;".substring(1));
   		}   		
   	}
   	return nStr;
   }
  public static String singleQuoteString(String val)
   {
	return quoteString(val, true, false);
   }
}
