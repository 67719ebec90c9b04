/*
 * Parses names for this naming system into CompoundNames: slash-separated, read left to right, and
 * case-sensitive. The syntax is built once in a static block and shared by every parser instance.
 * For example, "ejb-jar/session" parses into the two components "ejb-jar" and "session".
 */
package com.tellabex.jndi.ejbjar;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class ejbjarNameParser implements NameParser {

  protected static Properties m_syntax;

  public ejbjarNameParser() {
  }

  static {

    m_syntax = new Properties();
    m_syntax.put("jndi.syntax.direction", "left_to_right");
    m_syntax.put("jndi.syntax.separator", "/");
    m_syntax.put("jndi.syntax.ignorecase", "false");
  }

  public Name parse(String nameString) throws NamingException {

    // A null name string returns null instead of a Name or an exception.
    if (nameString == null) { return null; }
    return new CompoundName(nameString, m_syntax);
  }

}
