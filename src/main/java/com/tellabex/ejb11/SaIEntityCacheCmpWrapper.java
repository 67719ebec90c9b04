/*
 * Adds two things to the CMP persistence hooks: resetting a cache and filling a bean from a cached
 * value.
 */
package com.tellabex.ejb11;

import javax.ejb.EntityBean;

public interface SaIEntityCacheCmpWrapper extends SaIEntityCmpWrapper
{
  public void cmpResetCache();

  public boolean setFromCache(Object hv, EntityBean eb);

}
