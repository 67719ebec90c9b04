/*
 * Holds an uploaded file's name, declared length and type, plus the path of its local copy.
 * getDataInputStream opens a new FileInputStream on that path on each call, and the caller must
 * close it.
 */
package TorreNo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SaUploadData
{

  protected String fileName;
  protected String contentType;
  protected String localFileName;
  protected int contentLength;

  public SaUploadData()
  {
    // Defaults give an empty name and type, length 0 and a null local path.
    this(null,0,null,null);
  }

  public SaUploadData(String fileName,int contentLength,String contentType,
        String localFileName)
  {
    // set the given variables
    setFileName(fileName);
    setContentLength(contentLength);
    setContentType(contentType);
    setLocalFileName(localFileName);
  }

  public int getContentLength()
  {
    return contentLength;
  }

  public String getContentType()
  {
    return contentType;
  }

  /**
   * A null local path makes the FileInputStream constructor throw NullPointerException.
   */
  public InputStream getDataInputStream() throws FileNotFoundException
  {
    return new FileInputStream(localFileName);
  }

  public String getFileName()
  {
    return fileName;
  }

  public String getLocalFileName()
  {
    return localFileName;
  }

  public void setContentLength(int contentLength)
  {
    this.contentLength = contentLength;
  }

  /**
   * Null becomes an empty string, so getContentType never returns null; setFileName does the same,
   * while setLocalFileName keeps null.
   */
  public void setContentType(String contentType)
  {
    if (contentType == null)
    {
      contentType = "";
    }
    this.contentType = contentType;
  }

  public void setFileName(String fileName)
  {
    if (fileName == null)
    {
      fileName = "";
    }
    this.fileName = fileName;
  }

  public void setLocalFileName(String localFileName)
  {
    this.localFileName = localFileName;
  }

  public String toString()
  {
    return "fileName:  " + fileName + "\n" +
           "contentLength:  " + contentLength + "\n" +
           "contentType:  " + contentType + "\n" +
           "localfileName" + localFileName;
  }

}
