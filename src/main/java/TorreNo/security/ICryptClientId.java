package TorreNo.security;

import TorreNo.SaHashtable;

/**
 * Interface for classes implementing encodings for the session id sent to 
 * clients. 
 */
public interface ICryptClientId
{
    /** 
     * Encodes the session id before it is sent to the client 
     */
    public String encode(SaHashtable env, String sStateServerId);

    /**
    * Decodes the session id coming from the client
    */
    public String decode(SaHashtable env, String sClientId);
}
