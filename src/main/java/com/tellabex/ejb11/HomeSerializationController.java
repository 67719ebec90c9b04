package com.tellabex.ejb11;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Serializable front for a home. Only the JNDI name is written, and the home is looked up again on
 * read.
 */
public abstract class HomeSerializationController implements EJBHome, Serializable {
    /*
     * The SaEjbHome class that we are serializing.
     */
     transient protected SaEjbHome m_home;

    //////////////////////////////////////////////////////////
    // Private Data Members
    //////////////////////////////////////////////////////////

    /*
     * Used to store the accessible name of the home being serialized.
     */
    private String m_beanName = null;

    public HomeSerializationController(SaEjbHome home){
        super();
        
        m_home = home;
    }
    public abstract EJBMetaData getEJBMetaData() throws RemoteException;

    /**
     * Get method for the SaEjbHome object embedded within the home serialization controller.
     *
     * @return The SaEjbHome object which we serialize infront of.
     */
    public SaEjbHome getHome(){
        return m_home;
    }
    public abstract HomeHandle getHomeHandle()
        throws RemoteException;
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

        // Restores m_beanName, which the lookup below needs.
        ois.defaultReadObject();

        try
        {
            // The new InitialContext uses the reading side's JNDI environment, so the name must be
            // bound there.
            InitialContext context = new InitialContext();
            EJBHome aHome = (EJBHome)context.lookup(m_beanName);
            m_home = SaEjbBaseClassAcquisition.getSaEjbBaseClass(aHome);
            return;
        }
        catch(NamingException ne)
        {
            // Naming failures surface as ClassNotFoundException, since readObject may only throw
            // that or IOException.
            throw new ClassNotFoundException("HomeSerializationController: unable to reacquire home reference through JNDI");
        }

    } 
    public abstract void remove(Object obj)
        throws RemoteException, RemoveException;
    public abstract void remove(Handle handle)
        throws RemoteException, RemoveException;
    /**
     * Sets the home class in this HomeSerializationController.
     */
    protected void setHome(SaEjbHome aHome){
        // Not final, unlike setRemote in the entity controller, so subclasses may override it.
        m_home = aHome;
    }
    /**
     * Called by the Java runtime when this remote interface is serialized.
     *
     * @param oos The ObjectOutputStream which holds the state used to de-serialize this object.
     *
     * @exception IOException If a remote I/O error occurs.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {

        //remember the JNDI name so the home can be looked up again
        m_beanName = m_home.getDeploymentDescriptor().getJndiName();
        // m_beanName must be set before this call, which writes it.
        oos.defaultWriteObject();
    }
}
