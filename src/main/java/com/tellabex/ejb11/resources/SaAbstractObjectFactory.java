package com.tellabex.ejb11.resources;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaEjbRuntimeContext;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 *  This abstract class is the super class for all ObjectFactory
 *  classes that construct resources instances. 
 *  It contains an abstract method used to construct a new resource 
 *  instance.  It also contains several helper methods.
 *
 */

public abstract class SaAbstractObjectFactory implements ObjectFactory {

    /** authentication type property */
    public static final String AUTH_TYPE = "j2ee.resource.auth.type";

    /** The type of Resource supported by this ObjectFactory */
    protected String m_resourceType = null;

    /** The name of the default look up information for this resource type */
    protected String m_defaultType = null;

    /** type attribute property */
    public static final String TYPE = "type";

    /** resource manager class attribute property */
    public static final String RES_MGR_CLASS = "resourcemgrclass";

    /**
     * Public constructor.
     */
    public SaAbstractObjectFactory() {
    } // end constructor without arguments

    /**
     *  This method is used to construct the resource instance.
     *
     */ 
    public abstract Object getObjectInstance(Object refObj, 
					     Name name,
					     Context nameCtx,
					     Hashtable environment
					     ) throws Exception;

    /**
     *  This is the helper method that checks if the ObjectFactory is registerd
     *  for constructing the resource type with the resource name passed as 
     *  argument. First decides which SaProfile to use for making this look up. 
     *  It uses the SaProfile corresponding to this transaction. If there is no 
     *  SaProfile for this transaction, it uses the application's last 
     *  SaProfile.  If it is not able to get the SaProfile, it returns false.
     *  Then uses the SaProfile to retrieve the type of the ObjectFactory 
     *  registered for this resource. Returns true if the type value matches 
     *  the resource type controlled by this ObjectFactory, otherwise false. 
     *
     * @param resName resource name
     * 
     * @return boolean true if the type value matches the resource type 
     * controlled by this ObjectFactory, otherwise false. 
     *
     */
    protected boolean isCorrectObjectFactory(Object resName) {

	SaDebug.log("SaAbstractObjectFactory.isCorrectObjectFactory: "
		    + " checking " + resName);

	// Without a registered resource type no name can match, so this factory declines every lookup.
	if(m_resourceType == null) {
	    SaDebug.log("SaAbstractObjectFactory.isCorrectObjectFactory: "
			+ " No resource type registered");
	    return false;
	}

	// Only String names are considered; a javax.naming.Name or any other reference object is
	// declined.
	if(resName == null || !(resName instanceof String)) {
	    return false;
	}

	String resLookup = (String) resName;
	resLookup = resLookup.trim();

	if(resLookup == null) {
	    return false;
	}
	else if(resLookup.equals("")) {
	    return false;
	}

	// The default lookup name is matched ignoring case and accepted without consulting any
	// profile. If m_defaultType is null this test is simply false.
	if(resLookup.equalsIgnoreCase(m_defaultType)) {
	    // Subclasses record their default values here before the match is reported.
	    setValuesForDefaultLookup(resLookup);
	    return true;
	}

	SaProfile profile = getProfile();
	if(profile == null) {
	    SaDebug.log("SaAbstractObjectFactory.isCorrectObjectFactory: "
			+ "Unable to retrieve SaProfile!");
	    return false;
	}

	// The section named by the trimmed resource name must hold a type entry equal,
	// case-sensitively, to m_resourceType. A missing entry gives null and the lookup is declined.
	String type = profile.getString(resLookup, TYPE, null);

	if(type != null && m_resourceType.equals(type)) {
	    return true;
	}

	return false;

    } // end isCorrectObjectFactory

    /** The SaProfile of this transaction, else the application's last one; null without both. */
    protected static SaProfile getProfile() {
	// The transaction's profile is preferred; the application's last configuration is only a
	// fallback.
	SaProfile profile = SaEjbRuntimeContext.getProfile();

	if(profile == null) {
	    // maybe this is an application
	    SaApp app = SaAppLookup.SaGetCurrentApp();
	    if(app != null) {
		// The current application is only checked for presence; the profile itself comes from the
		// static getLastConfig.
		profile = SaApp.getLastConfig();
	    }
	}
	return profile;
    }

    /**
     *  This is a helper method that sets the resource information from
     * the configuration file through the matching public setters.
     *
     * @param resName Resource name that is used to look up the resource
     * @param profile SaProfile to look up the resource information
     * 
     * @return boolean Always true.
     *
     */
    protected boolean setProperties(String resName, SaProfile profile) {

	Hashtable resInfo =
	    profile.getSectionNameValuePairs(resName, null);

	Enumeration keys = resInfo.keys();
	String key = null;
	String value = null;
	Method setter = null;

	// The runtime class is used, so setters declared in subclasses are found.
	Class resourceClass = this.getClass();

	while(keys.hasMoreElements()) {

	    key = (String) keys.nextElement();
	    value = (String) resInfo.get(key);

	    // These two keys select the factory and are never passed to a setter.
	    if(TYPE.equalsIgnoreCase(key) ||
	       RES_MGR_CLASS.equalsIgnoreCase(key)) {
		continue;
	    }

	    // Only the first letter is raised after lowering the whole key, e.g. "UserName" becomes
	    // "Username" and needs a public setUsername(String). getMethod is case-sensitive, so
	    // setUserName would not be found.
	    key = key.toLowerCase();
	    StringBuffer keyBuf = new StringBuffer(key);
	    key = keyBuf.replace(0, 1, 
				 String.valueOf(Character.toUpperCase(key.charAt(0)))).toString();

	    try {
		setter = resourceClass.getMethod("set" + key, 
			new Class[]{String.class});

		if(setter != null) {
		    SaDebug.log("SaAbstractObjectFactory.setProperties: "
				+ " setting " + key  + " for resource");
		    setter.invoke(this, new Object[]{value});
		}
	    }
	    catch(Exception ex) {
		// A missing or failing setter is only logged. Remaining keys are still applied and the
		// method still returns true.
		SaDebug.log("SaAbstractObjectFactory.setProperties: error "
			    + "setting " + key + " for resource");
	    }

	}
	
	return true;

    } // end set Properties

    /**
     *  This is method is used to set values used to 
     * look up the default ObjectFactory. This implementation is empty.
     * It does nothing. It is defined so that sub classes can implement
     * specific logic for default look up. It is called from
     * isCorrectObjectFactory method.
     *
     * @param resName Resource name
     * 
     */
    protected void setValuesForDefaultLookup(String resName) {
    }
    
} // end abstract class
