package TorreNo;

// this class stores initialization info about remote
// connections
public class SaRemoteRec
{
    /**
     * All fields public; unset ones stay null, and seed zero.
     */
    public String    remoteClassName;
    public String    hostName;
    public int       seed;
    public Object    remoteHandle;
    public SaIRemoteReq remoteObject;
    public Object       rid;
}
