/*
 * A serializable bean with a single item property.
 */
package TorreNo.testapps;

/** A JSP page's session bean (serializable, so it travels in the session's state): one property set from the request. */
public class CartBean implements java.io.Serializable
{
	/**
	 * "nothing" is what the page shows until a request sets an item.
	 */
	private String m_item = "nothing";

	public String getItem() { return m_item; }

	public void setItem(String item) { m_item = item; }
}
