/*
 * Groups four public hashtables in a plain holder with no behavior.
 */
package TorreNo.servlet;

import java.util.Hashtable;

class ServletMapping {
  public Hashtable m_exts;
  public Hashtable m_dirs;
  public Hashtable m_logicals;
  public Hashtable m_paths;
};
