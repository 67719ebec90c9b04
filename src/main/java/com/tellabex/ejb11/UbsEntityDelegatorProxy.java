package com.tellabex.ejb11;

// **************************************************
//
// entity beans stub/skeletons must implement this
// interface so the transport can get access to the
// delegator on which to set the primary key
//
// **************************************************
public interface UbsEntityDelegatorProxy
{
    /**
     * Gives the transport the delegator on which blsw_setPrimaryKey is then called.
     */
    public UbsEntityDelegator blsw_getDelegator();
}
