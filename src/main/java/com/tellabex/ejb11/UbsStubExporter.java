package com.tellabex.ejb11;

import com.tellabex.jndi.client.SaEjbStub;

import java.io.Serializable;

// **************************************************
//
// ubs beans classes must implement this interface
// so the ubs server can get at the ubs stub.
//
// **************************************************
public interface UbsStubExporter extends Serializable
{
    /**
     * Used when the server returns UBS stubs; see blsw_getRemoteForClient in the stateless home.
     */
    public SaEjbStub getSapphireStub();
}
