package TorreNo;

import java.util.Vector;

/**
 * This class is an extension of <code>SaPage</code>.  It provides the
 * definition of the standard C-Page interfaces used by earlier
 * <code>CPage</code> releases.
 *
 * <br>
 * <code>
 *
 * <pre>
 *
 * The following C-like interfaces have been implemented:
 * ---------------------------------------------------
 *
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
 *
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
 * The following method of <code>SaPage</code> has been overridden:
 * ---------------------------------------------------
 *
 * setApp(SaApp)
 *
 *  </pre>
 *
 * </code>
 */


public class SaCPage extends SaPage
{
     /**
      * Stays null until setApp points this and stderr at the app.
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
         // Delegates to SaCApp, so page and app give the same results, and a change there changes
         // both. The argument itself is returned, null included.
         return SaCApp.SaCopyString(s);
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
         // A null listObj or obj gives null, and a null is never stored.
         return (SaCApp.SutAddList(listObj, obj));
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

    public static Object SutAddNList(pSutList listObj,
                                            int nPos,
                                            Object obj)
    {
         // nPos from 0 to the list size is accepted, with the size itself appending; larger or
         // negative values give null.
         return (SaCApp.SutAddNList(listObj, nPos, obj));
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

    public static pSutList SutCopyList(pSutList o)
    {
         // A null list gives null; otherwise the copy comes from the list's clone.
         return (SaCApp.SutCopyList(o));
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

    public static int SutDeleteList(pSutList listObj)
    {
         // Same result as SutDestroyList: 0 on success, -1 for a null list.
         return (SaCApp.SutDeleteList(listObj));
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

    public static int SutDestroyList(pSutList listObj)
    {
         // The list stays non-null and empty afterwards, so existing references can still be used.
         return (SaCApp.SutDestroyList(listObj));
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

    public static Object SutGetNList(pSutList listObj,
                                            int nPos)
    {
         // Returns null for a null list or for nPos outside 0 to size-1.
         return (SaCApp.SutGetNList(listObj, nPos));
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
    public static int SutGetPosFromList(pSutList listObj,
                                               Object obj)
    {
         // A result of -1 covers both a null list and an absent obj.
         return (SaCApp.SutGetPosFromList(listObj, obj));
    }

    public static pSutList SutNewList()
    {
         // Each call makes a new empty list.
         return (SaCApp.SutNewList());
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

    public static pSutList SutNewList(Vector vec)
    {
         // A null vec still gives an empty, non-null list.
         return (SaCApp.SutNewList(vec));
    }



    /**
     * create a new SutList with n number of default objects in there.
     * @param n
     * The number of default objects to be put in the newly created <i>SutList</i>.
     * @return
     * If n >= 0, then a new SutList containing n default objects is returned.<br>
     * Otherwise, an undefined error condition results.
     */

    public static pSutList SutNewListSize(int n)
    {
         // n goes straight to setSize with no check.
         return (SaCApp.SutNewListSize(n));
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

    public static Object SutRemoveList(pSutList listObj)
    {
         // Returns null for a null or empty list; otherwise it removes and returns the last entry.
         return (SaCApp.SutRemoveList(listObj));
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
                                               int nPos)
    {
         // Later entries shift down by one.
         return (SaCApp.SutRemoveNList(listObj, nPos));
    }

    /**
     * Replaces the _nth entry of the SutList referenced as <i>listObj</i>.
     * Note that prior to this call, listObj.SutSizList() == n, and after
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
                                                Object obj)
    {
         // A null obj is refused, and nPos equal to the size is rejected, unlike SutAddNList.
         return (SaCApp.SutReplaceNList(listObj, nPos, obj));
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

    public static int SutSizList(pSutList listObj)
    {
         // Gives -1 for a null list, which keeps it apart from an empty list's 0.
         return (SaCApp.SutSizList(listObj));
    }

    /**
     * Convert a numeric string representation to an integer type of value.
     * @param s
     * The constant string to be converted into integer.
     * @return
     * If s is null or not a number, then 0 is returned.<br>
     * Otherwise, the integer equivalent of the input string is returned.
     */


    public static int atoi(String s)
    {
         // The whole string must parse; "12abc" and values past the int range give 0, the same as
         // a real "0".
         return (SaCApp.atoi(s));
    }

    /**
     * This method is used to print output to <i>fp</i>.
     * This is a C API implementation where no formatting is done, but
     * everything is sent to the appropriate output place by calling
     * <code> SaPageBase.SaFprintf(SaIOutPut,String) </code>.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     */

    public void fprintf(SaIOutPut fp,
                        String sFormat)
    {
          // Called statically on SaPageBase with fp as the only target, while SaCApp uses its
          // inherited instance SaFprintf. The strings are passed through unchanged; every fprintf
          // overload here takes the same route.
          SaPageBase.SaFprintf(fp, sFormat);
    }

    /**
     * This method is used to print 1 argument of type String.
     * No formatting occurs, except that SaPageBase.SaFprintf(SaIOutPut, String, String)
     * is called.
     * @param fp
     * The output to print to.
     * @param sFormat
     * The message to print.
     * @param v1
     * The value to be substituted in the output stream.
     */
    public void fprintf(SaIOutPut fp,
                        String sFormat,
                        String v1)
    {
          SaPageBase.SaFprintf(fp, sFormat, v1);
    }

    /**
     * This method is used to print 2 arguments of type String.
     * No formatting occurs, except that SaPageBase.SaFprintf(SaIOutPut, String, String, String)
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
          SaPageBase.SaFprintf(fp, sFormat, v1, v2);
    }

    /**
     * This method is used to print 3 arguments of type String.
     * No formatting occurs, except that
     * SaPageBase.SaFprintf(SaIOutPut, String, String, String, String)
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
          SaPageBase.SaFprintf(fp, sFormat, v1, v2, v3);
    }

    /**
     * This method is used to print 4 arguments of type String.
     * No formatting occurs, except that
     * SaPageBase.SaFprintf(SaIOutPut, String, String, String, String, String)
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
          SaPageBase.SaFprintf(fp, sFormat, v1, v2, v3, v4);
    }


    /**
     * Convert the given integer value to a String value.
     * @param i
     * The numeric value to be converted into a String type object.
     * @return
     * The converted value in string form is returned.
     */

    public static String itoa(int i)
    {
         // Negative values keep their sign: itoa(-42) gives "-42".
         return (SaCApp.itoa(i));
    }

    /**
     * This method is used to print output.
     * This is a C API implementation where no formatting is done, but
     * everything is sent to the appropriate output place by calling
     * <code> SaPrintf(String) </code>.
     * @param sFormat
     * The message to print.
     */

    public void printf(String sFormat)
    {
          // printf uses the SaPrintf inherited from SaPage, whereas fprintf names its target
          // explicitly through fp.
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
     * No formatting occurs, except that SaPrintf(String, String, String)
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
     * No formatting occurs, except that
     * SaPrintf(String, String, String, String)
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
     * SaPrintf(String, String, String, String, String)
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
    public void printf(String sFormat,
                       String v1,
                       String v2,
                       String v3,
                       String v4)
    {
          SaPrintf(sFormat, v1, v2, v3, v4);
    }

    /**
     * Reset the members stdout and stderr to the SaApp
     * instance, and then forward the call to the base class method,
     * setApp().
     * @param theCaller
     * The calling SaApp instance.
     * @see SaPage#setApp
     * @return
     * If the base class <code>SaPage.setApp(SaApp)</code> method call does not
     * return false, then true is returned.<br>
     * Otherwise, there is an error, and false is returned.
     */


    public boolean setApp(SaApp theCaller) {
         // The app itself becomes the output for both fields, so page output through stdout and
         // stderr goes to the app; this assignment needs SaApp to be an SaIOutPut. Both fields are
         // set before the base call, even if super.setApp returns false, and a null theCaller
         // leaves them null.
         stdout = theCaller;
         stderr = theCaller;
         return super.setApp(theCaller);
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

    public static int strcasecmp(String s1, String s2)
    {
         // Null sorts first, and the upper-cased comparison returns a compareTo difference, so
         // test only its sign.
         return (SaCApp.strcasecmp(s1, s2));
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

    public static int strcmp(String s1, String s2)
    {
         // The result is a compareTo difference, not just -1, 0 or 1; strcmp("a", "c") is -2.
         return (SaCApp.strcmp(s1, s2));
    }


/**
 * This is a C API implementation.  Since Strings are immutable in Java,
 * this method returns the same String instance that was passed in.
 * @param s
 * The string to be duplicated.
 * <br><b> Returns: <br></b> The string that was passed in.
 */

    public static String strdup(String s)
    {
         // Returns s itself, null included.
         return (SaCApp.strdup(s));
    }

    /**
     * A non-case sensitive string comparison method.  Both strings are converted
     * to upper case, and then the comparison is made.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @return
     * an integer calculated as a part of
     * String.compareTo(String) call is returned.
     */

    public static int stricmp(String s1, String s2)
    {
         // Null handling is strcasecmp's: two nulls give 0, a null s2 gives 1, and a null s1 gives
         // -1.
         return (SaCApp.stricmp(s1, s2));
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

    public static int strlen(String s)
    {
         // A null string gives 0, the same as "".
         return (SaCApp.strlen(s));
    }

    /**
     * A non-case sensitive string comparison method.  Both strings are converted
     * to upper case, and then the comparison is made.
     * @param s1
     * The first string to be compared.
     * @param s2
     * The second string to be compared.
     * @param nLen
     * The maximum number of characters that you want to compare.
     * @return
     * If both s1 and s2 are null, 0 is returned.<br>
     * If s2 is null, 1 is returned.<br>
     * If s1 is null, -1 is returned.<br>
     * Otherwise, an integer calculated as a part of
     * String.compareTo(String) call is returned.
     */

    public static int strncasecmp(String s1, String s2, int nLen )
    {
         // nLen counts characters of the upper-cased strings. A negative nLen with two non-null
         // strings makes substring throw StringIndexOutOfBoundsException.
         return (SaCApp.strncasecmp(s1, s2, nLen));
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

    public static int strncmp(String s1, String s2,int n)
    {
         // Each string is cut to n characters first, so strncmp("abcdef", "abcxyz", 3) is 0; n of
         // 0 makes any two non-null strings equal.
         return (SaCApp.strncmp(s1, s2, n));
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

    public static int strnicmp(String s1, String s2,int n)
    {
         // Only an alias of strncasecmp.
         return (SaCApp.strnicmp(s1, s2, n));
    }
}
