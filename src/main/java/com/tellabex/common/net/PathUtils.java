package com.tellabex.common.net;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.util.StringTokenizer;

/**
 * A collection of utility methods for working with paths.
 *
 * <p>A path is a series of elements delimited by slashes.
 * A (sub)path is the corresponding series of path elements, which are stored in a <code>String</code> array.
 * Empty elements are not allowed.</p>
 *
 * <p>As with arrays, a <strong>length</strong> is the number of elements in the path.</p>
 */
public abstract class PathUtils
{
  /**
   * The class identifier.
   */
  public static final String CLASS = (PathUtils.pathUtilsClass != null ? PathUtils.pathUtilsClass : (PathUtils.pathUtilsClass = classForName("com.tellabex.common.net.PathUtils"))).getName();

  /**
   * Returns if the two paths are identical.  The paths may be absolute or relative.
   *
   * @param path1 the first path
   * @param path2 the second path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String path1, String path2)
  { return areIdenticalPaths(getPathElements(path1), getPathElements(path2)); }

  /**
   * Returns if the two paths are identical for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param path1  the first path
   * @param path2  the second path
   * @param length the length of each path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String path1, String path2, int length)
  { return areIdenticalPaths(getPathElements(path1), getPathElements(path2), length); }

  /**
   * Returns if the two paths are identical.  The paths may be absolute or relative.
   *
   * @param path         the path
   * @param pathElements the second path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String path, String[] pathElements)
  { return areIdenticalPaths(path, getPath(pathElements)); }

  /**
   * Returns if the two paths are identical for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param path         the path
   * @param pathElements the second path
   * @param length       the length of each path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String path, String[] pathElements, int length)
  { return areIdenticalPaths(path, getPath(pathElements), length); }

  /**
   * Returns if the two paths are identical.  The paths may be absolute or relative.
   *
   * @param pathElements the first path
   * @param path         the second path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String[] pathElements, String path)
  { return areIdenticalPaths(getPath(pathElements), path); }

  /**
   * Returns if the two paths are identical for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param pathElements the first path
   * @param path         the second path
   * @param length       the length of each path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String[] pathElements, String path, int length)
  { return areIdenticalPaths(getPath(pathElements), path, length); }

  /**
   * Returns if the two paths are identical.  The paths may be absolute or relative.
   *
   * @param pathElements1 the first path
   * @param pathElements2 the second path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String[] pathElements1, String[] pathElements2)
  { return ((pathElements1.length == pathElements2.length) ? areIdenticalPaths(pathElements1, pathElements2, pathElements1.length) : false); }

  /**
   * Returns if the two paths are identical for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param pathElements1 the first path
   * @param pathElements2 the second path
   * @param length        the length of each path
   * @return <code>true</code> if they are identical; <code>false</code> otherwise
   */
  public static boolean areIdenticalPaths(String[] pathElements1, String[] pathElements2, int length)
  {
    // Returns true when length is 0. Both arrays must hold at least length elements, or an
    // ArrayIndexOutOfBoundsException is thrown; elements are compared with equals, so case
    // matters.
    boolean result = true;

    // The comparison result is assigned inside the loop condition, so the loop ends at the first
    // mismatch with result false, and i only advances after a match. Ex: [a, b, c] vs [a, x, c]
    // with length 3 stops at i = 1 and returns false.
    for (int i = 0; ((i < length) && (result = pathElements1[i].equals(pathElements2[i])));)
    { i++; }

    return (result);
  }

  /**
   * Converts the checked ClassNotFoundException into an error so the lookup can run in the
   * initializer of CLASS, where a checked exception cannot be thrown.
   */
  static Class classForName(String className)
  { try { return (Class.forName(className)); } catch (ClassNotFoundException cnfe) { throw (new NoClassDefFoundError(cnfe.getMessage())); } }

  /**
   * Return an array of the elements of a child path that are beyond the parent path.
   * <br>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e
   *
   * @param parentPath the parent path; if the parent path is not an ancestor, the empty array is returned
   * @param childPath  the child path
   * @return the remaining elements
   */
  public static String[] getChildPathElementsFromParent(String parentPath, String childPath)
  { return getChildPathElementsFromParent(getPathElements(parentPath), getPathElements(childPath)); }

  /**
   * Return an array of the elements of a child path that are beyond the parent path.
   * <p>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e</p>
   *
   * @param parentPath        the parent path; if the parent path is not an ancestor, the empty array is returned
   * @param childPathElements the child path elements
   * @return the remaining elements
   */
  public static String[] getChildPathElementsFromParent(String parentPath, String[] childPathElements)
  { return getChildPathElementsFromParent(getPathElements(parentPath), childPathElements); }

  /**
   * Return an array of the elements of a child path that are beyond the parent path.
   * <br>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e
   *
   * @param parentPathElements the parent path; if the parent path is not an ancestor, the empty array is returned
   * @param childPath          the child path
   * @return the remaining elements
   */
  public static String[] getChildPathElementsFromParent(String[] parentPathElements, String childPath)
  { return getChildPathElementsFromParent(parentPathElements, getPathElements(childPath)); }

  /**
   * Return an array of the elements of a child path that are beyond the parent path.
   * <br>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e
   *
   * @param parentPathElements the parent path; if the parent path is not an ancestor, the empty array is returned
   * @param childPathElements  the child path
   * @return the remaining elements
   */
  public static String[] getChildPathElementsFromParent(String[] parentPathElements, String[] childPathElements)
  {
    // Equal paths and unrelated paths both yield an empty array, never null, so the result alone
    // does not tell these two cases apart.
    String[] pathElements = null;

    if (isPathParentPath(parentPathElements, childPathElements))
    {
      // Ex: parent [a, b], child [a, b, c, d, e]: the array gets 5 - 2 = 3 slots and copying
      // starts at child index 2, giving [c, d, e]. isPathParentPath only passes a strictly longer
      // child, so the size is at least 1.
      pathElements = new String[childPathElements.length - parentPathElements.length];
      for (int i = 0, j = parentPathElements.length; (i < pathElements.length); i++, j++)
      { pathElements[i] = childPathElements[j]; }
    }
    else
    { pathElements = new String[0]; }

    return (pathElements);
  }

  /**
   * Return the remaining path of a child path that is beyond the parent path.
   * <br>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e
   *
   * @param parentPath the parent path; if the parent path is not an ancestor, the empty path is returned
   * @param childPath  the child path
   * @return the remaining path
   */
  public static String getChildPathFromParent(String parentPath, String childPath)
  { return getPath(getChildPathElementsFromParent(parentPath, childPath)); }

  /**
   * Return the remaining path of a child path that is beyond the parent path.
   * <p>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e</p>
   *
   * @param parentPath        the parent path; if the parent path is not an ancestor, the empty path is returned
   * @param childPathElements the child path elements
   * @return the remaining path
   */
  public static String getChildPathFromParent(String parentPath, String[] childPathElements)
  { return getPath(getChildPathElementsFromParent(parentPath, childPathElements)); }

  /**
   * Return the remaining path of a child path that is beyond the parent path.
   * <br>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e
   *
   * @param parentPathElements the parent path; if the parent path is not an ancestor, the empty path is returned
   * @param childPath          the child path
   * @return the remaining path
   */
  public static String getChildPathFromParent(String[] parentPathElements, String childPath)
  { return getPath(getChildPathElementsFromParent(parentPathElements, childPath)); }

  /**
   * Return the remaining path of a child path that is beyond the parent path.
   * <br>Ex: parent = /a/b, child = /a/b/c/d/e = /c/d/e
   *
   * @param parentPathElements the parent path; if the parent path is not an ancestor, the empty path is returned
   * @param childPathElements  the child path
   * @return the remaining path
   */
  public static String getChildPathFromParent(String[] parentPathElements, String[] childPathElements)
  { return getPath(getChildPathElementsFromParent(parentPathElements, childPathElements)); }

  /**
   * Returns the number of elements that match of two paths.  The paths may be absolute or relative.
   *
   * @param path1 the first path
   * @param path2 the second path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String path1, String path2)
  { return getMatchForPaths(getPathElements(path1), getPathElements(path2)); }

  /**
   * Returns the number of elements that match of two paths for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param path1  the first path
   * @param path2  the second path
   * @param length the length of each path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String path1, String path2, int length)
  { return getMatchForPaths(getPathElements(path1), getPathElements(path2), length); }

  /**
   * Returns the number of elements that match of two paths.  The paths may be absolute or relative.
   *
   * @param path         the first path
   * @param pathElements the second path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String path, String[] pathElements)
  { return getMatchForPaths(getPathElements(path), pathElements); }

  /**
   * Returns the number of elements that match of two paths for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param path         the first path
   * @param pathElements the second path
   * @param length       the length of each path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String path, String[] pathElements, int length)
  { return getMatchForPaths(getPathElements(path), pathElements, length); }

  /**
   * Returns the number of elements that match of two paths.  The paths may be absolute or relative.
   *
   * @param pathElements the first path
   * @param path         the second path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String[] pathElements, String path)
  { return getMatchForPaths(pathElements, getPathElements(path)); }

  /**
   * Returns the number of elements that match of two paths for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param pathElements the first path
   * @param path         the second path
   * @param length       the length of each path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String[] pathElements, String path, int length)
  { return getMatchForPaths(pathElements, getPathElements(path), length); }

  /**
   * Returns the number of elements that match of two paths.  The paths may be absolute or relative.
   *
   * @param pathElements1 the first path
   * @param pathElements2 the second path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String[] pathElements1, String[] pathElements2)
  { return (getMatchForPaths(pathElements1, pathElements2, Math.min(pathElements1.length, pathElements2.length))); }

  /**
   * Returns the number of elements that match of two paths for the specified number of elements.  The paths may be absolute or relative.
   *
   * @param pathElements1 the first path
   * @param pathElements2 the second path
   * @param length        the length of each path
   * @return the number of elements that match
   */
  public static int getMatchForPaths(String[] pathElements1, String[] pathElements2, int length)
  {
    // Counts only the common leading run of elements: the first mismatch ends the count, even if
    // later elements agree again.
    int match;

    // Ex: [a, b, c] vs [a, x, c] gives 1. length must not exceed either array's size; the
    // two-array overload passes the smaller size, so /a/b vs /a/b/c gives 2.
    for (match = 0; (match < length); match++)
    { if (!pathElements1[match].equals(pathElements2[match])) break; }

    return (match);
  }

  /**
   * Returns a path for the given path elements.
   *
   * @param pathElements the path elements
   * @return the corresponding path
   */
  public static String getPath(String[] pathElements)
  { return (getPath(pathElements, pathElements.length)); }

  /**
   * Returns a path for the given path elements.
   *
   * @param pathElements the path elements
   * @param length       the number of elements to use
   * @return the corresponding path
   */
  public static String getPath(String[] pathElements, int length)
  {
    // The result always starts with a slash, so relative elements come back as an absolute path:
    // [a, b] gives "/a/b".
    StringBuffer path = new StringBuffer();

    // Zero elements produce the root "/", which getPathElements turns back into an empty array, so
    // the round trip also holds for the root. This is the path returned when a child is not beyond
    // its parent.
    if (length != 0)
    {
      // length may be smaller than the array to build an ancestor path: [a, b, c] with length 2
      // gives "/a/b".
      for (int i = 0; (i < length); i++)
      { path.append('/').append(pathElements[i]); }
    }
    else
    { path.append('/'); }

    return (path.toString());
  }

  /**
   * Returns the path element count for the given path.
   *
   * @param path the path
   * @return the path element count
   */
  public static int getPathElementCount(String path)
  { return (getPathElements(path).length); }

  /**
   * Returns the path elements from a given path.
   *
   * @param path the path
   * @return the path elements
   */
  public static String[] getPathElements(String path)
  {
    // Validation runs first so that no empty element can be produced: "//" is rejected here and
    // the tokenizer skips a leading or trailing slash. A null, empty or otherwise invalid path
    // throws LocalizedIllegalArgumentException instead of returning an empty array.
    if (isValidPath(path))
    {
      // The slash is treated only as a separator, so "a/b", "/a/b" and "/a/b/" all give [a, b];
      // whether the path was absolute is lost, and "/" gives an empty array.
      StringTokenizer stringTokenizer = new StringTokenizer(path, "/");
      // countTokens is read before any token is consumed, so the array is sized to the full
      // element count.
      String[] pathElements = new String[stringTokenizer.countTokens()];

      for (int i = 0; (i < pathElements.length); i++)
      { pathElements[i] = stringTokenizer.nextToken(); }

      return (pathElements);
    }
    else
    { throw (new LocalizedIllegalArgumentException(LocalizedIllegalArgumentException.CLASS, 2, "path")); }
  }

  /**
   * Returns a path element array built from the elements of the given paths.
   *
   * @param path1 the first path
   * @param path2 the second path
   * @return the combined path elements
   */
  public static String[] getPathElementsFromPaths(String path1, String path2)
  { return getPathElementsFromPaths(getPathElements(path1), getPathElements(path2)); }

  /**
   * Returns a path element array built from the elements of the given paths.
   *
   * @param path1         the first path
   * @param pathElements2 the second path
   * @return the combined path elements
   */
  public static String[] getPathElementsFromPaths(String path1, String[] pathElements2)
  { return getPathElementsFromPaths(getPathElements(path1), pathElements2); }

  /**
   * Returns a path element array built from the elements of the given paths.
   *
   * @param pathElements1 the first path
   * @param path2         the second path
   * @return the combined path elements
   */
  public static String[] getPathElementsFromPaths(String[] pathElements1, String path2)
  { return getPathElementsFromPaths(pathElements1, getPathElements(path2)); }

  /**
   * Returns a path element array built from the elements of the given paths.
   *
   * @param pathElements1 the first path
   * @param pathElements2 the second path
   * @return the combined path elements
   */
  public static String[] getPathElementsFromPaths(String[] pathElements1, String[] pathElements2)
  {
    // Concatenates the two element arrays in order; neither input is changed. Ex: [a, b] and [c]
    // give [a, b, c], so getPathFromPaths("a/b", "/c") returns "/a/b/c".
    String[] pathElements = new String[pathElements1.length + pathElements2.length];
    int i, j;

    for (i = 0, j = 0; (i < pathElements1.length); i++, j++)
    { pathElements[j] = pathElements1[i]; }

    // j is not reset: it carries on from where the first loop stopped, placing the second path's
    // elements after the first.
    for (i = 0; (i < pathElements2.length); i++, j++)
    { pathElements[j] = pathElements2[i]; }

    return (pathElements);
  }

  /**
   * Returns a path built from the elements of the given paths.
   *
   * @param path1 the first path
   * @param path2 the second path
   * @return the combined path
   */
  public static String getPathFromPaths(String path1, String path2)
  { return getPath(getPathElementsFromPaths(path1, path2)); }

  /**
   * Returns a path built from the elements of the given paths.
   *
   * @param path1         the first path
   * @param pathElements2 the second path
   * @return the combined path
   */
  public static String getPathFromPaths(String path1, String[] pathElements2)
  { return getPath(getPathElementsFromPaths(path1, pathElements2)); }

  /**
   * Returns a path built from the elements of the given paths.
   *
   * @param pathElements1 the first path
   * @param path2         the second path
   * @return the combined path
   */
  public static String getPathFromPaths(String[] pathElements1, String path2)
  { return getPath(getPathElementsFromPaths(pathElements1, path2)); }

  /**
   * Returns a path built from the elements of the given paths.
   *
   * @param pathElements1 the first path
   * @param pathElements2 the second path
   * @return the combined path
   */
  public static String getPathFromPaths(String[] pathElements1, String[] pathElements2)
  { return getPath(getPathElementsFromPaths(pathElements1, pathElements2)); }

  /**
   * Returns if this path is absolute.
   *
   * @param path the path
   * @return <code>true</code> if it is an absolute path; false otherwise
   */
  public static boolean isAbsolutePath(String path)
  { return (path.startsWith("/")); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath   the parent path
   * @param parentLength the parent path length
   * @param childPath    the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, int parentLength, String childPath)
  { return (isPathParentPath(getPathElements(parentPath), parentLength, getPathElements(childPath))); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath   the parent path
   * @param parentLength the parent path length
   * @param childPath    the child path
   * @param childLength  the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, int parentLength, String childPath, int childLength)
  { return (isPathParentPath(getPathElements(parentPath), parentLength, getPathElements(childPath), childLength)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath        the parent path
   * @param parentLength      the parent path length
   * @param childPathElements the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, int parentLength, String[] childPathElements)
  { return (isPathParentPath(getPathElements(parentPath), parentLength, childPathElements)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath        the parent path
   * @param parentLength      the parent path length
   * @param childPathElements the child path
   * @param childLength       the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, int parentLength, String[] childPathElements, int childLength)
  { return (isPathParentPath(getPathElements(parentPath), parentLength, childPathElements, childLength)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath the parent path
   * @param childPath  the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, String childPath)
  { return (isPathParentPath(getPathElements(parentPath), getPathElements(childPath))); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath  the parent path
   * @param childPath   the child path
   * @param childLength the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, String childPath, int childLength)
  { return (isPathParentPath(getPathElements(parentPath), getPathElements(childPath), childLength)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath        the parent path
   * @param childPathElements the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, String[] childPathElements)
  { return (isPathParentPath(getPathElements(parentPath), childPathElements)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPath        the parent path
   * @param childPathElements the child path
   * @param childLength       the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String parentPath, String[] childPathElements, int childLength)
  { return (isPathParentPath(getPathElements(parentPath), childPathElements, childLength)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param parentLength       the parent path length
   * @param childPath          the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, int parentLength, String childPath)
  { return (isPathParentPath(parentPathElements, parentLength, getPathElements(childPath))); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param parentLength       the parent path length
   * @param childPath          the child path
   * @param childLength        the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, int parentLength, String childPath, int childLength)
  { return (isPathParentPath(parentPathElements, parentLength, getPathElements(childPath), childLength)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param parentLength       the parent path length
   * @param childPathElements  the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, int parentLength, String[] childPathElements)
  { return (isPathParentPath(parentPathElements, parentLength, childPathElements, childPathElements.length)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param parentLength       the parent path length
   * @param childPathElements  the child path
   * @param childLength        the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, int parentLength, String[] childPathElements, int childLength)
  {
    // Only the first parentLength elements are compared; the rest of the parent array is ignored.
    // parentLength must not exceed the size of either array.
    boolean result = false;

    // Strictly greater, so equal lengths give false and a path is never its own parent. With
    // parentLength 0 any non-empty child gives true, making the root an ancestor of every other
    // path.
    if (childLength > parentLength)
    { result = areIdenticalPaths(parentPathElements, childPathElements, parentLength); }

    return (result);
  }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param childPath          the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, String childPath)
  { return (isPathParentPath(parentPathElements, getPathElements(childPath))); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param childPath          the child path
   * @param childLength        the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, String childPath, int childLength)
  { return (isPathParentPath(parentPathElements, getPathElements(childPath), childLength)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param childPathElements  the child path
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, String[] childPathElements)
  { return (isPathParentPath(parentPathElements, parentPathElements.length, childPathElements, childPathElements.length)); }

  /**
   * Returns if the first path is an ancestor of the second path, that is, the first path is a prefix of the second.
   * <code>isPathParentPath()</code> returns false when the two paths are equal.
   *
   * @param parentPathElements the parent path
   * @param childPathElements  the child path
   * @param childLength        the child path length
   * @return <code>true</code> if it is a parent; <code>false</code> otherwise
   */
  public static boolean isPathParentPath(String[] parentPathElements, String[] childPathElements, int childLength)
  { return (isPathParentPath(parentPathElements, parentPathElements.length, childPathElements, childLength)); }

  /**
   * Returns if this path is relative.
   *
   * @param path the path
   * @return <code>true</code> if it is a relative path; false otherwise
   */
  public static boolean isRelativePath(String path)
  { return (!isAbsolutePath(path)); }

  /**
   * Returns if the given path is valid.
   * <br>A path is invalid if it is null, zero length, contains double-slashes (//), contains slash-space (/ ), or contains space-slash ( /).
   *
   * @param path the path
   * @return <code>true</code> if it is a valid path; false otherwise
   */
  public static boolean isValidPath(String path)
  {
    // Any one of the checked patterns makes the path invalid; "/" alone passes and stands for the
    // root with no elements.
    boolean result = false;

    // Rejecting "//" keeps empty elements out of getPathElements; rejecting a space next to a
    // slash keeps elements from beginning or ending with a space at a separator.
    if ((path != null) && (path.length() > 0) && (path.indexOf("//") == -1) && (path.indexOf("/ ") == -1) && (path.indexOf(" /") == -1))
    { result = true; }

    return (result);
  }

  /**
   * Cache for the Class looked up by the CLASS initializer. It has no initializer of its own: one
   * would run after CLASS's, being textually later, and overwrite the value stored there.
   */
  static Class pathUtilsClass;
}
