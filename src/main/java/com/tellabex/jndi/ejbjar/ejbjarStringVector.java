/*
 * Vector subclass that adds no fields or methods; ejbjarContextUtils uses its type to treat a
 * binding as a list of String values.
 */
package com.tellabex.jndi.ejbjar;

import java.util.Vector;

public class ejbjarStringVector extends Vector {

  public ejbjarStringVector() {
    super();
  }

}
