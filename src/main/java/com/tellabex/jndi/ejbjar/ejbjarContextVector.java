/*
 * Vector subclass that adds no fields or methods; only its type differs from Vector.
 */
package com.tellabex.jndi.ejbjar;

import java.util.Vector;

public class ejbjarContextVector extends Vector {

  public ejbjarContextVector() {
    super();
  }

}
