package TorreNo;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Buffers content, and headers until first written. Outside HTTP/1.1 mode each print flushes at
 * once. In HTTP/1.1 mode output is held until setDone, so a Content-Length can be computed from
 * the whole body.
 */
public class SaPrintStreamExt extends SaPrintStream implements SaIOutPutExt
{
   // data members
   protected PrintStream m_out;
   
   protected boolean m_http11 = false;
   protected StringBuffer m_hbuffer = null;
   protected boolean m_flushed = false;
   protected StringBuffer m_headerBuffer;
   /**
    * Replaced by the charset of a Content-Type header when headers are flushed; used to encode
    * content from then on.
    */
   protected String m_encoding = "ISO-8859-1";
   
   // constructors
   public SaPrintStreamExt()
   {
      super();
      m_headerBuffer = new StringBuffer();
   }

   public SaPrintStreamExt(PrintStream out)
   {
     // this() must run first so the header buffer exists before anything is printed.
     this();
     setOut(out);
   }
   
   // methods
   /**
    * Write a String to the output.
    * @param  str a String containing the content to write
    * @return true if the content was written without errors; false otherwise.
    */
   public boolean SaPrint(String str)
   {
      return this.SaPrint(str, false);
   }
   
   /**
    * Write a String to the output.
    * @param  str a String containing the content to write
    * @param finalStr true if this is the final call to print
    * @return true if the content was written without errors; false otherwise.
    */
   public boolean SaPrint(String str, boolean finalStr)
   {
      append(str);
      
      // A final print flushes even in HTTP/1.1 mode.
      if(finalStr || !m_http11)
      {
         StringBuffer headers;
         boolean includeCL = false;
         
         if (!this.isFlushed())
         {
            headers = this.getHeaders();
            // When nothing has been added yet, the current app, if the thread serves one (a proxy
            // passing a reply on serves none), is asked to write its headers before the first flush.
            if (headers.toString().equals("") && SaAppLookup.SaGetCurrentApp() != null)
            { 
               // use SaAppLookup 'cause this supports base app too
               SaAppLookup.SaGetCurrentApp().SaWriteAllHeaders();
            }
            
            // includeCL is false on this path, so any Content-Length header is removed, even on a
            // final print. Only setDone adds one.
            this.flushHeaders(includeCL);
         } 
         this.flushContent();
      }
      return true;
   }

   public void addHeaders(String headers)
   {
      if (headers != null)
      {
         m_headerBuffer.append(headers);
      }
   }
   
   protected void append(String str)
   {
      if (m_hbuffer == null)
      {
        m_hbuffer = new StringBuffer(10000);
      }
      if(str != null)
      {
         m_hbuffer.append(str);
      }
   }
   
   protected void flushContent()
   {
      StringBuffer buf;
      byte[] encContent;
      
      buf = getHTTPBuffer();
      if (buf != null && buf.length() > 0)
      {
         if (m_out != null)
         {
        	 try {
        		 // getBytes throws UnsupportedEncodingException, a subclass of IOException. The
        		 // catch then prints with the platform default encoding.
        		 encContent = buf.toString().getBytes(m_encoding);
        		 m_out.write(encContent);
        	 } catch (IOException e) {
        		 System.out.println("[SaPrintStreamExt] unsupported encoding '" +
        				 m_encoding + "', using system default");
        		 m_out.print(buf.toString());
        	 }
         }
         else
         {
            System.out.print(buf.toString());
         }
         
         // An empty buffer leaves the flushed flag unchanged.
         setFlushed(true);
         // the content section has been flushed; update our buffer
         setHTTPBuffer(null);
      }
   }
   
   protected void flushHeaders(boolean includeCL)
   {
      // The flag is also set by flushContent, so headers added after the first content flush are
      // never written.
      if (!isFlushed())
      {
          String headerString;
          String lowerCaseHeaders;
          StringBuffer headers;
          StringBuffer content;
          String contentString;
          String contentTypeString;
          int contentTypeBegin;
          int contentTypeEnd;
          int contentLength;
          int newContentLength;
          int charsetIndex;
          byte[] encodedContent;
          int contentLengthBegin;
          int contentLengthEnd;
          
          headers = this.getHeaders();
          content = getHTTPBuffer();
          if (headers != null)
             headerString = headers.toString();
          else
             headerString = new String();
          
          if (content != null)
             contentString = content.toString();
          else
             contentString = new String();
          
          // An empty header buffer writes nothing and leaves the flag false.
          if (headerString.length() > 0)
          {
              // The search is case-insensitive; offsets found in the lowercased copy index the
              // original string.
              lowerCaseHeaders = headerString.toLowerCase();
              newContentLength = -1;
              
              // find the content type header
              contentTypeBegin = lowerCaseHeaders.indexOf("content-type");
              
              if (contentTypeBegin > -1)
              {
            	  // A header line without a trailing "\n" is not checked for a charset.
            	  contentTypeEnd = lowerCaseHeaders.indexOf("\n", contentTypeBegin);
            	  if (contentTypeEnd > -1)
            	  {
            		  contentTypeString = headerString.substring(contentTypeBegin, contentTypeEnd);
                	  // look for a charset definition
            		  charsetIndex = contentTypeString.indexOf("charset=");
                	  if (charsetIndex > -1)
    				  {
    	       			  // charsetIndex is relative to the Content-Type line, hence adding
    	       			  // contentTypeBegin. Example: "Content-Type: text/html; charset=UTF-8\n"
    	       			  // sets m_encoding to "UTF-8". The match on "charset=" is case-sensitive.
    	       			  m_encoding = headerString.substring(contentTypeBegin + charsetIndex + "charset=".length(), 
    	       					contentTypeEnd);
	                      // calculate new content length
	                      try 
	                      {
	                 		 encodedContent = contentString.getBytes(m_encoding);
	    	       			 newContentLength = encodedContent.length;
	                      } catch (UnsupportedEncodingException e) 
	                      {
	    	       			 // keep the default content length
	                      }
    				  }
            	  }
             	  
              }
              
              contentLengthBegin = lowerCaseHeaders.indexOf("content-length");
              if (!includeCL)
              {
                  // The whole header line is removed, including its newline.
                  if (contentLengthBegin > -1)
                  {
                	  // it exists, delete it.
                      contentLengthEnd = headerString.indexOf("\n", contentLengthBegin);
                      if (contentLengthEnd > -1)
                      {
                          // plus one to account for the newline
                          headers.delete(contentLengthBegin, contentLengthEnd+1);
                      }
                      else
                      {
                          // no more headers, delete to end of buffer
                          headers.delete(contentLengthBegin, headerString.length());
                      }
                      headerString = headers.toString();
                  }
              }
              else 
              {
                  // An existing Content-Length is kept as is. The character-count fallback equals
                  // the byte count only for single-byte encodings.
                  if (contentLengthBegin <= -1)
                  {
                      // use the new length (if we computed it) or just the content length
                      if (newContentLength > -1)
                      {
                          // we computed a new content length, so use that
                          contentLength = newContentLength;
                      }
                      else
                      {
                          // assume the content is either ISO-8859-1 or USASCII
                          contentLength = contentString.length();
                      }
                      // this header does not exist, insert it before the first header
                      headers.insert(0, new String("Content-Length: "+contentLength+"\n"));
                      headerString = headers.toString();
                  }
              }
              
              // flush the headers
              if (m_out != null)
              {
            	  // The extra "\n" adds the blank line that ends the header block, provided each
            	  // header ends in "\n".
            	  m_out.print(headerString+"\n");
                  m_out.flush();
              }
              else
              {
                  System.out.print(headerString+"\n");
              }
              
              setFlushed(true);
              // the headers have been written; clear our buffer
              setHeaders(new String());
          }
      }
   }
   
   protected StringBuffer getHTTPBuffer()
   {
      return m_hbuffer;
   }

   public StringBuffer getHeaders()
   {
      return m_headerBuffer;
   }

   public boolean getHttp11()
   { 
     return m_http11;
   }

   public PrintStream getOut()
   {
      return m_out;
   }
   
   protected boolean isFlushed()
   {
      return m_flushed;
   }

   
   /**
    * In HTTP/1.1 mode, writes headers with a Content-Length for the whole buffered body, then the
    * body, and leaves the mode so later prints flush at once. Otherwise does nothing.
    */
   public void setDone()
   {
      StringBuffer headers;
      boolean includeCL = true;
      
      // not needed if not set to HTTP/1.1
      if (m_http11)
      {
        if (!this.isFlushed())
        {
           // need to sync up headers and content length
           headers = this.getHeaders();
           if (headers.toString().equals("") && SaAppLookup.SaGetCurrentApp() != null)
           { 
              // use SaAppLookup 'cause this supports base app too
              SaAppLookup.SaGetCurrentApp().SaWriteAllHeaders();
           }

           this.flushHeaders(includeCL);
        } 
        this.flushContent();

        // now clear out the headers and content buffers
        this.setHeaders(new String());
        this.setHTTPBuffer(null);

        // now set the http/1.1 flag to false
        m_http11 = false;
       }
   }
   
   protected void setFlushed(boolean flushed)
   {
      m_flushed = flushed;
   }
   
   protected void setHTTPBuffer(StringBuffer str)
   {
      m_hbuffer = str;
   }

   /** set the headers
    */
   public void setHeaders(String headers)
   {
      if (headers != null)
      {
         m_headerBuffer = new StringBuffer(headers);
      }
   }

   public void setHttp11(boolean flag)
   {
      // flush out buffered content when leaving HTTP/1.1 mode
      StringBuffer content;
      m_http11 = flag;
      // check if the content on our output buffer is not null
      if (!m_http11)
      {
        content = getHTTPBuffer();
        // Any non-null content buffer triggers a final print. Unlike setDone, that print adds no
        // Content-Length.
        if (content != null && !content.equals(""))
        {
          this.SaPrint("",true);
        }
      }
   }

   /**
    * Sets the m_out declared in this class, which hides SaPrintStream's field of the same name;
    * every write here goes through this one.
    */
   public boolean setOut(PrintStream out)
   {
      m_out = out;
      return true;
   }
}
