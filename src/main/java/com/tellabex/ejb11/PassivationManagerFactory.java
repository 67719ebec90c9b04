/*
 * Lazily creates the single LruPassivationManager that all callers share.
 */
package com.tellabex.ejb11;

public class PassivationManagerFactory {
	
	/**
	 * Return the PassivationManager. If passivation is enabled, the managers
	 * data structures are initialized. 
	 */
	public static PassivationManager getPassivationManager(){
		// Locks this class's own Class object, looked up once by name and cached in _cls, so only
		// one thread can find managerInstance null and construct the manager.
		synchronized(_cls != null ? _cls : (_cls = classForName("com.tellabex.ejb11.PassivationManagerFactory"))) {
			if(managerInstance == null){
				managerInstance = new LruPassivationManager();	
			}
		}
		return managerInstance;
	}

	private static PassivationManager managerInstance = null;
    static Class _cls;
    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
