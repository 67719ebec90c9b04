/*
 * Serializable Principal identified only by its name; equals, hashCode and toString all go through
 * getName.
 */
package com.tellabex.ejb11;

import java.io.Serializable;
import java.security.Principal;

public class SaPrincipal implements Principal, Serializable {

  private  String m_name = null;	

  public SaPrincipal(){
	super();
  }

  public SaPrincipal(String nm){
	super();
	m_name = nm;
  }

  /**
   * Equal to any Principal of any class that has the same name. With the no-arg constructor the
   * name is null, so equals (except against itself) and hashCode throw NullPointerException, and
   * toString returns null.
   */
  public boolean equals(Object another){
	if (this == another)
        return true;
    if (another instanceof java.security.Principal
	&&  this.getName().equals(((Principal)another).getName()))
        return true;
    return false;
  }    
  public String getName(){
	return m_name;
  }
  public int hashCode(){
	return this.getName().hashCode();
  }
  public String toString(){
	return this.getName();
  }
}
