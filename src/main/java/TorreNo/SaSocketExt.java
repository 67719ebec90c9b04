package TorreNo;

import TorreNo.net.SaDefaultSocketFactory;
import TorreNo.net.SaDefaultSocketMgr;
import TorreNo.net.SaISocketMgr;
import TorreNo.net.SaSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 The SaSocketExt class provides a socket API whose sockets are created through
 socket factories, using an external TorreNo.net.SaISocketMgr implementation for
 encrypted sockets.  This is reusable socket API with multi-thread and 
 timout support for sending and receiving.
 @see TorreNo.net.SaISocketMgr
 @see java.net.Socket
*/
public class SaSocketExt
    {
    /**
     Success return code.
    */
    public static final int SUCCESS = 0;

    /**
     Error return code.
    */
    public static final int FAILURE = 1;

    /**
     Timeout error return code.
    */
    public static final int TIMEOUT = 2;

    /**
     Pass in for timeout and the socket will never timout. 
    */
    public static final int TIMEOUT_NEVER = 0;

    /**
     Pass in for timeout and the socket will default to one of the following.  
     If timeout is -1 then TIMEOUT_DEFAULT_RECV is used 
     for recv and TIMEOUT_DEFAULT_SEND for send.
    */
    public static final int TIMEOUT_DEFAULT = -1;

    /**
     Default timeout for recv in milliseconds.
    */
    public static final int TIMEOUT_DEFAULT_RECV = 5000;

    /**
     Default timeout for send in milliseconds.
    */
    public static final int TIMEOUT_DEFAULT_SEND = 30000;
    
    /**
     Stores the current timeout setting of the socket.
    */
    protected int m_currTimeout = 0;

    /**
     Default timeout value used for send.
     @see #TIMEOUT_NEVER
    */
    protected int m_sendTimeout = 0;

    /**
     Default timeout value used for recv.
     @see #TIMEOUT_NEVER
    */
    protected int m_recvTimeout = 0;

    /**
     The BufferedInputStream for this socket.
    */
    protected BufferedInputStream m_in = null;

    /**
     Set when a line ended at a \r with nothing after it yet, so a \n that then starts the next
     line is taken as the rest of that \r\n.
    */
    protected boolean m_skipLF = false;

    /**
     Reads past a \n that completes the \r that ended the last line, when m_skipLF is set.
    */
    protected void skipLF() throws IOException
        {
        if (m_skipLF)
            {
            m_skipLF = false;
            m_in.mark(1);
            if (m_in.read() != '\n')
                {
                m_in.reset();
                }
            }
        }

    /**
     The PrintStream for this socket.
    */
    protected PrintStream m_out = null;

    /**
     The socket class that this object contains.
     @see java.net.Socket
    */
    protected Socket m_socket = null;

    /**
     Stores the SocketFactory used for unencrypted connections.
    */
    protected static SaSocketFactory m_socketFactory = null;

    /**
     Stores the SocketFactory used for encrypted connections, obtained from the socket manager.
     @see #m_socketFactory
    */
    protected static SaSocketFactory m_encryptSocketFactory = null;

    /**
     Stores the external socket mgr.
    */
    protected static SaISocketMgr m_socketMgr = null;
    
    /**
     Stores the external socket mgr class string, so the SocketMgr can be created
     the first time an SaSocketExt is created.
    */
    protected static String m_socketMgrString = null;
    
    /**
     Creates a socket connected to the address.
     @param host The socket will connect to this host.
     @param port The port to connect to.
    */
    public SaSocketExt(SaString host, int port)
        throws IOException
        {
        // Unencrypted path through the SaDefaultSocketFactory that createFactory just set.
        createFactory();
        m_socket = m_socketFactory.createSocket(host.toString(), port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
       }

    /**
     Creates a socket connected to the address.
     @param host The socket will connect to this host.
     @param port The port to connect to.
    */
    public SaSocketExt(SaString host, int port, boolean stream)
        throws IOException
        {
        createFactory();
        m_socket = m_socketFactory.createSocket(host.toString(), port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param host The socket will connect to this host.
     @param port The port to connect to.
     @see SaString
    */
    public SaSocketExt(String host, int port)
        throws IOException
        {
        createFactory();
        m_socket = m_socketFactory.createSocket(host, port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param host The socket will connect to this host.
     @param port The port to connect to.
     @see SaString
    */
    public SaSocketExt(String host, int port, boolean stream)
        throws IOException
        {
        createFactory();
        m_socket = m_socketFactory.createSocket(host, port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param host The socket will connect to this host.
     @param port The port to connect to.
     @param encrypt A flag indicating that this TCP connection is to be encrypted, using the socket manager's factory.
     @see SaString
    */
    public SaSocketExt(String host, int port, boolean stream, 
                         boolean encrypt)
        throws IOException
        {
        createFactory();              
        if (encrypt)
            {
            // Uses the factory supplied by m_socketMgr, which is the default manager's factory
            // when no other manager loaded.
            m_socket = m_encryptSocketFactory.createSocket(host, port);
            }
        else
            {
            m_socket = m_socketFactory.createSocket(host, port);
            }
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param port The port to connect to.
     @param address The socket will connect to this address.
    */
    public SaSocketExt(InetAddress address, int port)
        throws IOException
        {
        createFactory();
        m_socket = m_socketFactory.createSocket(address, port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param port The port to connect to.
     @param address The socket will connect to this address.
    */
    public SaSocketExt(InetAddress address, int port, boolean stream)
        throws IOException
        {
        createFactory();
        m_socket = m_socketFactory.createSocket(address, port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     Constructor that creates a socket from an existing Socket.
    */
    public SaSocketExt(Socket socket)
        throws IOException
        {
        // createFactory still runs so the static manager and factories are set up, though this
        // socket was made elsewhere. m_currTimeout starts at 0 whatever SO_TIMEOUT the socket
        // already has.
        createFactory();
        m_socket = socket;
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new PrintStream(m_socket.getOutputStream());
        }

    /**
     May generate an exception.  Closes the socket.
     @see java.net.Socket#close
    */
    public void close()
        throws IOException
        {
        // flush comes before closing the socket, since that closes its output stream.
        // PrintStream's flush and close do not throw, so an IOException can only come from the
        // socket or m_in.
        flush();
        m_socket.close();
        m_in.close();
        m_out.close();
        }

    /**
     Loads the external socket manager on first use, falling back to the
     default manager, and sets up the encrypted and default socket factories.
    */
    public synchronized void createFactory()
        {
        // If static external socket mgr is not created,
        if (m_socketMgr == null)
            {
            // If there is a string
            if (m_socketMgrString != null)
                {
                // Try to make one.
                try
                    {
                    SaDebug.log
                    (
                    this,
                    "Trying socket manager " + m_socketMgrString
                    );
                    // The named class must implement SaISocketMgr and have a public no-argument
                    // constructor; otherwise forName, newInstance or the cast throws and the error
                    // is logged. Loading is tried only while m_socketMgr is null. Once any manager
                    // is set, including the default, later setSocketMgrString calls have no
                    // effect.
                    Class         c = Class.forName(m_socketMgrString);
                    m_socketMgr = (SaISocketMgr)c.newInstance();
                    }
                // If exception.
                catch (Exception e)
                    {
                    SaDebug.log
                    (
                    this,
                    "Exception loading socket manager " + m_socketMgrString,
                    e
                    );
                    }
                // If any other throwable
                catch (Throwable t)
                    {
                    // Catches Errors such as NoClassDefFoundError or ExceptionInInitializerError
                    // from loading the class, so a bad manager name falls back to the default
                    // instead of ending the thread.
                    SaDebug.log
                    (
                    this,
                    "Throwable loading socket manager " + m_socketMgrString,
                    t
                    );
                    }
                }
  
            // If still null, use the default socket manager
            if (m_socketMgr == null)
                {
                SaDebug.log
                (
                this, 
                "Using default socket manager"
                );     
                // Fallback when no name was set or loading failed; this manager then also supplies
                // the encrypt factory.
                m_socketMgr = new SaDefaultSocketMgr();
                }
            }
        // Runs on every createFactory call, so both factories are set again for each new instance,
        // while the manager is loaded only once.
        m_encryptSocketFactory = m_socketMgr.getSocketFactory();
        m_socketFactory = new SaDefaultSocketFactory();
        }

    /**
     See flush specification in java.io classes.
     May generate an exception.
    */
    public void flush()
        throws IOException
        {
        m_out.flush();
        }

    /**
     Returns the timeout currently set on the socket.
    */
    public synchronized int getCurrTimeout()
        {
        return(m_currTimeout);
        }

    /**
     Returns the timeout setting of the socket for recv.
    */
    public synchronized int getRecvTimeout()
        {
        return(m_recvTimeout);
        }

    /**
     Returns the timeout setting of the socket for send.
    */
    public synchronized int getSendTimeout()
        {
        return(m_sendTimeout);
        }

    /**
     Reads in bytes from socket receive buffer.
     @param buffer Bytes that have been read in.
     @param timeoutMilliseconds The number of milliseconds to wait for a response.  A value of 0 is forever.  A value of -1 (TIMEOUT_DEFAULT) is the default value to recv.
    */
    public int read(byte[] buffer, int timeoutMilliseconds)
        throws IOException
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);
        skipLF();
        // A single read. It may fill only part of buffer and returns -1 at end of stream. A
        // timeout comes out as SocketTimeoutException rather than a TIMEOUT code.
        return (m_in.read(buffer));
        }

    /**
     recv. See typed methods for documentation.
    */
    public int recv(SaString string)
        {
        // Passes -1, not getRecvTimeout(), so values from setTimeouts are not used here. The wait
        // is TIMEOUT_DEFAULT_RECV, 5000 ms.
        return(recv(string, -1));
        }

    /**
     recv. See typed methods for documentation.
    */
    public int recv(SaString string, int timeoutMilliseconds)
        {
        byte[] buffer;
        int    result;

        // Read in the bytes in the array.
        buffer = new byte[string.length()];
        // Reads exactly string.length() bytes; the string's content is not used.
        result = recv(buffer, timeoutMilliseconds);

        // Set the string with the read in data
        string.assign(buffer);

        // The string receives the whole buffer whatever the result, so after an error its unread
        // tail is zero bytes.
        return(result);
        }

    /**
     Reads in bytes from receive buffer
     Tries for timeout millseconds to read in length bytes.

     IMPORTANT: this is a functional call.  The caller must implement the re-send 
     upon timeout or failure, if any.
     @return SUCCESS if the read of length length. TIMEOUT if length bytes not read before timeout. FAILURE if read fails before timeout.
    */
    public int recv(byte[] buffer)
        {
        // -1 selects TIMEOUT_DEFAULT_RECV, 5000 ms, whatever setTimeouts stored.
        return(recv(buffer, -1));
        }

    /**
     Reads in bytes from receive buffer
     @param timeoutMilliseconds The number of milliseconds to wait for a response.  A value of 0 is forever.  A value of TIMEOUT_DEFAULT is the default value to recv for this socket.
     @return SUCCESS if the read of length length. TIMEOUT if length bytes not read before timeout. FAILURE if read fails before timeout.
    */
    public int recv(byte[] buffer, int timeoutMilliseconds)
        {
        int     length = buffer.length;
        int     data = 0;

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);
        try
            {
            skipLF();
            // Read in length bytes from the socket
            for (int i = 0; i < length; i++)
                {
                // Reads one byte per call and stops at end of stream, leaving the bytes read so
                // far in buffer.
                if ( (data = m_in.read()) < 0)
                    {
                    break;
                    }
                // read gives 0 to 255, and the cast keeps the same 8 bits in the byte.
                buffer[i] = (byte)(0xFF & data);
                }

            // If success
            if (data >= 0)
                {
                // data is still 0 when buffer is empty, so a zero-length request returns SUCCESS
                // without reading.
                return(SUCCESS);
                }

            // Else failure
            else
                {
                return(FAILURE);
                }
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            return(TIMEOUT);
            }

        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            return(FAILURE);
            }
        }

    /**
     Checks how many bytes are avaialble on the socket for recving.
     See java.io.InputStream documentation
    */
    public int recvAvail()
        {
        try
            {
            // -1 on IOException tells an error apart from 0 bytes pending.
            return(m_in.available());
            }
        catch (IOException e)
            {
            return(-1);
            }
        }

    /**
     Read in a character
    */
    public int recvCh(SaCharacter ch)
        {
        // -1 selects the 5000 ms recv default.
        return(recvCh(ch, -1));
        }

    /**
     IMPORTANT: this is a functional call.  The caller must implement the re-send 
     upon timeout or failure, if any.
     Reads in a character.  Waits for timeout millseconds if necessary.
     @param timeoutMilliseconds The number of milliseconds to wait for a response.  A value of 0 is forever.  A value of -1 is the default value to recv.
     @return SUCCESS if a character was read. TIMEOUT if nothing was read before timeout. FAILURE if read fails before timeout.
    */
    public int recvCh(SaCharacter aRef, int timeoutMilliseconds)
        {
        int oneByte;

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);

        try
            {
            skipLF();
            // Read one byte
            if ( (oneByte = m_in.read()) < 0)
                {
                // End of stream is returned as FAILURE, the same code as an IOException.
                return(FAILURE);
                }
            // Each byte 0 to 255 becomes the char with the same code.
            aRef.set((char)(0xFF & oneByte));
            return(SUCCESS);
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            return(TIMEOUT);
            }

        // If other failure
        catch (IOException e)
            {
            return(FAILURE);
            }
        }

    /**
     Reads until a line terminator (\n, \r or \r\n) is read.

     IMPORTANT: this is a functional call.  The caller must implement the re-send 
     upon timeout or failure, if any.
 
     @return SUCCESS if a line was read. TIMEOUT if the line was not read before timeout. FAILURE if read fails before timeout.
    */
    public int recvLn(SaString ln)
        {
        // -1 selects the 5000 ms recv default.
        return(recvLn(ln, -1));
        }

    /**
     Reads until a line terminator (\n, \r or \r\n) is read.
      
     IMPORTANT: this is a functional call.  The caller must implement the re-send 
     upon timeout or failure, if any.
      
     The line terminator itself is not stored in the string.
      
     @param timeoutMilliseconds The number of milliseconds to wait for a response.  A value of 0 is forever.  A value of -1 is the default value to recv.
     @return SUCCESS if a line was read. TIMEOUT if the line was not read before timeout. FAILURE if read fails before timeout.
    */
    public int recvLn(SaString ln, int timeoutMilliseconds)
        {
        int data  = 0;

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);
        // ln is cleared first, so after an error it holds only bytes from this call.
        ln.setLength(0);
        
        try
            {
            skipLF();
            // Loop through the reading until we read in
            // the end of line string.
            while ( (data = m_in.read()) >= 0)
                {

                if (data == '\n')
                    {
                    break;
                    }

                else if (data == '\r') 
                   {
                    // Check for the \n at the end, only when a byte is already waiting.
                    // If the byte after \r is not \n, reset leaves it for the next read. With
                    // nothing waiting, the line ends at \r without blocking, and a \n that
                    // starts the next line is skipped.
                    if (m_in.available() > 0)
                       {
                       m_in.mark(1);
                       data = m_in.read();

                       if (data != '\n')
                          {
                          // Move back 1 byte to compensate for the extra read we did.
                          m_in.reset();
                          }
                       }
                    else
                       {
                       m_skipLF = true;
                       }
                    // Found the end of the line
                    break;
                    }

                // Else standard character, add it to the string.
                else
                    {
                    // Add the new character to the string
                    ln.append((char)(0xFF & data));
                    }
                }

            // data is -1 only when the stream ended before a terminator, and ln then keeps the
            // partial text.
            if (data >= 0)
                {
                return(SUCCESS);
                }

            else
                {
                return(FAILURE);
                }
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            return(TIMEOUT);
            }

        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            return(FAILURE);
            }
        }

    /**
     Sends a byte
     @return SUCCESS; write errors are not reported by the underlying PrintStream.
    */
    public synchronized int send(byte one, int timeoutMilliseconds)
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);

        // Write it and return success.
        m_out.write(one);
        // PrintStream never throws IOException; a write error only sets its error flag. So every
        // send here returns SUCCESS, even after the connection fails, and no path returns TIMEOUT.
        return(SUCCESS);
        }

    /**
     Send one char
     @param  aChar The char to send.
     @return SUCCESS
     */
    public int send(char aChar)
        {
        // -1 selects TIMEOUT_DEFAULT_SEND, 30000 ms, whatever setTimeouts stored.
        return(send(aChar, -1));
        }

    /**
     Send one char
     @param  one The char to send.
     @param timeoutMilliseconds The number of milliseconds to wait.  A value of 0 is forever.  A value of -1 is the default value to send.
     @return SUCCESS
     */
    public synchronized int send(char one, int timeoutMilliseconds)
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);

        // Write it and return success.
        m_out.print(one);
        // print encodes the char with the platform default charset, not the low-byte rule of
        // SaSocket. A char above 0x7F may go out as more than one byte.
        return(SUCCESS);
        }

    /**
     Sends a string.
     @return SUCCESS; write errors are not reported by the underlying PrintStream.
    */
    public int send(SaString string)
        {
        // -1 selects the 30000 ms send default.
        return(send(string.toString(), -1));
        }

    /**
     Sends a string.
    */
    public int send(SaString string, int timeoutMilliseconds)
        {
        return(send(string.toString(), timeoutMilliseconds));
        }

    /**
     Sends a string
    */
    public int send(String string)
        {
        // -1 selects the 30000 ms send default.
        return(send(string, -1));
        }

    /**
     Sends a string
    */
    public synchronized int send(String string, int timeoutMilliseconds)
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);

        // Write it and return success.
        m_out.print(string);
        // The string is encoded with the platform default charset, so the byte count can differ
        // from string.length().
        return(SUCCESS);
        }

    /**
     Sends a byte array.
     @return SUCCESS; write errors are not reported by the underlying PrintStream.
    */
    public int send(byte[] bytes)
        {
        // -1 selects the 30000 ms send default.
        return(send(bytes, -1));
        }

    /**
     Sends a byte array.
    */
    public synchronized int send(byte[] bytes, int timeoutMilliseconds)
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);

        // Write the bytes and return success.
        m_out.write(bytes, 0, bytes.length);
        return(SUCCESS);
        }

    /**
     Sends part of a byte array.
    */
    public synchronized int send(byte[] bytes, 
                                       int offset, 
                                       int length, 
                                       int timeoutMilliseconds)
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);

        // Write the bytes and return success.
        m_out.write(bytes, offset, length);
        // A bad offset or length throws IndexOutOfBoundsException, which is not caught here.
        return(SUCCESS);
        }

    /**
     Sends a char array.
     @return SUCCESS; write errors are not reported by the underlying PrintStream.
    */
    public int send(char[] chars)
        {
        // -1 selects the 30000 ms send default.
        return(send(chars, -1));
        }

    /**
     Sends a char array.
    */
    public synchronized int send(char[] chars, int timeoutMilliseconds)
        {
        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);

        // Write the chars and return success.
        m_out.print(chars);
        // Encoded with the platform default charset, as in send(String,int).
        return(SUCCESS);
        }

    /**
     Set the socket manager class string
    */
    public static synchronized void setSocketMgrString(String manager)
        {
        // Takes effect only if called before the first SaSocketExt is created. A null name throws
        // NullPointerException from the String copy.
        m_socketMgrString = new String(manager);
        }
    
    /**
     Sets the default timeout values.
     These values are 0 by default.
     @param sendTimeoutMilliseconds The default timeout value to use for send.
     @param recvTimeoutMilliseconds The default timeout value to use for recv.
    */
    public synchronized void setTimeouts(int sendTimeoutMilliseconds, int recvTimeoutMilliseconds)
        {
        // Only callers that pass getSendTimeout or getRecvTimeout use these; the one-argument recv
        // and send overloads pass -1.
        m_sendTimeout = sendTimeoutMilliseconds;
        m_recvTimeout = recvTimeoutMilliseconds;
        }

    /**
     Updates the timeout on the socket, if necessary.  This avoids
     setting the timeout again when it equals the current timeout.
     @param timeoutMilliseconds The number of milliseconds to wait or TIMEOUT_DEFAULT for the default.
     @param forSend If this is for a send; selects the default timeout.
     @return SUCCESS, FAILURE
    */
    protected synchronized int updateTimeout(int timeoutMilliseconds, boolean forSend)
        {
        // The socket timeout bounds reads only, so a send leaves it to the receiving thread.
        if (forSend)
            {
            return(SUCCESS);
            }

        // If the timeout is the same as the current value
        if (timeoutMilliseconds == m_currTimeout)
            {
            // Just return success.
            return(SUCCESS);
            }

        // m_currTimeout never holds -1, so a default request always reaches setSoTimeout. Only
        // recv calls change the socket timeout.
        try
            {
            // If the timeout is the default
            if (timeoutMilliseconds == TIMEOUT_DEFAULT)
                {
                if (forSend)
                    {
                    m_currTimeout = TIMEOUT_DEFAULT_SEND;
                    }
                else
                    {
                    m_currTimeout = TIMEOUT_DEFAULT_RECV;
                    }
                }

            // Else if 0 for never
            else if (timeoutMilliseconds == 0)
                {
                m_currTimeout = 0;
                }

            // Else specific timeout
            else
                {
                m_currTimeout = timeoutMilliseconds;
                }
            // Now lets update the real socket with the timeout.
            m_socket.setSoTimeout(m_currTimeout);
            return(SUCCESS);
            }

        // If a socket exception, return failure.
        catch (SocketException e)
            {
            return(FAILURE);
            }
        }
    }
