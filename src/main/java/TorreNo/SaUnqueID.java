/*
 * Builds 64-bit ids from a per-process start cookie plus a clock tick, and 32-bit state ids from
 * the clock alone, then bit-reverses both. The start cookie is built once, on the first
 * SaGetUniqueID call, from the local host address hash, a flag bit and the port from SaGetAsPort.
 * So addReservedUdpPort and setClassB should be called before that first call. Shared static state
 * is guarded by synchronizing the static methods on the class. Each id call waits for the clock to
 * reach a tick not used by the previous call.
 */
package TorreNo;

import java.net.DatagramSocket;
import java.net.InetAddress;

public class SaUnqueID
{
  protected static long m_startCookie;
  protected static boolean m_startCookieFlag = false;
  protected static DatagramSocket m_dgs;
  /**
   * When set, the whole 16-bit port goes to bits 48-63 and the time part keeps 31 bits; otherwise
   * the port is split around a 23-bit time field.
   */
  protected static boolean m_portAllInHighBits = false;
  /**
   * Ports that SaGetAsPort refuses to keep; addReservedUdpPort grows this array.
   */
  protected static int[] m_reservedPorts;
  /**
   * Milliseconds per time tick for SaGetUniqueID, clamped to 16..1024 on each call.
   */
  protected static int m_durationMultiple = 32;
  static
  {
    m_reservedPorts = new int[ 2 ];
    m_reservedPorts[ 0 ] = 5001;
    m_reservedPorts[ 1 ] = 5002;
  }

  /**
   * Reverses the bit order, so bit i of the input becomes bit 31-i; for example SaFlipInt(1) is
   * 0x80000000 and SaFlipInt(6) is 0x60000000.
   */
  public static int SaFlipInt( int in )
  {
    int bmask = 1;
    int smask = 0x80000000;
    int retval = 0;
    int temp = 0;

    for ( int i = 0; i < 32; i++ )
    {
      temp = ( bmask & in );
      if ( temp != 0 )
      {
        // Adding acts as OR because each smask bit is added at most once; the negative first smask
        // sets only the sign bit.
        retval += smask;
      }
      smask = ( smask >>> 1 );
      bmask <<= 1;
    }
    return retval;
  }



  /**
   * Same reversal over 64 bits: bit i moves to bit 63-i.
   */
  public static long SaFlipLong( long in )
  {
    long bmask = 1;
    long smask = 0x8000000000000000L;
    long retval = 0;
    long temp = 0;

    for ( int i = 0; i < 64; i++ )
    {
      temp = ( bmask & in );
      if ( temp != 0 )
      {
        retval += smask;
      }
      smask = ( smask >>> 1 );
      bmask <<= 1;
    }
    return retval;
  }

  /**
   * Returns the app server port when it is positive, otherwise the cached port, otherwise binds an
   * ephemeral UDP socket and keeps it open in m_dgs so the port stays held by this process.
   */
  public synchronized static int SaGetAsPort()
  {
    int port = 0;
    port = SaIiopAppClassFactory.getAsPort();

    if ( port > 0 )
    {
      return port;
    }

    if ( m_thePort != 0 )
    {
      return m_thePort;
    }
    try
    {
      int tries = 0;
      DatagramSocket dgs;
      do
      {
        // At most 21 sockets are tried; one that lands on a reserved port is closed and nulled, so
        // the loop tries again.
        ++tries;
        dgs = new DatagramSocket();

        port = dgs.getLocalPort();

        if ( m_reservedPorts != null )
        {
          int size = m_reservedPorts.length;
          for ( int i = 0; i < size; i++ )
          {
            if ( m_reservedPorts[ i ] == port )
            {
              dgs.close();
              dgs = null;
              break;
            }
          }
        }
        if ( tries > 20 )
        {
          break;
        }
      }
      while ( dgs == null );
      // the socket is only kept when the loop ended without running out of tries
      if ( tries <= 20 )
      {
        m_dgs = dgs;
      }
    }
    catch ( Exception e )
    {
    }
    if ( m_dgs != null )
    {
      port = m_dgs.getLocalPort();
    }
    // The port is cached even when binding failed; a cached 0 counts as unset, so the next call
    // tries again.
    m_thePort = port;
    return m_thePort;
  }

  protected static long m_lastTCookie;
  protected static int m_timeMultiple = 4;

  /**
   * Default start cookie layout for port 5001 (0x1389): 0x89 goes to bits 23-30, 0x13 to bits
   * 56-63 and the flag to bit 31, and the host hash is added over bits 32-63; the time fills bits
   * 0-22.
   */
  public synchronized static long SaGetUniqueID()
  {
    long udpMask, lowpmask, upmask, uppmask, tcookie, tmask = 0x007f_ffff;
    boolean useUDP;
    int port, tries;
    if ( !m_startCookieFlag )
    {

      try
      {
        useUDP = true;

        InetAddress ia = InetAddress.getLocalHost();

        // The shift moves the hash into the upper half, which discards the sign extension from
        // int.
        long lia = ia.hashCode();
        lia <<= 32;

        long mask = 0xFFFF;
        mask <<= 48;
        upmask = mask; //0xffff_0000_0000_0000L;

        port = SaIiopAppClassFactory.getAsPort();
        if ( port > 0 )
        {
          useUDP = false;
        }
        else
        {
          port = SaGetAsPort();
        }

        // the flag bit is on when the port comes from a UDP socket
        // and off when it comes from the app server
        udpMask = 0x8000_0000L;
        if ( !useUDP )
        {
          udpMask = 0L;
        }
        // pickup the UDP port
        long lport = port;
        lowpmask = 0xff;
        uppmask = 0xff00;
        if ( m_portAllInHighBits )
        {
          lport <<= 48;
        }
        else
        {
          long lowport = lport & lowpmask;
          long upport = lport & uppmask;
          lowport <<= 23;
          upport <<= 48;
          lport = lowport + upport;
        }

        // put them all together
        m_startCookie = lia + udpMask + lport;

      }
      catch ( Exception e )
      {
      }
    }
    // The flag is set whether or not the try block completed, so the start cookie is computed at
    // most once per class load.
    m_startCookieFlag = true;

    // figure out the time cookie
    // t's are the unmasked bits of the time (32 bit base)

    if ( m_portAllInHighBits )
    {
      tmask = 0x7f_ff_ff_ff;
    }


    tcookie = 0;
    tries = 0;
    // try until we get a unique time cookie

    for ( ; ; )
    {
      if ( m_durationMultiple < 16 )
      {
        m_durationMultiple = 16;
      }
      if ( m_durationMultiple > 1024 )
      {
        m_durationMultiple = 1024;
      }

      // Spins until the tick differs from the previous call's, so at the default of 32 ms at most
      // one id is made per tick.
      tcookie = System.currentTimeMillis();
      tcookie = tcookie / m_durationMultiple;
      if ( m_lastTCookie != tcookie )
      {
        break;
      }
      ++tries;
      try
      {
        Thread.sleep( 0 );
      }
      catch ( Exception e )
      {
      }
    }

    // we got a good time cookie
    m_lastTCookie = tcookie;
    // With the 23-bit mask and 32 ms ticks, the time part repeats after 8,388,608 × 32 ms, about
    // 74.6 hours; longer rollover periods stretch this.
    tcookie &= tmask;

    long cookie = m_startCookie + tcookie;

    // The reversal moves the fast-changing time bits to the top of the result.
    cookie = SaFlipLong( cookie );

    // send back the result
    return cookie;
  }
  /**
   * Returns a 32-bit id from the clock counted in m_timeMultiple-ms ticks, different from the
   * previous call's tick, bit-reversed.
   */
  public synchronized static int SaGetUniqueTimeStateId()
  {
    long t = 0;
    long mask = 0x00_00_00_00_FF_FF_FF_FFL;
    long tt = 0;

    if ( m_timeMultiple < 4 )
    {
      m_timeMultiple = 4;
    }
    if ( m_timeMultiple > 1024 )
    {
      m_timeMultiple = 1024;
    }

    while ( true )
    {
      t = System.currentTimeMillis();
      t = t / m_timeMultiple;

      t = t & mask;
      // A zero tick is skipped, so the returned id is never 0.
      if ( t == 0 || t == -1 )
      {
        continue;
      }
      if ( t == m_lastTime )
      {
        try
        {
          Thread.sleep( 0 );
        }
        catch ( Exception e )
        {
        }
        continue;
      }
      break;
    }

    m_lastTime = t;

    int sid = SaFlipInt( ( int ) m_lastTime );

    return sid;
  }



  /**
   * SaGetUniqueID reads the time mask on every call, but the port layout is fixed on its first
   * call.
   */
  public static synchronized void setClassB()
  {
    m_portAllInHighBits = true;
  }

  /**
   * Each rollover setter sets the milliseconds per tick that SaGetUniqueID uses from its next
   * call.
   */
  public static synchronized void setNormalRolloverPeriod()
  {
    m_durationMultiple = 32;
  }

  public static synchronized void setLongRolloverPeriod()
  {
    m_durationMultiple = 64;
  }

  public static synchronized void setEvenLongerRolloverPeriod()
  {
    m_durationMultiple = 256;
  }

  public static synchronized void setLongerRolloverPeriod()
  {
    m_durationMultiple = 128;
  }

  public static synchronized void setVeryLongRolloverPeriod()
  {
    m_durationMultiple = 512;
  }

  public static synchronized void setLongestRolloverPeriod()
  {
    m_durationMultiple = 1024;
  }

  public static synchronized void setShortRolloverPeriod()
  {
    m_durationMultiple = 16;
  }

  protected static long m_lastTime;
  protected static int m_thePort = 0;

  /**
   * Accepts ports 1..65535. A port already listed returns true with no change; otherwise the array
   * is copied one slot longer. The list only has effect before SaGetAsPort has cached a port.
   */
  public static synchronized boolean addReservedUdpPort( int port )
  {
    int[] oldports;

    if ( port <= 0 || port >= 65536 )
    {
      return false;
    }

    int size = 0;
    if ( m_reservedPorts != null )
    {
      size = m_reservedPorts.length;
      for ( int i = 0; i < size; i++ )
      {
        if ( m_reservedPorts[ i ] == port )
        {
          return true;
        }
      }
      oldports = m_reservedPorts;


      m_reservedPorts = new int[ size + 1 ];
      for ( int i = 0; i < size; i++ )
      {
        m_reservedPorts[ i ] = oldports[ i ];
      }

      m_reservedPorts[ size ] = port;
      System.err.println( "ADDED" );
      return true;
    }
    else
    {
      m_reservedPorts = new int[ 1 ];
      m_reservedPorts[ 0 ] = port;
      return true;
    }
  }

  /**
   * Prints 30 ids and then draws 30 state ids; each call waits for a new tick.
   */
  public static void main( String[] args )
  {
    long t;

    for ( int i = 0; i < 30; i++ )
    {
      t = SaUnqueID.SaGetUniqueID();
      System.err.println( "UID=" + Long.toHexString( t ) );
    }

    for ( int i = 0; i < 30; i++ )
    {
      t = SaUnqueID.SaGetUniqueTimeStateId();
    }
  }
}
