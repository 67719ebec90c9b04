package TorreNo;

/**
 * Finds the application that the running thread is serving.
 */
public class SaAppLookup {

	private static ThreadLocal m_currentApp = new ThreadLocal();

	/**
	 * The application of the running thread, null when it serves none.
	 */
	public static SaApp SaGetCurrentApp() {
		return (SaApp)m_currentApp.get();
	}

	/**
	 * Sets the application of the running thread; null clears it.
	 */
	public static void SaSetCurrentApp(SaApp app) {
		m_currentApp.set(app);
	}
}
