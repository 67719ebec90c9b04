package com.tellabex.ejb11;

import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaRuntimeContext;
import TorreNo.security.SaACLUtils;

import com.tellabex.util.SaResult;

import java.rmi.RemoteException;

/**
 * This class is used to start the SaEjbServer
 *
 * An object can use the SaStartEjbServer method to start the SaEjbServer
 * where the profile details are specified in SaProfile object
 *
 */
public class SaStartEjbServer implements SaIEjbServerConstants {
   
   /**
    * Null until a start succeeds. It is reset to null on any failure, so a later call can try
    * again.
    */
   private  static SaIEjbServer m_ejbServer = null;
   
   //Error Messages
   private static final String ERROR_SERVER_INTIALIZATION =
   "Unable to Initialize Server";
   private static final String ERROR_CREATION_EXCEPTION =
   "Error creating EjbServer Class";
   private static final String WARNING_SERVER_LOADED =
   "Warning: Server Loaded Already!";
   
   /**
    * This method returns the EJB server object
    */
   public static SaIEjbServer SaGetEjbServer() {
         return m_ejbServer;
   }
   
   /**
    * This method loads, instantiates and initializes the EJB server class
    * named in the profile.
    */
   public synchronized static  SaResult SaStartEjbServer(SaProfile profile, boolean designMode) {
      SaResult result = SaResult.SuccessResult;
      if (m_ejbServer == null) { //Make sure the server hasn't been started yet.
         try {
            //Retrieve the class name for the EJB server and load the corresponding class.
            String ejbServerName = profile.getString("ejb", "ejbServer", "com.tellabex.ejb11.SaEjbServer");
            Class ejbServerClass = Class.forName(ejbServerName);
            m_ejbServer = (SaIEjbServer) ejbServerClass.newInstance();
            result = m_ejbServer.initServer(profile,designMode);
            if (!result.isSuccessful()) {
               m_ejbServer = null;
               result = new SaResult(ERROR_SERVER_INTIALIZATION,SaResult.ERROR);
               SaDebug.log(ERROR_SERVER_INTIALIZATION);
               SaDebug.log(ejbServerName);
            }
         } catch (Throwable e) {
            m_ejbServer = null;
            result = new SaResult(ERROR_CREATION_EXCEPTION,SaResult.ERROR);
            SaDebug.log(ERROR_CREATION_EXCEPTION,e);
         }
      } else {
         result = new SaResult(WARNING_SERVER_LOADED,SaResult.INFORMATION);
         SaDebug.log(WARNING_SERVER_LOADED);
      }
      return result;
   }
   
   /**
    * This method uses the arguments passed on the command line to create
    * the runtime context, starts an RMI registry and then starts the
    * EJB server with the master profile.
    */
   public static void main(String[] args) {
      SaRuntimeContext context =  SaRuntimeContext.initContext(args);
      SaACLUtils.setProfile(context.getMasterProfile());
      // Stops before starting the registry or the server if the master profile did not load.
      if (!context.getMasterProfile().loaded()) {
         System.err.println("Runtime Configuration Files Unable to Load");
         System.exit(0);
      }
      
      // Start our rmi registry
      try {
         System.out.println("........Starting RMI registry");
         // A registry failure is not fatal. The server still starts, so a registry started as a
         // separate process can be used.
         new SaEjbRmiregistry(args);
      } catch(RemoteException re) {
         System.out.println("Error starting RMI registry.  You may start the registry  as a seperate process.");
      }
      SaStartEjbServer(context.getMasterProfile(),false);
      return;
   }
}
