package TorreNo;

/**
 * What a browser can do, read from the browser section of the configuration.
 */
public class SaBrowserData {
	public int m_jsAble;
	public int m_vbsAble;
	public int m_javaAble;
	public int m_dynAble;
	public int m_htmlAble;
	public int m_browserType;
	public int m_browserVersion;
	public int m_clientPlatform;

	public SaBrowserData(int jsAble, int vbsAble, int javaAble, int dynAble, int htmlAble, int browserType, int browserVersion, int clientPlatform) {
		m_jsAble = jsAble;
		m_vbsAble = vbsAble;
		m_javaAble = javaAble;
		m_dynAble = dynAble;
		m_htmlAble = htmlAble;
		m_browserType = browserType;
		m_browserVersion = browserVersion;
		m_clientPlatform = clientPlatform;
	}
}
