package com.tellabex.ejb11.jndi.java;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Parser of java: URL names. Names split on '/', are read left to right and are case-sensitive;
 * "java:comp/env" has the two components "java:comp" and "env".
 */
public class JavaNameParser implements NameParser {

  protected static Properties m_syntax;

  public JavaNameParser() {
  }

  static {

    m_syntax = new Properties();
    m_syntax.put("jndi.syntax.direction", "left_to_right");
    m_syntax.put("jndi.syntax.separator", "/");
    m_syntax.put("jndi.syntax.ignorecase", "false");
  }

  public Name parse(String nameString) throws NamingException {

    if (nameString == null) { return null; }
    return new CompoundName(nameString, m_syntax);
  }

}
