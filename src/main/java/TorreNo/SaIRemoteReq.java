/*
 * Contract for remote requests: DoCommand answers a command String for an SaRemoteRec, DoRemoteReq
 * takes an SaRequest, and DoTransact takes data for a record; constants are fixed words such as
 * PING and QUIT.
 */
package TorreNo;

public interface SaIRemoteReq
{

/**
 * Made with new String, so compare by equals, not ==.
 */
public static final String PING = new String("PING");
public static final String ALIVE = new String("ALIVE");
public static final String QUIT = new String("QUIT");
public static final String QUITNOW = new String("QUITNOW");
public static final String RUNDOWN = new String("RUNDOWN");
public static final String STATS = new String("STATS");
public static final String ERROR = new String("ERROR");
public static final String LIST = new String("LIST");
public static final String CLEAN = new String("CLEAN");
public static final String SUCCESS = new String("SUCCESS");
public static final String SAVM = new String("$SAJVM");

public abstract String DoCommand(String command, SaRemoteRec rec);

public abstract boolean DoRemoteReq(SaRequest req);

public abstract boolean DoTransact(String data, SaRemoteRec rec);



}
