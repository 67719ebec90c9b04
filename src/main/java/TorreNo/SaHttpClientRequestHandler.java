/*
 * Sends a GET or POST over a plain socket, or over a TLS socket for https, and returns the reply
 * as an array of strings for SaServerBean callers. SaProcessRequest, the SaIClientRequestHandler
 * entry point, passes its arguments straight to the static SaProcessHttpRequest and ignores
 * caller. That method writes the request text itself, reads the whole reply line by line until the
 * server closes the connection, and cuts it at the first blank line into header text and body.
 * main runs one GET from the command line and prints each returned element.
 */
package TorreNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public class SaHttpClientRequestHandler implements SaIClientRequestHandler
{
	/**
	 * Sends an HTTP/1.0 request over a socket (TLS for https) and reads until the server closes it. Any
	 * method other than "post" (ignoring case) is sent as GET. Returns null on a null method or
	 * URL, a connection or read failure, or an empty reply. Otherwise element 0 is the body and
	 * the following elements come from the header part.
	 */
	public static String[] SaProcessHttpRequest(String method, SaHashtable envs, String urlSpec, SaHashtable args, String QStr)
    {
    	URL url = null;
    	java.io.DataInputStream din = null;
    	java.io.PrintStream prout = null;
        Socket socket = null;

        boolean doPost = false;
                    	
    	if (method == null)
    		return null;
        else if (method.equalsIgnoreCase("post"))
        	doPost = true;
    	if (urlSpec == null)
    		return null;
    	if (envs == null)
    		envs = new SaHashtable();
		
    	String	qstr = "";
    	// A non-empty QStr is used as it is; otherwise args is turned into query text by
    	// SaServerBean.SaHashtableToString. This text is sent only as a POST body, while a GET
    	// sends just the URL's path and query.
    	if ((QStr != null) && (QStr.length() > 0))
    		qstr = QStr;
		else if	(args != null)
    		qstr = SaServerBean.SaHashtableToString(args);

		try
		{
	    	url = new URL(urlSpec);
		}
		catch (java.net.MalformedURLException exc)
		{
			System.err.println(new StringBuffer("SaServerBean : Bad URL : ").append(urlSpec).append(": ").
				append(exc.getMessage()).toString());
			return null;
		}
		catch (SecurityException sec)
		{
			System.err.println(new StringBuffer("SaServerBean : Security Error : ").append(sec.getMessage()).toString());
		}
		catch (Exception exc)
		{
			return null;
		}

    	// Okay, we have the url, now open a connection
        int port_num = url.getPort();
        boolean secure = "https".equalsIgnoreCase(url.getProtocol());
        // getPort gives -1 when the URL names no port, so 443 is used for https and 80 otherwise.
        if ( port_num < 0 )
        	port_num = secure ? 443 : 80;
        try
        {
            socket = secure ? SSLSocketFactory.getDefault().createSocket(url.getHost(), port_num) : new Socket(url.getHost(), port_num);
        }
        catch (Exception e1)
        {
            System.out.println(new StringBuffer("SaServerBean: Error openning socket :").append(e1.getMessage()).toString());
            socket = null;
            return null;
        }
        try
        {
	    	java.io.InputStream is = socket.getInputStream();
            din = new DataInputStream(new BufferedInputStream(is));
	    	java.io.OutputStream os = socket.getOutputStream();
            // HTTP ends each line with CR LF, whatever the platform's line end.
            prout = new PrintStream(new BufferedOutputStream(os)) { public void println(String x) { print(x + "\r\n"); } };
        }
        catch (Exception e1)
        {
            if(socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (Exception e2)
                {
                }
            }
			System.err.println(new StringBuffer("SaServerBean : Error openning streams :").append(e1.getMessage()).toString());
            return null;
        }
        
        if (doPost)
        	prout.println( new StringBuffer("POST ").append(url.getFile().length() == 0 ? "/" : url.getFile()).append(" HTTP/1.0").toString());
        else
        	prout.println( new StringBuffer("GET ").append(url.getFile().length() == 0 ? "/" : url.getFile()).append(" HTTP/1.0").toString());

     	prout.println("Accept: text/html");

        if (doPost)
        	prout.println("Content-type: application/x-www-form-urlencoded");
		prout.println("SERVER_SOFTWARE: Sapphire Java Objects");
        if (doPost)
        	prout.println(new StringBuffer("Content-length: ").append(qstr.length()).toString());
	    String headers = null;
    	if (envs != null)
	    {
    		// The caller's HTTP_COOKIE entry, read with the single-value get, is forwarded as the
    		// Cookie header.
    		headers = (String)envs.get("HTTP_COOKIE");
    		if (headers != null)
	        {
		    	prout.print("Cookie: ");
		        prout.println(headers);
        	}
	    }
       	// The empty line ends the headers; for POST the body follows it.
       	prout.println("");
        if (doPost)
        	prout.println(qstr);
        prout.flush();

        java.lang.String inp = new java.lang.String();
        StringBuffer incommingText = new StringBuffer();
        
        try 
        {
            // readLine drops each line end and the line is rejoined with "\n", so a CR LF reply
            // becomes "\n"-separated text and the header/body boundary becomes "\n\n".
            while (socket != null && ((inp = din.readLine()) != null))
            {
                incommingText.append(new StringBuffer(String.valueOf(inp)).append("\n").toString());
            }
        } 
        catch (Exception inpErr) 
    	{
    		System.err.println(new StringBuffer("SaServerBean: Error retrieving data:").append(inpErr.getMessage()).toString());
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (Exception closeErr)
                {
                }
            }
            return null;
        } 
        // Close the connection
        try 
        { 
            if (socket != null) 
        		socket.close(); 
        } 
        catch(Exception closeErr) 
        {
    		System.err.println(new StringBuffer("SaServerBean: Error close socket :").append(closeErr.getMessage()).toString());
        	return null;
        }
		finally 
        {
            socket = null;
        }
        
        String html = incommingText.toString();
        // A reply with no text is treated as a failure and yields null.
        if ((html==null) || (html.length()<1))
        {
        	String results[] = new String[3];
	        results[0] = "";
	        results[1] = "text/html";
	        results[2] = "";        
	        return null;
        }
        String results[] = null;
        String content = "";
	    // The header part keeps its trailing "\n\n". A body is split off only when text follows
	    // the blank line; if the blank line ends the reply, everything stays in the header part
	    // and content is empty.
	    int pos = html.indexOf("\n\n");
        if ((pos>=0) && (pos<(html.length()-2)))
		{
			content = html.substring(pos+2);
      		html= html.substring(0, pos+2);
		}
        // readLine turns each byte into one char, which reads the body as ISO-8859-1, HTTP's
        // default; a body whose Content-Type names a charset, e.g. "text/html; charset=UTF-8",
        // is decoded again with that one.
        java.util.regex.Matcher charset = java.util.regex.Pattern.compile("(?im)^content-type:.*charset=\"?([^\";\\s]+)").matcher(html);
        if (charset.find())
        {
            try
            {
                // On an unknown charset name, the ISO-8859-1 text is kept.
                content = new String(content.getBytes("ISO-8859-1"), charset.group(1));
            }
            catch (java.io.UnsupportedEncodingException badCharset)
            {
            }
        }
    	String[] svals = SaLib.SaDelimtedStringToStringsEx(html, "\n");
        // If splitting yields nothing, a fixed three-element reply is returned: an empty body,
        // "text/html" and an empty string.
        if ((svals==null) || (svals.length<1))
        {
        	results = new String[3];
	        results[0] = "";
	        results[1] = "text/html";
	        results[2] = "";        
            return results;
        }
        int ssize = svals.length;
        // Element 0 holds the body, and element i holds header piece i-1.
        results = new String[ssize+1];
        results[0] = content;
        for (int i=1; i<ssize+1; i++)
        	results[i] = svals[i-1];
        return results;
    }	
	public String[] SaProcessRequest(SaServerBean caller, String method, SaHashtable envs, String urlSpec, SaHashtable args, String QStr)
    {
		return SaProcessHttpRequest(method, envs, urlSpec, args, QStr);
    }
    /**
     * Takes the URL from the first argument or the built-in one, runs a GET and prints each
     * returned element to standard error; prints FAILED and exits when the call returns null.
     */
    public static void main(String[] a)
	{
		try
		{
	    	String theUrl = "http://server.example/Scripts/SaISAPInew.dll/JspAndXml.class/subdir/duke.waving.gif";
    		if ((a!=null) && (a.length>0))
    			theUrl = a[0];
	    	String[] rets = SaProcessHttpRequest("get", null, theUrl, null, null);
	    	if (rets==null)
    		{
	    		System.err.println("FAILED");
    			System.exit(0);
    		}
    		int size = rets.length;
	    	for (int i=0; i<size; i++)
    		{
    			System.err.println(new StringBuffer("OUT").append(i).append("=>").toString());
	    		System.err.println(rets[i]);
    			System.err.println("<=");
    		}
    	}
        catch (Throwable t)
        {
            t.printStackTrace();
        }
	}
}
