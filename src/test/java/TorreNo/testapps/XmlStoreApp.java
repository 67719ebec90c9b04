/*
 * Builds a customer from the id and name inputs and stores it through a persistence manager
 * obtained for the Customer type. It then reads the customer back and queries all customers,
 * printing the found name and the total count.
 */
package TorreNo.testapps;

import TorreNo.SaXmlApp;
import com.tellabex.persistence.IPersistable;
import com.tellabex.persistence.IPersistenceManager;
import com.tellabex.persistence.PersistenceToolkit;
import com.tellabex.persistence.xml.IVXMLFormat;
import com.tellabex.xml.XMLUtils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * XML application whose customers persist through the xml manager of the persistence toolkit:
 * each request of the manager is a document that the doc handler page CustomerDocHandler_S
 * stores in, or reads from, the customer table kept by this class. Input "id", "name": inserts
 * that customer, finds it again and queries all.
 */
public class XmlStoreApp extends SaXmlApp
{
	/** The stored customer documents by id. */
	static final Hashtable s_customers = new Hashtable();

	/**
	 * Holds plain id and name fields and serializes them as a Customer element with XML-escaped id
	 * and name children. fromNode reads them back, and the bean reports no inserted, updated or
	 * deleted related objects.
	 */
	public static class Customer implements IPersistable, IVXMLFormat
	{
		public String id = "", name = "";

		public Customer() {}
		public String getDocType() { return "Customer"; }
		public String getDocMethod() { return null; }
		public String getXMLBody()
		{
			return "<id>" + XMLUtils.escapeXMLCharacters(id) + "</id><name>" + XMLUtils.escapeXMLCharacters(name) + "</name>";
		}
		public String getXML() { return "<Customer>" + getXMLBody() + "</Customer>"; }
		/**
		 * Builds the node by parsing getXML, so the escaping in getXMLBody keeps a name such as
		 * "A&B" parseable.
		 */
		public Node getNode() { return XMLUtils.getDocFromXMLString("Customer", getXML()).getDocumentElement(); }
		public void fromNode(Node node)
		{
			id = XMLUtils.getTextFromTextNodes(XMLUtils.getFirstChildElementByTagName(node, "id"));
			name = XMLUtils.getTextFromTextNodes(XMLUtils.getFirstChildElementByTagName(node, "name"));
		}
		public Enumeration getInserted() { return new Vector().elements(); }
		public Enumeration getUpdated() { return new Vector().elements(); }
		public Enumeration getDeleted() { return new Vector().elements(); }
		public String getUpdateXML(IVXMLFormat related) { return null; }
	}

	public boolean handleClient()
	{
		try
		{
			Customer customer = new Customer();
			customer.id = SaGetInputValue("id");
			customer.name = SaGetInputValue("name");
			IPersistenceManager manager = PersistenceToolkit.getToolkit(customer).getManager();
			manager.insert(customer);
			// Clearing the name before the find means a printed name came from the lookup rather
			// than being left over from the insert.
			customer.name = "";
			Customer found = (Customer) manager.find(customer);
			Collection all = manager.query("all", customer);
			SaPrint("found " + found.name + ", " + all.size() + " in all");
		}
		catch (Exception e)
		{
			// Any failure in the persistence calls is printed instead of thrown, including a null
			// result from find.
			SaPrint("failed: " + e);
		}
		return true;
	}
}
