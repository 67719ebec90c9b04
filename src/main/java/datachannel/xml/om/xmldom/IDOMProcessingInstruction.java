package datachannel.xml.om.xmldom;

/**
 * This interface represents Processing Instruction node in the W3C DOM.
 */
public interface IDOMProcessingInstruction extends IDOMNode {
	/**
	 * Returns the target of the processing instruction.
	 * 
	 * @return The target of the processing instruction.
	 */
	String getTarget();

	/**
	 * Returns the target's data.
	 * 
	 * @return The content of the processing instruction.
	 */
	String getData();

	/**
	 * Sets the target's data.
	 * 
	 * @param data
	 *            The data of the processing instruction, that is any text after
	 *            the target.
	 */
	void setData(String data);
}
