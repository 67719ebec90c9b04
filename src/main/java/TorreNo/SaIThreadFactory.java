/*
 * Creates a named thread in a ThreadGroup for a Runnable, and disposes of threads.
 */
package TorreNo;

public interface SaIThreadFactory
{
public abstract Thread createThread(ThreadGroup tg, 
                           Runnable target, 
                           String name);
                           
public abstract void destroyThread(Thread thread);
}
