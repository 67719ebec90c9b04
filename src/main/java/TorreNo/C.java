/*
 * Wraps one SaState as a cookie store. SaInitCook builds the SaState, SaSetStateHost or
 * SaSetStateInProc connects it, and the intern, get, update and delete calls attach a cookie
 * handle under the fixed key and read or write the single fixed variable. SaDoneCook releases the
 * SaState, and a static name-keyed table lets instances be registered, found and finished
 * together. Static helpers send length-prefixed, byte-scrambled commands to a local manager port,
 * ping socket servers, convert strings to and from hex digits, and split delimited text into
 * fields.
 */
package TorreNo;

import Sa.SaEncrypt;
import Sa.SaICrypt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Cookies is the interface between applications and the state server. You
 * should make no assumption that the implementation of this API will not
 * change. However, these byte streams should continue to interface with the
 * state server.
 * </p>
 *
 */

public class C {
  /******************************************************************************/
  /*  Global data.... */
  /******************************************************************************/

  /**
   * Sa Socket Mgr Header template prefix which always preceed the size of the
   * command string in a Socket Manager mgr command.
   */
  public static final String SaSocketMgrHeaderTemplatePrefix = new String(
      "Cmd-Length = ");

  /**
   * Sa Socket Mgr Header template suffix which always follows the size of the
   * command string in a Socket Manager command.
   */
  public static final String SaSocketMgrHeaderTemplateSuffix = new String(
      "\n\n");

  /**
   * The bad cookie value to be returned;
   */
  public static final int SA_BAD_COOKIE = -1;

  /**
   * The reset timeout value to reset the cookie timeout to the default value.
   */
  public static final int RESET_TIMEOUT = -1;

  /***********************************************************************/
  // m_StateVar is used internally to store the state variable name
  /***********************************************************************/
  protected static final String m_stateVar = new String("*");

  /***********************************************************************/
  // m_StateKey is used internally to store a fixed state variable handle
  /***********************************************************************/
  protected static final String m_stateKey = new String("*");

  /***********************************************************************/
  // m_state is used internally to store a reference to the state class
  /***********************************************************************/
  protected SaState m_state = null;

  /**
   * Stored here and also pushed into m_state when one exists, so the last requested value is kept
   * even without a SaState; SaInitCook does not pass it on to a new SaState.
   */
  protected boolean m_keepStateServerConnectionOpen;
  /**
   * Kept in the same way as the flag above and forwarded through the state's setter of the same
   * name.
   */
  protected boolean m_dontReallykeepStateServerConnectionOpen;

  /**
   * Shared by all instances and guarded by the class lock through the static synchronized methods;
   * keys are caller-chosen names and values are C instances.
   */
  protected static Hashtable m_stateServers = new Hashtable();

  /**
   * Synchronized access to the state server
   */
  public static synchronized boolean SaAddStateServerByName(String nm, C server) {
    // Null names or servers are refused, since Hashtable accepts neither null keys nor null
    // values.
    if (nm == null || server == null)
      return false;

    if (m_stateServers == null)
      m_stateServers = new Hashtable();
    // An existing entry under the same name is replaced, and SaDoneCook is not called on the old
    // one.
    m_stateServers.put(nm, server);

    return true;
  }

  /**
   * Sends an encrypted command to the local application server manager and
   * returns true if it answered OK.
   */
  public static boolean SaAppServMgrLaunch(String uncCommand, int asmPort) {
    boolean success = false;

    // ****************************************************************
    // Create a connection with the desired server.
    // ****************************************************************
    Socket socket;
    PrintStream output;
    DataInputStream input;

    try {
      // Always connects to the local host; any failure to open the socket or its streams makes the
      // launch report false.
      socket = new Socket("localhost", asmPort);
      output = new PrintStream(socket.getOutputStream());
      input = new DataInputStream(socket.getInputStream());

    } catch (IOException e) {
      return false;
    }

    // *****************************************************************
    // Assemble the outgoing command by encrypting the command.
    // *****************************************************************
    byte[] bytes = new byte[uncCommand.length()];
    // This getBytes overload keeps only the low eight bits of each char, so the payload has
    // exactly one byte per character and the header length below matches it.
    uncCommand.getBytes(0, bytes.length, bytes, 0);
    // The header goes out as plain text before the payload is scrambled and carries the payload
    // byte count, e.g. a 12-character command is announced as "Cmd-Length = 12" followed by two
    // newlines.
    if (SaSocketWriteMgrHeader(output, bytes.length) != 0) {

      // *********************************************************
      // Cleanup and return an error condition.
      // *********************************************************
      output.close();
      try {
        input.close();
      } catch (IOException e) {
      }
      try {
        socket.close();
      } catch (IOException e) {
      }
      return false;

    }
    // SaBinEncryptInPlace keeps the array length, so the count already sent still matches, and
    // that length is also what seeds the scrambling key.
    SaBinEncryptInPlace(bytes);

    // *****************************************************************
    // Initiate the connection with the specified server.
    // *****************************************************************
    try {
      output.write(bytes);
      output.flush();

      // Exactly three bytes are awaited, but only the first two must be 'O' and 'K'; a peer that
      // closes after fewer bytes makes readFully throw, which counts as failure.
      byte[] response = new byte[3];
      input.readFully(response);
      success = (response[0] == 'O' && response[1] == 'K');

    } catch (IOException e) {
      success = false;
    }

    // After a connection was opened, both outcomes close the streams and socket, and close errors
    // are ignored so they cannot change the result.
    output.close();
    try {
      input.close();
    } catch (IOException e) {
    }
    try {
      socket.close();
    } catch (IOException e) {
    }
    return success;
  }

  /**
   * Function : SaAsciiToHex() Converts a Hex String, optionally starting with
   * the "0x" prefix, to an Ascii String.
   */
  public static String SaAsciiToHex(String input) {
    char chr = 0;
    String hex = null;
    StringBuffer result;
    int i = 0;
    int length = 0;
    int index = 0;

    // Turns each pair of hex digits into one char, e.g. "4142" and "0x4142" both give "AB".
    if (input == null) {
      return "";
    }

    length = input.length();
    // The length check counts any "0x" prefix too, which is still even, so prefixed input passes;
    // an odd length such as "414" gives "" rather than a partial result.
    if (length == 0 || (length % 2) != 0) {
      return "";
    }

    // Only a lowercase "0x" is skipped; "0X" or any pair that is not hex reaches parseInt and
    // throws NumberFormatException.
    if (input.startsWith("0x")) {
      result = new StringBuffer((length - 2) / 2);
      index += 2;
    } else {
      result = new StringBuffer(length / 2);
    }
    for (i = index; i < length; i += 2) {
      hex = new String(input.substring(i, i + 2));
      // Two hex digits give a value from 0 to 255, so every result char fits in one byte.
      chr = (char) Integer.parseInt(hex, 16);
      result.append(chr);
    }

    return result.toString();

  }

  /******************************************************************************/
  /* Decrypt... */
  /******************************************************************************/
  /**
   * Simply decrypts binary data.
   */
  public static void SaBinDecryptInPlace(byte[] input) {
    // Mirrors SaBinEncryptInPlace. The key seed depends only on the length, giving 1 to 254. Each
    // step XORs with the current key and then advances the key using the scrambled byte, which
    // here is the input value saved in temp before the XOR.
    int mod = (input.length % 254) + 1;
    int ch;
    for (int i = 0; i < input.length; i++) {
      ch = input[i];
      if (ch < 0)
        ch += 256;
      int temp = ch;
      ch = ch ^ mod;
      // Advancing with temp, the still-scrambled byte, keeps this key sequence identical to the
      // encoder's, since the encoder advances with its output byte.
      mod = ((mod + temp) % 254) + 1;
      input[i] = (byte) ch;
    }
  }

  /******************************************************************************/
  /* Encrypt... */
  /******************************************************************************/
  /**
   * Simply encrypts binary data.
   */
  public static void SaBinEncryptInPlace(byte[] input) {
    // For a 3-byte array the seed is 3 % 254 + 1 = 4. The first byte 65 becomes 65 ^ 4 = 69, and
    // the key moves to (4 + 69) % 254 + 1 = 74. Decrypting 69 with seed 4 restores 65 and reaches
    // the same 74, so the two methods invert each other for arrays of equal length. An empty array
    // is left unchanged.
    int mod = (input.length % 254) + 1;
    int ch;
    for (int i = 0; i < input.length; i++) {
      ch = input[i];
      if (ch < 0)
        ch += 256;
      ch = ch ^ mod;
      // The next key is built from the already XORed byte, which is what lets the decoder
      // recompute it from the data it receives.
      mod = ((mod + ch) % 254) + 1;
      input[i] = (byte) ch;
    }
  }

  /****************************************************************************/
  /* SaCleanCookie() */
  /****************************************************************************/
  /**
   * Sa Clean Up Stale Cookies
   */
  public void SaCleanCookies() {
    // Requires SaInitCook to have run; without a SaState this throws NullPointerException, as do
    // the other instance calls that use m_state without checking it.
    m_state.destroyStaleState();
  }

  /******************************************************************************/
  /* Decrypt the data */
  /******************************************************************************/
  /**
   * Decrypt the data with the default encryption method... To use another method
   * use SaEncrypt.SaEncode directly.
   */
  public static String SaDefaultDecrypt(String mToDecrypt) {
    // Undoes the encoding in three steps: hex pairs back to chars, reversal of the string, then
    // subtraction of the key 127 and of 10 times the position from each char, with every result
    // wrapped into 0 to 255.
    int theKey = 127;
    int len;
    int tmp;

    // Null, empty and odd-length input all yield "", the last because SaAsciiToHex returns "" for
    // it.
    if (mToDecrypt == null)
      return "";
    len = mToDecrypt.length();
    if (len == 0)
      return "";

    // Make it ascii
    StringBuffer hex = new StringBuffer(SaAsciiToHex(mToDecrypt));

    // Swap it
    len = hex.length();
    // Reversal happens before the arithmetic, so the index i below counts from the start of the
    // reversed string.
    for (int i = 0; i < (len / 2); i++) {
      tmp = hex.charAt(i);
      hex.setCharAt(i, hex.charAt(len - i - 1));
      hex.setCharAt(len - i - 1, (char) tmp);
    }

    // Do Math on it
    for (int i = 0; i < len; i++) {
      tmp = hex.charAt(i);
      tmp -= theKey;
      if (tmp < 0)
        tmp += 256;

      // Example at index 3 with char 10: 10 - 127 = -117, wrapped to 139, then 139 - 30 = 109. The
      // while loop covers large indexes, where 10 * i exceeds 256 and several wraps are needed.
      tmp -= (10 * i);
      while (tmp < 0)
        tmp += 256;
      if (tmp < 0)
        tmp += 256;
      hex.setCharAt(i, (char) tmp);
    }

    return (hex.toString());
  }

  /******************************************************************************/
  /* SaDefaultEncrypt() Encrypt the data with the default encryption method. */
  /******************************************************************************/
  /**
   * Encrypt the data with the default encryption method. To use another method
   * use SaEncrypt.SaEncode directly.
   */
  public static String SaDefaultEncrypt(String mToEncrypt) {
    if (mToEncrypt == null)
      return "";
    // Null gives "" without calling the encoder; otherwise a new SaEncrypt is created on every
    // call and its SaEncode result is returned unchanged.
    SaICrypt crypt = new SaEncrypt();
    return (crypt.SaEncode(mToEncrypt));
  }

  /******************************************************************************/
  /* Delete all Cookies */
  /******************************************************************************/
  /**
   * Delete all Cookies from this server.
   */
  public void SaDeleteAllCookies() {
    m_state.destroyAllState();
  }

  /******************************************************************************/
  /* Delete a Cookie */
  /******************************************************************************/
  /**
   * Delete an old Sa cookie and delete it from the cookie list.
   */
  public int SaDeleteCookie(int thisCook) {
    boolean success;

    // The handle must first attach under the fixed key; on success the same handle is returned so
    // callers can compare it with SA_BAD_COOKIE, which is -1.
    success = (m_state.attachState(thisCook, m_stateKey));
    if (success)
      success = m_state.destroyState();

    return success ? thisCook : SA_BAD_COOKIE;
  }

  /****************************************************************************/
  /* SaDisconnect() */
  /****************************************************************************/
  /**
   * SaDisconnect will disconnect from the previously connected state servers.
   */
  public int SaDisconnect() {
    // Unlike SaDoneCook, this keeps the m_state reference; it always returns 0.
    if (m_state != null)
      m_state.done();
    return 0;
  }

  /******************************************************************************/
  /* Disconnect from all state servers */
  /******************************************************************************/
  /**
   * Disconnect and remove all the state servers.
   */
  public static synchronized boolean SaDisonnectAndRemoveAllStateServers() {
    if (m_stateServers == null)
      return true;

    // Each registered instance is finished with SaDoneCook, which drops its SaState, and the table
    // is then replaced so later lookups by name return null.
    Enumeration els = m_stateServers.elements();
    while (els.hasMoreElements()) {
      Object ob = els.nextElement();
      if (ob != null && ob instanceof C) {
        C state = (C) ob;
        state.SaDoneCook();
      }

    }
    m_stateServers = new Hashtable();
    return true;
  }

  /******************************************************************************/
  /* Done with Cookies */
  /******************************************************************************/
  /**
   * Done with Cookies from all known servers. When done is called the internal
   * state data structure is cleaned up.
   */
  public int SaDoneCook() {
    // Setting m_state to null makes SaNeedInit return false and means SaInitCook must run again
    // before any cookie call; a second call does nothing.
    if (m_state != null) {
      m_state.done();
      m_state = null;
    }
    return 0;
  }

  /******************************************************************************/
  /* get a Cookie */
  /******************************************************************************/
  /**
   * Get the desired Sa cookie from the state server
   */
  public String SaGetCookie(int thisCook) {
    StringBuffer str = new StringBuffer();
    // A handle that cannot be attached yields "" rather than an error, because the buffer is
    // returned empty.
    boolean b = (m_state.attachState(thisCook, m_stateKey));
    if (b)
      m_state.queryVariable(m_stateVar, str);
    return str.toString();
  }

  /**
   * Lookup runs under the class lock; a null name, a missing entry or a value that is not a C all
   * give null.
   */
  public static synchronized C SaGetStateServerByName(String nm) {
    if (nm == null)
      return null;

    if (m_stateServers == null)
      return null;

    Object ob = m_stateServers.get(nm);
    if (ob != null && ob instanceof C)
      return (C) ob;
    return null;
  }

  /**
   * This is the lifetime that SaInternString and SaInternStringCookie give new cookies: 21601
   * unless SaSetStateTimeout changed it.
   */
  public long SaGetStateTimeout() {
    return m_timeToLive;
  }

  /******************************************************************************/
  /* Ascii to Hex String. */
  /******************************************************************************/
  /**
   * Converts an Ascii String to a Hex String. Optionally add the leading hex
   * prefix on.
   */
  public static String SaHexToAscii(String input, boolean prefix) {
    // Each char becomes exactly two lowercase hex digits, e.g. "A\n" gives "410a", or "0x410a"
    // when prefix is true; SaAsciiToHex reads either form back.
    char chr = 0;
    String hex = null;
    StringBuffer result = null;
    int i = 0;
    int length = 0;
    int len = 0;

    if (input == null) {
      return "";
    }

    length = input.length();
    if (length <= 0) {
      return "";
    }

    if (prefix == true) {
      result = new StringBuffer(2 + length * 2);
      result.insert(0, "0x");
    } else
      result = new StringBuffer(length * 2);

    for (i = 0; i < length; i++) {
      chr = input.charAt(i);
      hex = Integer.toHexString(chr);
      len = hex.length();
      switch (len) {
        case 0 :
          result.append("00");
          break;
        case 1 :
          result.append(new StringBuffer("0").append(hex).toString());
          break;
        case 2 :
          result.append(hex);
          break;
        default :
          result.append(hex.substring(len - 2));
          break;
      }
    }

    return result.toString();
  }

  /******************************************************************************/
  /* Init the state variables. */
  /******************************************************************************/
  /**
   * Init the state variables to default.
   */
  public int SaInitCook() {
    // Replaces any existing SaState; the keep-open flags stored in this object are not passed to
    // the new one.
    m_state = new SaState();
    return (m_state == null ? 0 : 1);
  }

  /****************************************************************************/
  /* SaInternString(String); */
  /****************************************************************************/
  /**
   * SaInternString() will store a string on a state server and return its
   * cookie handle, or SA_BAD_COOKIE on failure.
   */
  public int SaInternString(String str) {
    // A new state is created under the fixed key with the current m_timeToLive, and the string is
    // stored in the single fixed variable. The returned handle is the cookie later passed to
    // SaGetCookie, SaUpdateCookie and SaDeleteCookie.
    boolean success = m_state.createState(m_stateKey, m_timeToLive);
    if (success)
      m_state.updateVariable(m_stateVar, str);

    return success ? m_state.getHandle() : SA_BAD_COOKIE;
  }

  /****************************************************************************/
  /* Intern a string with a cookie. */
  /****************************************************************************/
  /**
   * Intern a string with the passed in cookie as the state information.
   */
  public int SaInternStringCookie(String str, /*
                                               * (IN) the string the application
                                               * wants to intern
                                               */
  int cookie) /* (IN) the state cookie to use */
  {
    // Same as SaInternString, but the state is asked to use the caller's cookie value; the result
    // is whatever getHandle reports afterwards.
    boolean success = m_state.createState(cookie, m_stateKey, m_timeToLive);
    if (success)
      m_state.updateVariable(m_stateVar, str);

    return success ? m_state.getHandle() : SA_BAD_COOKIE;
  }

  /******************************************************************************/
  /* Checks to see if the init function has been run */
  /******************************************************************************/
  /**
   * returns true if the function has been initialized.
   */
  public boolean SaNeedInit() {
    // Returns true once SaInitCook has run, and false before that or after SaDoneCook, so false
    // means initialization is still required.
    if (m_state == null) {
      return false;
    }
    return true;
  }

  /**
   * Convert a string into a vector of strings
   */
  public static Vector SaParseFileString(String str, String colSepStr,
      String quoteStr) {
    // By default, quote characters are removed from the fields.
    return SaParseFileString(str, colSepStr, quoteStr, true);
  }

  /**
   * Convert a string into a vector of strings
   */
  public static Vector SaParseFileString(String str, String colSepStr,
      String quoteStr,
      boolean trimQuoteStr/* should quote char be removed from output */) {
    char textsep;
    char colsep;
    boolean InText;
    boolean haveTextSep;
    StringBuffer tempS;
    int end;
    int localStr;
    Vector p;

    InText = false;
    haveTextSep = false;
    localStr = 0;
    textsep = '"';
    tempS = new StringBuffer();
    p = new Vector();

    // Null or empty input still yields one empty field, never an empty vector.
    if (str == null || str.length() == 0) {
      p.addElement(new String(""));
      return p;
    }

    end = str.length();

    // Quoting applies only when quoteStr is exactly one character; otherwise haveTextSep stays
    // false and the '"' default for textsep is never consulted.
    if (quoteStr != null) {
      if (quoteStr.length() == 1) {
        haveTextSep = true;
        textsep = quoteStr.charAt(0);
      }
    }

    // A separator that is missing or longer than one character turns splitting off, so the whole
    // string comes back as the only field.
    if (colSepStr == null || colSepStr.length() != 1) {
      p.addElement(new String(str));
      return p;
    }

    colsep = colSepStr.charAt(0);

    while (localStr < end) {
      if (haveTextSep && str.charAt(localStr) == textsep) {
        // haveText...
        if (InText) { // Turn off text
          // Inside quotes, a doubled quote stands for one literal quote; a single quote closes the
          // quoted part and is kept in the field only when trimQuoteStr is false.
          if ((localStr + 1) < end && str.charAt(localStr + 1) == textsep) {
            tempS.append(textsep);
            localStr++;
            localStr++;
            continue;
          } else {
            localStr++;
            if (!trimQuoteStr)
              tempS.append(textsep);
            InText = false;
            continue;
          }
        } else { // turn text on
          // Outside quotes, a doubled quote also yields one literal quote, which is how the demo's
          // middle""quote becomes middle"quote. A single quote opens a quoted part in which
          // separators are copied as text.
          if ((localStr + 1) < end && str.charAt(localStr + 1) == textsep) {
            tempS.append(textsep);
            localStr++;
          } else {
            InText = true;
            if (!trimQuoteStr)
              tempS.append(textsep);
          }
          localStr++;
          continue;
        }
      } else if (str.charAt(localStr) == colsep) { // Col.
        if (!InText) { // We are done with a field. Add it.
          p.addElement(tempS.toString());
          localStr++;
          tempS.setLength(0);
          continue;
        } else {
          tempS.append(str.charAt(localStr));
          localStr++;
          continue;
        }
      } else if (str.charAt(localStr) == '\n') { // CR or End?
        p.addElement(tempS.toString());
        localStr++;
        tempS.setLength(0);
        continue;
      } else { // We don't care, add.
        tempS.append(str.charAt(localStr));
        localStr++;
        continue;
      }
    }

    // Add the last field unless it is empty
    if (tempS.length() != 0)
      p.addElement(tempS.toString());

    // Trailing separators therefore add nothing: "a,b," gives two fields, while "a,,b" keeps its
    // empty middle field and gives three.
    return p;
  }

  /**
   * Convert a string into a vector of strings
   */
  public static Vector SaParseFileStringOld(String str, String colSepStr,
      String quoteStr) {
    // Accepts separators and quotes of any length and cuts fields with substring between separator
    // matches, e.g. "a,b" with "," gives "a" and "b".
    Vector vector = new Vector();
    if (str == null || str.length() == 0) {
      vector.addElement(new String(""));
      return vector;
    }

    // A null or empty separator returns the input whole, and an empty quote string counts as no
    // quote at all.
    if (colSepStr == null || colSepStr.length() == 0) {
      vector.addElement(str);
      return vector;
    }

    if ((quoteStr != null) && (quoteStr.length() < 1))
      quoteStr = null;

    int colSepLen = colSepStr.length();
    int quoteLen = 0;
    if (quoteStr != null)
      quoteLen = quoteStr.length();

    int start = 0;
    int stop = -1;
    int end = str.length();
    while (start < end) {
      stop = start;
      // When the quote string is met before a separator, scanning jumps to the next quote
      // occurrence, so separators in between do not split.
      while ((stop < end)
          && (!str.regionMatches(stop, colSepStr, 0, colSepLen))) {
        // deal with escaped characters
        if ((quoteStr != null) && (str.regionMatches(stop, quoteStr, 0,
            quoteLen))) {
          stop += quoteLen;
          start += quoteLen;

          // skip to closing char
          for (; (stop < end) && (!str.regionMatches(stop, quoteStr, 0, quoteLen)); stop++)
            ;
          continue;
        }
        stop++;
      }

      vector.addElement(str.substring(start, stop));
      // start moves past the separator, and once it reaches the end no further field is added, so
      // "a," gives only "a".
      start = stop + colSepLen;
    }

    return vector;
  }

  /**
   * Sends a fixed PING request and counts the server as alive only if the next eight bytes are
   * exactly "Hello" followed by three newlines; a connect, write or read failure, including a
   * shorter reply, gives false.
   */
  public static boolean SaPingSocketServer(String host, int port) {
    String SaPingRequest = new String("PING\n\n\n");
    String SaPingReply = new String("Hello\n\n\n");

    boolean success = false;

    // **********************************************************
    // Create the socket.
    // **********************************************************
    Socket socket;
    PrintStream output;
    DataInputStream input;

    try {
      socket = new Socket(host, port);
      output = new PrintStream(socket.getOutputStream());
      input = new DataInputStream(socket.getInputStream());
    } catch (IOException e) {
      return false;
    }

    // **********************************************************
    // Write the Ping Request
    // **********************************************************
    try {
      byte[] bytes = new byte[SaPingRequest.length()];
      // This getBytes overload keeps the low byte of each char, which for this ASCII text is the
      // text itself.
      SaPingRequest.getBytes(0, bytes.length, bytes, 0);
      output.write(bytes);
      output.flush();
    } catch (IOException e) {
      return false;
    }

    // **********************************************************
    // Read the result from the server and do a comparison.
    // **********************************************************
    try {
      byte[] bytes = new byte[SaPingReply.length()];
      input.readFully(bytes);
      // The constructor with hibyte 0 maps each byte to the char of the same value from 0 to 255,
      // so the comparison is byte for byte.
      success = (SaPingReply.equals(new String(bytes, 0)));
    } catch (IOException e) {
      return false;
    }

    // **********************************************************
    // Cleanup
    // **********************************************************
    output.close();
    try {
      input.close();
    } catch (IOException e) {
    }
    try {
      socket.close();
    } catch (IOException e) {
    }

    return success;
  }

  /**
   * Tries up to retryCount times and stops at the first success. After each failure, including the
   * last, the thread sleeps for sleepTime milliseconds. A retryCount of zero or less returns false
   * without connecting.
   */
  public static boolean SaPingSocketServerWithRetry(String host, int port,
      int retryCount, int sleepTime) {
    boolean success = false;
    for (int i = 0; i < retryCount; i++) {
      success = (SaPingSocketServer(host, port));
      if (success) {
        break;
      } else {
        try {
          // sleep is static, so this pauses the calling thread; an interruption is swallowed and
          // the loop goes on.
          Thread.currentThread().sleep(sleepTime);
        } catch (Exception e) {
        }
      }
    }
    return success;
  }

  /****************************************************************************/
  /* SaReinit() */
  /****************************************************************************/
  /**
   * SaReInit() will clean up an open connection and reset the state so that a
   * new connect, with the same properties, can be initiated without recreating
   * the SaState object.
   */
  public int SaReInit() {
    // Does nothing without a SaState and always returns 0.
    if (m_state != null)
      m_state.reinit();
    return 0;
  }

  /**
   * Removes the named entry whatever its type but returns it only when it is a C; the removed
   * server is not finished here.
   */
  public static synchronized C SaRemoveStateServerByName(String nm) {
    if (nm == null)
      return null;

    if (m_stateServers == null)
      return null;

    Object ob = m_stateServers.get(nm);
    if (ob != null)
      m_stateServers.remove(nm);
    if (ob != null && ob instanceof C)
      return (C) ob;
    return null;
  }

  /******************************************************************************/
  /* Set the cookie timeout */
  /******************************************************************************/
  /**
   * Set the desired lifespan of the Sa cookie retrieved upon the first server
   * connection and calls to SaInternString. Lifespan time is measured as the
   * amount of time without the variable value is change. This is a timeout value
   * which us single cookie.
   */
  public int SaSetCookieTimeOut(int timeout) {
    // Returns the timeout on success and -1 (SA_BAD_COOKIE) on failure; the value goes to the
    // state object, and m_timeToLive, used for new cookies, is left as it is.
    boolean b = m_state.setTimeToLive(timeout);
    return b ? timeout : SA_BAD_COOKIE;
  }

  /****************************************************************************/
  /* SaSetStateHost() */
  /****************************************************************************/
  /**
   * The SaSetStateHost() function initiates a connection to a state server.
   * The function returns 1 on a successful connection or 0 on an error
   */
  public int SaSetStateHost(String ApplicationID, String host, int port,
      int mgrPort)/* socket port number of Application Server */
  {
    // mgrPort is passed to SaState.init together with host and port; the 1 or 0 result mirrors
    // whether init succeeded.
    boolean b = m_state.init(ApplicationID, host, port, mgrPort);
    return b ? 1 : 0;
  }

  /****************************************************************************/
  /* SaSetStateInProc() */
  /****************************************************************************/
  /**
   * The SaSetStateInProc() function initiates an in process state server.
   */
  public int SaSetStateInProc(SaStateInformation inp) {
    // Configures the SaState from inp instead of from a host and port; the return value follows
    // the same 1 or 0 rule.
    boolean b = m_state.init(inp);
    return b ? 1 : 0;
  }

  /****************************************************************************/
  /* SaSetStateTimeout() */
  /****************************************************************************/
  /**
   * The SaSetStateTimeout() function sets the timeout value for the state
   * server.
   */
  public void SaSetStateTimeout(long t) {
    // Values of 100 or less are ignored without notice, so the previous lifetime, 21601 by
    // default, stays in force.
    if (t > 100)
      m_timeToLive = t;
  }

  /******************************************************************************/
  /* SaSocketWriteMgrHeader() */
  /******************************************************************************/
  /**
   * SaSocketWriteMgrHeader will write the appropriate SaSocket manager command
   * header prior to the intended pay load. This function assumes that an open
   * socket and stream has been allocated.
   */
  public static int SaSocketWriteMgrHeader(PrintStream stream, int cmdLength) {
    // For a 57-byte command this writes "Cmd-Length = 57" followed by a blank line, and the caller
    // writes the payload after it; the result is always 0.
    stream.print(SaSocketMgrHeaderTemplatePrefix);
    stream.print(cmdLength);
    stream.print(SaSocketMgrHeaderTemplateSuffix);
    return 0;
  }

  /******************************************************************************/
  /* Update Text associated with Cookie. */
  /******************************************************************************/
  /**
   * Updates Sa Cookie with text passed in by str parameter.
   */
  public int SaUpdateCookie(String str, int cookie) {
    // Unlike SaDeleteCookie, success is reported as 0, not as the handle; a failure to attach or
    // to store the text gives -1.
    boolean b = (m_state.attachState(cookie, m_stateKey));
    if (b)
      b = m_state.updateVariable(m_stateVar, str);
    return b ? 0 : SA_BAD_COOKIE;
  }

  /**
   * Reads the flag stored in this object under the instance lock, not a value held by m_state.
   */
  public synchronized boolean getDontReallyKeepStateServerConnectionOpen() {
    return m_dontReallykeepStateServerConnectionOpen;
  }

  public synchronized boolean getKeepStateServerConnectionOpen() {
    return m_keepStateServerConnectionOpen;
  }

  /**
   * Returns the first index at or after offset that holds any char from set, e.g.
   * indexOfSet("a=b;c", 0, ";=") gives 1; an empty set, a null argument or an offset outside the
   * string gives -1.
   */
  public static int indexOfSet(String string, int offset, String set) {
    if (string == null) {
      return -1;
    }
    if (set == null) {
      return -1;
    }

    int strLength = string.length();
    int setLength = set.length();
    char strChar;
    char setChar;

    if (offset < 0 || offset >= strLength) {
      return -1;
    }
    for (int strIndex = offset; strIndex < strLength; strIndex++) {
      strChar = string.charAt(strIndex);
      for (int setIndex = 0; setIndex < setLength; setIndex++) {
        setChar = set.charAt(setIndex);
        if (setChar == strChar) {
          return strIndex;
        }
      }
    }
    return -1;
  }

  /**
   * Prints the fields of two sample inputs. The first splits into middle"quote, middle quote,
   * normal and string; the second gives the single field commas,in,middle because its commas sit
   * inside quotes.
   */
  static public void main(String[] args) {
    Vector v;

    v = SaParseFileString("middle\"\"quote,middle quote\nnormal,string", ",",
        "\"");
    for (int i = 0; i < v.size(); i++) {

      System.out.println(
          new StringBuffer(String.valueOf(i)).append("=")
          .append((String) v.elementAt(i)).toString()
      );
    }

    v = SaParseFileString("\"commas,in,middle\"", ",", "\"");
    for (int i = 0; i < v.size(); i++) {
      System.out.println(
          new StringBuffer(String.valueOf(i)).append("=")
          .append((String) v.elementAt(i)).toString()
      );
    }
    v = null;
  }

  /**
   * Under the instance lock, the flag is pushed to m_state when one exists and is always stored
   * here.
   */
  public synchronized void setDontReallyKeepStateServerConnectionOpen(
      boolean keepOpen) {
    if (m_state != null)
      m_state.setDontReallyKeepStateServerConnectionOpen(keepOpen);
    m_dontReallykeepStateServerConnectionOpen = keepOpen;
  }

  /**
   * Follows the same pattern as the setter above: forwarded to any current SaState and always kept
   * locally.
   */
  public synchronized void setKeepStateServerConnectionOpen(boolean keepOpen) {
    if (m_state != null)
      m_state.setKeepStateServerConnectionOpen(keepOpen);
    m_keepStateServerConnectionOpen = keepOpen;
  }

  /**
   * Default lifetime for new cookies; SaSetStateTimeout replaces it only with values above 100.
   */
  public long m_timeToLive = 21601;

}
