/*
 * Contract that parses a posted body read from a DataInputStream, given a terminator and buffer
 * and count sizes, into form elements in an SaHashtable or a byte array, with a settable temp
 * directory.
 */
package TorreNo;

import java.io.DataInputStream;

public interface SaIPostDataHandler
{
public abstract void setApp(SaApp app);    

public abstract boolean init(DataInputStream dataStream, 
                             String terminator,
                             int bufSize,
                             int maxCount);

public abstract SaHashtable getFormElements(); 

public abstract boolean supportsSmallFileUpload();     

public abstract byte[] getByteArray();


public abstract boolean cleanup();

public abstract void setTempDir(String dirStr);

public abstract String getTempDir();
}
