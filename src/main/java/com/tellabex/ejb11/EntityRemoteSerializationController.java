package com.tellabex.ejb11;

import TorreNo.SaDebug;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * Serializable front for an entity bean. Only a holder key and the bean's handle are written; the
 * bean itself is transient and is restored on read.
 */
public abstract class EntityRemoteSerializationController extends RemoteSerializationController implements 
                                                              EJBObject, Serializable {

    /** The entity bean behind this controller.  */
    transient protected SaEntityEjbBean m_remote;

    //////////////////////////////////////////////////////////
    // Private Data Members
    //////////////////////////////////////////////////////////

    /** The identifying key to the remote stub in the EjbObjectHolder class. */
    private String     m_key = null;

    /** This is used to store the handle of the bean in case of fail-over */
    private Handle m_handle;
        
    public EntityRemoteSerializationController(SaEntityEjbBean remote){
        super();
        
        m_remote = remote;
    }

    /**
     * Get method for the bean object embedded within the remote serialization controller.
     *
     * @return The bean object which we serialize infront of.
     */
    protected final SaEjbBean getRemote(){
        return m_remote;
    }

    /**
     * Called by the Java runtime when this remote object is deserialized.
     *
     * @param ois The ObjectInputStream which holds the state of the remote being de-serialized.
     *
     * @exception IOException If a remote I/O error occurs.
     * @exception ClassNotFoundException If a serialized class could not be de-serialized.
     */
    private void readObject(ObjectInputStream ois) 
        throws IOException, ClassNotFoundException {

        // Fills m_key and m_handle, which the restore below depends on.
        ois.defaultReadObject();

        //restore from ejbObjectHolder
        m_remote = (SaEntityEjbBean)EjbObjectHolder.instance().retrieve(m_key);

       // A null result means the key is unknown to this process's holder, for example when the
       // stream is read in another JVM. The bean is then rebuilt from the stored handle.
       if(m_remote == null){
            //ejbObjectHolder couldn't find us, so we really 
            // need to do a fail-over.
            
            SaDebug.log("EntityRemoteSerialization: fail-over scenario detected.");

            // get the ejbobject from the handle
            EJBObject eoRemote = m_handle.getEJBObject();
            
            // get the bean from the EJBObject
            m_remote = (SaEntityEjbBean)SaEjbBaseClassAcquisition.getSaEjbBaseClass(eoRemote);
            
            SaDebug.log("EntityRemoteSerialization: restored ejbObject");
        } 
        
    } 

    /*
     * Sets the remote bean in this RemoteSerializationController.
     */
    protected final void setRemote(SaEjbBean remote){
        // Throws ClassCastException unless the bean is an SaEntityEjbBean.
        m_remote = (SaEntityEjbBean)remote;
    }
    /**
     * Called by the Java runtime when this remote interface is serialized.
     *
     * @param oos The ObjectOutputStream which holds the state used to de-serialize this object.
     *
     * @exception IOException If a remote I/O error occurs.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {

        //get a key for ejbObjectHolder
        m_key = EjbObjectHolder.instance().store(m_remote);
        
        // Both fields must be set before defaultWriteObject, which writes them. The key serves
        // reads in this process, and the handle serves reads anywhere else.
        m_handle = m_remote.getHandle();

        oos.defaultWriteObject();
    }
}
