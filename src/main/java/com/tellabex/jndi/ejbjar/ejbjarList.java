/*
 * Walks the entries of a Hashtable, or of a Vector re-keyed by position, as a JNDI enumeration of
 * NameClassPair values. Each step pairs a key with the class name of its value. close drops both
 * fields, after which hasMore and next throw CannotProceedException.
 */
package com.tellabex.jndi.ejbjar;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CannotProceedException;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ejbjarList implements NamingEnumeration {

  protected Hashtable m_bindings;
  protected Enumeration m_enumeration;

  public ejbjarList(Hashtable bindings) {

    m_bindings = bindings;
    // The key enumeration is taken from the live table, so entries are visited in Hashtable order,
    // not insertion order.
    m_enumeration = bindings.keys();
  }

  public ejbjarList(Vector bindings) {

    m_bindings = new Hashtable();
    int iIndex = 1;
    // elements are keyed by their 1-based position
    Enumeration eBindings = bindings.elements();
    while (eBindings.hasMoreElements() ) {
      Object obj = eBindings.nextElement();
      // For example, ["x","y"] becomes keys "1" and "2". Hashtable iteration may still return them
      // out of that order.
      m_bindings.put(String.valueOf(iIndex++), obj );
    }
    m_enumeration = m_bindings.keys();
  }

  public void checkClose() throws NamingException {

    if (m_bindings == null || m_enumeration == null) {
      throw new CannotProceedException("List closed!");
    }
  }

  public void close() {

    m_bindings = null;
    m_enumeration = null;
  }

  /**
   * hasMoreElements and nextElement skip checkClose, so only hasMore and next report a closed list
   * with CannotProceedException.
   */
  public boolean hasMore() throws NamingException {

    checkClose();
    return hasMoreElements();
  }

  public boolean hasMoreElements() {

    return m_enumeration.hasMoreElements();
  }

  public Object next() throws NamingException {

    checkClose();
    return nextElement();
  }

  public Object nextElement() {

    Object name = m_enumeration.nextElement();
    Object value = m_bindings.get(name);
    // Keys are cast to String, which holds for the Vector constructor's keys. For the Hashtable
    // constructor, it depends on the table passed in.
    return new NameClassPair((String)name, value.getClass().getName());
  }

}
