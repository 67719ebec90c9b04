/*
 * Loads the configured id-encoding classes by reflection and caches them in static state, so every
 * caller shares one instance per configured class. Both getters are synchronized on the class,
 * which guards the single client-id instance and the per-name table. A failed load is logged and
 * returns null; because nothing is cached on failure, the load is tried again on the next call.
 */
package TorreNo.security;

import TorreNo.SaAppBase;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import java.util.Hashtable;

/**
 * Factory for the various encryption classes.
 */
public class CryptFactory {
    /**
     * Set by the first successful load and never cleared.
     */
    private static ICryptClientId m_cryptClientId = null;
    private static Hashtable m_cryptStateServerIds = new Hashtable();

    /**
     * Obtains the ICryptClientId instance using the "clientIdCryptClass" 
     * entry of the "ubs" profile section, which is the name of the 
     * concrete class that implements the ICryptClientId interface. If this 
     * entry is not set, then this method returns null. 
     * 
     * @param profile   Profile passed in from the calling class.
     * @return See method description.
     */
    public synchronized static ICryptClientId getClientIdInstance(SaProfile profile)
    {
        // Once cached, this instance is returned even if the profile passed now names another
        // class or none.
        if (m_cryptClientId != null) {
            return m_cryptClientId;
        }

        String sClassName =
            profile.getString("ubs", "clientIdCryptClass", null);

        if (sClassName == null) {
            return null;
        }

        try {
            // The class needs a public no-argument constructor. A ClassCastException from a class
            // that does not implement the interface is also caught here and yields null.
            m_cryptClientId = (ICryptClientId) Class.forName(sClassName).newInstance();
        } catch(Exception e) {
            SaDebug.log(new StringBuffer("Could not load clientIdCryptClass ").append(sClassName).toString());
            return null;
        }

        return m_cryptClientId;
    }

    /**
     * Obtains the ICryptStateServerId instance using the 
     * "stateServerIdCryptClass" alias of the application or, if that is not 
     * set, the "stateServerIdCryptClass" entry of the "ubs" profile section, 
     * which is the name of the concrete class that implements the 
     * ICryptStateServerId interface. If neither is set, then this method 
     * returns null.
     * 
     * @param app   An application.
     * @return See method description.
     */
    public synchronized static ICryptStateServerId getStateServerIdInstance(SaAppBase app)
    {
        // The application alias takes precedence over the profile entry.
        String sClassName = app.getAliasOpt("stateServerIdCryptClass", null);
        if (sClassName == null)
        {
            SaProfile profile = app.SaGetConfig();
            sClassName = profile.getString("ubs", "stateServerIdCryptClass", null);
        }

        if (sClassName == null) {
            return null;
        }

        // Instances are cached by class name, so applications naming different classes get
        // different instances, and those naming the same class share one.
        Object oInst = m_cryptStateServerIds.get(sClassName);
        if (oInst != null) {
            return (ICryptStateServerId) oInst;
        }

        ICryptStateServerId cryptStateServerId;
        try {
            cryptStateServerId = (ICryptStateServerId) Class.forName(sClassName).newInstance();
        } catch(Exception e) {
            SaDebug.log(new StringBuffer("Could not load stateServerIdCryptClass ").append(sClassName).toString());
            return null;
        }

        m_cryptStateServerIds.put(sClassName, cryptStateServerId);
        return cryptStateServerId;
    }
}
