/*
 * Byte sequences written between HTTP message parts, and the single-character codes the parsers
 * compare each byte read against.
 */
package TorreNo.ulf;

/**
 * Http Constants
 */
public interface IHttpMessageConstants
{
    public static final byte CRLF_BYTES[] = "\r\n".getBytes();
    public static final byte SP_BYTES[]   = " ".getBytes();
    public static final byte COLONSP_BYTES[] = ": ".getBytes();
    
    public static final int  SP = 0x20;
    public static final int  CR = 0x0D;
    public static final int  LF = 0x0A;
    public static final int  COLON = ((byte)':');
}
