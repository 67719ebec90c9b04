package TorreNo.email;

import java.io.Reader;
import java.io.Writer;

/**
 * Generalized interface for an attachment to a mail message.
 */
public interface IAttachment {

	/**
	 * Returns the name or description of this attachment.
	 */
	public String getName();

	/**
	 * Sets the name or description of this attachment.
	 */
	public void setName(String name);

	/**
	 * Returns a <code>Reader</code> object from which the contents
	 * of the file can be read.
	 */
	public Reader getReader();

	/**
	 * Returns a <code>Writer</code> object which can be used to populate
	 * the contents of the file.
	 */
	public Writer getWriter();

	/**
	 * returns the content type of the file.
	 */
	public String getContentType();

	/**
	 * sets the content type of the file. Implementers should attempt to
	 * guess the MIME type from the file name if no value is set.
	 */
	public void setContentType(String conttype);

	/**
	 * returns the encoding type for the data.
	 */
	public String getContentEncoding();

	/**
	 * sets the encoding type for the data.
	 */
	public void setContentEncoding(String cenc);
}
