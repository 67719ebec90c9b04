/*
 * Finds bean method and property descriptors by property name, matching case-insensitively so a
 * name like "color" finds getColor or setColor. The two method searches build "get" or "set" plus
 * the lowercased name, compare it with each lowercased method name from the BeanInfo, and return
 * the first descriptor whose signature fits. The property search tries an exact match before an
 * ignore-case one. All three return null rather than throwing on null or empty input or when
 * nothing fits, so callers cannot tell the causes apart.
 */
package TorreNo.beans;

import java.beans.BeanInfo;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * ---------------------------------------------------------------
 * Provides utilities for beans.
 * ---------------------------------------------------------------
 *
 **/

public class BeanUtilities
{
// ---------------------------------------------------------------------
// Returns the method descriptor for a "get" method of a property name.
// The method name is matched ignoring case; the method must take no
// parameters and must have a non-void return type.
// ---------------------------------------------------------------------
public static MethodDescriptor SaGetMethodDescForGetProperty(
                                                             BeanInfo  binfo,
                                                             String    propName)
{
    if(binfo == null) return(null);
    if(propName == null || propName.length() < 1) return(null);

    MethodDescriptor[] mds = binfo.getMethodDescriptors();
    if(mds == null) return(null);

    // Both sides of the comparison are lowercased: propName "MaxSize" becomes "getmaxsize", which
    // matches getMaxSize, getmaxsize or GETMAXSIZE alike.
    String methodName = new StringBuffer("get").append(propName.toLowerCase()).toString();

    MethodDescriptor  md     = null;
    Method            smeth  = null;
    int               size   = mds.length;
    String            nm     = null;
    Class[]           params = null;
    Class             ret    = null;

    // Returns the first qualifying descriptor in BeanInfo order, so if several methods differ only
    // in case, that order decides which one wins.
    for(int i=0;i<size;i++)
    {
       md = mds[i]; if(md == null) continue;
       smeth = md.getMethod(); if(smeth == null) continue;
       nm = smeth.getName(); if(nm == null) continue;
       nm = nm.toLowerCase();

       // method name match?
       if(!methodName.equals(nm)) continue;

       params = smeth.getParameterTypes();
       // Getters taking arguments, such as an indexed getX(int), are skipped; a null parameter
       // array is treated as no parameters.
       if(params != null && params.length != 0)
       {
         continue;
       }

       ret = smeth.getReturnType();
       // A void method named like a getter cannot supply a value and is passed over.
       if(ret == Void.TYPE) continue;

       return(md);
    }

    return(null);
} // END SaGetMethodDescForGetProperty

// ---------------------------------------------------------------------
// Returns the method descriptor for a "set" method of a property name.
// The method name is matched ignoring case; the method must take exactly
// one parameter and must return void.
// ---------------------------------------------------------------------
public static MethodDescriptor SaGetMethodDescForSetProperty(
                                                             BeanInfo  binfo, 
                                                             String    propName)
{	
    if(binfo == null) return(null);
    if(propName == null || propName.length() < 1) return(null);
	
    MethodDescriptor[] mds = binfo.getMethodDescriptors();
    if(mds == null) return(null);
	
    String methodName = new StringBuffer("set").append(propName.toLowerCase()).toString();
	
    MethodDescriptor  md     = null;
    Method            smeth  = null;
    int               size   = mds.length;
    String            nm     = null;
    Class[]           params = null;
    Class             ret    = null;
	
    for(int i=0;i<size;i++)
    {
       md = mds[i]; if(md == null) continue;
       smeth = md.getMethod(); if(smeth == null) continue;
       nm = smeth.getName(); if(nm == null) continue;
       nm = nm.toLowerCase();
		
       // method name match?
       if(!methodName.equals(nm)) continue;
		
       params = smeth.getParameterTypes();
       // Exactly one parameter is required; unlike the getter search, a null parameter array
       // counts as a mismatch here.
       if(params == null || params.length != 1)
       {
         continue;
       }
		
       ret = smeth.getReturnType();
       // Only void setters qualify, so a setter that returns a value is not found.
       if(ret != Void.TYPE) continue;
		
       return(md);
    }
	
    return(null);
} // END SaGetMethodDescForSetProperty

// --------------------------------------------------------------------
// Gets a specific propery descriptor by property name out of a list
// of property descriptors.
// --------------------------------------------------------------------
public static PropertyDescriptor SaGetPropDescFromName(
                                                       PropertyDescriptor[] pds, 
                                                       			String         nm)
{
    // Unlike the method lookups, an empty name is still searched; array elements must be non-null,
    // as getName is called on each.
    if(pds == null || nm == null) return(null);

    int len = pds.length;
    // Exact case wins: with descriptors "Name" then "name", a search for "name" returns the second
    // even though the first comes earlier.
    for(int i=0;i<len;i++) // 1st search matching case
    {
      if(nm.equals(pds[i].getName())) return(pds[i]);
    }

    for(int i=0;i<len;i++) // 2nd search ignoring case
    {
      if(nm.equalsIgnoreCase(pds[i].getName())) return(pds[i]);
    }

    return(null);
} // END SaGetPropDescFromName

} // END class BeanUtilities
