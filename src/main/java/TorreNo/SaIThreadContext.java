/*
 * A unit of work run by execute on a given Thread.
 */
package TorreNo;

public interface SaIThreadContext
{
    public void execute(Thread thread);
}
