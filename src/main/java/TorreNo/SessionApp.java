/*
 * A plain pair of an application instance and a session id, with public fields that callers set
 * directly.
 */
package TorreNo;

/**
 * The application instance found for a request and the session id it runs under.
 */
public class SessionApp {
	public SaApp m_app;
	public int m_sessionId;
}
