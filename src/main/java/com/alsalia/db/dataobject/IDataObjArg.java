/*
 * Adds a settable value code to a data object argument.
 */
package com.alsalia.db.dataobject;

public interface IDataObjArg extends IDataObjInOut{

  public String getValueCode();
  public void setValueCode( String value );

}
