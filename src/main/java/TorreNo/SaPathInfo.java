package TorreNo;

/**
 * Resolves a request pathinfo to the class to run. An alias from the profile is tried first, then
 * the pathinfo itself.
 */
public class SaPathInfo 
{
    // instance data members
    String m_pathinfo = null;
    String m_alias = null;
    String m_appclass = null;
    String m_theAppName = null;
    boolean m_appNameAllowed = false;
    boolean m_usingAlias = false;
    boolean m_pathInfoResolved = false;

    // constructors
    public SaPathInfo(String pathinfo, SaProfile profile)
    {
        // When neither lookup succeeds, every field except m_pathinfo keeps its default: null, or
        // false for the flags.
        m_pathinfo = pathinfo;

        // first check if we can find it logically (ie. an alias)
        if (!initializeAppClassLogical(profile))
            if (!initializeAppClassActual(profile))
                m_pathInfoResolved = false;
    }

    // instance methods
    // SaAppSecurity stuff.........
    public boolean checkAppNameSecurity()
    {
        // Always true after an alias match. False when nothing resolved. After a direct match it
        // is false only if the profile sets "ubs"/"appnamesecure" to true.
        return m_appNameAllowed; 
    }

    // the logical alias name, if one was found in the pathinfo
    public String getAlias()
    {
        return m_alias;
    }

    // name of the class to run
    public String getAppClass()
    {
        return m_appclass;
    }

    // ie, SaTestApp
    public String getPathInfo()
    {
        return m_pathinfo;
    }

    // ie. SaTestApp.class
    public String getTheAppName()
    {
        return m_theAppName;
    }

    // initialize our class from the pathinfo
    private boolean initializeAppClassActual(SaProfile profile)
    {
        String appclass = null;

        if (m_pathinfo == null)
            return false;

        appclass = SaLib.SaGetAppClassNameFromPathInfo(m_pathinfo);
        // Everything from the first SaLib.DOT_CLASS on is dropped. A match at index 0 is left in
        // place, so the class name never becomes empty.
        if (appclass != null)
        {
            // strip off the ".class"
            if (appclass.indexOf(SaLib.DOT_CLASS) > 0)
                appclass = appclass.substring(0,  appclass.indexOf(SaLib.DOT_CLASS));

            m_appclass = appclass;
            // String.valueOf turns a null result into "null", so this becomes "null.class" rather
            // than failing.
            m_theAppName = new StringBuffer(String.valueOf(
                    SaLib.SaGetAppNameNoClassFromAppClassName(m_appclass))).append(".class").toString();
            m_pathInfoResolved = true;
            // With no profile, or with the setting absent, the app name is allowed.
            if (profile != null && profile.getBoolean("ubs", "appnamesecure", false) == true)
                m_appNameAllowed = false;
            else
                m_appNameAllowed = true;
        }
        return m_pathInfoResolved;
    }

    // initialize our class from the pathinfo - try a logical alias first
    private boolean initializeAppClassLogical(SaProfile profile)
    {
        String appclass = null;
        String alias = null;
        String[] logicals = null;

        // An alias needs the profile's "applications" section, so without a profile only the
        // direct lookup can succeed.
        if (m_pathinfo == null || profile == null)
            return false;

        // Only this lookup trims the pathinfo; the direct lookup uses it as given.
        logicals = SaLib.SaGetLogicalAppNamesFromPathInfo(m_pathinfo.trim());

        if (logicals != null)
        {
            // Stops at the first logical name that has an "applications" entry. Because the loop
            // ends right after that hit, alias is the matching name.
            for (int counter = 0; counter < logicals.length && appclass == null; counter++)
            {
                appclass = profile.getString("applications", logicals[counter], null);
                alias = logicals[counter];
            }
        }

        // did we find one?
        if (appclass != null)
        {
            // strip off the ".class"
            if (appclass.indexOf(SaLib.DOT_CLASS) > 0)
                appclass = appclass.substring(0,  appclass.indexOf(SaLib.DOT_CLASS));
            // Unlike the direct path, the app name here is the bare alias with no ".class" suffix.
            // It is always allowed, whatever "appnamesecure" says.
            m_appclass = appclass;
            m_alias = alias;
            m_usingAlias = true;
            // make the app name the same as the alias name
            m_theAppName = alias;

            m_appNameAllowed = true;
            m_pathInfoResolved = true;
        }
        // This runs first in the constructor, so the flag is still false here unless set just
        // above.
        return m_pathInfoResolved;
    }

    // true if the app class was found through an alias
    public boolean usingAlias()
    {
        return m_usingAlias;
    }

    public boolean wasPathInfoResolved()
    {
        return m_pathInfoResolved;
    }
}
