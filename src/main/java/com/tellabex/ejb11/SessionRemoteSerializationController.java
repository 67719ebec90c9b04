package com.tellabex.ejb11;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.ejb.EJBObject;

/**
 * On write, m_remote is parked in EjbObjectHolder and its key is recorded; on read, the parked
 * bean is swapped back in when the holder still has it.
 */
public abstract class SessionRemoteSerializationController extends RemoteSerializationController implements EJBObject, Serializable
{
    protected EJBObject m_remote;

    private String m_hashKey = null;
    private String m_stateKey = null;

    public SessionRemoteSerializationController(SaSessionEjbBean m_remoteImplementation)
    {
	m_remote = m_remoteImplementation;
    }

    protected final SaEjbBean getRemote()
    {
	return(SaEjbBean)m_remote;
    }


// **************************************************
//
// custom object deserialization 
//
// INPUT
//    ObjectInputStream in - stream to read object from
// OUTPUT
//    none
//
//    throws
//       IOException
//       ClassNotFoundException
//
// **************************************************
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
	// read the object from the stream
	in.defaultReadObject();

	// If the key is not found, m_remote keeps the value from default deserialization.
	SaSessionEjbBean remote = (SaSessionEjbBean)EjbObjectHolder.instance().retrieve(m_hashKey);

	// and reattach the remote
	if (remote != null)
	    m_remote = remote;
    }

    protected final void setRemote(SaEjbBean m_ejbImplementation)
    {
	this.m_remote = (SaSessionEjbBean)m_ejbImplementation;
    }

// **************************************************
//
// custom object serialization
//
// INPUT
//    ObjectOutputStream out - stream to write object to
// OUTPUT
//    none
//
//    throws IOException
//
// **************************************************
    private void writeObject(ObjectOutputStream out) throws IOException
    {
	// The key must be set before defaultWriteObject so that it is written with the object. Every
	// write stores again and produces a new key.
	m_hashKey = EjbObjectHolder.instance().store(m_remote);

	// write out the object	
	out.defaultWriteObject();
    }
}
