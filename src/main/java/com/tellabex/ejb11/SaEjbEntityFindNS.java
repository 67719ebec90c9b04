package com.tellabex.ejb11;

import Sa.SaINameService;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEntityDescriptor;

import java.lang.reflect.Method;

/**
* implementation of naming scheme for EJB find try request
 */
public class SaEjbEntityFindNS extends SaEjbSessionNS implements SaINameService
{

/**
 * Resolved to java.util.Enumeration on first use, then cached.
 */
private static Class<?> enumerationClass;

public SaEjbEntityFindNS ()
{
	super ();
}

/**
 * Accepts only a non-null method whose name starts with "find" and whose return type is not
 * reported as an Enumeration.
 */
public boolean SaIsMethodOk (Method m)
{
	if (m==null)
		return false;
	if (!m.getName().startsWith("find"))
		return false;
	Class<?> retType = m.getReturnType();
	boolean flag = false;
	flag = SaEjbUtils.isInterface(retType, enumerationClass != null?enumerationClass:(enumerationClass = classForName("java.util.Enumeration")));
	if (flag)
		return false;
	return true;
}

/**
 * Only entity descriptors match; null and other descriptor kinds are rejected.
 */
public boolean SaIsThisDdOk (SaDeploymentDescriptor dd)
{
	if (dd == null)
		return false;
	if (!(dd instanceof SaEntityDescriptor))
		return false;
	return true;
}

public void SaReturnObject (Object ob, String instName, Object context)
{
	if (ob==null)
		return;
}

public boolean SaTransact (Object ob, String instName, Object context, String cmd)
{
	return true;
}

/**
 * A repackaged Class.forName that throws a NoClassDefFoundError at runtime
 * if the class was not found.
 * 
 * @param className
 *  Name of the class to forName().
 *
 * @return Class
 *   A loaded Class.
 *
 * @exception java.lang.NoClassDefFoundError
 *   if forName fails.
 */
private static Class<?> classForName(String className) 
{
    try {
    return Class.forName(className);
    } catch (ClassNotFoundException forName) {
    throw new NoClassDefFoundError(forName.getMessage());
    }
}

}
