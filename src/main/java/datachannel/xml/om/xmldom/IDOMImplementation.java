package datachannel.xml.om.xmldom;

/**
 * This interface exposes W3C DOM interface to an implementation of the DOM tree.
 */
public interface IDOMImplementation {
	/**
	 * Tests whether the given feature is supported.
	 * 
	 * @param feature
	 *            The name of the search feature.
	 * @return A boolean value.
	 */
	boolean hasFeature(String feature);

	/**
	 * Tests for specific DOM version support features.
	 * 
	 * @param feature
	 *            The Name of the feature to test.
	 * @param version
	 *            This parameter denotes the DOM version to test.
	 * @return True if the feature is implemented; false otherwise.
	 */
	boolean hasFeature(String feature, String version);
}
