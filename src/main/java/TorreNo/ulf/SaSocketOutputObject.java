/*
 * Writes output back over the client socket that SaSocketListener passed in as the request
 * context. handleOutput finds that socket through the request handler's input object, and it reads
 * the listener's properties to decide whether to send anything and whether to put the headers
 * first. It then writes the text through a PrintWriter, flushes it and closes it.
 */
package TorreNo.ulf;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class SaSocketOutputObject extends SaDefaultOutputObject
{
     public void cleanup()
     {
     }

     protected void finalize()
     {
        cleanup();
     }

     public boolean doneRequest()
     {
        super.doneRequest();
	cleanup();
	return true;
     }


     public boolean handleOutput( String outputStr, String[] headers)
     {
	SaIInputObject	 io = null;
	SaIListener	 listener = null;
	Properties	 props = null;
	Object		 context = null;
        Socket		 sock = null;

	if ( m_props == null)
	    m_props = new Properties();

	boolean printHeaders = false;

	String subject = "";

	if ( m_reqHandler != null)
	{
	    io = m_reqHandler.getInputObject();
	    listener = m_reqHandler.getListener();
	    // When a request handler is set, its listener is used without a null check.
	    props = listener.getProperties();
	}

	if ( props == null)
	    props = new Properties();

	if ( outputStr == null)
	    outputStr = "";

	if ( io != null)
	{
	    context = io.getContextObject();
	    if ( ( context != null) && (context instanceof java.net.Socket) )
		sock = (Socket) context;
	}

	String sendOutput;
	sendOutput = props.getProperty( SaSocketListener.SA_SEND_HEADERS);
	// Output is sent only when the key named by SA_SEND_HEADERS is "true" in any letter case;
	// otherwise nothing is written and the result is still true.
	if ( ( sendOutput == null) || (!sendOutput.equalsIgnoreCase( "true") ))
	{
	    return true; // ignore
	}

	String s = props.getProperty( SaSocketListener.SA_SEND_OUTPUT);
	// Headers are added only when the key named by SA_SEND_OUTPUT is exactly "true", with this
	// case.
	if ( ( s != null) && ( s.equals( "true")) )
	    printHeaders = true;

	try {
	    // When there is no socket context, nothing is written and the result is true.
	    if ( sock != null)
	    {
		OutputStream outStream = sock.getOutputStream();
		PrintWriter printStream = new PrintWriter( outStream);
		if ( printHeaders)
		{
		    if ( ( headers != null) )
		    {
			for ( int i=0; i<headers.length; i++)
			    printStream.println( headers[i]);
			// A blank line separates the headers from the body only when there is at least one
			// header.
			if ( headers.length > 0)
			    printStream.println( "");
		    }
		}

		printStream.print( outputStr);
		printStream.flush();
		// Closing the writer closes the socket's output stream, which also closes the socket
		// itself.
		printStream.close();
	    }
	} // try
	catch( Exception e)
	{
	    e.printStackTrace();
	    // A write failure prints the trace and reports false.
	    return false;
	}

	return true;
     } //handleOutput

} // SaSocketOutputObject
