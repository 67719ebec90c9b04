/*
 * Creates objects by class name, trying JavaBeans instantiation first and falling back to
 * SaClassNameService; nothing is pooled or stored, so the transact and return calls do nothing.
 */
package TorreNo;

import Sa.SaINameService;

import java.beans.Beans;
import java.util.Hashtable;

//
// SaSimpleNameService - instantiate persistent objects
//
//
// We try and instantiate the class using Beans.  If that fails, we fall back to SaClassNameService.
//
// We don't support loading/storing objects from storage in this name service.
//
//
public class SaSimpleNameService extends SaClassNameService implements SaINameService
{
	/*
	// Code to create an object
	// clsName - name of the class
	// instName - name of the instance
	// context - optional context info for this - if given, no object is created
	// props - optional context info for this - typically ignored
	//
	// returns arbitrary object
	*/
	public Object SaGetObject(String clsName, String instName, Object context, Hashtable props)
	{
		if (clsName == null) return null;
		Object retObject = null;
		
		try
		{
			// Only a null context creates an object; with any other context the method returns
			// null.
			if (context == null)
			{
				try
				{
					// Any Throwable here, including a class that cannot be found, is swallowed so
					// that the parent name service can try the same class name.
					retObject = Beans.instantiate(null, clsName);
				} //try
				catch (Throwable e)
				{
				} //catch
				if (retObject != null) return retObject;
				return super.SaGetObject(clsName, instName, context, props);
			} //if
		} //try
		catch (Exception ee)
		{
			// A failure in the parent lookup ends as null.
			return null;
		} //catch
		return retObject;
	} //SaGetObject



	/*
	// Used when the user is returning the object back to the pool.
	// Nothing to do here - always returns true
	*/
	public boolean SaTransact(Object ob, String instName, Object context, String cmdString)
	{
		return true;
	} //SaTransact



	/*
	// Code to return an object to the storage system
	// instName - name of the instance
	// context - optional context info for this - typically ignored
	//
	// Nothing is stored by this name service
	*/
	public void SaReturnObject(Object ob, String instName, Object context)
	{
	} //SaReturnObject
} //class SaSimpleNameService
