/*
 * Finds which naming contexts in a list hold a given value under a given binding name. Each search
 * walks the Context objects in a Vector and looks up bindingName in each one. A context matches
 * when the bound object is a String equal to value, or an ejbjarStringVector that contains value.
 * The String-named overloads first fetch that Vector through a new InitialContext and then
 * delegate. If that lookup fails, they give an empty Vector or null.
 */
package com.tellabex.jndi.ejbjar;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ejbjarContextUtils {

  public static Vector searchContextForBinding(String contextName, String bindingName, String value) {

    try {
      Context initialContext = new InitialContext();
      Object ctxName = initialContext.lookup(contextName);
      // The object bound at contextName is cast to Vector, and each of its elements is then cast
      // to Context.
      return searchContextForBinding((Vector)ctxName, bindingName, value);
    }
    catch (NamingException ex) {}
    return new Vector();
  }

  public static Vector searchContextForBinding(Vector contextList, String bindingName, String value) {

    Vector vSearchResults = new Vector();
    Enumeration eContexts = contextList.elements();
    while (eContexts.hasMoreElements() ) {
      Context ctx = (Context)eContexts.nextElement();
      // Any exception while looking up or comparing in one context skips only that context, so one
      // bad entry does not stop the search.
      try {
        Object object = ctx.lookup(bindingName);
        if (object instanceof String) {
          // value sits on the left of equals, so a null value throws inside the try and the
          // context is skipped instead of matched.
          if (value.equals(object)) {
            vSearchResults.addElement(ctx);
          }
        }
        else if (object instanceof ejbjarStringVector) {
          if (((Vector)object).contains(value)) {
            vSearchResults.addElement(ctx);
          }
        }
      }
      catch (Exception e) {}
    }
    return vSearchResults;
  }

  public static Context searchContextForFirstBinding(String contextName, String bindingName, String value) {

    try {
      Context initialContext = new InitialContext();
      Object ctxName = initialContext.lookup(contextName);
      return searchContextForFirstBinding((Vector)ctxName, bindingName, value);
    }
    catch (NamingException ex) {}
    return null;
  }

  /**
   * Uses the same matching rules as the Vector overload above, but returns the first matching
   * context in Vector order. Returns null when nothing matches or the list is empty.
   */
  public static Context searchContextForFirstBinding(Vector contextList, String bindingName, String value) {

    Enumeration eContexts = contextList.elements();
    while (eContexts.hasMoreElements() ) {
      Context ctx = (Context)eContexts.nextElement();
      try {
        Object object = ctx.lookup(bindingName);
        if (object instanceof String) {
          if (value.equals(object)) {
            return ctx;
          }
        }
        else if (object instanceof ejbjarStringVector) {
          if (((Vector)object).contains(value)) {
            return ctx;
          }
        }
      }
      catch (Exception e) {}
    }
    return null;
  }

}
