package TorreNo.security;

import TorreNo.SaApp;

/**
 * Interface for classes implementing encodings for the session id sent to 
 * middle tier. 
 */
public interface ICryptStateServerId
{
    /** 
     * Encodes the middle tier session id before it is sent to the middle 
     * tier.
     */
    public String encode(SaApp app, String sStateServerId);

    /**
     * Decodes the middle tier session id coming from the client
     */
    public String decode(SaApp app, String sClientId);
}
