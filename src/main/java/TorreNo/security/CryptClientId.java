/*
 * Encodes a client session id by prefixing a fixed five-character string, and decode drops the
 * first five characters, so decode undoes encode.
 */
package TorreNo.security;

import TorreNo.SaHashtable;

public class CryptClientId implements ICryptClientId {
    /**
    * Decodes the session id coming from the client
    */
    public String decode(SaHashtable env, String sClientId) {
        // Ids shorter than five characters throw StringIndexOutOfBoundsException.
        return sClientId.substring(5);
    }

    /** 
     * Encodes the session id before it is sent to the client 
     */
    public String encode(SaHashtable env, String sStateServerId)
    {
        return new StringBuffer("Hello").append(sStateServerId).toString();
    }
}
