/*
 * Binds a state-server session id to the client's remote address. encode joins the address and the
 * id with a comma and encrypts the result; decode decrypts, splits and returns the id only when
 * the stored address equals the current one. A missing REMOTE_ADDR is replaced by the same marker
 * on both sides, so such requests still round-trip.
 */
package TorreNo.security;

import TorreNo.C;
import TorreNo.SaApp;

import java.util.Vector;

/**
 *The default implementation for encoding and decoding the session id that the 
 * state server sends to the servlet.
 */
public class CryptStateServerId implements ICryptStateServerId
{
    private static final String NO_IP = "NO_IP";
    private static final String encodingSeparator = ",";
    /**
     * One Encryptor per instance, and its random generator is locked during each call.
     */
    private Encryptor m_encryptor = new Encryptor();

    /**
     * Encodes the session id before it is sent to the servlet. 
     * 
     * This method prefixes the provided sessionId with the client's remote 
     * address and encrypts the result.
     * 
     * @param app   An Application.
     * @param sStateServerId    Session id of the state server.
     * @return See method description.
     */
    public String encode(SaApp app, String sStateServerId)
    {
        String sIP = app.SaGetenv("REMOTE_ADDR");
        if (sIP == null) {
            sIP = new String(NO_IP);
        }

        StringBuffer buf = new StringBuffer();
        buf.append(sIP);
        buf.append(encodingSeparator);
        buf.append(sStateServerId);
        String sRet = buf.toString();

        sRet = m_encryptor.encrypt(sRet);

        return sRet;
    }

    /**
     * Decodes the session id sent from the state server.
     * 
     * @param app   An Application.
     * @param sClientId Session id of the client to decode.
     * @return See method description.
     */
    public String decode(SaApp app, String sClientId)
    {
        // Odd-length or too-short input makes decrypt throw IllegalArgumentException, which
        // propagates to the caller.
        sClientId = m_encryptor.decrypt(sClientId);

        Vector vStrings = C.SaParseFileString(sClientId, encodingSeparator, null);

        // both the IP and the session id are required
        if (vStrings.size() < 2) {
            return null;
        }

        String sIP = (String) vStrings.elementAt(0);
        String sTempIP = app.SaGetenv("REMOTE_ADDR");

        if (sTempIP == null) {
            sTempIP = new String(NO_IP);
        }

        if (sTempIP.equals(sIP) == false) {
            System.out.println(new StringBuffer("Possible security problem. Invalid encoding on state server id from IP").append(sTempIP).toString());
            return null;
        }

        // Only the element after the address is returned.
        return (String) (vStrings.elementAt(1));
    }
}
