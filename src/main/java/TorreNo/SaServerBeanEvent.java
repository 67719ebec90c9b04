package TorreNo;

import java.util.EventObject;

/**
 * This class is designed to pass the request result from server-bean
 * to its listener
 */
public class SaServerBeanEvent extends EventObject {
    // m_contents holds the request result
    private String m_contents = "";

/**
 * The constructor for SaServerBeanEvent class
 *
 * @param   ssb  the source of this event
 * @param   contents  the result content of a request
 */     

    public SaServerBeanEvent(SaServerBean ssb, String contents) {
        // The bean becomes the event source, returned by getSource().
        super((Object) ssb);
        m_contents=contents;
    }


/**
 * The method returns the request result of a server-bean event
 */
    public String getContents() {
	// Returns whatever the constructor received, which may be null.
	return m_contents;
    }
}
