/*
 * Accepts TCP connections on a configurable port and hands each connection's full text to the
 * listener engine, together with the client's address, port and arrival time. listen blocks the
 * calling thread and serves one connection at a time. It runs until stopListening sets the stop
 * flag and closes the server socket, which wakes the blocked accept. Nothing is written back to
 * the client, since each socket is closed once its input is read.
 */
package TorreNo.ulf;

import TorreNo.SaDebug;
import TorreNo.SaHashtable;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

public class SaXmlSocketListener extends SaDefaultListener
{
    static final int DEFAULT_XML_PORT=41000;

    protected int m_port = DEFAULT_XML_PORT;
    protected ServerSocket m_serverSocket;

    protected boolean m_stop, m_useToAddressesAsUrlSpec;

    public static final String
            SA_XML_PORT = new String("port");


    public SaXmlSocketListener()
    {
    }




    // --------------- API ---------------------------------
    public String[][] getPropertyInfo()
    {
        // The port defaults to 41000, and the choices column gives the allowed range as
        // (1024,65536).
        String[][] info = { 
            { SA_XML_PORT, "The port that the xml server will listen on.", "java.lang.Integer", String.valueOf(DEFAULT_XML_PORT), "(1024,65536)", null }
        };
        return info;
    }

    public boolean stopListening()
    {
        synchronized(this)
        {
            m_stop = true;
        }
        // Closing the socket makes a blocked accept throw, and setting the stop flag first keeps
        // that exception from being printed.
        ServerSocket serverSocket = m_serverSocket;
        try { if (serverSocket != null) serverSocket.close(); } catch (Exception e) {}
        return true;
    }


    public boolean listen()
    {
        if (m_props != null)
        {
            String property = m_props.getProperty(SA_XML_PORT);
            // Parsed outside the try, so a non-numeric port throws NumberFormatException out of
            // listen before any socket opens.
            if (property != null) m_port = Integer.parseInt(property);           
        }

        try
        {
            m_serverSocket = new ServerSocket(m_port);

            while (true)
            {
                if (m_engine == null) return false;

                if (m_serverSocket != null)
                {
                    Socket socket = null;

                    try
                    {
                        socket = m_serverSocket.accept();

                        Date arrivalTime = new Date();
                        InetAddress remoteAddress = socket.getInetAddress();
                        int remoteClientPort = socket.getPort();


                        InputStreamReader isr = new InputStreamReader(socket.getInputStream());
                        BufferedReader br = new BufferedReader(isr);

                        // Reads until the client closes or shuts down its output, decoding with
                        // the platform default charset; a client that keeps the connection open
                        // blocks all further accepts.
                        int c;
                        StringBuffer strbuf = new StringBuffer();
                        while ((c = br.read()) != -1) strbuf.append((char)c);

                        socket.close();


                        SaHashtable transportInfoTable = new SaHashtable();
                        transportInfoTable.add("remoteAddress", remoteAddress);
                        transportInfoTable.add("remotePort", new Integer(remoteClientPort));
                        transportInfoTable.add("arrivalTime", arrivalTime);

                        // The transport table lets the engine see where and when the document
                        // arrived; the socket is already closed by this point.
                        m_engine.process(strbuf.toString(), null, transportInfoTable, this, null, null);
                        
                    }
                    catch (EOFException e) { SaDebug.log(this, " -- EOF!"); }
                    catch (IOException ie) { if (!m_stop) ie.printStackTrace(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
                else return false;

                synchronized(this)
                {
                    // The flag is only checked after a connection is handled, so a stop takes
                    // effect when the closed socket ends the pending accept.
                    if (m_stop) break;
                }
            }
            
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            cleanup();
        }

        return true;
    }



    // ---------------- LOCAL  ---------------------------------


    public void cleanup()
    {
        try { if (m_serverSocket != null) m_serverSocket.close(); } catch (Exception e) {}
        m_serverSocket = null;
    }


    protected void finalize()
    {
        cleanup();
    }


}
