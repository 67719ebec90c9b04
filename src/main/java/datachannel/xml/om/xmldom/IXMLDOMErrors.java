package datachannel.xml.om.xmldom;

/**
 * This is an interface that holds strings for error messages and exceptions of
 * the XML DOM implementation.
 */
public interface IXMLDOMErrors {
	/**
	 * Error message.
	 */
	public static final String setElementValue = "Setting nodeValue of an Element node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String setEntityReferenceValue = "Setting nodeValue of an EntityReference node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String setDocumentValue = "Setting nodeValue of a Document node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String setDocumentTypeValue = "Setting nodeValue of a DocumentType node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String setDocumentFragmentValue = "Setting nodeValue of a DocumentFragment node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String setEntityValue = "Setting nodeValue of an Entity node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String setNotationValue = "Setting nodeValue of a Notation node is not allowed!";

	/**
	 * Error message.
	 */
	public static final String nullParent = "Parent node cannot be null!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType1 = "Wrong parent type to create an Element node!";

	/**
	 * Error message.
	 */
	public static final String wrongAttributeOwner = "Wrong type of node to own an Attribute node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType3 = "Wrong parent type to create a Text node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType4 = "Wrong parent type to create a CDATASectioin node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType5 = "Wrong parent type to create an EntityReference node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType6 = "Wrong parent type to create an Entity node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType7 = "Wrong parent type to create a ProcessingInstruction node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType8 = "Wrong parent type to create a Comment node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType9 = "Wrong parent type to create a Document node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType10 = "Wrong parent type to create a DocumentType node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType11 = "Wrong parent type to create a DocumentFragment node!";

	/**
	 * Error message.
	 */
	public static final String wrongParentType12 = "Wrong parent type to create a Notaiton node!";

	/**
	 * Error message.
	 */
	public static final String wrongNewChildType = "The new child had a wrong type!";

	/**
	 * Error message.
	 */
	public static final String noSuchAChildTORemove = "There is not such a child to remove!";

	/**
	 * Error message.
	 */
	public static final String noSuchAChildTOReplace = "There is not such a child to replace!";

	/**
	 * Error message.
	 */
	public static final String cannotInsertNull = "The new child to be inserted is null!";

	/**
	 * Error message.
	 */
	public static final String textCannotHaveChildren = "Text nodes cannot have children!";

	/**
	 * Error message.
	 */
	public static final String commentCannotHaveChildren = "Comment nodes cannot have children!";

	/**
	 * Error message.
	 */
	public static final String cdataCannotHaveChildren = "CDATASection nodes cannot have children!";

	/**
	 * Error message.
	 */
	public static final String piCannotHaveChildren = "ProcessingInstruction nodes cannot have children!";

	/**
	 * Error message.
	 */
	public static final String notaitonCannotHaveChildren = "Notation nodes cannot have children!";

	/**
	 * Error message.
	 */
	public static final String noMoreRootElement = "A root Element node already exists in the document!";

	/**
	 * Error message.
	 */
	public static final String noMoreDocumentTypeNode = "A DocmentType node already exists in the document!";

	/**
	 * Error message.
	 */
	public static final String illegalConversion = "Illegal data type conversion!";

	/**
	 * Error message.
	 */
	public static final String cannotModifyEntityChildren = "Cannot modify the child nodes of an Entity node!";

	/**
	 * Error message.
	 */
	public static final String cannotModifyEntityReferenceChildren = "Cannot modify the child nodes of an Entity node!";

	/**
	 * Error message.
	 */
	public static final String cannotModifyDTDChildren = "Cannot modify the child nodes of an DocumentType node!";

	/**
	 * Error message.
	 */
	public static final String nullNamespace = "Namespace cannot be null. It can be an empty string or a valid URI!";

	/**
	 * Error message.
	 */
	public static final String cannotCreateDocument = "Creating a Document node is disallowed!";

	/**
	 * Error message.
	 */
	public static final String cannotCreateEntity = "Creating a Entity node is disallowed!";

	/**
	 * Error message.
	 */
	public static final String cannotCreateNotation = "Creating a Notation node is disallowed!";

	/**
	 * Error message.
	 */
	public static final String cannotCreateDTD = "Creating a DocumentType node is disallowed!";

	/**
	 * Error message.
	 */
	public static final String invalidNodeType = "Invalid node type!";

	/**
	 * Error message.
	 */
	public static final String nullXmlForDTD = "xmlstring cannot be null. Use the whole string '<!DOCTYPE ....>'.";

	/**
	 * Error message.
	 */
	public static final String cannotModifyNamespace = "namespace is ready only!";

	/**
	 * Error Message.
	 */
	public static final String nullAttributeOwner = "The owner node of the attribute cannot be null!";

	/**
	 * Error Message.
	 */
	public static final String missingPrefix = "An attribute with a given namespace must have a prefix!";

	/**
	 * Error Message.
	 */
	public static final String invalidQueryContext = "Invalid query context!";
}
