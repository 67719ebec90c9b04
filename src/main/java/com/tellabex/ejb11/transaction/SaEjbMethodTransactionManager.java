package com.tellabex.ejb11.transaction;

import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaAssemblyDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaContainerTransaction;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMethod;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSessionDescriptor;
import com.tellabex.util.SaResult;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class represents a Map between a
 * method name and the transaction attribute set for that method based 
 * on the Assembly descriptor.
 *
 */
public class SaEjbMethodTransactionManager {

  /** A hashtable holding the method transaction mappings */
  private static Hashtable m_methodTransactions = new Hashtable();

  /** The String representations of the transaction attributes */
  private static String[] m_transAttribs = {
    "NotSupported",
    "Supports",
    "Required",
    "RequiresNew",
    "Mandatory",
    "Never",
    "BeanManaged",
    "No Transaction Attribute"
  };

    /** A variable to hold the transaction attribute based on the name
     * 
     *  The individual transaction attributes are created on first use.
     */
  private static Hashtable m_transAttributeInstances = new Hashtable();


    /**
     * This method is used to add the method to the table
     *
     * @param server The java side instance of the server
     * @param method The SaMethod representing the EJB method
     * @param dd The EJB deployment descriptor representing the method, null for a Message Driven Bean
     * @param transAttribute The transaction attribute in string format
     * @return SaResult The result of adding the method to the table
     */
   private static SaResult addMethodsForTransAttribute(SaIEjbServer server,
                                                                            SaMethod method,
                                                                            SaDeploymentDescriptor dd,
                                                                            String transAttribute) {
        String ejbName = method.getEjbName();

        // A null descriptor, including a name missing from dds, is treated as a Message Driven
        // Bean. Its entry maps to the raw attribute String, not an SaTransactionAttribute.
        if (dd == null) {
            // A Message Driven Bean maps its name directly to the attribute string
            SaDebug.log("SaEjbMethodTransactionManager: detected null deployment descriptor object, indicating Message Driven Bean.");
            MethodKey methodKey = new MethodKey(ejbName, null, null);
            SaDebug.log("SaEjbMethodTransactionManager: associating mdb " + ejbName
			+ " with transaction attribute " + transAttribute);
            m_methodTransactions.put(methodKey, transAttribute);
            return(new SaResult("Added MDB " + ejbName));
        }

        // Establish which interface we are dealing with
        // Note that if the interface is not specified then we assume it
        // is the Remote interface.
        String methodClass = dd.getRemote();

        // Any interface other than exactly "Home" is treated as the remote interface.
        if (method.getMethodInterface() != null) {
	    if (method.getMethodInterface().equals("Home")) {
		methodClass = dd.getHome();
	    }
	    else {
		methodClass = dd.getRemote();
	    }
	}

        // Establish which method we are dealing with
        String methodName = method.getMethodName();

        if (methodName == null) {
            SaDebug.log("SaEjbMethodTransactionManager.addMethodsForTransAttribute: method name not found for ejb name "
			+ ejbName);
	    // Any error deregisters the whole bean and returns result code 3.
	    deregisterEjbFromServer(server,ejbName);
            return(new SaResult("SaEjbMethodTransactionManager.addMethodsForTransAttribute: method name not found for ejb name "
				+ ejbName,SaResult.ERROR));
        }

        // "*" maps every method of the interface
        if (methodName.equals("*")) {
            try {
                // getMethods includes inherited public methods, so each of them gets its own key.
                Class cls = SaEjbServer.getEjbClassLoader().loadClass(methodClass);
                Method[] methods = cls.getMethods();

                for (int i=0,len=methods.length; i<len; i++) {
                    // The attribute class name is built from the bean kind and attribute, e.g. a
                    // session bean with "Required" uses
                    // com.tellabex.ejb11.transaction.SaTx_Session_Required. If no such class
                    // exists, null is returned, Hashtable.put throws, and the catch below
                    // deregisters the bean.
                    SaTransactionAttribute transObj = getTransactionObject(transAttribute,dd instanceof SaSessionDescriptor);
                    MethodKey key = new MethodKey(ejbName, methods[i], methodClass);
                    m_methodTransactions.put(key, transObj);
                }
            }
            catch (Exception e) {
                SaDebug.log("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error getting methods for class "
			    + methodClass);
		deregisterEjbFromServer(server,ejbName);
                return(new SaResult("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error getting methods for class "
				    + methodClass,SaResult.ERROR));
            }

            return(SaResult.SuccessResult);
        }

        Vector methodParamsVector = method.getMethodParams();

        // With parameters given, only the matching overload is mapped.
        if (methodParamsVector != null) {
            // An empty vector selects the no-argument overload. A null vector, handled below, maps
            // every overload of the name.
            Class[] paramClasses = new Class[methodParamsVector.size()];

            // Get the parameters
            try {
                for (int i=0,leng=methodParamsVector.size(); i<leng; i++) {
                    String className = (String)methodParamsVector.elementAt(i);
                    // Each entry is a class name resolved through the EJB class loader, in
                    // declaration order.
                    Class cls = SaEjbServer.getEjbClassLoader().loadClass(className);
                    paramClasses[i] = cls;
                }
            }
            catch (ClassNotFoundException e) {
                SaDebug.log("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error getting parameters for method "
			    + methodName);
		deregisterEjbFromServer(server,ejbName);
                return(new SaResult("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error getting parameters for method "
				    + methodName,SaResult.ERROR));
            }

            // Create the Method object and add it to the Hashtable
            try {
                Class cls = SaEjbServer.getEjbClassLoader().loadClass(methodClass);
                Method methodObj = cls.getMethod(methodName,paramClasses);
                SaTransactionAttribute transObj = getTransactionObject(transAttribute,dd instanceof SaSessionDescriptor);
                MethodKey key = new MethodKey(ejbName, methodObj, methodClass);
                m_methodTransactions.put(key, transObj);
            }
            catch (Exception e) {
                SaDebug.log("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error creating method object for method "
			    + methodName);
		deregisterEjbFromServer(server,ejbName);
                return(new SaResult("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error creating method object for method "
				    + methodName,SaResult.ERROR));
            }

        }
        else {
            // This is the overload to catch and deal with the case where there
            // are no parameters passed. If we have more than one method with
            // the same name, then each one will be added in the mapping.
            try {
                // The result stays a failure unless at least one public method has this name.
                SaResult result = new SaResult("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error adding methods for method name "
					       + methodName,SaResult.ERROR);

                Class cls = SaEjbServer.getEjbClassLoader().loadClass(methodClass);
                Method[] methods = cls.getMethods();

                for (int i=0,len=methods.length; i<len; i++) {
                    if (methods[i].getName().equals(methodName)) {
                        SaTransactionAttribute transObj = getTransactionObject(transAttribute,dd instanceof SaSessionDescriptor);
                        MethodKey key = new MethodKey(ejbName, methods[i], methodClass);
                        m_methodTransactions.put(key, transObj);
                        result = SaResult.SuccessResult;
                    }
                }

		// No method of that name means the bean is deregistered.
		if (!result.isSuccessful()) {
		    deregisterEjbFromServer(server,ejbName);
		}

                return(result);
            }
            catch (Exception e) {
                SaDebug.log("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error adding methods for method name "
			    + methodName);
		deregisterEjbFromServer(server,ejbName);
                return(new SaResult("SaEjbMethodTransactionManager.addMethodsForTransAttribute: Error adding methods for method name "
				    + methodName,SaResult.ERROR));
            }
        }

        // Reached only after the single matching overload was mapped.
        return(SaResult.SuccessResult);
    }

    /**
     *  This method is used to deregister an EJB whose assembly descriptor
    * entries could not be processed.
    *
    * @param server reference to this EJB Server instance
    * @param ejbname the name of the bean we are deregistering
    */
    private static void deregisterEjbFromServer(SaIEjbServer server,
						String ejbName) {

	// Without a server there is nothing to unbind; only the error result reaches the caller.
	if (server != null) {
	    // deregister this bean from the server
	    server.unbindEjb(ejbName);
	    SaDebug.log("SaEjbMethodTransactionManager.deregisterEjbFromServer:  "
			+ ejbName+" deregistered to assembly descriptor error");
	}
	return;
    }

   /**
    * This method is used to retrieve the transaction attribute of a Message
    * Driven Bean, which is looked up by its name only.
    *
    * @param ejbName The name of the EJB that we are looking for
   * @return String This method returns the transaction attribute that is associated. If there is no match found then null will be returned
    */
    public static String getMethodTransactionAttribute(String ejbName) {
        // Get the attribute that corresponds to the bean supplied
        String ret = (String)m_methodTransactions.get(new MethodKey(ejbName,null,null));


        return(ret);
    }

   /**
    * This method is used to retrieve the transaction attribute of a method.
    *
    * @param ejbName The name of the EJB that we are looking for
   * @param method The method
   * @param className The name of the interface declaring the method
   * @return SaTransactionAttribute The transaction attribute for the method, or SaTransactionAttribute.NULL if there is no match
    */
    public static SaTransactionAttribute getMethodTransactionAttribute(String ejbName,
                                                Method method,
                                                String className) {
        // Get the attribute that corresponds to the method supplied
        SaTransactionAttribute transAttrib =
            (SaTransactionAttribute)m_methodTransactions.get(new MethodKey(ejbName,method,className));

        // Unmapped methods get SaTransactionAttribute.NULL, never null.
        if (transAttrib == null) {
            transAttrib = SaTransactionAttribute.NULL;
        }

        return(transAttrib);
    }

   /**
    * This method is used to retrieve the transaction atribute as a String.
    *
    * @param transAttrib The transaction attribute
    * @return String This method returns the transaction attribute corresponding to the parameter
    */
    public static String getMethodTransactionAttributeString(SaTransactionAttribute transAttrib) {
        // The code indexes m_transAttribs directly, so its order must follow the attribute codes.
        // A code outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        String ret = m_transAttribs[transAttrib.getTransAttributeCode()];

        return(ret);
    }

   /**
    * This method is used to retrieve the transaction object corresponding to
   * the name supplied.
    *
    * @param transAttribute The transaction attribute as a string
   * @param isSessionEJB A boolean indicating if this is a session bean
   * @return SaTransactionAttribute This method returns the SaTransactionAttribute object corresponding to the parameter
    */
    public static SaTransactionAttribute getTransactionObject(String transAttribute,
                                                              boolean isSessionEJB) {
        String className = "com.tellabex.ejb11.transaction.SaTx_" + (isSessionEJB ? "Session_" : "Entity_") + transAttribute;
	SaTransactionAttribute ret;

	try {
	    // One instance per class name is shared by every method and bean mapped to that attribute.
	    ret = (SaTransactionAttribute)m_transAttributeInstances.get(className);
	    if(ret == null) {
		ret = (SaTransactionAttribute)Class.forName(className).newInstance();
		m_transAttributeInstances.put(className, ret);
	    }
        }
        catch (Exception e) {
            SaDebug.log("SaEjbMethodTransactionManager.getTransactionObject: no transaction object " + className);
        	// An unknown attribute name yields null rather than an exception.
        	return(null);
        }

        return(ret);
    }

   /**
    * This method is used set a relationship between an EJB name-method name
   * pair to a transaction attribute.
    *
    * @param server The java side instance of the server
   * @param assemblyDD The assembly descriptor object to turn into transaction attributes
   * @param dds A Hashtable of deployment descriptor objects with the key being the ejb name as a String
   * @return SaResult This method returns the result of the operation : failure or success
    */
    public static SaResult setMethodTransactions(SaIEjbServer server, SaAssemblyDescriptor assemblyDD, Hashtable dds) {
        if (assemblyDD == null) {
	   // A missing assembly descriptor is an error with code 3.
	   return( new SaResult("SaEjbMethodTransactionManager.setMethodTransactions:  no assembly descriptor found.", SaResult.ERROR));
        }

        // At this point we have an assembly descriptor that we can set the
        // transactions from
        Vector methodTransactions = assemblyDD.getContainerTransactions();

        if (methodTransactions != null) {
            SaContainerTransaction methodTransaction = null;
            SaMethod method = null;
            Vector methods = null;
            String transAttribute = null;

            // Retrieve the elements
            for (int i=0,len=methodTransactions.size(); i<len; i++) {
                methodTransaction = (SaContainerTransaction)methodTransactions.elementAt(i);

                // Its possible (although naughty) for this element to be null
                if (methodTransaction != null) {
                    // get the transaction attribute
                    transAttribute = methodTransaction.getTransactionAttribute();
                    // get the methods
                    methods = methodTransaction.getMethods();

                    if (methods != null) {
                        // Add the transaction attribute for each method - ejb name pair
                        for (int m=0,lenM=methods.size(); m<lenM; m++) {
                            method = (SaMethod)methods.elementAt(m);

                            // Get the corresponding deployment descriptor
                            SaDeploymentDescriptor dd = (SaDeploymentDescriptor)dds.get(method.getEjbName());

			    SaResult result = addMethodsForTransAttribute(server,method, dd,transAttribute);
			    // Compared by identity: only the shared SuccessResult continues. Any other result
			    // stops processing and is returned, and mappings added so far remain.
			    if (result != SaResult.SuccessResult) {
				return(result);
			    }
                        }
                    }
                }
            }

            return(SaResult.SuccessResult);
        }
        else {
            SaDebug.log("SaEjbMethodTransactionManager.setMethodTransactions:  No Method transactions.");
            // Having no container transactions is reported with code 1, distinct from the code 3
            // errors.
            return(new SaResult("SaEjbMethodTransactionManager.setMethodTransactions:  No Method transactions.",SaResult.INFORMATION));
        }
    }

    /*
      Key of the method transaction table: ejb name, method and interface class name.
    */
  static class MethodKey {
    public String m_ejbName;
    public Method m_method;
    public String m_className;

    public MethodKey(String ejbName, Method method, String className) {
      m_ejbName = ejbName;
      m_method = method;
      m_className = className;
    }

    public boolean equals(Object another) {
      if(another instanceof MethodKey) {
	MethodKey otherMethodKey = (MethodKey)another;
	// The className and m_method are null in the special case of an MDB
	// Otherwise they are non-null
	if(m_method == null || m_className == null) {
	    // If this is a MDB then we don't need to check className or m_method
	    return (otherMethodKey.m_ejbName.equals(m_ejbName));
	}
	else
	{
	    // Here we know that none are null, we return value of full check
  	    return ((otherMethodKey.m_ejbName.equals(m_ejbName)) &&
		    (otherMethodKey.m_method.equals(m_method)) &&
		    (otherMethodKey.m_className.equals(m_className)));
	}
      } else {
	return false;
      }
    }

    public int hashCode() {
      // Built from the same fields that equals compares, e.g. "Account:com.x.AccountHome.create".
      // Overloads share a hash and are told apart by equals.
      return this.toString().hashCode();
    }

    public String toString() {
      return m_ejbName+":"+m_className+"."+(m_method != null?m_method.getName():"null");
    }
  }
}
