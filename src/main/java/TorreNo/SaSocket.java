package TorreNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 The SaSocket class provides a reusable clean and simple
 socket API with multi-thread and timout support for sending and receiving.
 @see java.net.Socket
*/
public class SaSocket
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
     A one second timeout in milliseconds.
    */
    public static final int TIMEOUT_SECOND = 1 * 1000;

    /**
     A one minute timeout in milliseconds.
    */
    public static final int TIMEOUT_MINUTE = 60 * TIMEOUT_SECOND;

    /**
     Default timeout for recv in milliseconds.
    */
    public static final int TIMEOUT_DEFAULT_RECV = 60 * TIMEOUT_SECOND;

    /**
     Default timeout for send in milliseconds.
    */
    public static final int TIMEOUT_DEFAULT_SEND = 60 * TIMEOUT_SECOND;
    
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
     The BufferedOutputStream for this socket.
    */
    protected BufferedOutputStream m_out = null;

    /**
     The socket class that this object contains.
     @see java.net.Socket
    */
    protected Socket m_socket = null;

    /**
     Creates an unconnected socket.
    */
    public SaSocket()
        {
        }

    /**
     Creates a socket connected to the host.
     @param host The socket will connect to this host.
     @param port The port to connect to.
    */
    public SaSocket(SaString host, int port)
        throws IOException
        {
        // Connects inside the constructor. An unknown host or refused connection throws
        // IOException and no object is made. The streams are wrapped once here and reused for the
        // life of the object.
        m_socket = new Socket(host.toString(), port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new BufferedOutputStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param host The socket will connect to this host.
     @param port The port to connect to.
     @see SaString
    */
    public SaSocket(String host, int port)
        throws IOException
        {
        m_socket = new Socket(host, port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new BufferedOutputStream(m_socket.getOutputStream());
        }

    /**
     Creates a socket connected to the host.
     @param port The port to connect to.
     @param address The socket will connect to this address.
    */
    public SaSocket(InetAddress address, int port)
        throws IOException
        {
        m_socket = new Socket(address, port);
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new BufferedOutputStream(m_socket.getOutputStream());
        }

    /**
     Constructor that creates a socket from an existing Socket.
    */
    public SaSocket(Socket socket)
        throws IOException
        {
        // m_currTimeout starts at 0 whatever SO_TIMEOUT the given socket already has. A later
        // request for 0 is then skipped by updateTimeout, and the socket keeps its own timeout.
        m_socket = socket;
        m_in = new BufferedInputStream(m_socket.getInputStream());
        m_out = new BufferedOutputStream(m_socket.getOutputStream());
        }

    /**
     May generate an exception.  Closes the socket.
     @see java.net.Socket#close
    */
    public void close()
        throws IOException
        {
        flush();
        // flush comes first because closing the socket also closes its streams, and bytes still in
        // m_out's buffer would never be sent.
        m_socket.close();
        m_in.close();
        m_out.close();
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
     recv. See typed methods for documentation.
    */
    public int recv(SaString string)
        {
        // Uses the stored recv default, which is 0, no limit, until setTimeouts is called. Passing
        // TIMEOUT_DEFAULT instead selects TIMEOUT_DEFAULT_RECV, 60000 ms.
        return(recv(string, getRecvTimeout()));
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
        // The string's current length sets how many bytes are requested; its content is not used.
        result = recv(buffer, timeoutMilliseconds);

        // Set the string with the read in data
        string.assign(buffer);

        // The whole buffer is assigned to the string whatever the result. After TIMEOUT or
        // FAILURE, its unread tail is the zero bytes of the new array.
        return(result);
        }

    /**
     Reads in bytes from receive buffer
     Tries for timeout millseconds to read in length bytes.

     IMPORTANT: this is a functional call.  The caller must implement the re-send 
     upon timeout or failure, if any.
     @param buffer The array to read into.
     @return SUCCESS if the read of length length. TIMEOUT if length bytes not read before timeout. FAILURE if read fails before timeout.
    */
    public int recv(byte[] buffer)
        {
        return(recv(buffer, getRecvTimeout()));
        }

    /**
     Reads in bytes from receive buffer
     @param timeoutMilliseconds The number of milliseconds to wait for a response.  A value of 0 is forever.  A value of TIMEOUT_DEFAULT is the default value to recv for this socket.
     @return SUCCESS if the read of length length. TIMEOUT if length bytes not read before timeout. FAILURE if read fails before timeout.
    */
    public int recv(byte[] buffer, int timeoutMilliseconds)
        {
        int     length = 0;
        int     offset = 0;
        int     bytesRead = 0;
        final String METHOD = "recv(byte[],int)";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);
        
        try
            {
            skipLF();
            // Loop through the reading
            bytesRead = 0;
            // Loops until the buffer is full or read reports end of stream with -1. An empty
            // buffer skips the loop and returns SUCCESS without touching the socket. A read that
            // blocks past the socket timeout throws SocketTimeoutException, an
            // InterruptedIOException, which is returned below as TIMEOUT. Bytes already copied
            // stay in buffer.
            while ((bytesRead >= 0) && (length < buffer.length))
                {
                // read may return fewer bytes than asked, so length advances and each call fills
                // the remaining gap. Example: a 10-byte buffer filled by reads of 4 and then 6
                // bytes reaches length 10 and returns SUCCESS.
                bytesRead = m_in.read(buffer, length, buffer.length - length);

                // If EOF, just return failure. Timeouts are controlled by the InterruptedIOException.
                if (bytesRead >= 0)
                    {
                    // Else positive value, add it to the count.
                    length += bytesRead;
                    }
                }
        
            // If success
            if (length == buffer.length)
                {
                return(SUCCESS);
                }

            // Else not enough data read.
            else
                {
                SaDebug.log(this, METHOD, ": Partial read " + length + "/" + buffer.length);
                return(FAILURE);
                }
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }

        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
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
            // Counts bytes readable without blocking. The -1 on IOException tells an error apart
            // from 0 bytes pending.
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
        return(recvCh(ch, getRecvTimeout()));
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
        final String METHOD = "recvCh";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);
        
        try
            {
            skipLF();
            // Read one byte
            if ((oneByte = m_in.read()) < 0)
                {
                // End of stream is returned as FAILURE and, unlike the exceptions, is not logged.
                return(FAILURE);
                }
                
            // read returns 0 to 255, so each byte becomes the char with the same code, 0x00 to
            // 0xFF.
            aRef.set((char)(0xFF & oneByte));
            return(SUCCESS);
            }
        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }

        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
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
        return(recvLn(ln, getRecvTimeout()));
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
        int bytesRead = 0;
        final String METHOD = "recvLn";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, false);
        
        bytesRead = 0;
        // ln is cleared first, so after TIMEOUT or FAILURE it holds only bytes this call read
        // before the error.
        ln.setLength(0);
        try
            {
            skipLF();
            // Loop through the reading until we read in
            // the end of line string.
            
            while ((bytesRead = m_in.read()) >= 0)
                {

                if (bytesRead == '\n')
                    {
                    // Done.
                    break;
                    }

                else if (bytesRead == '\r')
                    {
                    // Check for the \n at the end, only when a byte is already waiting.
                    // mark(1) lets one byte be pushed back. If the byte after \r is not \n, it is
                    // left for the next read, so a lone \r ends the line without losing the next
                    // line's first byte. With nothing waiting, the line ends at \r without
                    // blocking, and a \n that starts the next line is skipped.
                    if (m_in.available() > 0)
                        {
                        m_in.mark(1);
                        bytesRead = m_in.read();
                        if (bytesRead != '\n')
                            {
                            // Move back 1 byte to compensate for the
                            // extra read we did.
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
                    ln.append((char)(0xFF & bytesRead));
                    }
                }

            // bytesRead is -1 only when the stream ended before a terminator, and ln then keeps
            // the partial text. A bare \n gives SUCCESS with ln empty.
            if (bytesRead >= 0)
                {
                return(SUCCESS);
                }

            else
                {
                SaDebug.log(this, "recvln", "Failure( " + bytesRead + ")");
                return(FAILURE);
                }
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }

        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
            return(FAILURE);
            }
        }

    /**
     Sends a byte
     @return SUCCESS if the send succeeds. TIMEOUT if not succesfully written before timeout. FAILURE if send fails before timeout.
    */
    public synchronized int send(byte one, int timeoutMilliseconds)
        {
        final String METHOD = "send";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);
        
        try
            {
            // Write it and return success.
            m_out.write(one);
            // Flushed per byte, so each call reaches the socket before returning.
            m_out.flush();
            return(SUCCESS);
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }
        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
            return(FAILURE);
            }
        }
    
    /**
     Send one char
     @param  aChar The char to send.
     @return FAILURE, TIMEOUT, or SUCCESS
     */
    public int send(char aChar)
        {
        return(send(aChar, getSendTimeout()));
        }

    /**
     Send one char
     @param  one The char to send.
     @param timeoutMilliseconds The number of milliseconds to wait.  A value of 0 is forever.  A value of -1 is the default value to send.
     @return FAILURE, TIMEOUT, or SUCCESS
     */
    public synchronized int send(char one, int timeoutMilliseconds)
        {
        final String METHOD = "send";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);
        
        try
            {
            // Write it and return success.
            m_out.write((byte)(0xFF & one));
            m_out.flush();
            return(SUCCESS);
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }
        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
            return(FAILURE);
            }
        }
    
    /**
     Sends a string.
     @return SUCCESS if the send succeeds. TIMEOUT if not succesfully written before timeout. FAILURE if send fails before timeout.
    */
    public int send(SaString string)
        {
        return(send(string.toString(), getSendTimeout()));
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
        return(send(string, getSendTimeout()));
        }

    /**
     Sends a string
    */
    public synchronized int send(String string, int timeoutMilliseconds)
        {
        // Synchronized with the other sends and updateTimeout, so a whole string goes out before
        // another thread's send starts. The recv methods take no lock, so a thread blocked reading
        // does not hold up sends.
        final String METHOD = "send(String,int)";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);
        
        try
            {
            // Write the low byte of each character and return success.
            int stringLength = string.length();
            char[] charArray;

            // Convert the string to a char array
            charArray = new char[stringLength];
            string.getChars(0, stringLength, charArray, 0);
            
            // Now convert to a byte array and send it.
            for (int i = 0; i < stringLength; i++)
                {
                // Only the low 8 bits of each char are sent, one byte per char. For example,
                // 0x0141 goes out as 0x41, so text outside 0x00 to 0xFF does not survive. The recv
                // methods map each byte back to the char with the same code.
                m_out.write((byte)(0xFF & charArray[i]));
                }
            // Pushes the bytes out of the BufferedOutputStream before SUCCESS is returned;
            // otherwise they could wait in the buffer.
            m_out.flush();
            return(SUCCESS);
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }
        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
            return(FAILURE);
            }
        }

    /**
     Sends a byte array.
     @return SUCCESS if the send succeeds. TIMEOUT if not succesfully written before timeout. FAILURE if send fails before timeout.
    */
    public int send(byte[] bytes)
        {
        return(send(bytes, getSendTimeout()));
        }

    /**
     Sends a byte array.
    */
    public synchronized int send(byte[] bytes, int timeoutMilliseconds)
        {
        final String METHOD = "send";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);
        
        try
            {
            // Write the bytes and return success.
            m_out.write(bytes, 0, bytes.length);
            m_out.flush();
            return(SUCCESS);
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }
        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
            return(FAILURE);
            }
        }

    /**
     Sends a char array.
     @return SUCCESS if the send succeeds. TIMEOUT if not succesfully written before timeout. FAILURE if send fails before timeout.
    */
    public int send(char[] chars)
        {
        return(send(chars, getSendTimeout()));
        }

    /**
     Sends a char array.
    */
    public synchronized int send(char[] chars, int timeoutMilliseconds)
        {
        final String METHOD = "send";

        // Set the timeout for this socket
        updateTimeout(timeoutMilliseconds, true);
        
        try
            {
            // Loop through the chars, write the low byte of each and return success.
            for (int i = 0; i < chars.length; i++)
                {
                // Sends the low byte of each char, as in send(String,int).
                m_out.write((byte)(0xFF & chars[i]));
                }
            m_out.flush();
            return(SUCCESS);
            }

        // If exception
        catch (InterruptedIOException e)
            {
            // Return a timeout failure.
            SaDebug.log(this, METHOD, ": Timeout");
            return(TIMEOUT);
            }
        // If other failure
        catch (IOException e)
            {
            // Return a failure.
            SaDebug.log(this, METHOD, ": Failure");
            return(FAILURE);
            }
        }

    /**
     Sets the default timeout values.
     This timeout is 0, forever, by default.
     @param sendTimeoutMilliseconds The default timeout value to use for send.
     @param recvTimeoutMilliseconds The default timeout value to use for recv.
    */
    public synchronized void setTimeouts(int sendTimeoutMilliseconds, int recvTimeoutMilliseconds)
        {
        // Stores defaults only. The socket timeout changes on the next recv that uses them.
        // Values are milliseconds, with 0 for no limit and -1 for the class defaults.
        m_sendTimeout = sendTimeoutMilliseconds;
        m_recvTimeout = recvTimeoutMilliseconds;
        }

    /**
     Updates the timeout on the socket, if necessary.  This avoids
     setting the timeout again when it equals the current timeout.
     @param timeoutMilliseconds The number of milliseconds to wait or TIMEOUT_DEFAULT for the default.
     @param forSend If this is for a send.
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

        // m_currTimeout never holds -1, because TIMEOUT_DEFAULT is resolved to a real value before
        // it is stored. So a default request always reaches setSoTimeout, even when the resolved
        // value already matches. Only recv calls change the socket timeout. Alternating recv calls
        // with different timeouts therefore call setSoTimeout every time.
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
                // 0 is passed to setSoTimeout unchanged and means a read blocks without limit.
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
