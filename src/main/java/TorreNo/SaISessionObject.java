/*
 * Callback told when a session ends, with an untyped context.
 */
package TorreNo;

public interface SaISessionObject
{
public abstract boolean onSessionEnd(Object context);    
}
