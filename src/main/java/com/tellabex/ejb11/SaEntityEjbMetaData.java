/*
 * Entity-bean metadata type that adds nothing to SaEjbMetaData.
 */
package com.tellabex.ejb11;

public class SaEntityEjbMetaData 
  extends SaEjbMetaData
{

}
