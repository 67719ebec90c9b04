/*
 * Reads a whole POST body into memory and splits it into form values and uploaded parts. init
 * dispatches on content type: URL-encoded bodies go to SaHashtable.loadHtmlArgs, multipart bodies
 * go to processBytes, and any other body is stored whole under SaDoc. processBytes fills per-field
 * tables holding the file name or value, the bytes, the content type, the length and the raw
 * header. handleWrites later walks those tables by position and writes each part that has a file
 * name into the upload directory. That directory must be set first with setTempDir, plus setApp
 * when the path is relative.
 */
package TorreNo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SaSmallFileUpload  implements SaIPostDataHandler, SaIPostDataHandlerExt
{
	/**
	 * The complete request body after init; handleWrites refuses to run while it is null.
	 */
	protected byte[] m_bytes			= null;
	/**
	 * Created once per object and not cleared by init, so a reused instance keeps earlier fields
	 * alongside new ones. For multipart bodies it maps each field name to its file name, or to its
	 * value for plain fields.
	 */
	protected SaHashtable m_formElements	= new SaHashtable();
	/**
	 * init always replaces this default, and may set it to null.
	 */
	protected String m_encoding		= "iso-8859-1";

    	/**
    	 * These tables are recreated by every init call, so per-part data from an earlier request
    	 * is dropped.
    	 */
    	SaHashtable m_headList = null;
    	SaHashtable m_dataList = null;
    	SaHashtable m_lenList = null;
    	SaHashtable m_cTypeList = null;
	SaApp m_app = null;
	String m_uploadDir = null;



	public boolean cleanup()
	{
		return true;
	} //cleanup
	
	

	public byte[] getByteArray()
	{
		return m_bytes;
	} //getByteArray
	
	

	public SaHashtable getFormElements()
	{
		return m_formElements;
	} //getFormElements
	
	

	public String getTempDir()
	{
		return m_uploadDir;
	}

	
	/*
	// write the files that were uploaded to m_uploadDir
	// this method must be called within the processing of a request
	*/
	public boolean handleWrites()
	{
		String abPath;
		String header;
		String fileName;
		File d;
		int numArgs;
		byte[] data;


		if (m_bytes == null)
		{
			return false;
		}

		if (m_headList == null)
		{
			return false;
		}

		if (m_uploadDir == null)
		{
			return false;
		}

		// A relative directory is resolved under the app's HTML directory, which requires setApp
		// to have been called.
		d = new File(m_uploadDir);
		if (!d.isAbsolute() )
		{
			d = new File(m_app.SaGetHtmlDir(), m_uploadDir);
		}
		if (d.exists() )
		{
			if ( (!d.isDirectory() )||
			   (!d.canWrite() ))
			{
				return false;
			}
		}
		else
		{
			d.mkdirs();
		}
		abPath = d.getAbsolutePath();

		
		// Iterates by position up to the size of m_formElements, pairing header i with data i from
		// the separate tables.
		numArgs = m_formElements.size();
		if (numArgs < 1)
		{
			return true;
		}

		for (int i=0;i<numArgs;i++)
		{
   			header = retHeaderPos(i);
    	   		if (header != null)
    	   		{
				String uHeader = header.toUpperCase();
				int tpos, tpos1;
				fileName = null;
				// The match runs on the upper-cased copy, but the name is cut from the original
				// header so its case is kept; parts without a quoted filename are not written.
				tpos = uHeader.indexOf("FILENAME=\"");
				if (tpos >= 0)
				{
					tpos = tpos + "FILENAME=\"".length();
					tpos1 = header.indexOf("\"", tpos);
					if (tpos1 >= 0)
					{
						fileName = header.substring(tpos, tpos1);
					} //if
				} //if
				if (fileName != null)
				{
					data = this.retContentPos(i);
					if (data != null)
					{
						// strip any client-side path from the file name
						File f = new File(fileName);
						fileName = f.getName();
    	   					SaAppBase.SaWriteBinaryToFile(abPath, fileName, data);
					} //if
				} //if
			} //if
		} //for

		return true;
	} //handleWrites


	/*
	// start a conversation with the client for post methods during a file upload
	//
	// in		- the stream where we get our post data (must be raw)
	// contentType	- the type of content in the post
	// length	- the length of the content
	// blockSize	- the post data block size
	*/
	public boolean init(DataInputStream in, String contentType, 
		int length, int blockSize)
	{
		return init(in, contentType, length, blockSize, null);
	} //init
	
	

	public boolean init(DataInputStream in, String contentType, 
		int length, int blockSize, String encoding)
	{
		m_encoding = encoding;

        	m_headList = new SaHashtable();
        	m_dataList = new SaHashtable();
        	m_lenList = new SaHashtable();
        	m_cTypeList = new SaHashtable();
		// A negative length is rejected only after the tables have been reset.
		if (length < 0)
		{
			return false;
		}
		m_bytes = new byte[0];
		//
		// parse the input as multipart or urlencoded 
		//
		if (contentType.startsWith("application/x-www-form-urlencoded"))
		{	
			// read this incoming data
			try
			{	
				// read all expected bytes
				m_bytes = readBody(in, length);
				// Encoding order: the init argument first, then the app's inputEncoding alias,
				// then iso-8859-1.
				if (m_encoding == null)
				{
					if (m_app != null)
					{
						m_encoding = m_app.getAliasOpt("inputEncoding");
						if ( (m_encoding == null)||
						 (m_encoding.length() < 0) )
						{
							m_encoding = "iso-8859-1";
						} //if
					}
					else
					{
						m_encoding = "iso-8859-1";
					} //else
				} //if
				return m_formElements.loadHtmlArgs(m_bytes, m_encoding);
			} //try
			catch (UnsupportedEncodingException uee)
			{
				System.err.println("Unsupported encoding " + uee.getMessage() );
				return false;
			}
			catch (Exception e)
			{
			} //catch
			return false;
		}
		else
		if (!contentType.startsWith("multipart/form-data")) 
		{
			try
			{
				m_bytes = readBody(in, length);
				// Bodies of any other type are kept whole under the SaDoc field, decoded with the
				// platform default charset when no encoding was given.
				m_formElements.add("SaDoc", m_encoding == null ? new String(m_bytes) : new String(m_bytes, m_encoding) );
			} //try
			catch (Exception e)
			{
				return false;
			} //catch
			return true;
		} //else

		// processing multipart/form-data
		try
		{
			m_bytes = readBody(in, length);
		}
		catch (Exception e)
		{
			SaDebug.log("Error reading post data", e);
			return false;
		} //catch

		return processBytes(m_bytes, contentType);
	} //init



	// reads exactly length bytes, growing the buffer only as data arrives
	private static byte[] readBody(DataInputStream in, int length) throws IOException
	{
		// Reads chunks of at most 8192 bytes until exactly length bytes have arrived. A stream
		// that ends early throws EOFException, and a length of 0 returns an empty array without
		// reading.
		byte[] buf = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buf.length));
		int remaining = length;
		while (remaining > 0)
		{
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
			{
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	} //readBody
	
	

	public boolean processBytes(byte[] bytes, String contentType)
	{	
		int pos, blen, length;
		int headStart;
		int headEnd;
		int dataStart;
		int dataEnd;
		int bstart;
		int bend;
		int borderNext;
        	String header, uHeader, cType, fieldName, dataStr, fileName;
       		byte[] data;
		String contents;
        	int dataLen;
        	int tempLen;
		boolean usedFour;


		m_bytes = bytes;
		// The hibyte String constructor gives one char per byte, so every index found in contents
		// is also a valid index into m_bytes for the byte copy below.
		contents = new String(m_bytes, 0);
		if (contents == null) return false;
		
		length = contents.length();
		if (length < 1) return false;
		
		
		/*
		// GET THE BOUNDARY
		*/
		pos = contentType.indexOf("boundary=");
		if (pos < 0)
		{
			return false;
		} //if

		pos = pos + "boundary=".length();
        	// The boundary runs to the end of the content type and gets a -- prefix; for example,
        	// boundary=AB gives border --AB with blen 4.
        	String border = contentType.substring(pos);
        	border = "--" + border;
        	blen = border.length();
        	tempLen = 0;
		pos = 0;
		usedFour = false;

		while (pos >= 0)
		{
			/*
			// GET TO HEADER
			*/
			bstart = contents.indexOf(border, pos);
			if (bstart < 0)
			 {
				 break;
			 }
			bend = bstart + blen;
			// too close to the end - this is the ending boundary
			if (bend >= (length - 4))
			{
				break;
			}
			
			/*
			// skip the \r\n
			*/
			headStart = bend + 2;

			tempLen += blen + 2;
		        usedFour = true;

			// The header ends at whichever comes first, a blank CRLF line or a blank LF line. tpos
			// becomes that separator's length, 4 or 2, so the data starts just after it.
			int tpos = 2;
			int tpos1 = contents.indexOf("\r\n\r\n", headStart);
			int tpos2 = contents.indexOf("\n\n", headStart);
			if (tpos1 < 0)
			{
				headEnd = tpos2;
				usedFour = false;
			}
			else
			if (tpos2 < 0)
			{
				headEnd = tpos1;
			}
			else
			if (tpos1 < tpos2)
			{
				headEnd = tpos1;
			}
			else
			{
				headEnd = tpos2;
				usedFour = false;
			} //else
			if (headEnd < 0)
			{
				break;
			}
			if (usedFour)
			{
				tpos = 4;
			}

   	   		header = contents.substring(headStart, headEnd);

        		dataStart = headEnd + tpos;
	        	tempLen += tpos;

			borderNext = contents.indexOf(border, dataStart);
			if (borderNext < 0)
			{
				break;
			}
			// The two chars before the next boundary are dropped as its preceding line break; data
			// starting at 100 with the next border at 110 gives dataLen 8.
			dataEnd = borderNext - 2;
	        	dataLen = dataEnd - dataStart;
        		dataStr = contents.substring(dataStart, dataEnd);
		        data = new byte[dataLen];
		        System.arraycopy(m_bytes, dataStart, data, 0, dataLen);
			/*
			// pos now on the next border - the loop checks
			// whether it is another part or the end
			*/
			pos = borderNext;

			/*
			// finally process the header
			*/
			if (header == null) header = "";
			uHeader = header.toUpperCase();
			// TYPE: also matches Content-Type:, and the content type taken is everything after it
			// to the end of the header, trimmed.
			tpos = uHeader.indexOf("TYPE:");
	        	if (tpos < 0)
			{
        			cType = "";
			}
			else
			{
				cType = header.substring(tpos + "TYPE:".length());
				if (cType != null) cType = cType.trim();
			} //else
        		
			// The first NAME=" in the header is used. Parts without one go under the empty key,
			// and a repeated key overwrites the earlier part in every table.
			tpos = uHeader.indexOf("NAME=\"");
			fieldName = "";
			if (tpos >= 0)
			{
				tpos = tpos + "NAME=\"".length();
				tpos1 = header.indexOf("\"", tpos);
				if (tpos1 >= 0)
				{
					fieldName = header.substring(tpos, tpos1);
				} //if
			} //if
			if (fieldName == null) fieldName = "";

			fileName = null;
			tpos = uHeader.indexOf("FILENAME=\"");
			if (tpos >= 0)
			{
				tpos = tpos + "FILENAME=\"".length();
				tpos1 = header.indexOf("\"", tpos);
				if (tpos1 >= 0)
				{
					fileName = header.substring(tpos, tpos1);
				} //if
			} //if
			// A part without a filename stores its value as text in m_formElements, taken from the
			// raw chars or decoded with m_encoding.
			if (fileName == null) fileName = (m_encoding == null) ? dataStr : new String(data, java.nio.charset.Charset.forName(m_encoding));
			if (fileName == null) fileName = "";
			if (cType == null) cType = "";
			if (data == null) data = new byte[0];

			m_formElements.put(fieldName, fileName);
        		m_dataList.put(fieldName, data);
	        	m_cTypeList.put(fieldName, cType);
        		m_lenList.put(fieldName, new Integer(dataLen) );
        		m_headList.put(fieldName, header);
		} //while (pos >= 0
		return true;
	} //processBytes
	
	

	public String retCType(String elementName)
	{
		if (elementName == null) return null;
		if (m_cTypeList == null) return null;
		Object ob = m_cTypeList.get(elementName);
		if (ob instanceof String) 
		{
			return (String) ob;
		} //if
		return null;
	} //retCType
	
	

	public String retCTypePos(int pos)
	{
		if (pos < 0) return null;
		if (m_cTypeList == null) return null;
		// Position lookups go through SaLib.SaHTableGetObjectFromPos; each Pos accessor indexes
		// its own table.
		Object ob = SaLib.SaHTableGetObjectFromPos(m_cTypeList,pos);
		if (ob instanceof String) 
		{
			return (String) ob;
		} //if
		return null;
	} //retCTypePos
	
	

	public byte[] retContent(String elementName)
	{
		if (elementName == null) return null;
		if (m_dataList == null) return null;
		Object ob = m_dataList.get(elementName);
		if (ob instanceof byte[])
		{
			return (byte[]) ob;
		} //if
		return null;
	} //retContent
	
	

	public byte[] retContentPos(int pos)
	{
		if (pos < 0) return null;
		if (m_dataList == null) return null;
		Object ob = SaLib.SaHTableGetObjectFromPos(m_dataList, pos);
		if (ob instanceof byte[])
		{
			return (byte[]) ob;
		} //if
		return null;
	} //retContentPos
	
	

	public String retFileName(String elementName)
	{
		if (elementName == null) return null;
		if (m_formElements == null) return null;
		Object ob		= m_formElements.get(elementName);
		if (ob instanceof String)
		{
			return (String) ob;
		} //if
		return null;
	} //retFileName
	
	

	public String retFileNamePos(int pos)
	{
		if (pos < 0) return null;
		if (m_headList == null) return null;
		Object ob		= SaLib.SaHTableGetObjectFromPos(m_formElements,pos);
		if (ob instanceof String ) 
		{
			return (String) ob;
		} //if
		return null;
	} //retFileNamePos
	
	

	public String retHeader(String elementName)
	{
		if (elementName == null) return null;
		if (m_headList == null) return null;
		Object ob	= m_headList.get(elementName);
		if (ob instanceof String)
		{
			return (String) ob;
		} //if
		return null;
	} //retHeader
	
	

	public String retHeaderPos(int pos)
	{
		if (pos < 0) return null;
		if (m_headList == null) return null;
		Object ob	= SaLib.SaHTableGetObjectFromPos(m_headList,pos);
		if (ob instanceof String ) 
		{
			return (String) ob;
		} //if
		return null;
	} //retHeaderPos
	
	

	public int retLen(String elementName)
	{
		// -1 marks an unknown name, missing tables, or a stored value that is not an Integer.
		if (elementName == null) return -1;
		if (m_lenList == null) return -1;
		Object ob		= m_lenList.get(elementName);
		if (ob == null) return -1;
		if (!(ob instanceof Integer)) return -1;
		return ((Integer) ob).intValue();
	} //retLen
	
	

	public int retLenPos(int pos)
	{
		if (pos < 0) return -1;
		if (m_lenList == null) return -1;
		Object ob		= SaLib.SaHTableGetObjectFromPos(m_lenList,pos);
		if (ob == null) return -1;
		if (!(ob instanceof Integer )) return -1;
		return ((Integer) ob).intValue();
	} //retLenPos
	
	

	/*
	// for internal app use only
	*/
	public void setApp(SaApp app)
	{
		// The app supplies the inputEncoding alias in init and the HTML directory used by
		// handleWrites.
		m_app = app;
	} //setApp
	

	public void setTempDir(String tempDir)
	{
		m_uploadDir = tempDir;
	}


	public boolean supportsSmallFileUpload()
	{
		return true;
	}

} //SaSmallFileUpload
