/*
 * Keeps the process-wide registry of ACL providers. It holds named caches of group, role, project
 * and sim providers, aliases that bundle one of each, and the four defaults that apps fall back
 * on. parseConfig reads the securityProviders list from a profile, builds or reuses each provider
 * by reflection, stores each bundle under its alias and makes the first listed bundle the default.
 * setDefaultProvidersByAlias later copies a stored bundle onto an app. A separate profile, loaded
 * when the class initialises, maps ACL exception class names to handler classes for
 * handleACLException.
 */
package TorreNo.security;

import TorreNo.C;
import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaProfile;
import TorreNo.SaSIMUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class SaACLUtils
{
	public final static int SIM_DEF				=0;
	public final static int SIM_IMPL			=1;

	/**
	 * These start as the class-based providers and are overwritten by the first entry that
	 * parseConfig accepts with an alias.
	 */
	private static SaIACLRoleProvider	m_ACLRoleProvider		= new SaACLClassRoleProvider();
	private static SaIACLGroupProvider	m_ACLGroupProvider   	= new SaACLClassGroupProvider();
	private static SaIACLProjectProvider	m_ACLProjectProvider    = new SaACLClassProjectProvider();
	private static SaIACLSimProvider		m_ACLSimProvider    	= new SaACLClassSimProvider();

	/**
	 * The provider caches are keyed by provider class name joined to the config section name, so
	 * one class configured in two sections yields two instances.
	 */
	private static Hashtable			m_groupProviders		= new Hashtable();
	private static Hashtable			m_roleProviders			= new Hashtable();
	private static Hashtable			m_simProviders			= new Hashtable();
	private static Hashtable			m_projectProviders		= new Hashtable();
	/**
	 * Maps an alias name to the ProviderAlias bundle built in parseConfig;
	 * setDefaultProvidersByAlias reads it.
	 */
	private static Hashtable			m_aliases				= new Hashtable();

	/**
	 * Set to true by setProfile before parsing, and left true even when parsing returns false.
	 */
	public static boolean		m_profileLoaded   		= false;
	static SaProfile			profile = null;
	static
	{
		// Read once at class initialisation from config/sajava.ini under the directory SaSIMUtils
		// reports; only handleACLException uses it, and it is separate from the profile passed to
		// setProfile.
		String configFile = SaSIMUtils.SaGetSapphireDir() + File.separator +
							"config" + File.separator + "sajava.ini";
		profile = new SaProfile();
		profile.load(configFile);
	}

/**
 * Returns a copy of the array with the string appended.
 */
public static String[] SaAppendStringArray(String[] array, String str) {

	String[] fullPath;

	// A null array is treated as empty, so the result is a one-element array.
	if (array == null) {
		return new String[] { str };
	}
	
	// Example: {"app","page"} plus "act" gives {"app","page","act"}, and the input array is left
	// unchanged.
	fullPath = new String[array.length + 1];

	for (int i = 0; i < array.length; i++) {
		fullPath[i] = array[i];
	}

	fullPath[array.length] = str;

	return fullPath;
}
/**
 * Appends the elements of vector to retVal, creating retVal if needed.
 */
public static Vector SaAppendVector(Vector retVal, Vector vector)
{
	// Elements are added to retVal in place and that same Vector is returned, so a caller's Vector
	// is modified; a null vector adds nothing.
	if (retVal == null)
	{
		retVal = new Vector();
	}
	
	if (vector != null)
	{
		int size = vector.size();
		for (int i=0; i<size; i++)
			retVal.addElement(vector.elementAt(i));
		return retVal;
	}
	return retVal;
}
/**
 * Replaces the last element of the array with the string.
 */
public static String[] SaReplaceStringArray(String[] array, String str) {
	// Truncation returns null for arrays of length 0 or 1, so those inputs become a one-element
	// array holding only str; {"a","b"} with "c" gives {"a","c"}.
	return SaAppendStringArray(SaTruncateStringArray(array), str);
}

/**
 * Returns a copy of the array without its last element, or null if it has fewer than two.
 */
public static String[] SaTruncateStringArray(String[] array) {

	String[] retStr;

	// Example: {"a","b","c"} gives {"a","b"}, while {"a"} gives null rather than an empty array.
	if (array == null || array.length < 2) {
		return null;
	}

	retStr = new String[array.length - 1];

	for (int i = 0; i < array.length - 1; i++) {
		retStr[i] = array[i];
	}

	return retStr;
}
  // Saves an entry in the alias list
  public static synchronized void addAlias(
			String alias, 			//the alias name
			SaIACLRoleProvider role,   //the ACL Role Provider
			SaIACLGroupProvider group,   //the ACL Group Provider
			SaIACLProjectProvider project,   //the ACL Project Provider
			SaIACLSimProvider sim)		//the ACL Sim Provider
  {
	  ProviderAlias pa = new ProviderAlias(alias, role, group, project, sim);
					   
	  // A later call with the same alias replaces the earlier bundle.
	  m_aliases.remove(alias);		//remove it and re-add it to refresh
	  m_aliases.put(alias, pa);
  }

  // Saves an instance of a group provider based on a class name and a typed object instance
  public static synchronized void addGroupProvider(String className, SaIACLGroupProvider provider)
  {
		// Registering the same name again replaces the earlier instance; parseConfig registers
		// only after a cache miss.
		m_groupProviders.remove(className);		//remove it and re-add it to refresh
		m_groupProviders.put(className, provider);
  }

  // Saves an instance of a project provider based on a class name and a typed object instance
  public static synchronized void addProjectProvider(String className, SaIACLProjectProvider provider)
  {
		m_projectProviders.remove(className);		//remove it and re-add it to refresh
		m_projectProviders.put(className, provider);
  }

  // Saves an instance of a role provider based on a class name and a typed object instance
  public static synchronized void addRoleProvider(String className, SaIACLRoleProvider provider)
  {
		m_roleProviders.remove(className);		//remove it and re-add it to refresh
		m_roleProviders.put(className, provider);
  }

  // Saves an instance of a sim provider based on a class name and a typed object instance
  public static synchronized void addSimProvider(String className, SaIACLSimProvider provider)
  {
		m_simProviders.remove(className);		//remove it and re-add it to refresh
		m_simProviders.put(className, provider);
  }

  /**
   * Matches by value, not by reference. An element counts when it is a String[] of the same length
   * whose strings equal entity's at every position, compared from the last position to the first.
   * Elements that are not String[], or that hold a null, throw inside the try and are skipped
   * without ending the search. Example: entities [{"a","b"}] with entity {"a","b"} gives true, and
   * with {"a"} gives false.
   */
  public static boolean contains(Vector entities, String[] entity)
  {
		//if one is null, we fail
		if (entities == null || entity == null)
			return false;

		int size = entities.size();
		for (int i=0; i<size; i++)
		{
			try
			{
				String[] groupItem = (String[])entities.elementAt(i);
				if (groupItem != null)
				{
					int itemLength = entity.length;
					if (groupItem.length == itemLength)
					{
						boolean isSame = true;
						for (int j=itemLength-1; j>=0; j--)
						{
							if (!groupItem[j].equals(entity[j]))
							{
								isSame = false;
								break;
							}
						}
						if (isSame)
							return true;
					}
				}
			}
			catch (Throwable t) {;}
		}
		return false;
  }
/**
 * Gets the default ACL Group Provider
 */
  public static SaIACLGroupProvider getDefaultGroupProvider()
  {
	// Returns whatever parseConfig last installed as the default, or the class-based provider if
	// no first entry with an alias has been parsed.
	return m_ACLGroupProvider;
  }
/**
 * Returns the default ACL Project Provider
 */
  public static SaIACLProjectProvider getDefaultProjectProvider()
  {
	return m_ACLProjectProvider;
  }
/**
 * Gets the default ACL Role Provider
 */
  public static SaIACLRoleProvider getDefaultRoleProvider()
  {
	return m_ACLRoleProvider;
  }
/**
 * Returns the default ACL Sim Provider
 */
  public static SaIACLSimProvider getDefaultSimProvider()
  {
	return m_ACLSimProvider;
  }
/**
 * Returns the group provider saved under the given name
 */
  public static synchronized SaIACLGroupProvider getGroupProvider(String className)
  {
		// Returns null when nothing is registered under the name; parseConfig treats that as a
		// cache miss and instantiates the class.
		return (SaIACLGroupProvider)m_groupProviders.get(className);
  }
/**
 * Gets the project provider saved under the given name
 */
  public static synchronized SaIACLProjectProvider getProjectProvider(String className)
  {
		return (SaIACLProjectProvider)m_projectProviders.get(className);
  }
/**
 * Returns the role provider saved under the given name
 */
  public static synchronized SaIACLRoleProvider getRoleProvider(String className)
  {
		return (SaIACLRoleProvider)m_roleProviders.get(className);
  }
/**
 * Returns the sim provider saved under the given name
 */
  public static synchronized SaIACLSimProvider getSimProvider(String className)
  {
		return (SaIACLSimProvider)m_simProviders.get(className);
  }
  
  /**
   * Looks up a handler class in the ACLExceptionHandlers section of the class-load profile, keyed
   * by the exact class name of the exception (superclasses are not tried). It builds a fresh
   * instance on every call and returns that instance's verdict. No entry, a class that cannot be
   * loaded or built, or one that does not implement SaIACLExceptionHandler all give false, which
   * callers treat as a denial.
   */
  public static boolean handleACLException(SaACLException acle, SaApp app)
  {
		String exName = acle.getClass().getName();
		String handlerClassName = profile.getString("ACLExceptionHandlers", exName, null);
	
		if (handlerClassName != null)
		{
			try
			{
				Class handlerClass = Class.forName(handlerClassName);
				if (handlerClass != null)
				{
					Object aclEx = handlerClass.newInstance();
					if (aclEx != null && (aclEx instanceof SaIACLExceptionHandler))
					{
						return ((SaIACLExceptionHandler)aclEx).accessibleOnException(acle, app);
					}
				}
			}
			catch (Exception ex) {;}
		}
		return false;
  }

  /**
   * Sections are searched for securityProviders in this order: the app's real name when an app is
   * given, then Security, then sapphire, and the first non-null value wins. The method returns
   * false only when no list is found or the list cannot be parsed; failures of individual
   * providers are logged and the method still returns true.
   */
  private static boolean parseConfig(SaProfile config, SaApp app)
	{
		String entryName = null;
		if (app != null)
			entryName = config.getString(app.SaGetRealAppName(),
									"securityProviders", null);

		if (entryName == null)
			entryName = config.getString("Security", "securityProviders", null);

		if (entryName == null)
			entryName = config.getString("sapphire", "securityProviders", null);
		
		if (entryName == null)
		{
			SaDebug.log("could not get securityProviders from the config file");
			return false;
		}

		// The list is split on commas, with a quote character also passed to the parser, and the
		// pieces are the section names processed in order; the entry at index 0 matters because it
		// can become the default.
		Vector v = C.SaParseFileString(entryName, ",", "\"", true);
		if (v == null)
		{
			SaDebug.log("No securityProviders specified in config file or invalid securityProvider format");
			return false;
		}
		
		int size = v.size();
		for (int i=0; i<size; i++)
		{
			entryName = (String)v.elementAt(i);
			if (entryName != null)
			{

				String spGroup = config.getString(entryName, "group", null);
				String spRole = config.getString(entryName, "role", null);
				String spSim = config.getString(entryName, "sim", null);
				String spProject = config.getString(entryName, "project", null);

				String className, providerName = null;

				SaIACLGroupProvider  group = null;
				SaIACLProjectProvider  project = null;
				SaIACLRoleProvider  role = null;
				SaIACLSimProvider  sim = null;

				// Each provider type is optional, but when its section has no provider key the
				// whole entry is abandoned through continue, so no alias is registered even for
				// types that already loaded.
				if (spGroup != null)		// try to create the Group Provider
				{
					className = config.getString(spGroup, "provider", null);
					if (className == null)
					{
						SaDebug.log("Error No group provider defined for " + spGroup);
						continue;
					}

					// The cache key joins class and section, so class X in section grp1 is stored
					// as Xgrp1 and is reused on a later parse instead of being built again.
					providerName = className + spGroup;
					group = getGroupProvider(providerName);
					if (group == null && className != null && className.length() > 0)
					{
						try
						{
							// If the class cannot be loaded, built or cast, group stays null and
							// falls back to a default below. If setProfile throws, the new
							// instance is still used for this entry but is not cached.
							group = (SaIACLGroupProvider)Class.forName(className).newInstance();
							group.setProfile(config, spGroup);
							addGroupProvider(providerName, group);
						}
						catch (Exception ex)
						{
							SaDebug.log("error loading ACLGroupProvider " + className, ex);
						}
					}

				}
				if (spRole != null)		// try to create the Role Provider
				{
					className = config.getString(spRole, "provider", null);
					if (className == null)
					{
						SaDebug.log("Error No role provider defined for " + spRole);
						continue;
					}

					providerName = className + spRole;
					role = getRoleProvider(providerName);
					if (role == null && className != null && className.length() > 0)
					{
						try
						{
							role = (SaIACLRoleProvider)Class.forName(className).newInstance();
							role.setProfile(config, spRole);
							addRoleProvider(providerName, role);
						}
						catch (Exception ex)
						{
							SaDebug.log("error loading ACLRoleProvider " + className, ex);
						}
					}
				}
				if (spSim != null)		// try to create the Sim Provider
				{
					className = config.getString(spSim, "provider", null);
					if (className == null)
					{
						SaDebug.log("Error No sim provider defined for " + spSim);
						continue;
					}

					providerName = className + spSim;
					sim = getSimProvider(providerName);
					if (sim == null && className != null && className.length() > 0)
					{
						try
						{
							sim = (SaIACLSimProvider)Class.forName(className).newInstance();
							sim.setProfile(config, spSim);
							addSimProvider(providerName, sim);
						}
						catch (Exception ex)
						{
							SaDebug.log("error loading ACLSimProvider " + className, ex);
						}
					}
				}
				if (spProject != null)		// try to create the Project Provider
				{
					className = config.getString(spProject, "provider", null);
					if (className == null)
					{
						SaDebug.log("Error No project provider defined for " + spProject);
						continue;
					}

					providerName = className + spProject;
					project = getProjectProvider(providerName);
					if (project == null && className != null && className.length() > 0)
					{
						try
						{
							project = (SaIACLProjectProvider)Class.forName(className).newInstance();
							project.setProfile(config, spProject);
							addProjectProvider(providerName, project);
						}
						catch (Exception ex)
						{
							SaDebug.log("error loading ACLProjectProvider " + className, ex);
						}
					}
				}

				//check that they are all valid. If they aren't, then use the supplied default ACL providers.		

				if (project == null)
					project = getDefaultProjectProvider();

				// Missing types take the current defaults. The first entry overwrites those
				// defaults below, so later entries fall back on the first entry's providers, not
				// the class-based ones.
				if (group == null)
					group = getDefaultGroupProvider();					

				if (sim == null)
					sim = getDefaultSimProvider();

				if (role == null)
					role = getDefaultRoleProvider();

				//create an alias entry
				String alias = config.getString(entryName, "alias", null);
				// Without an alias the providers stay cached but the entry cannot be selected; if
				// this is the first entry, the defaults stay unchanged.
				if (alias == null)
				{	//no key???? Error!
					SaDebug.log("error creating ACL provider alias, no alias found in section " + entryName);
				}
				else
				{
					addAlias(alias, role, group, project, sim);

					// Only list position 0 is checked, so if that entry was skipped or has no
					// alias, no entry becomes the default.
					if (i ==      0 )			//The first listed provider becomes the default
					{
						SaDebug.log("Setting default security provider to " + entryName + " with the alias of " + alias);

						m_ACLGroupProvider   	= group;
						m_ACLRoleProvider		= role;
						m_ACLSimProvider    	= sim;
						m_ACLProjectProvider 	= project;
					}
				}

			}
		}
		return true;
	}		

  /**
  *	Sets the app's ACL providers to those of the specified alias.
  */

public static synchronized boolean setDefaultProvidersByAlias(String alias, SaApp app)
  {
		// The alias must have been registered by an earlier parseConfig. An unknown alias is
		// logged and leaves the app's providers untouched; otherwise all four providers are set
		// together.
		ProviderAlias pa = (ProviderAlias)m_aliases.get(alias);
		
		if (pa == null)
		{
			SaDebug.log("could not find provider by alias " + alias);
			return false;
		}
				
		app.setGroupProvider(pa.m_group);
		app.setRoleProvider(pa.m_role);
		app.setProjectProvider(pa.m_project);
		app.setSimProvider(pa.m_sim);
		
		return true;
  }

  public static synchronized void setProfile(SaProfile config)
  {
		m_profileLoaded = true;
		// No app is passed, so only the Security and sapphire sections are searched for
		// securityProviders.
		SaACLUtils.parseConfig(config, null);
  }
}
