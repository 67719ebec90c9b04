package com.alsalia.db.dataobject;

import com.alsalia.db.XmlException;

import org.w3c.dom.Node;

// Implemented by classes that pre-process the arguments of a method.
public interface IArgPreProcessor{
  /**
   * Gets the method's DataObjArgs for pre-processing; problems are reported as XmlException.
   */
  public boolean preProcess( String dsn, String methodId,
                              String operation, Node methodNode,
                              DataObjArgs args ) throws XmlException;


}
