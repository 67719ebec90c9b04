/*
 * Builds and caches one pluggable JMS implementation per profile section, loading the class named
 * by that section's "class" key by reflection, naming it after the section and initializing it
 * from the profile.
 */
package com.tellabex.ejb11.mdb;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.mdb.util.MdbUtil;

import java.util.HashMap;
import java.util.Map;

public class SaPluggableJMSFactory implements SaIMdbConstants {

    /**
     * Keyed by profile section name; an instance is stored only after setName and initialize
     * succeed, so a failed load is attempted again on the next call.
     */
    private static Map m_jms = new HashMap();


    /**
     * The class-wide lock means concurrent callers for one section get the single cached instance
     * rather than each building their own.
     */
    public static synchronized SaIPluggableJMS getPluggableJMS(
        SaProfile profile,
        String section) {

        SaIPluggableJMS pluggableJMS = null;

        // A key mapped to null is not treated as cached and falls through to create a fresh
        // instance.
        if (m_jms.containsKey(section)) {
            pluggableJMS = (SaIPluggableJMS)m_jms.get(section);
            if (pluggableJMS != null) {
                return pluggableJMS;
            }
        }
          
        String implClass =
            MdbUtil.stripClassSuffix(profile.getString(section, "class", null));

        if ( implClass != null ) {
            // Reflect and load the pluggable JMS implementation
            try {
                pluggableJMS = (SaIPluggableJMS)Class.forName(implClass)
                    .newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                SaDebug.log("SaIPluggableJMS.getPluggableJMS:  unable to " +
                "instantiate pluggable interface " + implClass);
                return null;    
            }

            try {
                pluggableJMS.setName(section);
                pluggableJMS.initialize( profile );
                m_jms.put(section, pluggableJMS);
            } catch (Exception e) {
                SaDebug.log("SaPluggableJMSFactory.getPluggableJMS: caught " +
                    "exception " + e + " in call to " +
                    "SaIPluggableJMS.intialize.");
                return null;
            }
        } else {
            SaDebug.log("SaPluggableJMSFactory.getPluggableJMS: no " +
            "Pluggable JMS implementation specified in section [" +
            section +  "]");
            return null;
        }
        return pluggableJMS;
    }


    public static SaIPluggableJMS getPluggableJmsForMDB(
        SaProfile profile,
        String mdbName) {

        // MDBs without a "pluggableJMS" key fall back to "default_pluggable_jms" and so share that
        // section's cached instance.
        String section = profile.getString(mdbName, "pluggableJMS",
            "default_pluggable_jms");

        return getPluggableJMS(profile, section);
    }

}
