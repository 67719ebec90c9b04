/*
 * Extends the standard JSP tag attribute description with one extra comment string, which is
 * stored as given and returned unchanged.
 */
package TorreNo.servlet.jsp.tagext;

import javax.servlet.jsp.tagext.TagAttributeInfo;

public class SaTagAttributeInfo extends TagAttributeInfo {

	private String m_commentInfo;

	public SaTagAttributeInfo(
		String name,
		boolean required,
		boolean reqTime,
		String type,
		String commentInfo) {
		// The parent constructor takes type before reqTime, the reverse of this constructor's
		// parameter order, so the two are swapped here.
		super(name, required, type, reqTime);
		m_commentInfo = commentInfo;
	}

	public String getCommentInfo() {
		return m_commentInfo;
	}

}
