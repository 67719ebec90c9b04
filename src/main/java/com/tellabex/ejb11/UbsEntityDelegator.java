package com.tellabex.ejb11;

// **************************************************
//
// entity beans delegators must implement this interface
// to allow the stub/skeleton to set the primary key
// on the bean
//
// **************************************************
public interface UbsEntityDelegator
{
    /**
     * Called by the stub or skeleton; each delegator handles its own key type.
     */
    public void blsw_setPrimaryKey(Object primaryKey);
}
