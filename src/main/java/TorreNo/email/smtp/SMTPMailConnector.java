/*
 * Holds one message in memory: headers, sender, recipients in arrival order, and the body. The
 * SMTP commands fill it in, and listeners and Send read it back.
 */
package TorreNo.email.smtp;

import TorreNo.email.IAddress;
import TorreNo.email.IAttachment;
import TorreNo.email.IMailConnector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Overloaded e-mail message.
 * This object is an implementation of IMailConnector and is a packaging
 * for all the data axcepted by an SMTP receiver.
 */
public class SMTPMailConnector implements IMailConnector {
	String m_body = null;
	IAddress m_fromAddress = null;
	Vector m_toAddresses = new Vector();
	/**
	 * Hashtable keys are case-sensitive, so "Subject" and "subject" are separate. A repeated name
	 * replaces the earlier value, and a null name or value throws NullPointerException.
	 */
	Hashtable m_tabHeaders = new Hashtable();	// smtp-specific headers

	public void addAttachment(IAttachment file) {
		// TODO
	}

	public void addHeader(String name, String value) {
		m_tabHeaders.put(name, value);
	}

	public void addToAddress(IAddress address) {
		// Keeps arrival order and allows duplicates, and Send issues one RCPT per entry.
		m_toAddresses.addElement(address);
	}

	public IAttachment[] getAttachments() {
		// TODO
		return null;
	}

	public String getBody() {
		return m_body;
	}

	public IAddress getFromAddress() {
		return m_fromAddress;
	}

	public String getHeader(String name) {
		// Returns null for a header that was never added.
		return (String)m_tabHeaders.get(name);
	}

	public IAddress[] getToAddresses() {
		// Copies the list into a new array, so changing the array does not change the stored
		// recipients.
		IAddress [] toAddresses = new IAddress[m_toAddresses.size()];
		for (int i = 0; i < m_toAddresses.size(); i++) {
			toAddresses[i] = (IAddress)m_toAddresses.elementAt(i);
		}
		return toAddresses;
	}

	public void setBody(String body) {
		m_body = body;
	}

	public void setFromAddress(IAddress address) {
		m_fromAddress = address;
	}
}
