package TorreNo;

/**
 * Implementations do housekeeping when idle, such as dropping unused connections.
 */
public interface SaIIdleHandler
{
public abstract boolean doIdle(); // Runs an iteration of SAM that is performed when nothing else is happening
}
