package datachannel.xml.om.xmldom;

import datachannel.xml.tokenizer.IDOMParseError;

/**
 * The interface describes the MS extensions to the DOM interface.
 */
public interface IXMLDOMDocument extends IDOMDocument {
	/**
	 * The value indicates that the object has been created but is not yet
	 * initialized.
	 */
	public static final int UNINITIALIZED = 0;

	/**
	 * This value indicates that data is still loading from the source.
	 */
	public static final int LOADING = 1;

	/**
	 * This value indicates that the loading data is partially available, but
	 * currently the object is undergoing initialization.
	 */
	public static final int LOADED = 2;

	/**
	 * This value means that the data can be interactively accessed even though
	 * the object has not finished loading.
	 */
	public static final int INTERACTIVE = 3;

	/**
	 * This value means that the data is fully available.
	 */
	public static final int COMPLETED = 4;

	/**
	 * The method creates a new node of the given type.
	 * 
	 * @param type
	 *            The node type.
	 * @param name
	 *            The name to assign to the new node.
	 * @param namespaceURI
	 *            The namespace of the node.
	 */
	IXMLDOMNode createNode(int type, String name, String namespaceURI);

	/**
	 * The method returns an element node associated with the given ID.
	 * 
	 * @param idString
	 *            The name of the ID string.
	 * @return The element associated with the ID string.
	 */
	IXMLDOMNode nodeFromID(String idString);

	/**
	 * The method returns the current parsing state.
	 * 
	 * @return The state of document's parsing:
	 *         <ul>
	 *         <li>UNINITIALIZED - loading has not started yet.</li>
	 *         <li>LOADING - data loading has been started.</li>
	 *         <li>LOADED - the data is partially available.</li>
	 *         <li>INTERACTIVE - the data can be accessed interactively.</li>
	 *         <li>COMPLETED - the document has been completely loaded.</li>
	 *         </ul>
	 */
	int getReadyState();

	/**
	 * The method performs the data loading from the given URL.
	 * 
	 * @param url
	 *            The URL to load data from.
	 * @return True if load succeeded, false otherwise.
	 */
	boolean load(String url);

	/**
	 * This method returns the last parsing error.
	 * 
	 * @return DOMParseError object.
	 */
	IDOMParseError getParseError();

	/**
	 * This method returns an absolute URL that points to the source of the
	 * loaded data.
	 * 
	 * @return The full URL string.
	 */
	String getURL();

	/**
	 * This method returns the internal flag value that indicates whether the
	 * parser throws an exception during the validation stage of the parsing
	 * process.
	 * 
	 * @return The internal flag value.
	 */
	boolean getThrowValidateException();

	/**
	 * The property returns the current value of the validation flag.
	 * <p>
	 * If the value is true, the parser is performing the validation by DTD or
	 * schema.
	 * 
	 * @return The current validation flag.
	 */
	boolean getValidateOnParse();

	/**
	 * This property sets the validation behaviour of the document.
	 * 
	 * If the value is true, the parser is performing the validation by DTD or
	 * schema.
	 */
	void setValidateOnParse(boolean value);

	/**
	 * The property defines whether the DTD validation errors are treated as
	 * errors or as warnings.
	 */
	void setThrowValidateException(boolean value);

	/**
	 * The method loads the XML string given as a parameter.
	 * 
	 * @param xmlString
	 *            The XML string to load.
	 * @return True if the parsing was completed successfully; false otherwise.
	 */
	boolean loadXML(String xmlString);

	/**
	 * The property defines the schema validation of the document.
	 * 
	 * @return The current value of the schema validation flag.
	 */
	boolean getValidateWithSchema();

	/**
	 * This property sets the schema validation on the document.
	 */
	void setValidateWithSchema(boolean value);
}
