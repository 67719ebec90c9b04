/*
 * Parses an HTTP POST body into form values and uploaded files. The two init methods are the entry
 * point: URL-encoded bodies go to the form-element table, other non-multipart bodies are stored
 * raw, and multipart bodies are split by boundary. In multipart bodies, text parts are buffered in
 * memory, and file parts are streamed to temporary files created by getOutputStream. The getters
 * then look up each part's details in fileInformation by element name and index. cleanup deletes
 * every temporary file recorded during parsing, so it should run once the uploads are no longer
 * needed.
 */
package TorreNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Vector;

public class SaFileUpload
    implements SaIPostDataHandler,
               SaIPostDataHandlerExt
{
    /**
     * Line break found by the first readLine call ("\n", "\r\n" or "\r"); the body parser uses it
     * to find the line break that comes before each boundary.
     */
    protected String            lineBreakChars       = null;
    protected int               lineBreakLen         = 0;
    /**
     * Path of the temporary file most recently made by getOutputStream; init stores it in the
     * SaUploadData record for each part.
     */
    protected String            tempFileName         = null;
    /**
     * Bytes of the request body not yet consumed; every read subtracts from it, and every pushback
     * adds the bytes back.
     */
    protected int               maxAvail             = 0;
    protected int               lastReadSize         = 0;
    protected String            m_tempDir            = new String("c:");
    protected Vector            fileNameVector       = new Vector();
    protected Vector            elementNameVector    = new Vector();
    protected SaHashtable       fileInformation      = new SaHashtable();
    protected SaHashtable       m_formElements       = new SaHashtable();
    protected String            m_encoding           = "iso-8859-1";

    public final static String  BOUNDARY             = "; boundary=";
    public final static String  ELEMENT_NAME         = "; name=\"";
    public final static String  FILENAME             = "\"; filename=\"";
    public final static String  CONTENT_TYPE         = "content-type:";
    /**
     * Static, so it is shared by every instance, and each init call overwrites it; it sizes both
     * the read buffers and the pushback buffer.
     */
    public static int           m_postDataBlockSize  = 20000;
    SaApp m_app;

    public SaFileUpload()
    {
    }

    public boolean cleanup()
    {
	// Becomes false only when an exception is thrown while deleting a file.
	boolean status = true;
	Vector tempFileNames = getFileNameVector();
	if (tempFileNames != null)
	{
	    int i;
	    for (i = 0; i < tempFileNames.size(); i++)
	    {
		try
		{
		    File file = new File((String)tempFileNames.elementAt(i));
		    file.delete();
		    SaDebug.log("Deleted " + 
			tempFileNames.elementAt(i));
		}
		catch (Exception e)
		{
		    SaDebug.log("Exception deleting temp upload files", e);
		    status = false;
		}
	    }
	}
	return status;
    }

    public boolean createLocalFile(String elementName,
	int index,
	String localDirectory,
	String localFileName)
    {
	// The upload is looked up by element name and index, and any failure, including a missing
	// upload, makes the method return false.
	SaUploadData upload = (SaUploadData)fileInformation.get(elementName,
	    index);

	try
	{
	    FileInputStream fis = (FileInputStream)upload.getDataInputStream();
	    // Copies the temporary file in 1024-byte blocks until read reports end of stream.
	    String fullPath = new String(localDirectory+File.separator+localFileName);
	    File file = new File(fullPath);
	    FileOutputStream fos = new FileOutputStream(file);
	    upload.getContentLength();
	    int count = 0;
	    byte[] bytes = new byte[1024];
	    while ((count = fis.read(bytes)) >= 0)
		fos.write(bytes,0,count);
	    fos.close();
	    fis.close();
	    return true;
	}
	catch (Exception e)
	{
	    return false;
	}
      
    }

    public boolean createLocalFile(String elementName,
									String localDirectory,
									String localFileName)
    {
	// Index 0 selects the first upload under this element name.
	return createLocalFile(elementName,
	    0,
	    localDirectory,
	    localFileName);
    }

    public byte[] getByteArray()
    {
	return null;
    }

    public String getCType(String elementName)
    {
	return getCType(elementName, 0);
    }

    public String getCType(String elementName, int index)
    {
	SaUploadData upload = (SaUploadData)fileInformation.get(elementName,
	    index);
	if (upload != null)
	{
	    return upload.getContentType();
	}
	return null;
    }

    public byte[] getContent(String elementName)
    {
	return getContent(elementName, 0);
    }

    public byte[] getContent(String elementName, int index)
    {
	try
	{
	    DataInputStream in = new DataInputStream(getStream(elementName,
		index));
	    // When the element is unknown, getLen returns -1, so the array allocation throws and the
	    // catch returns an empty array.
	    byte [] result = new byte[getLen(elementName, index)];
	    in.readFully(result);
	    in.close();
	    return result;
	}
	catch (Exception e)
	{
	    return new byte[0];
	}
    }

    public Vector getElementNameVector()
    {
	return elementNameVector;
    }

    public SaHashtable getFileInformation()
    {
	return fileInformation;
    }

    public String getFileName(String elementName)
    {
	return getFileName(elementName, 0);
    }

    public String getFileName(String elementName, int index)
    {
	SaUploadData upload = (SaUploadData)fileInformation.get(elementName,
	    index);
	if (upload != null)
	{
	    return upload.getFileName();
	}
	return null;
    }

    public Vector getFileNameVector()
    {
	return fileNameVector;
    }

    public SaHashtable getFormElements()
    {
	return m_formElements;
    }

    public int getLastReadSize()
    {
	return lastReadSize;
    }

    public int getLen(String elementName)
    {
	return getLen(elementName, 0);
    }

    public int getLen(String elementName, int index)
    {
	SaUploadData upload = (SaUploadData)fileInformation.get(elementName,
	    index);
	if (upload != null)
	{
	    return upload.getContentLength();
	}
	// -1 marks an element with no upload record.
	return -1;
    }

    public String getLocalFileName(String elementName)
    {
	return getLocalFileName(elementName, 0);
    }

    public String getLocalFileName(String elementName, int index)
    {
	SaUploadData upload = (SaUploadData)fileInformation.get(elementName,
	    index);
	if (upload != null)
	{
	    return upload.getLocalFileName();
	}
	return null;
    }

    public FileOutputStream getOutputStream(String elementName)
    {
		File file = null;
		// getName strips any directory part of the element name, so the temporary file always
		// stays inside m_tempDir.
		String baseName = new File(String.valueOf(elementName)).getName();
		// The current time in milliseconds is appended to the name, and the loop tries again until
		// it finds a name that does not exist yet; for example, element "photo" gives
		// "photo1700000000000".
		do
			file = new File(m_tempDir, new StringBuffer(
			  baseName).append(System
			  .currentTimeMillis()).toString());

		while (file.exists());
		tempFileName = file.getAbsolutePath();
		try
		{
		    FileOutputStream ostream = new FileOutputStream(file);
		    // The path is recorded so that cleanup can delete the file later.
		    fileNameVector.addElement(tempFileName);
		    return ostream;
		}
		catch (Exception e)
		{
			System.out.println("Exception creating temporary file:");
			e.printStackTrace();
		    return null;
		}
    }

    public InputStream getStream(String elementName)
    {
		return getStream(elementName, 0);
    }

    public InputStream getStream(String elementName, int index)
    {
		SaUploadData upload = (SaUploadData)fileInformation.get(elementName,
		index);
		try
		{
		    return upload.getDataInputStream();
		}
		catch (Exception e)
		{
		    return null;
		}
    }

    public String getTempDir()
    {
	return m_tempDir;
    }

    public boolean init(DataInputStream p_input, String p_ctype, int p_len, int postDataBlockSize)
    {
	return init(p_input,p_ctype,p_len,postDataBlockSize,"iso-8859-1");
    }

    public boolean init(DataInputStream p_input, String p_ctype, int p_len, int postDataBlockSize, String encoding)
    {
	// maxAvail starts at the declared body length and limits every later read, so parsing never
	// reads past the body.
	maxAvail = p_len;
	m_encoding = encoding;
	m_postDataBlockSize = postDataBlockSize;
	int filenameIndex = -1;
	String filename = null;
	String aline = null;
	String arrString = null;
	String nextLine = null;
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	OutputStream outfile = null;
	BufferedInputStream buffInput = new BufferedInputStream(p_input, m_postDataBlockSize);

	// Only read the full post amount if it's a URL encoded request
	if (p_ctype.startsWith("application/x-www-form-urlencoded"))
	{
	    byte[]
	    bytes = new byte[p_len];
	    try
	    {
			// A URL-encoded body is read whole, exactly p_len bytes, and decoded into
			// m_formElements.
			p_input.readFully(bytes, 0, p_len);
	    }
	    catch (Exception e)
	    {
			SaDebug.log("Exception raised reading post data", e);
			return false;
	    }
	    return m_formElements.loadHtmlArgs(bytes, m_encoding);
	}

	if (!p_ctype.startsWith("multipart/form-data"))
	{
		// Accept all other content types and store the raw data in the
		// form elements so it can be accessed by any command.
		byte[] bytes = new byte[p_len];
		try
		{
			p_input.readFully(bytes, 0, p_len);
			m_formElements.add("SaDoc", new String(bytes, m_encoding));
		}
		catch (Exception e)
		{
			SaDebug.log("Exception raised reading post data", e);
			return false;
		}
		return true;
	}

	if (p_ctype.indexOf(BOUNDARY) != -1)
	{
	    // The boundary is everything after "; boundary="; for "multipart/form-data; boundary=XYZ"
	    // it is "XYZ", so parts begin with the line "--XYZ" and the body ends with "--XYZ--".
	    String boundary = p_ctype.substring(p_ctype.toLowerCase().indexOf(
		BOUNDARY) + BOUNDARY.length());
	    // The pushback capacity equals the block size, so the unread part of one block, which is
	    // at most numRead bytes, always fits.
	    PushbackInputStream buff = new PushbackInputStream(buffInput, m_postDataBlockSize);
	    try
	    {
			boolean endOfData = false;
			aline = readLine(buff, maxAvail);
			maxAvail -= getLastReadSize();
			byte[] arr = new byte[m_postDataBlockSize];
			while (aline != null && !endOfData)
			{
			    int numRead = 0;
			    int contentLength = 0;
			    if (aline.equals("--" + boundary))
			    {
				String elementName = "";
				aline = readLine(buff, maxAvail);
				maxAvail -= getLastReadSize();
				nextLine = aline.toLowerCase();
				int elementNameIndex = nextLine.indexOf(ELEMENT_NAME);
				if (elementNameIndex != -1)
				{
				    // For the header line form-data; name="f"; filename="a.txt", the element name
				    // is "f", taken up to the next quote, and the filename is "a.txt", which runs
				    // to the end of the line minus the closing quote.
				    int quoteIndex = aline.indexOf('"', elementNameIndex
					+ ELEMENT_NAME.length() + 1);
				    elementName = aline.substring(elementNameIndex
					+ ELEMENT_NAME.length(), quoteIndex);
				}
				String contentType = "";
				filenameIndex = nextLine.indexOf(FILENAME);
				filename = new String("");
				outfile = null;
				if (filenameIndex != -1) //indicates that we are sending a file
				{
				    filename = aline.substring(filenameIndex
					+ FILENAME.length(), aline.length() - 1);
				    // A file part is expected to have one more header line, usually Content-Type,
				    // and the following readLine consumes the blank line that ends the headers.
				    aline = readLine(buff, maxAvail);
				    maxAvail -= getLastReadSize();
				    nextLine = aline.toLowerCase();
				    outfile = new BufferedOutputStream(getOutputStream(elementName));
				    if (nextLine.startsWith(CONTENT_TYPE))
				    {
						contentType = aline.substring(CONTENT_TYPE.length())
						    .trim();
						aline = readLine(buff, maxAvail);
						maxAvail -= getLastReadSize();
				    }
				    else
				    {
						contentType = "";
				    }
				}

				else
				{
				    // This is a normal variable with a value
				    outfile = new ByteArrayOutputStream(300); /* initial buffer size */
				    // A text part has no further header, so this read consumes the blank line that
				    // comes before its value.
				    aline = readLine(buff, maxAvail);
				    maxAvail -= getLastReadSize();
				    nextLine = aline.toLowerCase();
				}

				boolean foundBoundary = false;
				// Reads the part body in blocks until the delimiter (line break plus "--" plus the
				// boundary) is found or the body runs out.
				while (!foundBoundary && maxAvail > 0)
				{
				    arr = new byte[m_postDataBlockSize];
				    numRead = readFully(buff, arr, maxAvail);
				    if (numRead == -1)
				    {
				        // Nothing could be read from the stream
						SaDebug.log("Error reading post data");
						if (outfile != null)
						    outfile.close();
						return false;
				    }
				    maxAvail -= numRead;
				    //
				    // Find any occurrences of a boundary
				    //
				    arrString = new String(arr, "ISO-8859-1");
				    int boundaryIndex = arrString.indexOf(lineBreakChars
					+ "--" + boundary);

				    ByteArrayInputStream chunk = new ByteArrayInputStream(
					arr, 0, numRead);

				    if (boundaryIndex != -1)
				    {
						// Found a boundary; skip the line break in front of it
						foundBoundary = true;
						// The bytes before the delimiter are the part's content. The line break in
						// front of the delimiter is skipped. The rest of the block, which starts
						// with "--boundary", is pushed back so that the outer loop reads it as the
						// next line.
						arr = new byte[boundaryIndex];
						chunk.read(arr, 0, boundaryIndex);
						chunk.skip(lineBreakLen);
						outfile.write(arr, 0, boundaryIndex);
						contentLength += boundaryIndex;
						arr = new byte[numRead - boundaryIndex - lineBreakLen];
						chunk.read(arr, 0, numRead - boundaryIndex
						    - lineBreakLen);
						buff.unread(arr);
						// Pushed-back bytes will be read again, so they are added back to the
						// remaining count.
						maxAvail += arr.length;
				    }
				    else
				    {
						//
						// Find an occurrence of a lineBreak within an arr read in
						//
						boundaryIndex = arrString.lastIndexOf(lineBreakChars);
						boolean foundLineBreak = false;
						if (boundaryIndex != -1)
						{
						    int available = chunk.available();
						    int remainder = available - boundaryIndex;
						    // The delimiter may be split across two blocks. If the tail after the
						    // last line break is shorter than the delimiter, that tail is pushed
						    // back and read again at the front of the next block. For example,
						    // with boundary "XYZ" and "\r\n" line breaks, any tail under 7 bytes
						    // is held back.
						    if (remainder < (lineBreakChars + "--" + boundary)
							.length())
						    {
								foundLineBreak = true;
								arr = new byte[boundaryIndex];
								chunk.read(arr, 0, boundaryIndex);
								outfile.write(arr, 0, boundaryIndex);
								contentLength += boundaryIndex;
								arr = new byte[numRead - boundaryIndex];
								chunk.read(arr, 0, numRead - boundaryIndex);
								buff.unread(arr);
								maxAvail += arr.length;
						    }
						}
	
						if (!foundLineBreak)
						{
						    // Didn't find a boundary or lineBreak
						    outfile.write(arr, 0, numRead);
						    contentLength += numRead;
						}
				    }
				}

				
				// A text part's bytes are decoded with the request encoding and stored as its form
				// value.
				if (filenameIndex == -1)
				{
				    baos = (ByteArrayOutputStream)outfile;
				    m_formElements.add(elementName, baos.toString(m_encoding));
				    outfile.close();
				}

				else
				{
				    // For a file, the form element holds the client file name
				    m_formElements.add(elementName, filename);
				    outfile.close();
				}
				elementNameVector.addElement(elementName);

				// contentLength counts only the bytes written to outfile, so it excludes the line
				// break and the delimiter.
				fileInformation.add(elementName, new SaUploadData(filename,
				    contentLength,
				    contentType,
				    tempFileName));
			    }
			    else if (aline.equals("--" + boundary + "--"))
			    {
				endOfData = true;
			    }
			    // When the body is used up, parsing stops even if no closing "--boundary--" line
			    // was seen.
			    if (maxAvail < 1)
				endOfData = true;

			    if (!endOfData)
			    {
				aline = readLine(buff, maxAvail);
				maxAvail -= getLastReadSize();
			    }
			}				//end outside loop for each element in multi section
	    }
	    catch (Exception e)
	    {
			SaDebug.log("Exception in SaFileUPload init.", e);
			return false;
	    }
	}
	else
	{
	    SaDebug.log("parseInput:  No boundary found:  ");
	    return false;
	}
	return true;
    }

    public int readFully(InputStream p_in, byte [] buf, int maxAvail)
	throws IOException
    {
	// Never asks for more than the remaining body, so with a 20000-byte buffer and maxAvail 500,
	// at most 500 bytes are read.
	int numToRead = Math.min(buf.length, maxAvail);
	int numRead = 0;
	int numTotal = 0;

	if (numToRead > 0)
	{
	    numRead = p_in.read(buf, numTotal, numToRead);
	}
	else
	{
	    numRead = -1;
	}

	// Keeps reading until the requested count is met or the stream reports end of data, because
	// one read may return fewer bytes than asked for.
	while (numRead >= 0 && numTotal < buf.length)
	{
	    numToRead -= numRead;
	    numTotal += numRead;

	    if (numToRead > 0)
	    {
		numRead = p_in.read(buf, numTotal, numToRead);
	    }
	    else
	    {
		numRead = -1;
	    }
	}

	// Returns -1 only when nothing at all was read; a short read returns the partial count.
	if (numRead < 0 && numTotal == 0)
	{
	    // do not delimit if no bytes were read
	    return -1;
	}
	lastReadSize = numTotal;
	return numTotal;
    }

    public String readLine(PushbackInputStream p_in, int maxAvail)
    {
	String result = null;
	// The first call learns the line-break style from the first break it meets and records it for
	// the boundary search; later calls take the other branch and accept any style without changing
	// it.
	if (lineBreakLen < 1)
	{
	    try
	    {
			StringBuffer aline = new StringBuffer();
			int ch;
			boolean lineBreak = false;
			lastReadSize = 0;
	
			while (!lineBreak && maxAvail > 0)
			{
			    ch = p_in.read();
			    maxAvail--;
			    // lastReadSize counts every byte consumed, including the line break, so callers
			    // can subtract it from maxAvail.
			    lastReadSize++;
		
			    switch ((char)ch)
			    {
					case '\n':
					    lineBreakChars = "\n";
					    lineBreakLen = 1;
					    lineBreak = true;
					    break;
					case '\r':
					    ch = p_in.read();
					    if ((char)ch == '\n')
					    {
							maxAvail--;
							lastReadSize++;
							lineBreakChars = "\r\n";
							lineBreakLen = 2;
					    }
					    else
					    {
							lineBreakChars = "\r";
							lineBreakLen = 1;
							// A lone "\r" ends the line, and the byte after it is pushed back so
							// that it starts the next read.
							p_in.unread(ch);
					    }
					    lineBreak = true;
					    break;
					default:
					    aline.append((char)ch);
			    }
			}				// while
			result = new String(aline);
	    }
	    catch (Exception e)
	    {;
	    }
	}
	else
	{
	    try
	    {
			StringBuffer aline = new StringBuffer();
			int ch;
			boolean lineBreak = false;
			lastReadSize = 0;
	
			while (!lineBreak && maxAvail > 0)
			{
			    ch = p_in.read();
			    maxAvail--;
			    lastReadSize++;
		
			    switch ((char)ch)
			    {
					case '\n':
					    lineBreak = true;
					    break;
		
					case '\r':
					    ch = p_in.read();
					    if ((char)ch == '\n')
					    {
						maxAvail--;
						lastReadSize++;
					    }
					    else
					    {
						p_in.unread(ch);
					    }
					    lineBreak = true;
					    break;
		
					default:
					    aline.append((char)ch);
			    }
			}				// while
			result = new String(aline);
		}
	    catch (Exception e)
	    {;
	    }
	}
	return result;
    }

    public void setApp(SaApp app)
    {
	m_app = app;
    }

    public void setTempDir(String tempDir)
    {
    File dir = new File(tempDir);
    if(dir.isDirectory())
    {
    	// The directory is changed only when the given path already is a directory; otherwise the
    	// previous directory is kept and the change is logged.
    	dir.mkdirs();
    	m_tempDir = tempDir;
    }
    else SaDebug.log("Could not set temp dir to " + tempDir + " reverting back to " + m_tempDir);
    }

    public boolean supportsSmallFileUpload() 
    {
	return false;
    }
}
