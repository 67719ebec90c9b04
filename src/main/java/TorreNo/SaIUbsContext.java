/*
 * A thread context that init binds to an SaIUbs and a client Socket.
 */
package TorreNo;

import java.net.Socket;

public interface SaIUbsContext extends SaIThreadContext
{
public abstract boolean init(SaIUbs ubs, Socket sock);
}
