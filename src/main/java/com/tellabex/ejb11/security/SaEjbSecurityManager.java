/*
 * Keeps static tables of EJB security data and answers access and role checks against them at call
 * time. At deployment, setAssemblySecurityInfo loads the declared role names and a map from
 * reflected Method objects to allowed role names, and setBeanSecurityRoles records per-bean
 * role-ref links. Checks follow one of two paths. Inside an app context, the app's role provider
 * and current user decide. Outside one, a shared SaServerBean sends serialized arguments to a
 * separate security server through a login activator or a role-check activator, and deserializes
 * the reply. validateLogin builds that bean, so the remote checks depend on it having run first.
 */
package com.tellabex.ejb11.security;

import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaHashtable;
import TorreNo.SaProfile;
import TorreNo.SaSerialUtils;
import TorreNo.SaServerBean;
import TorreNo.security.SaACLException;
import TorreNo.security.SaIACLRoleProvider;
import TorreNo.security.SaUser;

import com.tellabex.ejb11.SaEjbRuntimeContext;
import com.tellabex.ejb11.SaEjbServer;
import com.tellabex.ejb11.SaIEjbServer;
import com.tellabex.ejb11.SaIEjbServerConstants;
import com.tellabex.ejb11.SaStartEjbServer;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaAssemblyDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMethod;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMethodPermission;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSecurityRole;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaSecurityRoleRef;
import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.rmi.SaRmiSecurityManager;
import com.tellabex.rmi.SaRmiUser;
import com.tellabex.util.SaResult;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;

public class SaEjbSecurityManager implements SaIEjbServerConstants 
{
	/*  Declare member variables.  */                   
	private static SaHashtable m_securityRolesMap = new SaHashtable();
	/**
	 * Role names declared in the assembly descriptor; shown code only appends, so loading the same
	 * descriptor twice leaves duplicates, which contains() ignores.
	 */
	private static Vector m_availableRoles = new Vector();
	/**
	 * Keys are Method objects resolved through the EJB class loader; a method with no entry is
	 * treated as unrestricted by every access check.
	 */
	private static SaHashtable m_methodPermissions = new SaHashtable();

	/**
	 * Created once by validateLogin and reused by every remote login and role check; each request
	 * clears and refills its arguments, so concurrent use would mix them.
	 */
	private static SaServerBean m_serverBean;

	/**
	 * Permissions naming this role, in any letter case, are skipped and add nothing to the method
	 * table.
	 */
	private static final String m_noRole = "_NotSpecified_";

	/**
	 * Cached flag plus a set-marker; the flag reads true until isRemoteSecurityEnabled loads the
	 * profile value.
	 */
	private static boolean m_remoteSecurityEnabled = true;
	private static boolean m_remoteSecurityFlagSet = false;

	/**
	 * Same cached-flag pattern as the remote pair, loaded by isAppSecurityEnabled.
	 */
	private static boolean m_appSecurityEnabled = true;
	private static boolean m_appSecurityFlagSet = false;

	/**
	 * These five names stay null until initSecurityServiceParams runs, which happens when
	 * validateLogin first builds the server bean.
	 */
	private static String m_loginActivator = null;
	static String m_roleCheckActivator = null;
	static String m_secContextArgName = null;
	static String m_rolesArgName = null;
	static String m_userArgName = null;


	/*  Constructor.  */
	public SaEjbSecurityManager()
	{
	}                
	
	/**
	 * Resolves one descriptor method element to Method objects on the bean's home or remote
	 * interface and records roleName for each. A name of "*" covers all public methods; a name
	 * with params covers one exact overload; a bare name covers every overload with that name.
	 * Returns SuccessResult or an ERROR result, and most failures also unbind the bean from the
	 * server.
	 */
	private static SaResult addMethodsForRole(SaIEjbServer server, SaMethod method, 
						                      SaDeploymentDescriptor dd, String roleName)
	{
		if(m_noRole.equalsIgnoreCase(roleName))
		{
			return SaResult.SuccessResult;	
		}
		String ejbName = method.getEjbName();
		String methodClass = dd.getRemote();
		// Only the literal "Home" selects the home interface; any other value, including null,
		// uses the remote interface.
		if("Home".equals(method.getMethodInterface()))
		{
			methodClass = dd.getHome();
		}
		else
		{
			methodClass = dd.getRemote();
		}
		String methodName = method.getMethodName();
		Method methodObj = null;
		if(methodName == null)
		{
			SaDebug.log("SaEjbSecurityManager.addMethodsForRole: "
        		        + "method name not found for ejb name " + ejbName);

			deregisterEjbFromServer(server, ejbName);
		
			return new SaResult("SaEjbSecurityManager.addMethodsForRole: "
        		        		+ "method name not found for ejb name " + ejbName, SaResult.ERROR);
		}
		// The contains() check keeps a role from being listed twice for a method when several
		// permissions grant it.
		if(methodName.equals("*"))
		{
			try
			{
				Class ejbClass = SaEjbServer.getEjbClassLoader().loadClass(methodClass);
				/*
				 *  Add all methods here
				 */
				Method[] methods = ejbClass.getMethods();

				int len = methods.length;
				Vector roles = null;
				for(int i = 0; i < len; i++)
				{
					roles = m_methodPermissions.getAll(methods[i]);
					if(roles != null)
					{
						if(!roles.contains(roleName))
						{
							m_methodPermissions.add(methods[i], roleName);
						}
					}
					else
					{
						m_methodPermissions.add(methods[i], roleName);
					}
				}
			} 
			catch(Exception ce)
			{
				SaDebug.log("SaEjbSecurityManager.addMethodsForRole: "
							+ "Error getting methods for class " + methodClass);
		
				deregisterEjbFromServer(server, ejbName);
		
				return new SaResult("SaEjbSecurityManager.addMethodsForRole: "
						+ "Error getting methods for class " + methodClass, SaResult.ERROR);
			}
	
			return SaResult.SuccessResult;
		}
		Vector methodParamsVector = method.getMethodParams();
		if((methodParamsVector != null) && (methodParamsVector.size() > 0))
		{
			Class[] paramClasses = new Class[methodParamsVector.size()];
			int len = methodParamsVector.size();
			for(int m = 0; m < len; m++) 
			{
				try 
				{
					Class aClass;
					int leng = methodParamsVector.size();
					for(int i = 0; i < leng; i++) 
					{
						// Each parameter name is loaded through the EJB class loader so the Class
						// matches the one bean code sees; a primitive name such as "int" cannot be
						// loaded this way and ends in the error branch.
						aClass = (SaEjbServer.getEjbClassLoader()).loadClass((String) methodParamsVector.elementAt(i));
						paramClasses[i] = aClass;
					}
				} 
				catch(ClassNotFoundException e) 
				{
					SaDebug.log("SaEjbSecurityManager.addMethodsForRole: "
            		            + "Error getting parameters for method " + methodName);
	
					deregisterEjbFromServer(server, ejbName);
		
					return new SaResult("SaEjbSecurityManager.addMethodsForRole: "
        		        				+ "Error getting parameters for method " + methodName, SaResult.ERROR);
				}
			}
			try 
			{
				/*
				 *  Load the class through the EJB ClassLoader in order to retrieve the Method object.
				 */
				Class ejbClassClass = SaEjbServer.getEjbClassLoader().loadClass(methodClass);
				// getMethod needs the exact declared parameter types; NoSuchMethodException goes
				// to the catch below and yields ERROR.
				methodObj = ejbClassClass.getMethod(methodName, paramClasses);
				// This won't match if method param(s) are declared as interfaces or super classes.
				m_methodPermissions.add(methodObj, roleName);
			} 
			catch (Exception er) 
			{
				SaDebug.log("SaEjbSecurityManager.addMethodsForRole: "
        		            + "Error creating method object for method " + methodName);

				return new SaResult("SaEjbSecurityManager.addMethodsForRole: "
        		        			+ "Error creating method object for method "
									+ methodName, SaResult.ERROR);
			}
		} 
		else 
		{
			// Without method-param elements, every public overload with this name receives the
			// role.
			SaDebug.log("SaEjbSecurityManager.addMethodsForRole:  No method-param elements");
			try
			{
			    /*
			     *  Load the class through the EJB ClassLoader in order to retrieve the Method objects.
			     */
			    SaResult result = null;
			    Class ejbClassClass = SaEjbServer.getEjbClassLoader().loadClass(methodClass);
		        Method[] methods = ejbClassClass.getMethods();
    			    
		        // get the method object
		        result = new SaResult("SaEjbSecurityManager.addMethodsForRole: "
		        			+ "Error adding methods for method name " + methodName, SaResult.ERROR);
		        int len = methods.length;
		        for(int i = 0; i < len; i++)
		        {
		            if(methods[i].getName().equals(methodName))
		            {
		                m_methodPermissions.add(methods[i], roleName);
		                result = SaResult.SuccessResult;
		            }
		        }
		        return result;
			} 
			catch (Exception er) 
			{
				SaDebug.log("SaEjbSecurityManager.addMethodsForRole: "
        		            + "Error adding methods for method name " + methodName);
	
				deregisterEjbFromServer(server, ejbName);
		
				return new SaResult("SaEjbSecurityManager.addMethodsForRole: "
        		        			+ "Error adding methods for method name "
									+ methodName, SaResult.ERROR);
			}
		}
		// Reached only after the exact-overload branch records its single Method.
		return SaResult.SuccessResult;
	}
	
	/**
	 * Unbinds the bean so it does not stay bound with incomplete permissions; with a null server
	 * it does nothing.
	 */
	private static void deregisterEjbFromServer(SaIEjbServer server, String ejbName)
	{
		if(server != null)
		{
			server.unbindEjb(ejbName);
			
			SaDebug.log("SaEjbSecurityManager.deregisterEjbFromServer:  " 
						+ ejbName + " deregistered to assembly descriptor error");
		}
	}

	/**
	 * Returns the link of the first role-ref whose name equals roleName, or roleName itself when
	 * none matches. For refs on bean "Acct" of ("mgr", "Manager"), "mgr" gives "Manager" and
	 * "clerk" gives "clerk". A ref with no link gives null.
	 */
	private static String getActualRoleName(String beanName, String roleName)
	{
		Vector rolesForBean = m_securityRolesMap.getAll(beanName);
		String actualRole = roleName;
		if(rolesForBean != null)
		{
			SaEjbSecurityRole role = null;
			int len = rolesForBean.size();
			for(int i = 0; i < len; i++)
			{
				role = (SaEjbSecurityRole) rolesForBean.elementAt(i);
				if(roleName.equals(role.getRoleName()))
				{
					actualRole = role.getRoleLink();
					break;
				}
			}
		}
		return actualRole;
	}
	
	/*
	 * Consolidates param externalization for the SaEjbSecurityServer.
	 */
	static String initSecurityServiceParams(SaProfile profile)
	{
		m_loginActivator = profile.getString(
								"Ejb Standalone Security Service",
								"securityServerLoginActivator",
								"loginform__Flogin_html");

		m_roleCheckActivator = profile.getString(
								"Ejb Standalone Security Service",
								"securityServerRolecheckActivator",
								"roleCheck__FroleCheck_html");

		m_secContextArgName = profile.getString(
								"Ejb Standalone Security Service",
								"securityContextArgName",
								"securityContext");

		m_rolesArgName = profile.getString(
								"Ejb Standalone Security Service",
								"rolesArgName",
								"roles");

		m_userArgName = profile.getString(
								"Ejb Standalone Security Service",
								"userArgName",
								"user");
		String appName = profile.getString(
								"Ejb Standalone Security Service", 
		 						"EjbSecurityServer",
								EJB_DEFAULT_SECURITY_SERVER);
		return appName;
	}
	
	/*
	 *  This interface will be utilized, if there is a user established
	 *  on the thread (server).  It will utilize the requesting object to 
	 *  determine if the user on the thread has access to the passed method.
	 */
	public static boolean isAccessAllowed(Class methodClass, String methodName)
		   throws RemoteException
	{
	    String[] emptyParams = new String[0];
		return isAccessAllowed(methodClass, methodName, emptyParams);
	}

	/*
	 *  This interface will be utilized, if there is a user established
	 *  on the thread (server).  It will utilize the requesting object to 
	 *  determine if the user on the thread has access to the passed method.
	 */
	public static synchronized boolean isAccessAllowed(Class methodClass, 
										String methodName, String[] methodParams)
		   throws RemoteException
	{
	    if(SaEjbRuntimeContext.isAppContext() == false)
	    {
		    // context may be null when login fails; the context check then still allows methods
		    // that have no recorded roles.
		    SaIRmiUser context = validateLogin();
	        // No app established
	        return isAccessAllowed(context, methodClass, methodName, methodParams);
	    }
	    
	    SaApp app = SaEjbRuntimeContext.getAppInstance();

	    if (app == null)
	    {
	        SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  No app context.");
	        return false;
	    }

	    if( !isAppSecurityEnabled())
	    	return true;

	    Method mthdSig = null;
		Class[] methodParamClasses = new Class[methodParams.length];
	    try
	    {
	        // Get the method object
		    int len = methodParams.length;
		    for(int i = 0; i < len; i++)
		    {
		        methodParamClasses[i] = SaEjbServer.getEjbClassLoader().loadClass(methodParams[i]);
		    }
	        // The table lookup below matches only when this resolves to the same declaring class,
	        // name and parameter types as the Method recorded at deployment (Method.equals).
	        mthdSig = methodClass.getMethod(methodName, methodParamClasses);
	    }
		catch(Exception e)
		{
	        SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  Error creating method object.");
	        return false;
		}
	    
	    if(mthdSig != null)
	    {
		    Vector rolesForMethod = m_methodPermissions.getAll(mthdSig);
		    
		    if(rolesForMethod == null)
		    {
				// No roles found, no security restrictions.
			    return true;
			}
		    String[] roleNames = new String[rolesForMethod.size()];
		    rolesForMethod.copyInto( roleNames);
		    
		    SaUser user = app.getCurrentUser(false);
		    
		    if (user == null)
		    {
		        SaDebug.log("SaEjbSecurityManager.isAccessAllowed :  No"
									+ " user established");
		        return false;
		    }
		    
			try
			{
			    SaIACLRoleProvider roleProvider = app.getRoleProvider();
	    
			    // The whole role array goes to the provider in one call; a false answer falls
			    // through to the final return false.
			    if(roleProvider.isUserInRoles(roleNames, user, app))
	                return true;
			}
			catch (SaACLException e)
			{
			    SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  ACL exception "
											+ e.toString());
			  
			    return false;
			}
		}
		return false;			
	}

	/*
	 *  Determines, via the security server, whether the passed security
	 *  context has access to the passed method.
	 */
	public static synchronized boolean isAccessAllowed(Object context, Class methodClass, 
								String methodName, String[] methodParams)
		   throws RemoteException
	{
	    // Reads the field directly, so it holds the profile value only after
	    // isRemoteSecurityEnabled has run at least once; before that it is true.
	    if( !m_remoteSecurityEnabled)
	    	return true;

	    Method mthdSig = null;
	    Class[] methodParamClasses = new Class[methodParams.length];
	    try
	    {
	    	// Get the method object
		    int len = methodParams.length;
		    for(int i = 0; i < len; i++)
		    {
		        methodParamClasses[i] = SaEjbServer.getEjbClassLoader().loadClass(methodParams[i]);
		    }
	        mthdSig = methodClass.getMethod(methodName, methodParamClasses);
	    }
		catch(Exception e)
		{
			SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  Error creating method object.", e);
	        return false;
		}
	    
	    if (mthdSig == null)
	    {
	    	return false;
		}
	    
	    Vector rolesForMethod = m_methodPermissions.getAll(mthdSig);
	    
	    if (rolesForMethod == null)
		{
			/* No roles found, no security restrictions */
		    return true;
		}

	    if (context == null)
	    {
		    return false;
	    }

	    String[] roleNames = new String[rolesForMethod.size()];
	    rolesForMethod.copyInto( roleNames);

	    // The remote answer needs m_serverBean, which validateLogin creates; without it
	    // isUserInRoles throws RemoteException.
	    return isUserInRoles(roleNames, context);
	}
	
	/**
	 * The string-named overloads load the class through the EJB class loader and delegate; an
	 * unknown class is logged and denied instead of thrown.
	 */
	public static boolean isAccessAllowed(Object context, String methodClassName, String methodName)
		   throws RemoteException
	{
		try
		{
            Class ejbClassClass = SaEjbServer.getEjbClassLoader().loadClass(methodClassName);
			return isAccessAllowed(context, ejbClassClass, methodName, new String[0]);
		}
		catch(ClassNotFoundException cne)
		{
			/*
			 *  Class not found.
			 */
			SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  class " + methodClassName + " not found.");
			return false;
		}
	}

	public static boolean isAccessAllowed(Object context, String methodClassName, 
								String methodName, String[] methodParams)
		   throws RemoteException
	{
		try
		{
            Class ejbClassClass = SaEjbServer.getEjbClassLoader().loadClass(methodClassName);
			return isAccessAllowed(context, ejbClassClass, methodName, methodParams);
		}
		catch(ClassNotFoundException cne)
		{
			/*
			 *  Class not found.
			 */
			SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  class " + methodClassName + " not found.");
			return false;
		}
	}

	/**
	 * Routes to the thread-context check, with no parameter types.
	 */
	public static boolean isAccessAllowed(String methodClassName, String methodName)
		   throws RemoteException
	{
		try
		{
            Class ejbClassClass = SaEjbServer.getEjbClassLoader().loadClass(methodClassName);
			return isAccessAllowed(ejbClassClass, methodName, new String[0]);
		}
		catch(ClassNotFoundException cne)
		{
			/*
			 *  Class not found.
			 */
			SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  class " + methodClassName + " not found.");
			return false;
		}
	}

	public static boolean isAccessAllowed(String methodClassName, String methodName, String[] methodParams)
		   throws RemoteException
	{
		try
		{
            Class ejbClassClass = SaEjbServer.getEjbClassLoader().loadClass(methodClassName);
	        return isAccessAllowed(ejbClassClass, methodName, methodParams);
		}
		catch(ClassNotFoundException cne)
		{
			/*
			 *  Class not found.
			 */
			SaDebug.log("SaEjbSecurityManager.isAccessAllowed:  class " + methodClassName + " not found.");
			return false;
		}
	}
	
	/*
	 * Obtains value of flag that determines whether app security enabled.
	 */
	public static boolean isAppSecurityEnabled()
	{
		if(!m_appSecurityFlagSet)
		{
			m_appSecurityFlagSet = true;
			SaProfile profile = SaStartEjbServer.SaGetEjbServer().getProfile();
			m_appSecurityEnabled = profile.getBoolean(
							"ejb",
							"appSecurityEnabled",
							true);
			SaDebug.log("SaEjbSecurityManager.isAppSecurityEnabled:  "
						+ m_appSecurityEnabled);
		}
		return m_appSecurityEnabled;
	}
	
	public static boolean isAvailableRole(String roleName)
	{
		// Exact, case-sensitive comparison against the declared role names.
		return m_availableRoles.contains(roleName);
	}

	/**
	 * Answers through SaResult levels instead of a boolean: SuccessResult means in the role,
	 * INFORMATION means not in it, WARNING means no current user, and ERROR means null input, no
	 * app, or an ACL failure. Callers must look at the level, not just test for success.
	 */
	public static synchronized SaResult isCallerInRole(String beanName, String roleName)
	       throws IllegalStateException
	{
		if(beanName == null || roleName == null)
		{
			return new SaResult("SaEjbSecurityManager.isCallerInRole:  invalid inputs.", SaResult.ERROR);		
		}

		if(SaEjbRuntimeContext.isAppContext() == false)
		{
		    /*
		     *  Not in Sapphire appServer context.
		     */
			
			if (!isRemoteSecurityEnabled())
				return SaResult.SuccessResult;
			
		    SaIRmiUser context = validateLogin();
		    
		    // When no valid context exists, a guest user is installed in the RMI security context
		    // and login is validated again, so an anonymous remote caller is checked as guest. If
		    // that also fails, a null context is sent to the role check.
		    if(context == null) // force guest login, for remote use.
		    {
	            SaRmiUser guestUser = new SaRmiUser();
	            guestUser.setName("guest");
		    	guestUser.setPassword("guest");
		    	SaRmiSecurityManager.setSecurityContext(guestUser);
			    context = validateLogin();
		    }
		    
		    return isCallerInRole(beanName, roleName, context);
		}
	    if( !isAppSecurityEnabled())
	    	return SaResult.SuccessResult;

	    /*
	     *  In app server context.
	     */
	    String securityRole = getActualRoleName(beanName, roleName);
	    
	    SaApp app = SaEjbRuntimeContext.getAppInstance();

	    if (app == null)
	    {
	        SaDebug.log("SaEjbSecurityManager.isCallerInRole:  No app context.");
	        return new SaResult("No app context", SaResult.ERROR);
	    }
	    
	    SaUser user = app.getCurrentUser(false);
	    
	    if (user == null)
	    {
	        return new SaResult("SaEjbSecurityManager.isCallerInRole:  No"
						+ " user established", SaResult.WARNING);
	    }
	    
	    if (securityRole != null)
	    {
			try
			{
			    SaIACLRoleProvider roleProvider = app.getRoleProvider();
			       
			    return (roleProvider.isUserInRole(securityRole, user, app)) 
									? SaResult.SuccessResult 
									: new SaResult("SaEjbSecurityManager.isCallerInRole:"
													+ " User not in role.", SaResult.INFORMATION);
			}
			catch (SaACLException e)
			{
			    SaDebug.log("SaEjbSecurityManger.isCallerInRole:  ACL exception "
														+ e.toString());
			    return new SaResult(e, SaResult.ERROR);
			}
	    } 
	    else 
	    {
	        return new SaResult("SaEjbSecurityManager.isCallerInRole:"
							+ " User not in role.", SaResult.INFORMATION);
	    }
	}

	/**
	 * Asks the security server through the role-check activator. The resolved role goes as a
	 * one-element serialized array, together with the serialized user. The reply must deserialize
	 * to a non-null Boolean; anything else makes this method throw a runtime exception. Throws
	 * IllegalStateException until validateLogin has built the server bean.
	 */
	public static synchronized SaResult isCallerInRole(String beanName, String roleName, 
						   SaIRmiUser context)
		   throws IllegalStateException
	{
	    String securityRole = getActualRoleName(beanName, roleName);

		// Run the Rolecheck activator
		
		if(m_serverBean == null)
		{
			throw new IllegalStateException("No security context established.");			
		}
		
	    // Clearing first drops the arguments left on the shared bean by the previous request.
	    m_serverBean.SaClearArgs();		
	    m_serverBean.SaAddArg("SaFormName", m_roleCheckActivator);

	    String[] roles = new String[] { securityRole };
	    
		m_serverBean.SaAddArg(m_rolesArgName, 
	                              	      SaSerialUtils.SaGetObjectToString(roles));

	    m_serverBean.SaAddArg(m_userArgName, 
	                               		  SaSerialUtils.SaGetObjectToString(context));
	
	    m_serverBean.serviceRequest();
	
		String resultStr = m_serverBean.getContents();
		
		boolean result = ((Boolean)SaSerialUtils.SaGetObjectFromString(resultStr)).equals(Boolean.TRUE);
		
	    if(result)
	    {
	        return SaResult.SuccessResult;
	    }

	    return new SaResult("User not in role", SaResult.INFORMATION);
 	}


	/*
	 * Obtains value of flag that determines whether remote security enabled.
	 */
	public static boolean isRemoteSecurityEnabled()
	{
		if(!m_remoteSecurityFlagSet)
		{
			m_remoteSecurityFlagSet = true;
			SaProfile profile = SaStartEjbServer.SaGetEjbServer().getProfile();
			m_remoteSecurityEnabled = profile.getBoolean(
				"ejb",
				"remoteSecurityEnabled",
				true);
			SaDebug.log("SaEjbSecurityManager.isRemoteSecurityEnabled:  "
						+ m_remoteSecurityEnabled);
		}
		return m_remoteSecurityEnabled;
	}

	/*
	 * Checks if any of the passed "roles" belong to the passed context
	 */
	private static boolean isUserInRoles( String[] roles, Object context) 
	   throws RemoteException
	{
		// must have been created in validateLogin
	    if (m_serverBean == null)
	        throw new RemoteException("No server bean initialized");

		m_serverBean.SaClearArgs();		
	    m_serverBean.SaAddArg("SaFormName", m_roleCheckActivator);
	    
		m_serverBean.SaAddArg(m_rolesArgName, 
								SaSerialUtils.SaGetObjectToString(roles));

	    m_serverBean.SaAddArg(m_userArgName, 
								SaSerialUtils.SaGetObjectToString(context));

	    // run the activator
	    m_serverBean.serviceRequest();
	
	    // get back results
		String result = m_serverBean.getContents();
	    
		return (((Boolean)SaSerialUtils.SaGetObjectFromString(result)).equals(Boolean.TRUE) ?
		        true : false);
	}    
	
	/**
	 * Loads roles before method permissions and stops only if role loading returns ERROR. A
	 * missing role list gives INFORMATION, and permissions are still loaded. The method returns
	 * the permission result.
	 */
	public static synchronized SaResult setAssemblySecurityInfo(SaIEjbServer server,
							SaAssemblyDescriptor assemblyDD, Hashtable dds)
	{
		SaResult result = null;
		
		result = setAvailableRoles(assemblyDD);
		
		if(result != SaResult.SuccessResult && result.getLevel() == SaResult.ERROR)
			return result;
			
		
		result = setMethodPermissions(server, assemblyDD, dds);
		
		if(result != SaResult.SuccessResult && result.getLevel() == SaResult.ERROR)
			return result;

		return result;
	}

	/**
	 * A null descriptor gives ERROR. No role list gives INFORMATION. Null entries are skipped; the
	 * rest append their names to m_availableRoles.
	 */
	private static SaResult setAvailableRoles(SaAssemblyDescriptor assemblyDD)
	{
		if(assemblyDD == null)
		{
		    return new SaResult("SaEjbSecurityManager.setAvailableRoles: " 
								+ " no assembly descriptor found.", SaResult.ERROR);
		}
		
		Vector securityRoles = assemblyDD.getSecurityRoles();
		
		if(securityRoles != null)
		{
			SaSecurityRole securityRole = null;
			int len = securityRoles.size();
			for(int i = 0; i < len; i++)
			{
				securityRole = (SaSecurityRole)securityRoles.elementAt(i);
				
				if(securityRole != null)
					m_availableRoles.addElement(securityRole.getRoleName());
			}
		}
		else
		{
			SaDebug.log("SaEjbSecurityManager.setAvailableRoles:  No Security Roles.");

			return new SaResult("SaEjbSecurityManager.setAvailableRoles:  No"
								+ " Security Roles.",  SaResult.INFORMATION);
		}
		return SaResult.SuccessResult;
	}
	
	/*
	 * Sets the environment REF for security roles for the bean.
	 */
	public static synchronized void setBeanSecurityRoles(SaDeploymentDescriptor dd)
	{
		try
		{ 
			String beanName = dd.getEjbName();
			Enumeration roles = null;
	        
	        if(dd.hasSecurityRoleRefs())
	        {
	            roles = dd.getSecurityRoleRefs();
	        }
	
	        if(roles != null)
	        {
	        	SaEjbSecurityRole role = null;
	            SaSecurityRoleRef ref = null;

	        	while(roles.hasMoreElements())
	        	{
                    ref = (SaSecurityRoleRef) roles.nextElement();

	            	SaDebug.log("SaEjbSecurityManager.setBeanSecurityRoles"
									+ ":  setting role name " + ref.getRoleName()
									+ " link to " + ref.getRoleLink()
									+ " for bean " + beanName);

	            	role = new SaEjbSecurityRole(ref.getRoleName(), 
                                            	 ref.getRoleLink());
	            
        			m_securityRolesMap.add(beanName, role);
	        	}
			}
		}
		catch(Exception that)
		{
            SaDebug.log("ERROR:  SaEjbSecurityManager.setBeanSecurityRoles - " 
                                + that.getMessage());
		}
	}
	
	/*
	 * Sets the environment REF for security roles for the bean.
	 */
	public static synchronized void setBeanSecurityRoles(Context beanContext)
	{
		try
		{ 
			String beanName = (String)beanContext.lookup("ejb-name");
			Vector roles= (Vector)beanContext.lookup("security-role-ref");
	        
	        if(roles != null)
	        {
	        	SaEjbSecurityRole role = null;
		        Context securityContext = null;
            	int len = roles.size();

	        	for(int i = 0; i < len; i++)
	        	{
		            securityContext =  (Context)roles.elementAt(i);
	            
	        		role = new SaEjbSecurityRole((String)securityContext.lookup("role-name"), 
	                                             (String)securityContext.lookup("role-link"));
	            
        			m_securityRolesMap.add(beanName, role);
				}
	        }
		}
		catch(Exception that)
		{
	        SaDebug.log("ERROR:  SaEjbSecurityManager.setBeanSecurityRoles - " 
                                + that.getMessage());
		}
	}

	/**
	 * Calls addMethodsForRole for every role and method pair of every permission. For roles {A,B}
	 * and methods {m1,m2} the order is (A,m1), (A,m2), (B,m1), (B,m2). The first non-success
	 * result aborts the whole load and leaves the entries already added in place.
	 */
	private static SaResult setMethodPermissions(SaIEjbServer server, 
					SaAssemblyDescriptor assemblyDD, Hashtable dds)
	{
		if(assemblyDD == null)
		{
		    return new SaResult("SaEjbSecurityManager.setMethodPermissions: "
								+ " no assembly descriptor found.", SaResult.ERROR);
		}

		Vector methodPermissions = assemblyDD.getMethodPermissions();
	
		if(methodPermissions != null)
		{
        	SaMethodPermission methodPermission = null;
        	SaMethod method = null;
        	Vector methods = null;
        	Vector roleNames = null;
	        String roleName = null;
			int len = methodPermissions.size();
			for(int i = 0; i < len; i++)
			{
                methodPermission = (SaMethodPermission) methodPermissions.elementAt(i);
	        
        		if(methodPermission != null)
        		{
                    roleNames = methodPermission.getRoleNames();
                    methods = methodPermission.getMethods();
	            
	                if((roleNames != null) && (methods != null))
	                {
	                	int lenR = roleNames.size();
		                for(int r = 0; r < lenR; r++)
		                {
	                		roleName = (String) roleNames.elementAt(r);
	                	
	                		int lenM = methods.size();
		                	for(int m = 0; m < lenM; m++)
		                	{
		                    	method = (SaMethod)methods.elementAt(m);
	    	                	// dds is keyed by ejb-name; the method element's bean name selects
	    	                	// the descriptor that supplies its home and remote interface
	    	                	// names.
	    	                	SaDeploymentDescriptor dd = (SaDeploymentDescriptor)dds.get(method.getEjbName());
		                    	SaResult result = addMethodsForRole(server, method, dd, roleName);
		
		                    	if(result != SaResult.SuccessResult)
		                    	{
		                    		return result;
		                    	}
		                	}
		                }
	                }
        		}
			}
		}
		else
		{
			SaDebug.log("SaEjbSecurityManager.setMethodPermissions:  No"  
								+ " Method permissions.");

			return new SaResult("SaEjbSecurityManager.setMethodPermissions:" 
						   + "  No Method permissions.",  SaResult.INFORMATION);
		}
		return SaResult.SuccessResult;
	}
	
	/*
	 *  This interface will be utilized to authenticate a principal from the
	 *  standalone security server.
	 */
	public static synchronized SaIRmiUser validateLogin()
	{
		// Check Login via activator.
		SaIRmiUser returnUser = null;
 
		if(m_serverBean == null)
		{
			m_serverBean = new SaServerBean();

		    m_serverBean.setLBB(false);
		 
		    m_serverBean.setPost(true);
		    
		    SaIEjbServer server = SaStartEjbServer.SaGetEjbServer();
		    
            SaProfile profile = ((SaEjbServer)server).getProfile();
		    
		    m_serverBean.setUseStringConfig(true);
		    m_serverBean.setConfigFileContents(profile.toString());
		    m_serverBean.setConfigFileName(null);

		    String appName = initSecurityServiceParams(profile);
		    
		    m_serverBean.setUrlSpec(appName);
		}
		
	    m_serverBean.SaClearArgs();		
	    m_serverBean.SaAddArg("SaFormName", m_loginActivator);
	    
		// Get the security context from the process if it exists.	    

		SaIRmiUser context = SaRmiSecurityManager.getSecurityContext();
		
		// With remote security off, the raw context is returned without contacting the server. The
		// bean has already been built by then, so later role checks can still find it.
		if( !isRemoteSecurityEnabled())
			return context;
		
	    m_serverBean.SaAddArg(m_secContextArgName, 
	                              	      SaSerialUtils.SaGetObjectToString(context));

	    m_serverBean.serviceRequest();
	
		/* 
		 * This contents returned should be the serialized user, but be carefull
		 * the contents may be in html (contain the <PRE> tag) if the results from
		 * the loginform bean.
		 */
		String result = m_serverBean.getContents();
		
		if( (result != null) && (result.length() > 0) )
		{
			// Keeps only the text after the last closing PRE tag. For example, "<PRE>log</PRE>abc"
			// becomes "abc"; a reply without the tag is used as is.
			int preEnd = result.lastIndexOf("</PRE>");
			if(preEnd >= 0)
			{
				result = result.substring(preEnd + "</PRE>".length());
			}
			try
			{
				returnUser = (SaIRmiUser)
							  SaSerialUtils.SaGetObjectFromString(result);
			}
			catch(Exception e)
			{
				// A reply that fails to deserialize, or is not an SaIRmiUser, is logged and leads
				// to a null return.
				SaDebug.log("SaEjbSecurityManager.validateLogin:  exception"  
										+ " during retrieval of user");
			}
		}
		if(returnUser != null && returnUser.isValid())
		{
			return returnUser;
		}
		return null;
	}                                
	
	/*
	 *  Internal class
	 */
	static class SaEjbSecurityRole
	{
		private String m_name;
		private String m_link;
		
		/**
		 * Constructor
		 */
		public SaEjbSecurityRole()
		{
			this(null, null);
		}
		/**
		 * Constructor
		 */
		public SaEjbSecurityRole(String name, String link)
		{
			m_name = name;
			m_link = link;
		}
		/**
		 * Get the role link.
		 */
		public String getRoleLink()
		{
			return m_link;
		}
		/**
		 * Get the role name.
		 */			
		public String getRoleName()
		{
			return m_name;
		}
	}
}
