package TorreNo;

import java.util.EventListener;

/**
 * This is an interface implemented by the object which can listen to 
 * the request result from server bean event
 */
public interface SaServerBeanListener extends EventListener {
    /**
     * Called once a request result is available from the event's getContents().
     */
    public void contentAvailable(SaServerBeanEvent e);
}
