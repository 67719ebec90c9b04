/*
 * Adds an init overload that also takes an input encoding, plus a constant holding the string
 * inputEncoding.
 */
package TorreNo;

import java.io.DataInputStream;

public interface SaIPostDataHandlerExt extends SaIPostDataHandler
{
public static final String INPUT_ENCODING = "inputEncoding";


public abstract boolean init(DataInputStream dataStream, 
                             String terminator,
                             int bufSize,
                             int maxCount, String inputEncoding);
}
