/*
 * Helper that can't be instantiated; its public static method hands out a controller's protected
 * SaEjbBean to any caller.
 */
package com.tellabex.ejb11;

public class RemoteSerializationControllerUtil {
    private RemoteSerializationControllerUtil() {
    }
    
    public static SaEjbBean getRemote(RemoteSerializationController rsc) {
        return rsc.getRemote();
    }
}
