package TorreNo;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *   SaLayeredProfile provides basic methods to manage a set of named 
 * profile layers. Each added layer is kept by its (lower case) name and 
 * its sections are appended to a flat profile that holds the combined 
 * contents of all layers.
 * <P>
 *   SaLayeredProfile delivers the layer names in the order in which they were added.
 */
public class SaLayeredProfile {
	/**
	 * Names are stored in lower case and in the order they were added. Adding the same name twice
	 * lists it twice, while m_layers keeps only the last profile under that name.
	 */
	protected Vector m_layerNames = new Vector();
	protected Hashtable m_layers = new Hashtable();

	// Flat profile holds the cummulative result, ie. the sections 
	// of all layers one after the other. The
	// effect is really well presenting what the app is likely to 
	// see. The app can use the flatProfile and not layers.
	protected StringBuffer m_profileText = new StringBuffer();
	/**
	 * Rebuilt by reparsing all of m_profileText every time a layer is added.
	 */
	protected SaProfile m_flatProfile = new SaProfile();

	public SaLayeredProfile() {
	}

	/**
	 * Add all layers of another layered profile
	 * @param layeredProfile the layered profile whose layers are added
	 * @return true on success
	 */
	public boolean addLayer(SaLayeredProfile layeredProfile) {

		boolean result = true;

		// The same SaProfile objects end up shared between both layered profiles. Nothing is
		// copied.
		Enumeration eLayers = layeredProfile.layers();
		while (eLayers.hasMoreElements()) {
			String layer = (String) eLayers.nextElement();
			// Adding continues after a failure. The result is false if any layer failed.
			result &= addLayer(layer, layeredProfile.getLayer(layer));
		}

		return result;
	}

	/**
	 * Add a layer to a given profile
	 * note: the layers must be added in the proper order
	 * @param layername the name of the layer to add
	 * @param profile the layer to add to the existing profile
	 * @return true on success
	 */
	public boolean addLayer(String layername, SaProfile profile) {

		// The layer is registered before it is flattened, so it stays registered even if
		// flattening returns false.
		m_layerNames.addElement(layername.toLowerCase());
		m_layers.put(layername.toLowerCase(), profile);

		// Appends only this layer's sections to the existing text. Earlier layers are not
		// reprocessed here.
		return flattenLayers(profile);
	}

	/**
	 * Add layer to a given profile
	 * @param layername the name of the layer to add
	 * @param stream the layer to add to the existing profile
	 * @return true on success
	 */
	public boolean addLayer(String layername, DataInputStream stream) {

		SaProfile profile = new SaProfile();
		boolean success = profile.load(stream);

		if (success == true)
			success = addLayer(layername, profile);

		return success;
	}

	/**
	 * Add a layer to a given profile
	 * note: the layers must be added in the proper order from bottom up
	 * @param layername the name of the layer to add
	 * @param filename the layer to add to the existing profile
	 * @return true on success
	 */
	public boolean addLayer(String layername, String filename) {

		SaProfile profile = new SaProfile();
		boolean success = profile.load(filename);

		if (success == true)
			success = addLayer(layername, profile);

		return success;
	}

	/**
	 * Add layer to a given profile
	 * note: the layers must be added in the proper order from bottom up
	 * @param layername the name of the layer to add
	 * @param host the host to load the layer from
	 * @param port the port to load the layer from
	 * @return true on success
	 */
	public boolean addLayer(String layername, String host, int port) {

		SaProfile profile = new SaProfile();
		boolean success = profile.load(host, port);

		if (success == true)
			success = addLayer(layername, profile);

		return success;
	}

	/**
	 * Add layer to a given profile
	 * note: the layers must be added in the proper order from bottom up
	 * @param layername the name of the layer to add
	 * @param contents the layer to add to the existing profile
	 * @return true on success
	 */
	public boolean addLayer(String layername, StringBuffer contents) {

		SaProfile profile = new SaProfile();
		boolean success = profile.load(contents);

		if (success == true)
			success = addLayer(layername, profile);

		return success;
	}

	/**
	 * Add a layer to a given profile
	 * @param layername the name of the layer to add
	 * @param sections the layer to add to the existing profile
	 * @return true on success
	 */
	public boolean addLayer(String layername, Hashtable sections) {

		SaProfile profile = new SaProfile();
		boolean success = profile.load(sections);

		if (success == true)
			success = addLayer(layername, profile);

		return success;
	}

	/**
	 * rebuild the flat profile from all layers
	 */
	private void flattenLayers() {

		// Clears the text and then appends every stored layer again.
		m_profileText = new StringBuffer();

		Enumeration profiles = m_layerNames.elements();
		while (profiles.hasMoreElements()) {
			flattenLayers((SaProfile) m_layers.get(profiles.nextElement()));
		}
	}

	/**
	 * flatten specific layers
	 * @param profile the layer to flatten
	 * @return true on success
	 */
	private boolean flattenLayers(SaProfile profile) {

		String[] names = profile.getSectionNames();
		// A profile with no section names adds nothing to the text and leaves the flat profile
		// unchanged.
		if (names == null)
			return false;

		String lineSeparator = System.getProperty("line.separator").toString();
		int len = names.length;

		for (int i = 0; i < len; i++) {
			Vector vSection = profile.getSection(names[i], null);

			// Sections for which getSection returns null are left out entirely.
			if (vSection != null) {
				m_profileText.append("[");
				m_profileText.append(names[i]);
				m_profileText.append("]");
				m_profileText.append(lineSeparator);

				Enumeration eSection = vSection.elements();
				while (eSection.hasMoreElements()) {
					m_profileText.append(eSection.nextElement().toString());
					m_profileText.append(lineSeparator);
				}
			}
		}

		// Two extra separators end each layer's block before the next one is appended.
		m_profileText.append(lineSeparator);
		m_profileText.append(lineSeparator);

		m_flatProfile = new SaProfile();
		m_flatProfile.load(m_profileText);

		return true;
	}

	/**
	 * get the current profile deduced from layers
	 * @return the result flat configuration file
	 */
	public SaProfile getFlatProfile() {
		// Returns a clone, so callers do not replace the internal flat profile.
		return (SaProfile) m_flatProfile.clone();
	}

	/**
	 * get a particular layer
	 * @param layerName the name of the layer
	 * @return the layers profile
	 */
	public SaProfile getLayer(String layerName) {
		// Lookup is case insensitive, because names are stored in lower case.
		return (SaProfile) m_layers.get(layerName.toLowerCase());
	}

	/**
	 * get all layer names
	 * @return an Enumeration which enumerates layernames
	 */
	public Enumeration layers() {
		return m_layerNames.elements();
	}

	/**
	 * refresh all the layers
	 * @return true on success
	 */
	public boolean refreshLayers() {

		Enumeration profiles = m_layers.elements();

		// Every layer is refreshed before the flat profile is rebuilt. The method always returns
		// true.
		while (profiles.hasMoreElements()) {
			((SaProfile) profiles.nextElement()).refreshProfile();
		}

		flattenLayers();
		return true;
	}
}
