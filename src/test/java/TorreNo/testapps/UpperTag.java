/*
 * Buffers the tag body, then prints it upper-cased, with the suffix appended, to the enclosing
 * writer.
 */
package TorreNo.testapps;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** A tag handler with a body: writes its evaluated body in upper case, followed by its suffix attribute. */
public class UpperTag extends BodyTagSupport
{
	private String m_suffix = "";

	public void setSuffix(String suffix) { m_suffix = suffix; }

	public int doAfterBody() throws JspException
	{
		try
		{
			// Writes to the previous out, because the current out is the body buffer itself.
			getPreviousOut().print(getBodyContent().getString().toUpperCase() + m_suffix);
		}
		catch (IOException e)
		{
			throw new JspException(e.getMessage());
		}
		// SKIP_BODY stops after one evaluation, so the body is written exactly once.
		return SKIP_BODY;
	}
}
