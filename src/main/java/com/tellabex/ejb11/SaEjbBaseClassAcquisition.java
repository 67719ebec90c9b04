package com.tellabex.ejb11;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

/**
 * Returns the underlying SaEjbHome or SaEjbBean for a home or remote
 * reference, unwrapping it first if it is held by a serialization controller.
 */

public class SaEjbBaseClassAcquisition {

			 static public SaEjbHome getSaEjbBaseClass(EJBHome ejbHome) {
				 // A wrapped home is unwrapped; any other home must itself be an SaEjbHome, or the
				 // cast throws ClassCastException.
				 if (ejbHome instanceof HomeSerializationController)
					  return ((HomeSerializationController) ejbHome).getHome();
	    		  else
	 			  return (SaEjbHome) ejbHome;
						
			}

			  static public SaEjbBean getSaEjbBaseClass(EJBObject ejbObject) {
				   // The same applies to remotes: an unwrapped reference must be an SaEjbBean.
				   if (ejbObject instanceof RemoteSerializationController)
					 return ((RemoteSerializationController) ejbObject).getRemote();
				  else 
					  return (SaEjbBean) ejbObject;
			}

}
