package TorreNo;

/**
 * This class is simply for the conveniences of URL service based on the 
 * prerequsite of server-bean
 */
public class SaServerBeanUtil {
	/**
     * The method returns the result content based on url request
	 */
	
    public static String SaInvokeServer(String urlSpec, SaHashtable env, SaHashtable args) {
	try {
	    SaServerBean ssb  = (SaServerBean)SaAppBase.loadObj("TorreNo.SaServerBean");
	    ssb.setUrlSpec(urlSpec);
	    // Set before serviceRequest so the request is made with these environment values and
	    // arguments.
	    ssb.m_envs = env;
	    ssb.m_args = args;
	    ssb.serviceRequest();
	    String res = ssb.getContents();
	    return res;
	} catch (Throwable t) {
	    t.printStackTrace();			
	    return null;
	}
    }
}
