/*
 * Adds EJB rules on top of the RMI security manager. After the parent check passes and the server
 * is initialized, checkPermission walks the caller stack. If a bean or home class appears within a
 * depth limit before any SaIResourceAuthentication implementor, checkEjbPermissions is applied. A
 * per-thread flag makes nested checks on the same thread skip the walk.
 */
package com.tellabex.ejb11;

import java.net.SocketPermission;
import java.rmi.RMISecurityManager;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyPermission;

/** Security manager that restricts the permissions available to code called from
    enterprise beans and EJB homes.  Code running on behalf of a resource authenticator
    (SaIResourceAuthentication) is not subject to the EJB restrictions.
*/   
    
public class EjbSecurityManager extends RMISecurityManager {
    /**
     * TRUE while a walk runs on this thread; a nested checkPermission then returns after the
     * parent check only.
     */
    private ThreadLocal m_checkInProgress = new ThreadLocal();

    // Stores the permission classes disallowed to be used from within the bean code blocks
    private List disallowed = Arrays.asList(new Class[] {
        (allPermissionClass != null) ? allPermissionClass : (allPermissionClass = class$("java.security.AllPermission")),
        (awtPermissionClass != null) ? awtPermissionClass : (awtPermissionClass = class$("java.awt.AWTPermission")),
        (filePermissionClass != null) ? filePermissionClass : (filePermissionClass = class$("java.io.FilePermission")),
        (netPermissionClass != null) ? netPermissionClass : (netPermissionClass = class$("java.net.NetPermission")),
        (reflectPermissionClass != null) ? reflectPermissionClass : (reflectPermissionClass = class$("java.lang.reflect.ReflectPermission")),
        (serializablePermissionClass != null) ? serializablePermissionClass : (serializablePermissionClass
                        = class$("java.io.SerializablePermission")),
    });

    /**
     * Depth limits that replace DEFAULT_STACK_DEPTH for particular permission classes.
     */
    private HashMap m_stackDepths = new HashMap();

    /**
     * A bean or home frame counts only at a 1-based depth below this limit, so at depths 1 to 6.
     */
    private static final int DEFAULT_STACK_DEPTH = 7;

    /* -----------------------------------------------------------------------*/

    /**
     * Creates a new EjbSecurityManager instance
     */
    public EjbSecurityManager() {
        // Custom call stack depth overrides
        m_stackDepths.put((runtimePermissionClass != null) ? runtimePermissionClass
                        : (runtimePermissionClass = class$("java.lang.RuntimePermission")), new Integer(6));
    }

    /**
     * First refuses any permission whose exact class is in the disallowed list; contains compares
     * classes, so subclasses are not matched. It then applies per-type rules, and other permission
     * types pass.
     */
    protected void checkEjbPermissions(Permission perm) throws SecurityException {
        String actions;

        if (disallowed.contains(perm.getClass())) {
            throw new SecurityException(perm.toString() + " disallowed for EJBs");
        }

        actions = perm.getActions();

        // Reads pass; an actions string containing "write", such as "read,write", is refused.
        if (perm instanceof PropertyPermission) {
            if (actions.indexOf("write") >= 0)
                throw new SecurityException("It is illegal for an EJB to modify property " + perm.getName());
        } else if (perm instanceof RuntimePermission) {
            // Every RuntimePermission name except queuePrintJob is refused, for example exitVM.
            if (!perm.getName().equals("queuePrintJob")) {
                throw new SecurityException(perm.getName() + " is disallowed for EJBs");
            }
        } else if (perm instanceof SocketPermission) {
            // Any actions string that mentions accept, listen or resolve is refused.
            if ((actions.indexOf("accept") >= 0)
                || (actions.indexOf("listen") >= 0)
                || (actions.indexOf("resolve") >= 0)) {
                throw new SecurityException("Illegal SocketPermission action for an EJB");
            }
        }
    }

    public void checkPermission(Permission perm) throws SecurityException {
        // Runs first, so a denial there throws before any EJB rule is looked at.
        super.checkPermission(perm);

        Boolean checkInProgress = (Boolean) m_checkInProgress.get();
        
        if((checkInProgress != null) && checkInProgress.booleanValue())
        { // something in the code I invoked during this check turned around and executed
          // 'checkPermission'. Don't do anything.
            return;
        }
        
        // Until the server is initialized, only the parent check applies.
        if (!SaEjbServer.isServerInitialized()) {
            return;
        }
        
        try {
            // Set before the walk, so checkPermission calls made on this thread during it return
            // early.
            m_checkInProgress.set(Boolean.TRUE);

            // The walk starts with the innermost class, this manager itself, and moves toward the
            // first caller.
            Class[] stack = getClassContext();
            List classList = Arrays.asList(stack);
            boolean checkEjbPermissions = false;
            Iterator iterator = classList.iterator();
            Class stackClass=null;
            int depth = 0;
    
            // walk the stack from the top looking for EJBHome or EnterpriseBean classes.
            // If the resource authentication interface is found first then do nothing
            while (iterator.hasNext()) {
                depth++;
                stackClass = (Class)iterator.next();
                if ((resourceAuthenticationClass != null ? resourceAuthenticationClass
                                      : (resourceAuthenticationClass =
                                         class$("com.tellabex.ejb11.resources.SaIResourceAuthentication")))
                                    .isAssignableFrom(stackClass)) {
    
                    // Resource authentication code is trusted; skip the EJB checks.
                    break;
                } else if (((enterpriseBeanClass != null ? enterpriseBeanClass
                                                      : (enterpriseBeanClass = class$("javax.ejb.EnterpriseBean")))
                            .isAssignableFrom(stackClass) || (ejbHomeClass != null ? ejbHomeClass
                                                        : (ejbHomeClass = class$("javax.ejb.EJBHome"))).isAssignableFrom(stackClass))
                            && (depth < getAllowedStackDepth(perm.getClass()))) {
                    // With RuntimePermission's limit of 6, a bean class at depth 5 selects the EJB
                    // checks. At depth 6 the test 6 < 6 fails and the walk continues, so no EJB
                    // check runs.
                    checkEjbPermissions = true;
                    break;
                }
            }
            if (checkEjbPermissions) {
                checkEjbPermissions(perm);
            }
        } finally {
            // Cleared in finally, so a SecurityException from the EJB rules does not make later
            // checks on this thread skip the walk.
            m_checkInProgress.set(Boolean.FALSE);
        }
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class allPermissionClass;
    static Class awtPermissionClass;
    static Class filePermissionClass;
    static Class netPermissionClass;
    static Class reflectPermissionClass;
    static Class serializablePermissionClass;
    static Class runtimePermissionClass;
    static Class resourceAuthenticationClass;
    static Class enterpriseBeanClass;
    static Class ejbHomeClass;
    /**
     * Looks up the exact permission class; only RuntimePermission has an override (6), and every
     * other class gets 7.
     */
    private int getAllowedStackDepth(Class permission) {
        Integer depthObj = (Integer)m_stackDepths.get(permission);
        
        if(depthObj != null) { 
            return depthObj.intValue();
        }
        return DEFAULT_STACK_DEPTH; 
    }
}
