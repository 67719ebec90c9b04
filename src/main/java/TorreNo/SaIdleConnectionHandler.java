/*
 * Idle task that calls SaConnManager.cleanUnused and always returns true.
 */
package TorreNo;

public class SaIdleConnectionHandler implements SaIIdleHandler
{
    public boolean doIdle()
    {
        SaConnManager.cleanUnused();
        return true;
    }
 }
