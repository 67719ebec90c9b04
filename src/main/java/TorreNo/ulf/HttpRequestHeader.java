/*
 * Parses an HTTP request from a stream and writes it back out. read fills the method, url,
 * version, header table and any POST body in that order, and sets validRequest only if every stage
 * completes. write then emits the request line with only the URL's path and query, followed by the
 * headers and the body. Headers are stored under their names as received, so getHeader is the
 * case-insensitive lookup, while write and containsKey checks are case-sensitive.
 */
package TorreNo.ulf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * HTTP Request Header
 */
public class HttpRequestHeader implements IHttpMessageConstants
{
    public boolean      validRequest = false;          // set once the request parsed completely
    
    public String      method;
    public String      url;
    protected URL      javaUrl;
    public String      version;
    public Hashtable   table = new Hashtable();        // Headers
    public byte        post[];
    /**
     * Explains why validRequest stayed false after a POST body problem.
     */
    public String      requestParseMessage;
    
    /**
     * Parses url into a URL on first call and caches it; if parsing fails it returns null and
     * tries again on the next call.
     */
    public URL getJavaUrl()
    {
       if (javaUrl == null)
       {
          try
          {
             javaUrl = new URL(url);
          }
          catch (Exception e) { }
       }
       return javaUrl;
    }
    /** The value of the named header, whatever the case of its name. */
    public String getHeader(String name)
    {
       // Linear scan because the Hashtable keys keep whatever case the request used.
       Enumeration keys = this.table.keys();
       while (keys.hasMoreElements())
       {
          String key = (String)keys.nextElement();
          if (key.equalsIgnoreCase(name)) return (String)this.table.get(key);
       }
       return null;
    }
    /**
     * Returns silently at end of stream in any stage, leaving validRequest false and the fields
     * parsed so far set; a non-numeric Content-Length propagates NumberFormatException.
     */
    public void read(InputStream in) 
    throws IOException
    {
       StringBuffer       byteStream = new StringBuffer();
       char               b;
       String             name    = null;
       String             value   = null;
       String             length;
       int                size, readBytes, totalRead;   
       boolean            parseValid = true;

       /*
        * parse method
        */
       while (method == null)
       {
          int c = in.read();
          if (c < 0) return; // bad request
          if ((b = (char)c) == SP)
              method = byteStream.toString();
          else if (b != 0) // NUL bytes are skipped
              byteStream.append(b);
       }
       byteStream.setLength(0);
       /*
        * parse url
        */
       while (url == null)
       {
           int c = in.read();
           if (c < 0) return; // bad request
           if ((b = (char)c) == SP)
               url = byteStream.toString();
           else
               byteStream.append(b);
       }
       byteStream.setLength(0);
       /*
        * parse version
        */
       while (version == null)
       {
           int c = in.read();
           if (c < 0) return; // bad request
           // The request line ends at LF; trim strips the CR before it, so HTTP/1.1 followed by CR
           // yields HTTP/1.1.
           if ((b = (char)c) == LF)
               version = byteStream.toString().trim();
           else
               byteStream.append(b);
       }
       /*
        * Parse header
        */
       while (true)
       {
          int h = in.read();
          if (h < 0) return; // bad request
          // A line starting with CR or LF is the blank line that ends the headers.
          if ((b = (char)h) == CR)
          {
              in.read();  // read and ignore LF
              break;
          }
          else if (b == LF) break;
          else
          {
              byteStream.setLength(0);
              byteStream.append(b);
              name = null;
              value = null;
              while (name == null)
              {
                  int c = in.read();
                  if (c < 0) return; // bad request
                  // The name runs to the first colon, so a value may itself contain colons: Host:
                  // a:80 gives name Host and value a:80.
                  if ((b = (char)c) == COLON)
                      name = byteStream.toString().trim();
                  else
                      byteStream.append(b);
              }
              byteStream.setLength(0);
              while (value == null)
              {
                  int c = in.read();
                  if (c < 0) return; // bad request
                  if ((b = (char)c) == LF)
                      value = byteStream.toString().trim();
                  else
                      byteStream.append(b);
              }
              // Repeated headers are merged: Accept: a followed by Accept: b stores a,b.
              if (this.table.containsKey(name))
                  value = this.table.get(name) + "," + value;
              this.table.put(name, value);
          }
       }
       /*
        * post ?
        */
       if (method.equalsIgnoreCase("POST"))
       {
          // read postdata
          length = getHeader("Content-Length");
          // A POST needs a Content-Length; without one the request is marked invalid, with a
          // message ending in null.
          if (length != null)
          {
             size = Integer.parseInt(length);
             // A length of zero reads nothing and leaves post null while the request stays valid.
             if (size > 0)
             {
                 totalRead = 0;
                 ByteArrayOutputStream postData = new ByteArrayOutputStream();
                 // The buffer is capped at 8192 bytes; for a length of 10000 the loop reads up to
                 // 8192 and then up to 1808, stopping early if the stream returns no data.
                 byte chunk[] = new byte[Math.min(size, 8192)];
                 do
                 {
                    readBytes = in.read(chunk,0,Math.min(chunk.length,(size-totalRead)));
                    if (readBytes > 0)
                    {
                       postData.write(chunk,0,readBytes);
                       totalRead += readBytes;
                    }
                 }
                 while ((totalRead < size) && (readBytes>0));  
                 // The bytes received are kept even when short, so post may hold fewer than
                 // Content-Length bytes while validRequest stays false.
                 post = postData.toByteArray();
                 
                 if (totalRead != size)
                 {
                    parseValid = false;
                    requestParseMessage = "Invalid # of bytes read : " + totalRead + " of " + size;
                    System.err.println(requestParseMessage);
                 }
             }
             else if (size < 0)
             {
                 parseValid = false;
                 requestParseMessage = "Invalid Content-Length : " + size;
                 System.err.println(requestParseMessage);
             }
          }
          else 
          { 
             parseValid = false;
             requestParseMessage = "Invalid Content-Length : " + length;
             System.err.println(requestParseMessage);
          }
       }
       if (parseValid) validRequest = true;
    }
    public void trace(PrintStream out)
    {
       // Falls back to standard output when no stream is given.
       if (out == null) out = System.out;
       out.println("HTTP REQUEST (" + this.url + ")");
       out.println("Method ("+this.method+")");
       out.println("Version ("+this.version+")");
       {
          out.println("headers "+ this.table.size());
          Enumeration enumeration = this.table.keys();
          while (enumeration.hasMoreElements())
          {
             String name  = (String)enumeration.nextElement();
             String value = (String)table.get(name);
             out.println("Name (" + name + ") Value (" + value + ")");
          }
       }
       if (this.post != null)
       {
          out.println("Post Data:");
          out.println(new String(this.post));
       }
    }
    public void write(OutputStream out)
    throws IOException
    {
       URL anUrl = this.getJavaUrl();
       
       /*
        * request
        */
       out.write(method.getBytes());    
       out.write(SP_BYTES);
       out.write(anUrl.getFile().getBytes());

       out.write(SP_BYTES);
       out.write(version.getBytes());
       out.write(CRLF_BYTES);
       // Removes Proxy-Connection from the table itself, so it is also gone for later trace or
       // getHeader calls; the match is case-sensitive.
       if (this.table.containsKey("Proxy-Connection")) this.table.remove("Proxy-Connection");
       
       /*
        * table
        */
       Enumeration enumeration = this.table.keys();
       // Header order follows the Hashtable's enumeration, not the order in which headers were
       // received.
       while (enumeration.hasMoreElements())
       {
          String name  = (String)enumeration.nextElement();
          String value = (String)this.table.get(name);
          out.write(name.getBytes());   
          out.write(COLONSP_BYTES);
          out.write(value.getBytes());  
          out.write(CRLF_BYTES);
       }
       out.write(CRLF_BYTES);
       if (this.post != null)
       {
           out.write(this.post);
       }
       out.flush();   
    }
}
