package TorreNo;

/**
 * A boolean that a method can set for its caller (a reference parameter).
 */
public class SaBoolean {

	private boolean m_value;

	public SaBoolean(boolean value) {
		m_value = value;
	}

	public boolean get() {
		return m_value;
	}

	public void set(boolean value) {
		m_value = value;
	}
}
