package TorreNo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides methods for manipulating Strings and arrays.
 */ 

public class SaLib
{
 static public final String DOT_CLASS = new String (".class");

 /**
  Builds the URL used to perform an internal action. 

  @param appNm the name of a Sapphire application.
  @param appPage a unique name which identifies a web page being served by the application
  @param act a string that defines an Sapphire action to perform on the web page
  @return a string containing the URL. null is returned if the input is incorrect.
  @see #SaBuildUrl(String, String, String, boolean)
 */

 public static String SaBuildUrl (String appNm, String appPage, String act)
 {
   return SaBuildUrl (appNm, appPage, act, false);
 }

 /**
  Builds the URL used to perform an internal action. 

  @param appNm the name of a Sapphire application.
  @param appPage a unique name which identifies a web page being served by the application
  @param act a string that defines an Sapphire action to perform on the web page
  @param isForm true if the action is used inside a HTML form; false otherwise. 
  @return a string containing the URL. null is returned if the input is incorrect.
  @see #SaBuildUrl(String, String, String)
 */

 public static String SaBuildUrl (String appNm, String appPage, String act, boolean isForm)
 {
   if (appNm == null || appPage == null || act == null)
      return null;

   String sep = SaAppBase.anchSep;
   if (isForm)
      sep = SaAppBase.formSep;

   // The page and action are joined by the anchor or form separator, depending on isForm.
   return appNm+"?FNC="+appPage+sep+act;
 }

 /**
  Builds the URL used as the page in an internal action. 

  @param appPage a unique name which identifies a web page being served by the application
  @param act a string that defines an Sapphire action to perform on the web page
  @return a string containing the URL. null is returned if the input is incorrect.
  @see #SaBuildUrlName(String, String, boolean)
 */

 public static String SaBuildUrlName (String appPage, String act)
 {
   return SaBuildUrlName (appPage, act, false);
 }

 /**
  Builds the URL used as the page in an internal action. 

  @param appPage a unique name which identifies a web page being served by the application
  @param act a string that defines an Sapphire action to perform on the web page
  @param isForm true if the action is used inside a HTML form; false otherwise. 
  @return a string containing the URL. null is returned if the input is incorrect.
  @see #SaBuildUrlName(String, String)
 */

 public static String SaBuildUrlName (String appPage, String act, boolean isForm)
 {
   if (appPage == null || act == null)
      return null;

   String sep = SaAppBase.anchSep;
   if (isForm)
      sep = SaAppBase.formSep;

   return appPage+sep+act;
 }

 /**
  Converts a Vector containing Strings to an array of Strings. Elements
  which are not Strings are stored as null.

  @param invec the input Vector
  @return an array of Strings; null if the input is incorrect
 */

 public static String[] SaConvertStrVecToArray (java.util.Vector invec)
 {
  if (invec == null)
     return null;
  int size = invec.size ();
  String [] ret = new String [size];
  // The array has the same length as the Vector, so indexes stay aligned with the input.
  for (int i = 0; i < size; i++)
  {
   Object ob = invec.elementAt (i);
   if (ob == null)
      ret [i] = null;
   else
   if (!(ob instanceof String))
      ret [i] = null;
   else	
      ret [i] = (String) ob;
  }
  return ret;
 }

 /** 
  Returns the input String unchanged when it is non-null and non-empty; otherwise 
  it returns "null" (without the quotes). 

  @param str the input string
  @return the input String, or "null"
 */

 public static String SaCopyDbString (String str)
 {
  // An empty string is treated like null.
  if (str == null || (str != null && str.length () < 1))
     return "null";

  return str;
 }

 /**
  Converts a String which represents a delimiter character to a char. The strings 
  <tab> and <spc> can be used to represent the tab and space character. The Ctrl A .. Z characters
  can be input using the notation ^A ... ^Z. 

  @param s the input String. This method checks that this is not null and its length is at least 1
  @return the character in the String; the character 0 if the String is incorrect, or it doesn't represent a 
  supported delimiter character.
 */

 public static char SaDelimStrToChar (String s)
 {
  if (s == null || (s != null && s.length () < 1))
     return (char) 0;

  // A single character is returned as it is, so "<" and "^" on their own are plain delimiters.
  if (s.length () == 1)
     return s.charAt (0);

  int len = s.length ();

  char c = s.charAt (0);

  switch (c)
  {
   case '<': if (s.equals ("<tab>"))
                return (char) 9;
             else
             if (s.equals ("<spc>"))
                return (char) 32;
             return (char) 0;

   // Only a two-character "^x" form is accepted. A lowercase letter is upper-cased first, so "^a"
   // equals "^A".
   case '^': if (len > 2)
                return (char) 0;

             char c2 = s.charAt (1);
             if (c2 >= 'a' && c2 <= 'z')
                c2 = Character.toUpperCase (c2);

             // The control code is the character's code minus 64. For example 'A' (65) gives 1,
             // '[' (91) gives 27 and '_' (95) gives 31. '\' (92) is not listed, so "^\" gives 0.
             switch (c2)
             {
              case 'A': return (char) 1;
              case 'B': return (char) 2;
              case 'C': return (char) 3;
              case 'D': return (char) 4;
              case 'E': return (char) 5;
              case 'F': return (char) 6;
              case 'G': return (char) 7;
              case 'H': return (char) 8;
              case 'I': return (char) 9;
              case 'J': return (char) 10;
              case 'K': return (char) 11;
              case 'L': return (char) 12;
              case 'M': return (char) 13;
              case 'N': return (char) 14;
              case 'O': return (char) 15;
              case 'P': return (char) 16;
              case 'Q': return (char) 17;
              case 'R': return (char) 18;
              case 'S': return (char) 19;
              case 'T': return (char) 20;
              case 'U': return (char) 21;
              case 'V': return (char) 22;
              case 'W': return (char) 23;
              case 'X': return (char) 24;
              case 'Y': return (char) 25;
              case 'Z': return (char) 26;
              case '[': return (char) 27;

              case ']': return (char) 29;
              case '^': return (char) 30;
              case '_': return (char) 31;

              default: break;
             };
             return (char) 0;

   default: break;
  }
  return (char) 0;
 }

 /** Converts a String containing a delimited list of integers into an array of integers.

  @param str the input String. Invalid integers are ignored. This method checks that this is not null.
  @param delim the delimiter  
  @return an array containing the integers in the input String; null if the input is incorrect or
  the String does not contain an integer.
 */

 public static int[] SaDelimtedStringToInts (String str, String delim)
 {
  if (str == null || delim == null)
     return null;

  // Each character of delim is a separate delimiter, and empty tokens are skipped. Tokens are not
  // trimmed, so in "1, 2" the token " 2" fails parseInt and only 1 is returned.
  StringTokenizer st = new StringTokenizer (str, delim);
  int i;
  int num_elements = st.countTokens ();
  if (num_elements < 1) 
     return null;

  String first_token;
  String [] ret = new String [num_elements];

  int num = 0;
  for (i = 0; i < num_elements; i++) 
  {
   first_token = st.nextToken ();
   if (first_token != null && first_token.length () > 0)
   {
    try {Integer.parseInt (first_token); ret [num++] = first_token;} catch (Exception e) {}
   }
  }

  if (num == 0)
     return null;

  // Every stored token was already parsed once above, so this second parse cannot fail.
  int [] iret = new int [num];
  for (i = 0; i < num; i++) 
  {
    try {iret [i] = Integer.parseInt (ret [i]);} catch (Exception e) {}
  }
  return iret;
 }

 /** Converts a String containing a delimited list of Strings into an array of Strings. It
  differs from the SaDelimtedStringToStringsEx method in that empty tokens are ignored and all tokens
  are trimmed.

  @param str the input String. This method checks that this is not null.
  @param delim the delimiter  
  @return an array containing the Strings in the input String; null if the input is incorrect.
  @see #SaDelimtedStringToStringsEx(String, String)
 */

 public static String[] SaDelimtedStringToStrings (String str, String delim)
 {
  if (str == null || delim == null)
     return null;

  // Each character of delim is a separate delimiter, and tokenizing already skips empty tokens. A
  // token of spaces only still becomes "" after trimming. For example "a, ,b" gives "a", "", "b".
  StringTokenizer st = new StringTokenizer (str, delim);
  int i;
  int num_elements = st.countTokens ();
  if (num_elements < 1) 
     return null;

  String [] ret = new String [num_elements];

  for (i = 0; i < num_elements; i++) 
  {
   String first_token = st.nextToken ();
   if (first_token != null && first_token.length () > 0)
      ret [i] = first_token.trim ();
   else
      ret [i] = "";
  }
  return ret;
 }

 /** Converts a String containing a delimited list of Strings into an array of Strings.
  Empty fields between adjacent delimiters are returned as empty Strings.

  @param str the input String. This method checks that this is not null.
  @param delim the delimiter  
  @return an array containing the Strings in the input String; null if the input is incorrect.
  @see #SaDelimtedStringToStrings(String, String)
 */

 public static String[] SaDelimtedStringToStringsEx (String str, String delim)
 {
  if (str == null || delim == null || delim.length () < 1)
     return null;

  // The delimiter is matched as a whole string, not as a set of characters. For example "a,,b,"
  // gives "a", "", "b". A trailing delimiter adds no empty field, a leading one does, and an empty
  // input gives an empty array rather than null.
  int len = str.length ();
  boolean flag = false;
  int epos = 0;
  String val;
  int dlen = delim.length ();
  int pos = str.indexOf (delim);
  java.util.Vector vec = new java.util.Vector ();
  int spos;

  while (pos >= 0)
  {
   flag = true;
   spos = pos;
   if (spos > epos)
   {
    val = str.substring (epos, spos);
    vec.addElement (val);
   }
   else
    vec.addElement ("");
   pos = pos + dlen;
   epos = pos;
   pos = str.indexOf (delim, pos);
  }

  if (epos < len)
  {
   spos = len; 
   if (spos > epos)
   {
    val = str.substring (epos, spos);
    vec.addElement (val);
   }
  }
  return SaConvertStrVecToArray (vec);
 }

 /** Doubles every occurrence of the escape character in the input String.
  
  @param in the input string. This method checks the input is not null.
  @param esc the escape character 
  @return the resulting string  
  @see #SaUnescapeChar(String, char)
 */

 public static String SaEscapeChar (String in, char esc)
 {
  if (in == null)
     return null;
  StringBuffer sb = new StringBuffer ();
  int size = in.length ();
  char c;
  for (int i = 0; i < size; i++)
  {
   c = in.charAt (i);
   // For example "a'b" with '\'' gives "a''b". SaUnescapeChar reverses this.
   sb.append (c);
   if (c == esc)
      sb.append (c);
  }
  return sb.toString ();
 }

 /** Converts the name of a Sapphire application's Lookup name to a proper Java class name.
  The class name with the last component repeated is tried first, then the plain class name.

  @param appLookupName a Sapphire application's Lookup name.
  @return the class name of the Sapphire application, null if the input is incorrect, 
  or no class can be loaded for the application name. 
  @see #SaGetAppClassNameFromPathInfo(String)
  @see #SaGetLogicalAppNamesFromPathInfo(String)
 */

 public static String SaGetAppClassNameFromAppLookupName (String appLookupName)
 {
  if (appLookupName == null)
     return null;
  if (appLookupName.startsWith ("/"))
     appLookupName = appLookupName.substring (1);
  appLookupName = appLookupName.replace ('/', '.');
  int len = appLookupName.length ();
  if (appLookupName.endsWith (DOT_CLASS))
     appLookupName = appLookupName.substring (0, len - DOT_CLASS.length ());

  // The doubled form is tried first. For example "my.app.demo" is tried as "my.app.demo.demo",
  // then as "my.app.demo". A name with no dot, such as "demo", becomes "demo.demo".
  int pos = appLookupName.lastIndexOf ('.');
  String sub = null;
  if (pos > 0)
     sub = appLookupName.substring (pos);
  else
     sub = ("."+appLookupName); 

  String appLookupName2 = appLookupName+sub;

  Class cl;
  try
  {
   // The class is only looked up, not initialized, so no static initializer runs during this lookup.
   // Throwable is caught so that linkage errors count as "not found", the same as a missing class.
   cl = Class.forName (appLookupName2, false, SaLib.class.getClassLoader());
   if (cl != null)
      return appLookupName2; 
  }
  catch (Throwable e) {}
  try
  {
   cl = Class.forName (appLookupName, false, SaLib.class.getClassLoader());
   if (cl != null)
      return appLookupName; 
  }
  catch (Throwable e) {}
  return null;
 }

 /** Scans the input String for named sequences of characters that might be used to
  identify a Sapphire application file and converts the first one that can be loaded
  to a proper Java class name.

  @param pathInfo the input string. This method checks the input is not null.
  @return the class name of the Sapphire application, null if the input is incorrect, 
  or no class can be loaded for any of the application names. 
  @see #SaGetAppLookUpNamesFromPathInfo(String)
 */

 public static String SaGetAppClassNameFromPathInfo (String pathInfo)
 {
  if (pathInfo == null)
     return null;
  String [] lookups = SaGetAppLookUpNamesFromPathInfo (pathInfo);
  if (lookups == null)
     return null;
  int i, size = lookups.length;
  // Candidates are tried in the order SaGetAppLookUpNamesFromPathInfo returns them, so the longest
  // path wins over its shorter suffixes.
  for (i = 0; i < size; i++)
  {
   String clsName = SaGetAppClassNameFromAppLookupName (lookups [i]);
   if (clsName != null)
      return clsName;
  }
  return null;
 }

 /** Scans the input String for named sequences of characters that might refer
  to a Sapphire application or sub-application and converts them to 
  Application Lookup Names. The input is cut off after the first ".class".

  @param pathInfo the input string. This method checks the input is not null.
  @return an array of application lookup names; null if the input is incorrect or does not
  contain ".class". 
  @see #SaGetLogicalAppNamesFromPathInfo(String)
 */

 public static String [] SaGetAppLookUpNamesFromPathInfo (String pathInfo)
 {
  int i, size, num;
  int end;
  char c;
  String strs [] = null;

  if (pathInfo == null)
     return null;
  // Everything after the first ".class" is dropped. For example "/a/b/c.class/x" becomes
  // "/a/b/c.class". A string that starts with ".class" or lacks it gives null.
  int pos = pathInfo.indexOf (DOT_CLASS);
  if (pos <= 0)
     return null;
  if (pos != pathInfo.length ())
     pathInfo = pathInfo.substring (0, pos+DOT_CLASS.length ());

  int dotPos = pathInfo.indexOf ('/');
  String cls = null;

  // The count includes the dot of ".class", so more than one dot means a dotted class name. For
  // example "/my.app.demo.class" gives "/my.app.demo.class" and "/my/app/demo.class".
  if (dotPos >= 0)
  {
   cls = pathInfo.substring (dotPos);
   num = 0;
   i = 0;
   size = cls.length ();

   while (i < size)
   {
    c = cls.charAt (i);
    if (c == '.')
       num++;

    i++;
   }

   if (num > 1) // dotted class name: also return it as a directory path
   {
    strs = new String [2];
    strs [0] = cls;
    end = cls.indexOf (DOT_CLASS);
    cls = cls.substring (0, end);
    strs [1] = cls.replace ('.', '/');
    strs [1] = strs [1]+DOT_CLASS;
    return strs;
   }
  }

  num = 0;
  i = 0;
  size = pathInfo.length ();

  while (i < size)
  {
   c = pathInfo.charAt (i);

   if (c == '/')
      num++;

   i++;
  }

  // With at most one '/', there is nothing to strip, and the path itself is the only candidate.
  if (num <= 1)
  {
   strs = new String [1];
   strs [0] = pathInfo;
   return strs;
  }

  // Each leading path component yields the path and its dotted form, ending with the last
  // component alone. For example "/a/b/c.class" (three slashes) gives "/a/b/c.class",
  // "/a.b.c.class", "/b/c.class", "/b.c.class", "/c.class".
  num--;
  strs = new String [2*num+1];
  int k;

  for (k = 0; k < num; k++)
  {
   strs [2*k] = pathInfo;
   strs [2*k+1] = SaGetDottedStringFromDirString (pathInfo);
   pathInfo = SaGetNextPathInfo (pathInfo);
   if (pathInfo == null)
      break;
  }
  strs [2*num] = pathInfo;
  return strs;
 }

 /** Returns the name of a SaApp. 

  @param app a SaApp object.
  @return a String containing the class name of the SaApp followed by ".class"; when the last
  component of the class name is repeated, the repetition is dropped. null
  is returned if the input is incorrect.
 */

 public static String SaGetAppNameFromApp (SaApp app)
 {
  if (app == null)
     return null;

  String nm = app.getClass ().getName ();
  int pos = nm.lastIndexOf ('.');
  String sub = null;
  if (pos > 0)
     sub =  nm.substring (pos);
  else
     sub = null;

  if (sub == null)
     return nm+DOT_CLASS;

  sub = sub.substring (1);
  sub = sub+"."+sub;
  // "my.app.q.x.x" becomes "my.app.q.x.class", and a name with no dot simply gets ".class"
  // appended.
  if (nm.endsWith (sub))
  {
   nm = nm.substring (0, pos);
   return nm+DOT_CLASS;
  }
  nm = nm+DOT_CLASS;
  return nm;
 }

 /** Returns the unique name of a Sapphire application given its class name. This is
  the class name followed by the class suffix; when the last component is repeated,
  the repetition is dropped.
  <p>
  For example, the class name my.app.q.x.x will return a value of my.app.q.x.class, 
  my.app.q.z.a will return a value of my.app.q.z.a.class.

  @param appClsName name of the Sapphire application.
  @return the name of the Sapphire application; null
  if the input is incorrect.
 */

 public static String SaGetAppNameFromAppClassName (String appClsName)
 {
  if (appClsName == null)
     return null;
  String nm = appClsName;
  int pos = nm.lastIndexOf ('.');
  String sub = null;
  if (pos > 0)
     sub =  nm.substring (pos);
  else
     sub = null;

  if (sub == null)
     return nm+DOT_CLASS;

  sub = sub.substring (1);
  sub = sub+"."+sub;
  // For example "my.app.q.x.x" gives "my.app.q.x.class".
  if (nm.endsWith (sub))
  {
   nm = nm.substring (0, pos);
   return nm+DOT_CLASS;
  }
  nm = nm+DOT_CLASS;
  return nm;
 }

 /** Converts the name of a Sapphire application's Lookup name to an application name
  by removing a leading '/' and replacing the remaining '/' characters with '.'.

  @param appLookupName a Sapphire application's Lookup name.
  @return the name of the Sapphire application; null if the input is incorrect. 
  @see #SaGetAppClassNameFromPathInfo(String)
 */

 public static String SaGetAppNameFromAppLookupName (String appLookupName)
 {
  if (appLookupName == null)
     return null;
  if (appLookupName.startsWith ("/"))
     appLookupName = appLookupName.substring (1);
  appLookupName = appLookupName.replace ('/', '.');
  return appLookupName;
 }

 /** Returns the name of a Sapphire application without the class name.
  <p>
  Example:
  <br>SaGetAppNameNoClassFromAppClassName ("my.xxx.a.demo1.demo1") == 
  "my.xxx.a.demo1".
  <br>SaGetAppNameNoClassFromAppClassName ("my.xxx.a.demo1.crd") == 
  "my.xxx.a.demo1.crd".

  @param appClsName name of the Sapphire application.
  @return a String containing the name of the Sapphire application with the
  class name removed; null if the input is incorrect.
 */

 public static String SaGetAppNameNoClassFromAppClassName (String appClsName)
 {
  if (appClsName == null)
     return null;
  String nm = appClsName;
  int pos = nm.lastIndexOf ('.');
  String sub = null;
  if (pos > 0)
     sub =  nm.substring (pos);
  else
     sub = null;

  if (sub == null)
     return nm;

  sub = sub.substring (1);
  sub = sub+"."+sub;
  // Only a repeated last component is removed; otherwise the name is returned unchanged.
  if (nm.endsWith (sub))
  {
   nm = nm.substring (0, pos);
   return nm;
  }

  return nm;
 }

 /** Uses the input Sutlist as a set of integers separating the strings from a given string
  and places them into a SutList. 

  @param str the input String. This method checks that this is not null
  @param intList a SutList containing integers which specify the size of each substring for
  the output list. 
  @return a SutList containing the Strings extracted from the input string; null if the input is incorrect.
 */

 public static pSutList SaGetColsFromString (String str, pSutList intList)
 {
  int i, j, size, pos;
  String temp;
  if (intList == null || str == null)
     return null;

  pSutList p = SaCApp.SutNewList ();
  size = SaCApp.SutSizList (intList);
  int len = str.length ();

  pos = 0;
  for (i = 0; i < size; i++)
  {
   j = ((Integer) SaCApp.SutGetNList (intList, i)).intValue ();
   // Widths are read as Integer objects, and a negative width counts as 0. The position advances
   // by each width even when an empty string is added. For example "abcdef" with widths 2 and 3
   // gives "ab" and "cde".
   if (j < 0) 
      j = 0;
   if (pos >= len)
      temp = "";
   else
   if (j > 0)
      temp = str.substring (pos, Math.min (pos + j, len));
   else
      temp = "";
   SaCApp.SutAddList (p, temp); 
   pos += j;
  }
  return(p);
 }

 /** Converts a String containing path information to a dot (.) separated String suitable for
  use as a java class package/class name. All '/' characters are substituted by '.'characters,
  except for the first character. For instance, /a/b/c/d would be converted to /a.b.c.d.
  
  @param dirStr the input string. This method checks the input is not null.
  @return a String containing the new String. null if input parameters are incorrect.
 */

 public static String SaGetDottedStringFromDirString (String dirStr)
 {
  if (dirStr == null)
     return null;
  StringBuffer sb = new StringBuffer ();
  int size = dirStr.length (); 
  char c;
  for (int i = 0; i < size; i++)
  {
   c = dirStr.charAt (i);
   // The first character is always copied unchanged, so a leading '/' is kept. For example "a/b"
   // gives "a.b".
   if (i == 0)
      sb.append (c);
   else
   if (c == '/')
      sb.append ('.');
   else
      sb.append (c);
  }
  return sb.toString ();
 }

 /** Scans the input String for named sequences of characters that might refer
  to a logical Sapphire application. A leading '/' is removed, '.' characters are
  replaced by '/', and the full path followed by each of its parent paths is returned.
  <p>
  For instance, the PathInfo string /a/b.c would result in:
  <br>
  <br>a/b/c
  <br>a/b
  <br>a

  @param pathInfo the input string. This method checks the input is not null.
  @return an array of application names; null if the input is incorrect. 
  @see #SaGetAppLookUpNamesFromPathInfo(String)
 */

 public static String [] SaGetLogicalAppNamesFromPathInfo (String pathInfo)
 {
  char c;
  int i, pos, num, size, end;
  String strs [] = null;
  if (pathInfo == null)
     return null;

  if (pathInfo.startsWith ("/"))
     pathInfo = pathInfo.substring (1);

  // Only the part before ".class" has its dots turned into '/', so the ".class" suffix survives.
  // For example "/a/b.class" gives "a/b.class" and "a".
  end = pathInfo.indexOf (DOT_CLASS);
  if (end > 0)
  {
   pathInfo = pathInfo.substring (0, end);
   pathInfo = pathInfo.replace ('.', '/');
   pathInfo = pathInfo + DOT_CLASS;
  }
  else
   pathInfo = pathInfo.replace ('.', '/');
  size = pathInfo.length ();
  num = 0;

  for (i = 0; i < size; i++)
  {
   c = pathInfo.charAt (i);

   if (c == '/')
      num++;
  }

  // There is one entry for the full path plus one for each '/', each entry being the previous one
  // cut at its last '/'. An empty input gives a single empty string.
  strs = new String [num+1];
  strs [0] = pathInfo;

  for (i = 1; i <= num; i++)
  {
   pos = pathInfo.lastIndexOf ('/');
   pathInfo = pathInfo.substring (0, pos);
   strs [i] = pathInfo;  
  }
  return strs;
 }

 /** Returns the next application path information, given a valid path information
  which starts with an application name.  

  @param pathInfo path information which should start with the name of a Sapphire
  application.
  @return the path information from the second '/' on, or the input without its leading '/'
  if there is no further '/'; null if the input is incorrect.
 */

 public static String SaGetNextPathInfo (String pathInfo)
 {
  if (pathInfo == null)
     return null;
  // For example "/a/b/c" gives "/b/c", "a/b" gives "/b", and "/a" gives "a". The result keeps the
  // leading '/' of the remainder.
  if (pathInfo.startsWith ("/"))
     pathInfo = pathInfo.substring (1);
  int pos = pathInfo.indexOf ('/');
  if (pos > 0)
     pathInfo = pathInfo.substring (pos);
  return pathInfo;
 }

 /** Gets the Value of an option, given a Hashtable of options and an option name.

  @param opts a Hashtable containing options.
  @param nm the name of an option to retrieve.
  @return a String containing the value of the Option; null if the input is incorrect or the option 
  does not exist or does not have a String value. 
  @see #SaGetStrippedOptionValueByCat(Vector, String, String)
 */

 public static String SaGetOptionValue (Hashtable opts, String nm)
 {
  if (opts == null)
     return null;
  // Hashtable.get throws on a null key, so this check is needed.
  if (nm == null)
     return null;
  Object ob = opts.get (nm);
  if (ob instanceof String)
  {
   return (String) ob;
  }
  else
   return null;
 }

 /** Prints the stack trace of a Throwable and returns it in a String.

  @param e a Throwable. 
  @return a String containing the stack trace; an empty string if the input is incorrect.
 */

 public static String SaGetStackTarceAsString (Throwable e)
 {
  if (e == null)
     return "";
  ByteArrayOutputStream baos = new ByteArrayOutputStream (1000);
  PrintStream ps = new PrintStream (baos);
  e.printStackTrace (ps);
  byte [] bytes = baos.toByteArray ();
  if (bytes == null)
     return "";
  // This constructor uses 0 as the high byte of every char, so each byte maps to one char with the
  // same code.
  return new String (bytes, 0);
 }

 /** Gets the Value of an option, given a stripped option list and option name.
  <p>
  A stripped list of options is one where the category component (eg. CON) placed in 
  front of each option has been removed.
  <br>
  <p>
  For example, the stripped list of options for category CON might contain the following
  options:
  <br>
  <ul>
  <li>Country : b 
  <li>Database : c
  <li>BaseNo : 1 
  <li>BaseName : rental
  </ul>
  which are provided in the form of a Vector of Strings containing the option/value pairs.
  SaGetStrippedOptionValue (options, "BaseNo") would return 1. 
  
  @param options a stripped list of Sapphire options.
  @param nm the name of the option to retrieve, eg. "BaseNo".
  @return a String containing the trimmed value of the Option, eg. 1; null if the input is incorrect, or the 
  option is not present in the list.
  @see #SaGetStrippedOptionValueByCat(Vector, String, String)
 */

 public static String SaGetStrippedOptionValue (Vector options, String nm)
 {
  String str, ext;
  if (options == null || nm == null)
     return null;
  // Because " : " is part of the prefix, "BaseNo" does not match "BaseNoX : 2". The match is
  // case-sensitive and the first matching entry wins.
  ext = nm+" : ";

  int len = ext.length ();
  int size = options.size ();
  for (int i = 0; i < size; i++)
  {
   Object	ob = options.elementAt (i);
   if (ob == null)
      continue;
   if (!(ob instanceof String))
      continue;
   str = (String) ob;
   if (ext.regionMatches (false, 0, str, 0, len))
   {
    return str.substring (len).trim ();
   }
  }	
  return null;
 }

 /** Gets the Value of an option, given a stripped option list, category and option name.
  The option name searched for is the category followed by the name.
  <p>
  Note that SaGetStrippedOptionValueByCat (options, "1", "Country") ==
  SaGetStrippedOptionValue (options, "1Country").
  
  @param options a stripped list of Sapphire options.
  @param cat the category name, eg. "1". 
  @param nm the name of the option to retrieve, eg. "Country".
  @return a String containing the value of the Option; null if the input is incorrect, or the 
  option is not present in the list.
  
  @see #SaGetOptionValue(Hashtable, String)
  @see #SaGetStrippedOptionValue(Vector, String)
  
 */

 public static String SaGetStrippedOptionValueByCat (Vector options, String cat, String nm)
 {
  if (options == null || nm == null || cat == null)
     return null;

  String nm2 = cat+nm;
  return SaGetStrippedOptionValue (options, nm2);
 }

 /** Returns the element at the given position when the Vectors stored under all the keys
  of the table are taken one after another; null if there is no such element. */

 protected static Object SaHTableGetObjectFromPos (SaHashtable table, int pos)
 {
  if (pos < 0 || table == null)
     return null;
  int total = 0;
  Enumeration enumeration = table.keys ();
  Object obj;
  int num, n;
  Vector vec;

  while (enumeration.hasMoreElements ())
  {
   obj = enumeration.nextElement ();

   if (obj == null)
      continue;

   vec = table.getVector (obj);
   if (vec == null)
      continue;

   num = vec.size ();
   // Vectors are taken in the order the table's keys enumerate. For example, with sizes 2 then 3,
   // pos 3 gives element 1 of the second vector. A pos at or past the total gives null.
   if (total + num > pos)
   {
    n = pos - total;
    Object ob = vec.elementAt (n);
    return ob;
   }
   total += num;
  }
  return null;
 }

 /** Encloses a non-empty String in single quotes, doubling any single quotes it
  contains. A null or empty String is returned as "null" (without the quotes). 

  @param str the input string.
  @return a String containing the input String enclosed in single quotes; "null" if the input is null or empty.
 */

 public static String SaMakeEscapedString (String str)
 {
  StringBuffer s = new StringBuffer (200);

  if (str == null || (str != null && str.length () < 1))
     return "null";

   s.append ('\'');
   int i, len = str.length ();
   char c;

   for (i = 0; i < len; i++)
   {
    c = str.charAt (i);
    // For example O'Neil gives 'O''Neil'.
    if (c == '\'')
       s.append ('\'');
    s.append (c);
   }

  s.append ('\'');
  return s.toString ();
 }

  /** Converts a String containing a list of values into a Hashtable of Name, Value pairs.

  @param str the input String. This method checks that this is not null.
  @param sep the separator used to separate the name from the value, eg. ':'
  @param nsep the name value pair separator used to separate the name value pairs, eg. ','
  @return a Hashtable of name value pairs; null if the input is incorrect. Name components
  which are empty are not added to the resulting Hashtable. 
 */

 public static Hashtable SaNVPListFromString (String str, String sep, String nsep)
 {
  if (str == null || sep == null || nsep == null)
     return null;

  if (sep.length () < 1 || nsep.length () < 1)
     return null;

  Hashtable hash = new Hashtable ();

  // Both sep and nsep are treated as sets of delimiter characters. A pair needs two tokens:
  // "a:1:2" keeps only "1", while "a" and "a:" are dropped. A later pair replaces an earlier one
  // with the same name, and a string of separators only gives null.
  StringTokenizer st = new StringTokenizer (str, nsep);

  int i;
  int num_elements = st.countTokens ();
  if (num_elements < 1) 
     return null;

  String first_token;

  for (i = 0; i < num_elements; i++) 
  {
   first_token = st.nextToken ();
   if (first_token != null && first_token.length () > 0)
   {
	StringTokenizer ist = new StringTokenizer (first_token, sep);
    int inum_elements = ist.countTokens ();
    
	if (inum_elements >= 2)
	{
	   String ifirst_token = ist.nextToken ();
       String second_token = ist.nextToken ();
       if (ifirst_token != null && ifirst_token.length () >= 1 && second_token != null)
       hash.put (ifirst_token, second_token);
	}
   }
  }
  return hash;
 }

 /**  Converts a String containing a list of values into a SaHashtable of Name, Value pairs.

  @param str the input String. This method checks that this is not null.
  @param sep the separator used to separate the name from the value, eg. ':'
  @param nsep the separator used to separate the name value pairs, eg. ','
  @return a SaHashtable of name value pairs; null if the input is incorrect. Name components
  which are empty are not added to the resulting Hashtable. 
 */

 public static SaHashtable SaNVPListFromStringExt (String str, String sep, String nsep)
 {
  if (str == null || sep == null || nsep == null)
     return null;

  if (sep.length () < 1 || nsep.length () < 1)
     return null;

  SaHashtable hash = new SaHashtable ();

  // The splitting rules are the same as in SaNVPListFromString.
  StringTokenizer st = new StringTokenizer (str, nsep);

  int i;
  int num_elements = st.countTokens ();
  if (num_elements < 1) 
     return null;

  String first_token;

  for (i = 0; i < num_elements; i++) 
  {
   first_token = st.nextToken ();
   if (first_token != null && first_token.length () > 0)
   {
	StringTokenizer ist = new StringTokenizer (first_token, sep);
    int inum_elements = ist.countTokens ();
    
	if (inum_elements >= 2)
	{
	   String ifirst_token = ist.nextToken ();
       String second_token = ist.nextToken ();
       if (ifirst_token != null && ifirst_token.length () >= 1 && second_token != null)
       hash.put (ifirst_token, second_token);
	}
   }
  }
  return hash;
 }

 /** As for SaNVPListFromString, but a single nsep character ends a name value pair while
  a doubled nsep character stands for an nsep character inside a value.
  
  @param str the input String.
  @param sep the separator used to separate the name from the value, eg. ':'
  @param nsep the separator used to separate the name value pairs, eg. ','
  @return a Hashtable of name value pairs; null if the input is null.
  @see #SaNVPListFromString (String, String, String)
  @see #SaUnescapeChar(String, char)
 */

 public static Hashtable SaNVPListFromStringWithEsc (String str, char sep, char nsep)
 {
  if (str == null)
     return null;

  char [] ca = new char [1];
  ca [0] = sep;
  String sepStr = new String (ca);
  Hashtable hash = new Hashtable ();
  Vector strvec = new Vector ();

  int size = str.length ();
  char c;
  int pos;
  boolean lastMatch = false;
  int lastPos = 0;

  // Pairs are split on a single nsep and a doubled nsep is kept as part of the value. For example
  // "a:x,,y,b:2," with ':' and ',' gives a=x,y and b=2. The last pair is read only when the string
  // ends with a single nsep, so in "a:1,b:2" only a is added.
  for (int i = 0; i < size; i++)
  {
   c = str.charAt (i);
   if (c == nsep)
   {
    if (lastMatch)
       lastMatch = false;
    else
       lastMatch = true;
   }
   else
   if (lastMatch)
   {
    lastMatch = false;
    pos = i - 1;
    // A pair needs at least two characters before its terminating nsep, and its name must be
    // non-empty (eqpos > 0). Otherwise it is skipped, but lastPos still moves past it.
    if (pos > lastPos+1) 
    {
     String sub = str.substring (lastPos, pos);
     lastPos = i;

     // Add to hashtable
     int eqpos = sub.indexOf (sep);
     if (eqpos > 0)
     {
      String ifirst_token = sub.substring (0, eqpos);
      String second_token;
      try
      {
       second_token = sub.substring (eqpos+1);
      }
      catch (Exception e)
      {
       second_token = "";
      }     
      // Only the value is unescaped, so doubled nsep characters in a name stay doubled.
      second_token = SaUnescapeChar (second_token, nsep);

      if (ifirst_token != null && ifirst_token.length () >= 1 && second_token != null)
         hash.put (ifirst_token, second_token);
     }
    }
    lastPos = i;
   } 
  }
  // A string whose final character is a single nsep leaves lastMatch set, and that trailing pair
  // is handled here, ending just before that nsep.
  if (lastMatch)
  {
   pos = size - 1;
   if (pos > lastPos+1)
   {
    String sub = str.substring (lastPos, pos);
    // add to hashtable
    int eqpos = sub.indexOf (sep);
    if (eqpos > 0)
    {
     String ifirst_token = sub.substring (0, eqpos);
     String second_token;
     try
     {
      second_token = sub.substring (eqpos+1);
     }
     catch (Exception e)
     {
      second_token = "";
     }
     second_token = SaUnescapeChar (second_token, nsep);
     if (ifirst_token != null && ifirst_token.length () > 0 && second_token != null)
        hash.put (ifirst_token, second_token);
    }
   }
  }
  return hash;
 }

 /** Processes options that are specified in a String, eg. <opt> : <val> for each line, and places them into a
  Hashtable.

  @param str the input String. This method checks that this is not null.
  @return a Hashtable containing a list of name/value pairs of the options; null if the input is incorrect.
  @see #SaOptionGetIntList(String)
 */

 public static Hashtable SaOptionGetFromString (String str)
 {
  Hashtable options;
  String nm;
  String vl, vstr;
  int i, pos, len;
  Object ob;
  if (str == null)
     return null;
  String fileContents = str;
  Vector vec = C.SaParseFileString (fileContents, "\n", null);
  options = new Hashtable ();
  // A null vector gives an empty table rather than null.
  if (vec == null)
     return options;

  len = vec.size ();

  for (i = 0; i < len; i++)
  {
   ob = vec.elementAt (i);
   if (ob == null || !(ob instanceof String))	  
      continue;	  
   vstr = (String) ob;

   // Only the first exact " : " splits a line, so "a : b : c" gives name "a" and value "b : c".
   // Neither part is trimmed, and a later line replaces an earlier one with the same name.
   pos = vstr.indexOf (" : ");
   if (pos < 0)
      continue;
   nm = vstr.substring (0, pos);
   if (nm == null || nm.length () < 1)
      continue;
   vl = vstr.substring (pos+3);
   if (vl == null)
      vl = "";
   options.put (nm, vl); 
  }
  return options;
 }

 /** Processes an option that is specified in a String containing a comma delimited list of integers and places 
  them into a SutList. The values are converted using the SaCApp.atoi method and 0 is placed in the list
  for an element which is not a String.

  @param str the input String. This method checks that this is not null.
  @return a Sutlist of integers specified as comma separated Strings; null if the input is incorrect.
  @see #SaOptionGetFromString(String)
 */

 public static pSutList SaOptionGetIntList (String str)
 {
  pSutList list;
  String nm;
  Object ob;
  int i, len;
  list = SaCApp.SutNewList ();
  if (str == null)
     return null;
  Vector vec = C.SaParseFileString (str, ",", null);
  if (vec == null)
     return null;
  len = vec.size ();

  for (i = 0; i < len; i++)
  {
   ob = vec.elementAt (i);
   nm = null;
   // A non-String element is stored as 0, so the list keeps one entry for each parsed element.
   if (ob != null && (ob instanceof String))	  
      nm = (String) ob;	  
   if (nm != null)
      SaCApp.SutAddList (list, new Integer (SaCApp.atoi (nm)));
   else
     SaCApp.SutAddList (list, new Integer (0)); 
  }
  return list;
 }

 /** Parses a String containing columns separated by the colSepStr and returns SutList
  of elements in the String. 

  @param str the input String
  @param colSepStr the string separator used between the columns.
  @param quoteStr the quote character used to enclose strings.
  @return a SutList of elements in the String. Null is returned if the input is incorrect.
  @see #SaWriteFileFormatted(pSutList, String, String)
 */

 public static pSutList SaParseFileString (String str, String colSepStr, String quoteStr)
 {
  pSutList ret;
  Vector vec = C.SaParseFileString (str, colSepStr, quoteStr);
  if (vec == null)
     return null;
  ret=SaCApp.SutNewList (vec);
  return ret;
 }

 /** Scans the input string and substitutes any fromChr with toChar. 
  
  @param inStr the input string
  @param fromChr the input character which will be substituted by toChar. Only the first
  character of the string is used.
  @param toChar the character which will replace a fromChr. Only the first
  character of the string is used.
  @return a String. The input String is returned unchanged if the input is incorrect.
 */

 public static String SaSubCharInString (String inStr, String fromChr, String toChar)
 {
  StringBuffer buffer=new StringBuffer(1000);
  int size,i;
  char c,in,out;
  if (inStr == null || fromChr == null || toChar == null)
     return inStr;
  if (inStr.length () < 1 || fromChr.length () < 1 || toChar.length () < 1)
     return inStr;
  size = inStr.length ();
  // Only the first character of fromChr and toChar is used.
  in=fromChr.charAt(0); 
  out=toChar.charAt(0); 
  for(i=0;i<size;i++)
  {
   c = inStr.charAt (i);
   if(c == in)
     buffer.append(out);
   else
     buffer.append(c);
  }
  return(buffer.toString()); 
 }

 /** Removes the escape character from the input String: every second occurrence of the
  escape character is dropped, so a doubled escape character becomes a single one.
  
  @param in the input string. This method checks the input is not null.
  @param esc the escape character 
  @return the resulting string  
  @see #SaEscapeChar(String, char)
 */

 public static String SaUnescapeChar (String in, char esc)
 {
  if (in == null)
     return null;
  StringBuffer sb = new StringBuffer ();
  int size = in.length ();
  char c;
  boolean lastMatch = false;
  // The first escape character of a pair is kept and the second is dropped. For example "a''b"
  // with '\'' gives "a'b", and "'''" gives "''".
  for (int i = 0; i < size; i++)
  {
   c = in.charAt (i);
   if (c == esc)
   {
    if (lastMatch)
    {
     lastMatch = false;
     continue;
    }
    else
     lastMatch = true;

    sb.append (c);
    continue;
   }
   sb.append (c);
  }
  return sb.toString ();
 }

 /** Writes a SutList to String buffer in the format which can be read by the method
  SaParseFileString.
  
  @param p SutList containing strings to be put in the buffer.
  @param colsep the string whose first character will separate each column in the output.
  @param textsep specifies the text separator character.
  @return a String. Null is returned if colsep is null.
  @see #SaParseFileString (String, String, String)
 */


 public static String SaWriteFileFormatted(pSutList p,String colsep,String textsep)
 {
  StringBuffer buffer = new StringBuffer(1000);
  int i,j,size = SaCApp.SutSizList(p);
  String s;
  int pos;
  if(colsep == null)
     return null;
  if(textsep == null)
    textsep="";
  char c;
  // colsep must hold at least one character. An empty textsep, the null default, encloses nothing.
  char csep=colsep.charAt(0);
  char tsep=textsep.length()>0 ? textsep.charAt (0) : 0;
  int len;

  for(j=0;j<size;j++)
  {
   s=(String)SaCApp.SutGetNList(p,j);
   if(s != null)
   {
    // A value that contains the column separator is enclosed in textsep. A textsep inside a value
    // is always doubled, even when the value is not enclosed. For example "a,b" and c"d with ','
    // and '"' give "a,b",c""d. Without a textsep nothing is enclosed or doubled.
    pos=textsep.length()>0 ? s.indexOf(csep) : -1;
    if(pos >= 0)
      buffer.append(tsep);
    len=s.length();
    for(i=0;i<len;i++)
    {
     c = s.charAt (i);
     if(c == csep)
     {
      // With a space as the column separator, spaces inside a value are dropped even though the
      // value is still enclosed.
      if(csep != ' ')
        buffer.append(csep);
     }
     else 
     if(c == tsep && textsep.length()>0)
     {
      buffer.append(tsep);
      buffer.append(tsep);
     }
     else
        buffer.append(c);
    }
    if(pos >= 0)
      buffer.append(tsep);
    // A null element writes nothing at all, not even its separator.
    if(j<size-1)
     buffer.append(csep);
   }
  }
  return(buffer.toString());		 
 }

 /** Writes a Sut list to String buffer using the format specified in a buffer 
  containing fixed column sizes. Shorter strings are padded with spaces and
  newlines are replaced by spaces.

  @param strList a SutList containing strings to be put in the buffer.
  @param intList a SutList containing the corresponding string sizes for each string in strList.
  @return a formatted String.
  @see #SaGetColsFromString(String, pSutList)
 */

 public static String SaWriteFixedColString(pSutList strList,pSutList intList)
 {
  StringBuffer buffer = new StringBuffer(1000);
  int i,j,sizeOfBuffer;
  int sizeOfIntList=SaCApp.SutSizList(intList);
  int sizeOfString,sizeOfTemp;
  String temp;

  for(i=0,sizeOfBuffer=1; i < sizeOfIntList; i++ )
  {
   sizeOfBuffer += ((Integer)SaCApp.SutGetNList(intList,i)).intValue();
  }

  char c;

  // Each value is cut or padded with spaces to its width, and newlines become spaces. For example
  // widths 3 and 2 with "abcd" and "x" give "abcx ". A null value gives only spaces.
  for(i=0;i < sizeOfIntList; i++ )
  {
   sizeOfString = ((Integer)SaCApp.SutGetNList(intList,i)).intValue();
   temp=(String)SaCApp.SutGetNList(strList,i);
   if(temp != null)
   {
    sizeOfTemp = temp.length();
		
    for(j=0;j<sizeOfString && j<sizeOfTemp;j++)
    {
	 c = temp.charAt(j);
	 if(c=='\n') 
       buffer.append(' ');
	 else
	   buffer.append(c);
    }	
   }
   else
    sizeOfTemp=0;
 
   for(j=sizeOfTemp;j<sizeOfString;j++)
   {
    buffer.append(' ');
   }
  }
  return(buffer.toString());  
 }

 /** Adds name=value pairs separated by ';' from a String to the Properties; a name
  without a value gets an empty value.

  @param props the Properties to add to.
  @param pstr the input String.
  @return true if the String was processed; false if the input is incorrect or contains no pairs.
 */

 public static boolean addPropsFromString (Properties props, String pstr)
 {
  if (props == null || pstr == null)
     return false;
  // A name without '=' gets "", and "c=2=3" keeps only "2". Leading '=' characters are skipped by
  // the tokenizer, so "=x" stores x with an empty value. The result is true whenever any token was
  // found, even if nothing was added.
  StringTokenizer st = new StringTokenizer (pstr, ";");
  int i;
  int num_elements = st.countTokens ();
  if (num_elements < 1) 
     return false;

  String first_token;

  for (i = 0; i < num_elements; i++) 
  {
   first_token = st.nextToken ();
   if (first_token != null && first_token.length () > 0)
   {
	StringTokenizer ist = new StringTokenizer (first_token, "=");
    int inum_elements = ist.countTokens ();
    
	if (inum_elements >= 1)
	{
	   String ifirst_token = ist.nextToken ();
       String second_token = "";
	   if (inum_elements >= 2)
          second_token = ist.nextToken ();
       if (ifirst_token != null && ifirst_token.length () >= 1)
       {
        if (second_token == null)
           second_token = "";
        props.put (ifirst_token, second_token);
       }
	}
   }
  }
  return (true);
 }

 /** Copies the Strings of a Vector into an array; elements which are not Strings
  are left null. Returns null if the Vector is null or empty. */

 public static String [] getStringsFromVector (Vector vec)
 {
  if (vec == null)
     return null;
  int sz = vec.size ();
  // An empty Vector gives null here, while SaConvertStrVecToArray gives an empty array.
  if (sz < 1)
     return null;
  String [] strs = new String [sz];
  int i;
  Object ob;

  for (i = 0; i < sz; i++)
  {
   ob = vec.elementAt (i);
   if (ob instanceof String)
      strs [i] = (String) ob;
  }
  return strs;
 }

 /**
  * Parses a string - val and splits it into substrings within a string
  * array on each occurence of the separator parse.
  * @deprecated replaced by {@link C#SaParseFileString}
  */

 public static String [] parseString (String val, String parse) 
 {
  int rows = 0, ind = 0, ptr = 0, lptr = 0;
  String rowsep = parse;
  int rowseplength = (rowsep == null) ? 0 : rowsep.length ();
  String [] srows = null;

  if (val == null || val.length () == 0) 
     return null;
  if (parse == null || parse.length () == 0)
     return null;
  
  // The first pass counts the separators, sizing the array at count + 1. For example "a,,b" gives
  // "a", "", "b", and "a," ends with "".
  while ((ind = val.indexOf (rowsep, ptr)) >= 0) 
  {
   rows++; 
   ptr = ind + rowseplength;
  }
  srows = new String [rows + 1]; 
  ptr = 0; lptr = 0; rows = 0;
  while ((ind = val.indexOf (rowsep, ptr)) >= 0) 
  {
   lptr = ptr;
   ptr = ind;
   if (ptr != lptr) 
      srows [rows] = val.substring (lptr, ptr);
   else
      srows [rows] = "";
   ptr = ptr + rowseplength;
   rows++;
  }
  try {srows [rows] = val.substring (ptr);} catch (Exception e) {srows [rows] = null;}
  return (srows);
 }

 /** Checks whether a TCP connection can be opened to the given port. When host is null
  or empty, the local host is used.

  @param host the host name.
  @param port the TCP port.
  @return true if a connection could be opened; false otherwise.
 */

 public static boolean pingTcpPort (String host, int port)
 {
  // An empty or null host is replaced by the local host name, and a failure to get that name gives
  // false.
  if (host == null || host.length () < 1)
  {
   try
   {
    host = InetAddress.getLocalHost ().getHostName ();
   }
   catch (Exception e) {return false;}
  }

  try
  {
   // The constructor both resolves and connects, with no timeout of its own, so an unreachable
   // host can hold the call until the system gives up.
   Socket sock = new Socket (host, port);
   sock.getInputStream ();
   sock.getOutputStream ();
   sock.close ();
   return true;
  }
  catch (Exception e) {}
  return false;
 }
}
