/*
 * Parses an HTTP response status line and headers from a stream and writes them back out. read
 * consumes the version, status code and reason, then header lines up to the blank line, merging
 * repeated names with commas; the body is left unread on the stream. write always emits HTTP/1.1
 * whatever version was read, and trace reports through SaDebug.
 */
package TorreNo.ulf;

import TorreNo.SaDebug;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Http Response (Header)
 */
public class HttpResponseHeader implements IHttpMessageConstants
{
    /**
     * Neither read nor write sets it; it starts at -1.
     */
    public int          eLength = -1;
    public String       url;
    public String       version;
    public String       status;
    public String       reason;
    public Hashtable    table = new Hashtable();
    
    /**
     * The url is kept only for trace output.
     */
    public HttpResponseHeader(String url)
    {
       this.url = url;
    }
    /**
     * Unlike the request parser, end of stream inside the status line or a header line throws
     * EOFException instead of returning.
     */
    public void read(InputStream in)
    throws IOException
    {
       StringBuffer       byteStream = new StringBuffer();
       char               b;
       String             name  = null;
       String             value = null;

       while (version == null)
       {
          int c = in.read();
          if (c < 0) throw new EOFException();
          if ((b = (char)c) == SP)
              version = byteStream.toString();
          else
              byteStream.append(b);
       }
       byteStream.setLength(0);
       while (status == null)
       {
           int c = in.read();
           if (c < 0) throw new EOFException();
           if ((b = (char)c) == SP)
               status = byteStream.toString();
           else
               byteStream.append(b);
       }
       byteStream.setLength(0);
       while (reason == null)
       {
           int c = in.read();
           if (c < 0) throw new EOFException();
           // The reason runs to LF and is trimmed, so a reason containing spaces, such as Not
           // Found, stays whole.
           if ((b = (char)c) == LF)
               reason = byteStream.toString().trim();
           else
               byteStream.append(b);
       }
       while (true)
       {
          // This first read is not checked for end of stream: -1 becomes char 0xFFFF, whose byte
          // value -1 meets the <= 0 test below and ends the header loop, as do a NUL byte and any
          // byte of 0x80 or above.
          if ((b = (char)in.read()) == CR)
          {
              in.read();   // read and ignore LF
              break;
          }
          else if (b == LF) break;
          else if (((byte)b) <= 0) break;
          else
          {
              byteStream.setLength(0);
              byteStream.append(b);
              name = null;
              value = null;
              while (name == null)
              {
                  int c = in.read();
                  if (c < 0) throw new EOFException();
                  // Header names are kept untrimmed here, so a space before the colon stays part
                  // of the name; values are trimmed.
                  if ((b = (char)c) == COLON)
                      name = byteStream.toString();
                  else
                      byteStream.append(b);
              }
              byteStream.setLength(0);
              while (value == null)
              {
                  int c = in.read();
                  if (c < 0) throw new EOFException();
                  if ((b = (char)c) == LF)
                      value = byteStream.toString().trim();
                  else
                      byteStream.append(b);
              }
              // Repeated headers, such as two Set-Cookie lines, are joined into one
              // comma-separated value.
              if (this.table.containsKey(name))
              {
                  value = this.table.get(name) + "," + value;
              }
              this.table.put(name, value);
           }
       }
    }
    public void trace(PrintStream out)
    {
       // The out argument is not used; every line goes to SaDebug.log.
       SaDebug.log("HTTP RESPONSE (" + this.url + ")");
       SaDebug.log("entity length ("+this.eLength+")");
       SaDebug.log("version ("+this.version+")");
       SaDebug.log("status ("+this.status+")");
       SaDebug.log("reason ("+this.reason+")");
       {
          SaDebug.log("headers "+ this.table.size());
          Enumeration enumeration = this.table.keys();
          while (enumeration.hasMoreElements())
          {
             String name  = (String)enumeration.nextElement();
             String value = (String)this.table.get(name);
             SaDebug.log("Name (" + name + ") Value (" + value + ")");
          }
       }
    }
    public void write(OutputStream out)
    throws IOException
    {
       // The version is fixed at HTTP/1.1, while status and reason are written as stored.
       out.write("HTTP/1.1".getBytes());
       out.write(SP_BYTES);
       out.write(status.getBytes());
       out.write(SP_BYTES);
       out.write(this.reason.getBytes());
       out.write(CRLF_BYTES);
       
       Enumeration enumeration = table.keys();
       while (enumeration.hasMoreElements())
       {
          String name  = (String)enumeration.nextElement();
          String value = (String)table.get(name);
          out.write(name.getBytes());
          out.write(COLONSP_BYTES);
          out.write(value.getBytes());
          out.write(CRLF_BYTES);
       }
       out.write(CRLF_BYTES);
       out.flush();   
    }
}
