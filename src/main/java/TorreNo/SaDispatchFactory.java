/*
 * Supplies one shared SaIDispatch. It is created on the first request from the class named under
 * factoryClass in the SaDispatchFactory section of the profile, which is the app's profile or else
 * the master profile, and cached in m_dispatch for later calls.
 */
package TorreNo;

public class SaDispatchFactory
{

    private SaDispatchFactory()
    {
    }

    public static SaIDispatch getDispatch()
    {
        return getDispatch(null);
    }

    public static SaIDispatch getDispatch(SaProfile profile)
    {
        SaDebug.log(SaDispatchFactory.class.getName(), "getDispatch(SaProfile)");
        // Once set, the cached instance is returned and any profile passed in is ignored.
        if(m_dispatch == null)
        {
            if(profile == null)
                profile = getProfile();
            if(profile != null)
            {
                String dispatchClassName = profile.getString("SaDispatchFactory", "factoryClass", "TorreNo.SaDispatch");
                if(dispatchClassName != null)
                    try
                    {
                        // Any failure, such as an unknown class or one that is not an SaIDispatch,
                        // is swallowed and leads to the SaDispatch fallback below.
                        m_dispatch = (SaIDispatch)(Class.forName(dispatchClassName)).newInstance();
                    }
                    catch(Exception exception) { }
            }
            if(m_dispatch == null)
                m_dispatch = new SaDispatch();
        }
        SaDebug.log(SaDispatchFactory.class.getName(), "getDispatch(SaProfile)", (new StringBuffer("returning : ")).append(m_dispatch).toString());
        return m_dispatch;
    }

    protected static SaProfile getProfile()
    {
        SaApp app = SaAppLookup.SaGetCurrentApp();
        SaProfile profile = null;
        if(app != null)
            profile = app.SaGetConfig();
        if(profile == null)
            profile = SaRuntimeContext.getContext().getMasterProfile();
        return profile;
    }

    public static final String CONFIG_DISPATCH_FACTORY = "SaDispatchFactory";
    public static final String CONFIG_DISPATCH_CLASS_ENTRY = "factoryClass";
    public static final String DEFAULT_DISPATCH_CLASS_NAME = "TorreNo.SaDispatch";
    protected static SaIDispatch m_dispatch = null;
}
