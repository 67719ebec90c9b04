package TorreNo.security;

//
// The SaACLManager can allow for only one ACLManager object at a time
// per application.
//
public class SaACLManager
{
        //
        // protected fields
        //

        protected java.util.Hashtable m_acls = new java.util.Hashtable();


        //
        // static fields
        //

        protected static SaACLManager m_manager;
        protected static String m_managerClassName = null;

        
        //========================================
        // public/protected methods
        //========================================

        

        //
        // ASynchronized in case the dev thinks thread safety is an issue
        //
        public synchronized void SaSetACL (String aClassName,
                                      SaIACL anACL)
        {
                String lClassName = aClassName;

                if (lClassName == null)
                        return;
                        
                if (m_acls == null)
                        m_acls = new java.util.Hashtable();
                
                // Passing null removes the stored ACL for that class name.
                if (anACL == null)
                {
                    // null is same as un setting the acl
                    m_acls.remove (lClassName);
                    return;
                }
                        
                m_acls.put(lClassName, anACL);
                
                return;
        }


        // 
        // Synchronized in case the dev thinks thread safety is an issue
        // 

        public synchronized void SaClearAcls ()
        {
                if (m_acls != null)
                        m_acls.clear();
        }

        // 
        // Synchronized in case the dev thinks thread safety is an issue
        // 

        public synchronized SaIACL SaGetAcl (String aClassName)
        {
                String lClassName = aClassName;

                if (lClassName == null)
                        return (null);
                        
                if (m_acls == null)
                        m_acls = new java.util.Hashtable();
                
                Object lOb;
                SaIACL lAcl;
                
                lOb = m_acls.get (lClassName);

                // A cached ACL is returned first, before any new one is created.
                if ((lOb != null) && (lOb instanceof SaIACL))
                {
                        lAcl = (SaIACL) lOb;
                        return (lAcl);
                }

                lOb = null;

                // Okay, the ACL object is not cached so
                // create it based on the aClassName.
                try
                {
                    // A new instance is created on each call that misses the cache, and it is not
                    // stored. Any failure to load or create it gives null.
                    lAcl = (SaIACL)  (Class.forName (lClassName).newInstance ());
                }
                catch (Throwable e)
                {
                        return (null);
                }
                return (lAcl);
        }

        // 
        // Synchronized in case the dev thinks thread safety is an issue
        // 

        public synchronized static String SaGetACLManagerClassName ()
        {

                return (m_managerClassName);
        }

        // 
        // Synchronized in case the dev thinks thread safety is an issue
        // 

        public synchronized static void SaSetACLManagerClassName (String aClassName)
        {
                m_managerClassName = aClassName;

                return;
        }

        // 
        // Synchronized in case the dev thinks thread safety is an issue
        // 

        public synchronized static SaACLManager SaGetACLManager ()
        {
                
                if (m_manager != null)
                        return (m_manager);

                // The class name is used only before the first manager exists. Changing it later
                // has no effect.
                if (m_managerClassName != null)
                {
                        try
                        {
                            SaACLManager lManager;
                            lManager = (SaACLManager) (Class.forName (m_managerClassName).newInstance ());
                            m_manager  = lManager;
                        }
                        catch (Exception e)
                        {
                            ;
                        }
                }

                // If the named class cannot be created, the base manager is used instead.
                if (m_manager == null)
                {
                        m_manager = new SaACLManager();
                }
                
                return (m_manager);
        }
        
}
