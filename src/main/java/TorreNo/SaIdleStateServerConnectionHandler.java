/*
 * Idle task making one static call on C, then returning true.
 */
package TorreNo;

public class SaIdleStateServerConnectionHandler implements SaIIdleHandler
{
    public boolean doIdle()
    {
        C.SaDisonnectAndRemoveAllStateServers();
        return true;
    }
 }
