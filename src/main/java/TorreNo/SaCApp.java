package TorreNo;

import java.util.Vector;

/**
 * This class is an extension of <code>SaApp</code>.  It provides the
 * definition of the standard C-app interfaces used by earlier
 * <code>CApp</code> releases.
 *
 * <br>
 * <code>
 *
 * <pre>
 * These C-like interfaces are implemented in this class:
 * ----------------------------------------------------
 * fprintf(a,b), fprintf(a,b,c),...,fprintf(a,b,c,d,e)
 *
 * itoa
 *
 * printf(a), printf(a,b),...,printf(a,b,c,d,e)
 *
 * strdup
 *
 * strlen
 *
 * strcmp
 *
 * strncmp
 *
 * stricmp
 *
 * strcasecmp
 *
 * strnicmp
 *
 * strncasecmp
 *
 * atoi
 * ----
 *
 * The following list operations have been implemented:
 * ---------------------------------------------------
 *
 * SutAddList
 *
 * SutAddNList
 *
 * SutCopyList
 *
 * SutDeleteList
 *
 * SutDestroyList
 *
 * SutGetNList
 *
 * SutGetPosFromList
 *
 * SutNewList()
 *
 * SutNewList(Vector)
 *
 * SutNewListSize
 *
 * SutRemoveList
 *
 * SutRemoveNList
 *
 * SutReplaceNList
 *
 * SutSizList
 *
 * The following method of <code>SaApp</code> has been overridden:
 * ---------------------------------------------------
 *
 * SaSetOut(SaIOutPut)
 *
 * The following C-like macros may be used, and default implementation is concrete:
 * --------------------------------------------------------------------------------
 *
 * SaCopyString(String) This is just a copy operation.
 *
 *                      No need to use it while coding within SA.
 *
 *                      Specifically in Java, this method is redundant.
 *
 * resetAll() :         Clears the stdout and stderr members.
 *
 * </pre>
 *
 * </code>
 */

public class SaCApp extends SaApp
{
     /**
      * SaSetOut sets this and stderr to the same output; resetAll sets both back to null.
      */
     public SaIOutPut stdout = null;

     public SaIOutPut stderr = null;

/**
 * Make a copy of the passed in String.  In Java, since String is immutable
 * this method has been implemented as a method that simply returns
 * the passed in String object back to you.  No need for a copy operation
 * to occur in Java.
 * @param s
 * The String that you want a copy of.
 * @return
 * If the passed in String is not a null, then this method returns
 * the passed in <i>s</i> Object itself.<br>
 * If the <i>s</i> is null, this method returns null.
 */

     public static String SaCopyString(String s) {
         // The same reference is returned, so the result is == to s, null included.
         return s;
     }

/**
 * Set the SaIOutPut instance that is to be used by all output operations
 * in this class.  The <i>stdout</i> and <i>stderr</i> members
 * are both reset to the specified <i>out</i> parameter.
 * Then, the call is forwarded to the base class <code>SaApp.SaSetOut(SaIOutPut)</code>
 * for any further processing.
 * @param out
 * The SaIOutPut instance that is to be used by all printf and fprintf calls
 * in this class.
 * @return
 * If the base class <code>SaApp.SaSetOut(SaIOutPut)</code> method call does not
 * return false, then returns true.<br>
 * Otherwise, there is an error, and it returns false.
 * @see SaApp#SaSetOut
 */

     public boolean SaSetOut(SaIOutPut out)
     {
         // Both fields are set before the base call, so they hold out even when super.SaSetOut
         // returns false.
         stdout = out;
         stderr = out;
         return super.SaSetOut(out);
     }

/**
 * Append <i>obj</i> to the end of the SutList referenced as <i>listObj</i>.
 * @param listObj
 * The SutList where we want to add something.
 * @param obj
 * The object to be added.
 * @return
 * If listObj or obj is null, then null is returned.<br>
 * Otherwise, the added <i>obj</i> is returned.
 */

     public static Object SutAddList(pSutList listObj,
                                       Object obj)
     {
         // A null obj is refused rather than stored, so this method never puts a null entry into
         // the list. The null return is the only failure signal.
         if (listObj == null)
             return null;
         if (obj == null)
             return null;
         listObj.addElement(obj);
         return obj;
     }


    /**
     * Add <i>obj</i> to the SutList referenced as <i>listObj</i> at the specified
     * position <i>nPos</i>.  Note that the valid range of nPos is 0 to
     * n, where n = SutSizList(listObj).
     * <br>
     * Specifying -1 returns null.<br>
     * Specifying n as the position appends the object to the end.<br>
     * Specifying > n as the position returns null.
     * @param listObj
     * The SutList where we want to add something.
     * @param nPos
     * The position <i>nPos</i> where we want to put the object.
     * @param obj
     * The object to be put at the _nth position in the array
     * <i>listObj</i>.
     * @return
     * If the listObj is not null and the object to be added is not null
     * then the position _npos is checked for validity, and if valid, the
     * operation proceeds.<br>
     * If the position is not valid, returns null.<br>
     * Otherwise, there is an error returns null.<br>
     */
     public static Object SutAddNList (pSutList listObj,
                                       int nPos,
                                       Object obj)
     {
         if (listObj == null)
             return null;
         if (obj == null)
             return null;
         // Valid positions are 0 to n inclusive. For a list of size 3, nPos 3 appends, and nPos 1
         // inserts and moves the old entries at 1 and 2 to 2 and 3.
         int n = listObj.size();
         if (nPos < 0)
             return null;
         if (nPos > n)
             return null;
         // The end position goes through addElement, so the insertElementAt call below only ever
         // sees an index inside the list.
         if (nPos == n) {
             listObj.addElement(obj);   // add 1 to the end
             return obj;
         }
         listObj.insertElementAt(obj,nPos);
         return obj;
     }

    /**
     * Returns a shallow copy of the SutList referenced as o.  Note that the indices
     * of the objects in the SutList is the same on the returned object.
     * @param o
     * The SutList to clone from.
     * @return
     * If the o SutList object is null, then a null SutList is returned.<br>
     * Otherwise, a new SutList is returned.
     */
     public static pSutList SutCopyList(pSutList o) {
         if (o == null)
             return null;
         // The result is whatever the list's clone returns, cast back. If clone returned anything
         // other than a pSutList, the cast would throw ClassCastException.
         return (pSutList)o.clone();
     }


    /**
     * This operation is retained for compatibility with the old SA C app API set.
     * In Java, since the garbage collection is automatic, this method is identical
     * to the SutDestroyList method.
     * @param listObj
     * The SutList that we want to destroy.
     * @return
     * If the SutDestroyList(listObj) call is successful, then
     * 0 is returned.<br>
     * Otherwise, -1 is returned.<br>
     */
     public static int SutDeleteList(pSutList listObj) {
         // Kept as a separate name for the C API; any change to SutDestroyList's return values
         // applies here too.
         return SutDestroyList(listObj);
     }

    /**
     * This method clears the SutList referenced as <i>listObj</i>.
     * In Java, the entire SutList is cleared, and then the garbage
     * collection takes care that listObj will be cleaned.  There
     * is no difference between this operation and delete of memory
     * that C programmers may be accustomed to.
     * @param listObj
     * The SutList that we want to destroy.
     * @return
     * If the listObj is null,
     * then -1 is returned.<br>
     * Otherwise, 0 is returned that indicates success.
     */
     public static int SutDestroyList(pSutList listObj) {
         if (listObj == null)
             return -1;
     	 // The list is emptied but stays a usable, non-null object, so callers holding it can keep
     	 // adding to it.
     	 listObj.removeAllElements();
         return 0;
     }


    /**
     * Get the _nth Object in this SutList..  Note that the valid range of nPos is 0 to
     * (n-1), where n = SutSizList(listObj).
     * <br>
     * @param listObj
     * The SutList from which to get an Object.
     * @param nPos
     * The appropriate index into the SutList <i>listObj</i> with valid range i.e.,
     * the valid range of nPos is 0 to (n-1), where n = listObj.SutSizList(listObj).
     * @return
     * If the listObj is null,
     * then a null is returned.<br>
     * If the nPos value is such that it is >= n, then a null is returned.<br>
     * If the nPos value is < 0, then a null is returned.<br>
     * Otherwise, the object found at the nth position in the array <i>listObj</i>
     * is returned.
     */

     public static Object SutGetNList (pSutList listObj,
                                       int nPos) {
         if (listObj == null)
             return null;
         int n = listObj.size();
         if (nPos < 0)
             return null;
         if (nPos >= n)
             return null;
         return listObj.elementAt(nPos);
     }


    /**
     * Return the position of this obj in this SutList referenced as listObj.
     * @param listObj
     * The SutList in which the objects are searched for.
     * @param obj
     * The object to find the position for.
     * @return
     * If the listObj is null,
     * then -1 is returned.<br>
     * Otherwise, an integer value >=0 indicating the position of <i>obj</i> in
     * <i>listObj</i> is returned.<br>
     * If <i> obj </i> was not found in the SutList, then -1 is returned.
     */
     public static int SutGetPosFromList (pSutList listObj,
                                          Object obj) {
         if (listObj == null)
             return -1;
         // A null obj is passed on to indexOf, and the position returned is the first match. A
         // result of -1 covers both a null list and an absent obj.
         return listObj.indexOf(obj);
     }

     /**
      * Returns a new empty list on each call; nothing is shared between callers.
      */
     public static pSutList SutNewList() {
         return new pSutList();
     }


/**
 * Read the vector and create a new SutList.
 * @param vec
 * The vector that we want to be converted into a SutList type of object.
 * @return
 * If the vec object is null, then an empty, non-null SutList is returned.<br>
 * Otherwise, a new SutList of appropriate size, containing all the elements
 * of the passed in vec is returned.
 */

     public static pSutList SutNewList(Vector vec) {
         // A null vec gives an empty list, not null, so callers need no null check on the result.
         pSutList lst = new pSutList();
         if (vec == null)
             return lst;
         int len = vec.size();
         // Elements are added by reference in the vector's order, so the list has the same indices
         // as vec. Later adds or removes on vec do not reach the list.
         for (int i = 0; i < len; i++) {
             Object obj = vec.elementAt(i);
             lst.addElement(obj);
         }
         return lst;
     }



    /**
     * create a new SutList with n number of default objects in there.
     * @param n
     * The number of default objects to be put in the newly created <i>SutList</i>.
     * @return
     * If n >= 0, then a new SutList containing n default objects is returned.<br>
     * Otherwise, an undefined error condition results.
     */
     public static pSutList SutNewListSize(int n) {
         pSutList obj = new pSutList();
         // n is passed to setSize with no check, so the list's setSize decides what a negative n
         // does.
         obj.setSize(n);
         return obj;
     }

    /**
     * Removes the last object from this SutList referenced as <i>listObj</i>.
     * @param listObj
     * The SutList to remove the last object from.
     * @return
     * If listObj is null, then null is returned.<br>
     * If SutSizList(listObj) == 0, then null is returned.<br>
     * Otherwise, an object from the listObj array is returned.
     */
     public static Object SutRemoveList(pSutList listObj) {
         if (listObj == null)
             return null;
         int n = listObj.size();
         // An empty list is checked first because elementAt(n-1) would otherwise be asked for
         // index -1.
         if (n == 0)
             return null;
         // The element is read before removal so it can be handed back to the caller.
         Object obj = listObj.elementAt(n-1);
         listObj.removeElementAt(n-1);
         return obj;  // just so we return the object we removed
     }

    /**
     * This method removes the _nth entry of the SutList referenced as <i>listObj</i>.
     * Note that prior to this call, listObj.SutSizList() == n and after
     * the call, listObj.SutSizList() == (n-1).  The order of the remaining objects
     * in the listObj will remain preserved.<br>
     * @param listObj
     * The SutList to remove entries of type Object.
     * @param nPos
     * The appropriate position in the listObj to remove the element from.
     * @return
     * If listObj is null, then null is returned.<br>
     * If nPos is such that it is >= n, then null is returned.<br>
     * If nPos is such that it is < 0, then null is returned.<br>
     * Otherwise, an object from the listObj array is returned.

     */

     public static Object SutRemoveNList(pSutList listObj,
                                         int nPos) {
         if (listObj == null)
             return null;
         int n = listObj.size();
         if (nPos < 0)
             return null;
         if (nPos >= n)
             return null;
         Object obj = listObj.elementAt(nPos);
         // Entries after nPos move down by one; removing position 1 from [a, b, c] leaves [a, c].
         listObj.removeElementAt(nPos);
         return obj;  // just so we return the object we removed
     }

    /**
     * Replaces the _nth entry of the SutList referenced as <i>listObj</i>.
     * Note that prior to this call, listObj.SutSizList() == n and after
     * the call, listObj.SutSizList() == n.  The order of the remaining objects
     * in the listObj will remain preserved, but the entry that is found at
     * the appropriate position in the listObj gets replaced with the object
     * that is at <i>obj</i>.
     * @param listObj
     * The SutList to replace an old entry with a new entry.
     * @param nPos
     * The position in <i>listObj</i> where to look to replace an old entry with
     * a new entry.
     * @param obj
     * The new entry to stick within the <i>listObj</i> at the specified
     * position, <i>nPos</i>.
     * @return
     * If listObj is null, then null is returned.<br>
     * If nPos is such that it is >= n, then null is returned.<br>
     * If nPos is such that it is < 0, then null is returned.<br>
     * Otherwise, the replacement is done and the <i>obj</i> is returned.
     */

     public static Object SutReplaceNList(pSutList listObj,
                                          int nPos,
                                          Object obj) {
         if (listObj == null)
             return null;
         // A null obj is refused, so replacement never stores null. Unlike SutAddNList, nPos equal
         // to the size is out of range here because there is no entry to replace.
         if (obj == null)
             return null;

         int n = listObj.size();
         if (nPos < 0)
             return null;
         if (nPos >= n)
             return null;
         // The replaced entry is dropped and not returned; the caller gets back obj.
         listObj.setElementAt(obj,nPos);
         return obj;
     }

    /**
     * Return the size of this SutList referenced as <i>listObj</i>.
     * @param listObj
     * The SutList to find the size of.
     * @return
     * If listObj is null, then -1 is returned.<br>
     * Otherwise, an integer number indicating the size of the SutList <i>listObj</i>
     * is returned.
     */
     public static int SutSizList(pSutList listObj) {
         if (listObj == null)
             return -1;
         // A null list gives -1, which keeps it apart from an empty list, which gives 0.
         return listObj.size();
     }

    /**
     * Convert a numeric string representation to an integer type of value.
     * @param s
     * The constant string to be converted into integer.
     * @return
     * If s is null or not a number, then 0 is returned.<br>
     * Otherwise, the integer equivalent of the input string is returned.
     */

     public static int atoi(String s) {
         if (s == null)
             return 0;
         try {
             // Unlike C atoi, the whole string must be a number. "12abc", " 12" and "2147483648"
             // (one past the int range) all give 0, while "-7" gives -7. A real 0 and a failed
             // parse cannot be told apart.
             return Integer.parseInt(s);
         }
         catch (Exception e) {
             return 0;
         }
     }

    /**
     * This method is used to print output to <i>fp</i>.
     * This is a C API implementation where no formatting is done, but
     * everything is sent to the appropriate output place by calling
     * <code> SaApp.SaFprintf(SaIOutPut,String) </code>.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     */
     public void fprintf(SaIOutPut fp,
                         String sFormat) {
         // The strings are passed through unchanged; any substitution is done by the inherited
         // SaFprintf.
         SaFprintf(fp, sFormat);
     }

    /**
     * This method is used to print 1 argument of type String.
     * No formatting occurs, except that SaFprintf(SaIOutPut, String, String) is called.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     * @param v1
     * The value to be substituted in the output stream.
     */
     public void fprintf(SaIOutPut fp,
                         String sFormat,
                         String v1) {
         SaFprintf(fp, sFormat, v1);
     }

    /**
     * This method is used to print 2 arguments of type String.
     * No formatting occurs, except that SaFprintf(SaIOutPut, String, String, String)
     * is called.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     * @param v1
     * The first value to be substituted in the output stream.
     * @param v2
     * The second value to be substituted in the output stream.
     */
     public void fprintf(SaIOutPut fp,
                         String sFormat,
                         String v1,
                         String v2)
     {
         SaFprintf(fp, sFormat, v1, v2);
     }

    /**
     * This method is used to print 3 arguments of type String.
     * No formatting occurs, except that SaFprintf(SaIOutPut, String, String, String, String)
     * is called.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     * @param v1
     * The first value to be substituted in the output stream.
     * @param v2
     * The second value to be substituted in the output stream.
     * @param v3
     * The third value to be substituted in the output stream.
     */
     public void fprintf(SaIOutPut fp,
                         String sFormat,
                         String v1,
                         String v2,
                         String v3)
     {
         SaFprintf(fp, sFormat, v1, v2, v3);
     }

    /**
     * This method is used to print 4 arguments of type String.
     * No formatting occurs, except that
     * SaApp.SaFprintf(SaIOutPut, String, String, String, String, String)
     * is called.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     * @param v1
     * The first value to be substituted in the output stream.
     * @param v2
     * The second value to be substituted in the output stream.
     * @param v3
     * The third value to be substituted in the output stream.
     * @param v4
     * The fourth value to be substituted in the output stream.
     */
     public void fprintf(SaIOutPut fp,
                         String sFormat,
                         String v1,
                         String v2,
                         String v3,
                         String v4)
     {
         SaFprintf(fp, sFormat, v1, v2, v3, v4);
     }


    /**
     * Convert the given integer value to a String value.
     * @param i
     * The numeric value to be converted into a String type object.
     * @return
     * The converted value in string form is returned.
     */

     public static String itoa(int i) {
         // Negative values keep their sign: itoa(-42) is "-42".
         return String.valueOf(i);
     }

    /**
     * This method is used to print output.
     * This is a C API implementation where no formatting is done, but
     * everything is sent to the appropriate output place by calling
     * <code> SaApp.SaPrintf(String) </code>.
     * @param sFormat
     * The message to print.
     */

    public void printf(String sFormat) {
		 // Uses the inherited SaPrintf rather than the stdout field of this class.
		 SaPrintf(sFormat);
	}

    /**
     * This method is used to print 1 argument of type String.
     * No formatting occurs, except that SaPrintf(String, String) is called.
     * @param sFormat
     * The message to print.
     * @param v1
     * The value to be substituted in the output stream.
     */
    public void printf(String sFormat,
                       String v1)
    {
          SaPrintf(sFormat, v1);
    }

    /**
     * This method is used to print 2 arguments of type String.
     * No formatting occurs, except that SaApp.SaPrintf(String, String, String)
     * is called.
     * @param sFormat
     * The message to print.
     * @param v1
     * The first value to be substituted in the output stream.
     * @param v2
     * The second value to be substituted in the output stream.
     */
    public void printf(String sFormat,
                       String v1,
                       String v2)
    {
          SaPrintf(sFormat, v1, v2);
    }

    /**
     * This method is used to print 3 arguments of type String.
     * No formatting occurs, except that SaApp.SaPrintf(String, String, String, String)
     * is called.
     * @param sFormat
     * The message to print.
     * @param v1
     * The first value to be substituted in the output stream.
     * @param v2
     * The second value to be substituted in the output stream.
     * @param v3
     * The third value to be substituted in the output stream.
     */
    public void printf(String sFormat,
                       String v1,
                       String v2,
                       String v3)
    {
          SaPrintf(sFormat, v1, v2, v3);
    }

    /**
     * This method is used to print 4 arguments of type String.
     * No formatting occurs, except that
     * SaApp.SaPrintf(String, String, String, String, String)
     * is called.
     * @param sFormat
     * The message to print.
     * @param v1
     * The first value to be substituted in the output stream.
     * @param v2
     * The second value to be substituted in the output stream.
     * @param v3
     * The third value to be substituted in the output stream.
     * @param v4
     * The fourth value to be substituted in the output stream.
     */
    public void printf(String sFormat, String v1, String v2, String v3, String v4) {
          SaPrintf(sFormat, v1, v2, v3, v4);
    }


/**
 * Reset the members stdout and stderr.
 */
     public void resetAll() {
         // Only the two fields are cleared; the output given to the base class through SaSetOut is
         // not reset here.
         stdout = null;
         stderr = null;
     }

    /**
     * A non-case sensitive string comparison method.  Both strings are converted
     * to upper case, and then the comparison is made.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @return
     * If both s1 and s2 are null, 0 is returned.<br>
     * If s2 is null, 1 is returned.<br>
     * If s1 is null, -1 is returned.<br>
     * Otherwise, an integer calculated as a part of
     * String.compareTo(String) call is returned.
     */

     public static int strcasecmp(String s1, String s2) {
         // Null sorts before every non-null string, and two nulls are equal. These checks must
         // come before toUpperCase, which cannot be called on null.
         if (s1 == null && s2 == null)
             return 0;
         if (s2 == null)
             return 1;
         if (s1 == null)
             return -1;
         // Both sides are upper-cased before comparing, so strcasecmp("abc", "ABD") is negative
         // and strcasecmp("Abc", "aBC") is 0.
         s1 = s1.toUpperCase();
         s2 = s2.toUpperCase();
         return s1.compareTo(s2);
     }

    /**
     * A case sensitive string comparison method.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @return
     * If both s1 and s2 are null, 0 is returned.<br>
     * If s2 is null, 1 is returned.<br>
     * If s1 is null, -1 is returned.<br>
     * Otherwise, an integer calculated as a part
     * of String.compareTo(String) call is returned.
     */
     public static int strcmp(String s1, String s2) {
		 if (s1 == null && s2 == null)
   			  return 0;
		 if (s2 == null)
			   return 1;
		 if (s1 == null)
		     return -1;
         // compareTo returns a difference, not just -1, 0 or 1. strcmp("a", "c") is -2, and
         // strcmp("ab", "abcd") is -2 from the length gap, so callers should test only the sign.
         return s1.compareTo(s2);
  	 }

/**
 * This is a C API implementation.  Since Strings are immutable in Java,
 * this method returns the same String instance that was passed in.
 * @param s
 * The string to be duplicated.
 * <br><b> Returns: <br></b> The string that was passed in.
 */

     public static String strdup(String s) {
 		 // As with SaCopyString, the argument itself is returned, null included.
 		 return s;
 	 }


    /**
      * A non-case sensitive string comparison method; forwards the call
      * to strcasecmp().
      * @param s1
      * The first string to be compared.
      * @param s2
      * The second string to be compared.
      * @return
      * the result of strcasecmp(s1, s2).
      */

     public static int stricmp(String s1, String s2) {
         // Only an alias; null handling and upper-casing come from strcasecmp.
         return strcasecmp(s1, s2);
     }

    /**
     * Calculate the length of the string.
     * @param s
     * The string to compute the length of.
     * @return
     * If string passed in 's' is null, 0 is returned.<br>
     * Otherwise, an appropriate integer >= 0 that indicates
     * the length of this string is returned.
     */
     public static int strlen(String s) {
		   // A null string counts as length 0, the same as "".
		   if (s == null)
    		   return 0;
 		   else
			   return s.length();
  	 }


    /**
     * A non-case sensitive string comparison method.  Both strings are converted
     * to upper case, and then the comparison is made.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @param n
     * The maximum number of characters that you want to compare.
     * @return
     * If both s1 and s2 are null, 0 is returned.<br>
     * If s2 is null, 1 is returned.<br>
     * If s1 is null, -1 is returned.<br>
     * Otherwise, an integer calculated as a part of
     * String.compareTo(String) call is returned.
     */

     public static int strncasecmp(String s1, String s2, int n) {
         // The null checks are repeated here because toUpperCase below needs non-null strings. The
         // results match strncmp's null rules.
         if (s1 == null && s2 == null)
             return 0;
         if (s2 == null)
             return 1;
         if (s1 == null)
             return -1;
         // Upper-casing happens before strncmp truncates, so n counts characters of the
         // upper-cased strings. Their length can differ from the input; Java upper-cases "ß" to
         // "SS".
         s1 = s1.toUpperCase();
         s2 = s2.toUpperCase();
         return strncmp(s1,s2,n);
     }

/**
     * A case sensitive string comparison of at most n characters.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @param n
     * The maximum number of characters that you want to compare.
     * @return
     * If both s1 and s2 are null, 0 is returned.<br>
     * If s2 is null, 1 is returned.<br>
     * If s1 is null, -1 is returned.<br>
     * Otherwise, an integer calculated as a part of String.compareTo(String)
     * call is returned.
     */

     public static int strncmp(String s1, String s2,int n) {
 		if (s1 == null && s2 == null)
 			  return 0;
 		if (s2 == null)
 			 return 1;
 		if (s1 == null)
 			 return -1;
 		// Each string is cut to at most n characters before the full comparison, so
 		// strncmp("abcdef", "abcxyz", 3) compares "abc" with "abc" and returns 0. With n of 0, any
 		// two non-null strings compare equal. A negative n makes substring throw
 		// StringIndexOutOfBoundsException.
 		int l = s1.length();
 		if (l > n)
 			s1 = s1.substring(0,n);
 		l = s2.length();
 		if (l > n)
 			s2 = s2.substring(0,n);
 		// Nulls were ruled out above, so strcmp's null rules never apply here and only compareTo
 		// decides.
 		return strcmp(s1,s2);
 	}

    /**
     * Forwards the call to strncasecmp(),
     * and the result is returned.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @param n
     * The maximum number of characters that you want to compare.
     * @return
     * the call is forwarded to strncasecmp(), and the results are returned.
     */

     public static int strnicmp(String s1, String s2, int n) {
         // Only an alias; n counts characters after upper-casing, as in strncasecmp.
         return strncasecmp(s1, s2, n);
     }
}
