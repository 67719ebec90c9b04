package com.tellabex.ejb11.deployment.sapphire.runtime;

import TorreNo.SaDebug;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLIParserListener;
import com.tellabex.xml.XMLParserFactory;
import com.tellabex.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements getting the MDBDeploymentDescriptor object in addition
 * to the other objects supported so far. HashMap m_dds is used to cache the
 * all kinds of ejb deployment descriptor objects so that they can be retrieved
 * when the getBeanDescriptor(String ejbname) method is called.
 */

public class SaEjbJarDeploymentDescriptor implements java.io.Serializable,
		com.tellabex.ejb11.deployment.sapphire.runtime.SaIDDConstants {
	protected Document m_document;
	protected SaAssemblyDescriptor m_assemblyDescriptor;
	protected Vector m_sessionBeans = new Vector();
	protected Vector m_entityBeans = new Vector();
	protected Vector m_messageDrivenBeans = new Vector();
	/**
	 * Keyed by ejb-name across all three bean kinds. HashMap allows a null key, and a later bean
	 * with the same name replaces an earlier one.
	 */
	protected java.util.HashMap m_dds = new HashMap();

	/**
	 * The assembly descriptor and all beans are parsed here, so a bad document fails during
	 * construction.
	 */
	public SaEjbJarDeploymentDescriptor(Document document) {
		m_document = document;
		loadBeans();
	}

/** 
	 * This method creates a SaEjbJarDeploymentDescriptor for the given file.
	 * @param aFile a file that must be readable
	 * @return the created SaEjbJarDeploymentDescriptor
	 */

    public static SaEjbJarDeploymentDescriptor createDeploymentDescriptor(File aFile) 
    throws SaCannotCreateDescriptorException  {

    SaEjbJarDeploymentDescriptor deploymentDescriptor = null;
    ZipFile zipFile = null;
    InputStream is = null;
    try {
        // The descriptor is read from the DD_ENTRY_NAME entry of the jar.
        zipFile = new ZipFile(aFile);
        ZipEntry ze = zipFile.getEntry(DD_ENTRY_NAME);
        is = zipFile.getInputStream(ze);
        deploymentDescriptor = createDeploymentDescriptor(is);
    }
    catch (IOException ioe) {
        throw new SaCannotCreateDescriptorException("Error reading xml from jar!");
    }
    catch (NullPointerException npe) {
        // Any NullPointerException while opening or reading is reported as the same checked
        // exception. One example is a jar with no such entry, where ze is null.
        throw new SaCannotCreateDescriptorException("Error reading from jar!");
    }
    finally {
        // Either reference may still be null if opening failed. The empty catches absorb that, so
        // closing never replaces an exception already thrown.
        try {
            is.close();
        }
        catch (Exception ex) {} // do nothing

        try {
            zipFile.close();
        }
        catch (Exception ex) {} // do nothing

    }
    return deploymentDescriptor;
}

/** 
	 * This method creates a SaEjbJarDeploymentDescriptor for the given
	 * inputStream.
	 * 
	 * @param is an inputStream to a deployment descriptor file
	 * @return the SaEjbJarDeploymentDescriptor created from the data in
	 *         inputStream
	 */

    public static SaEjbJarDeploymentDescriptor createDeploymentDescriptor(InputStream is) 
    throws SaCannotCreateDescriptorException  {
    // The stream is not closed here; the caller owns it.
    SaEjbJarDeploymentDescriptor deploymentDescriptor = null;

    try {
        XMLIParser parser = XMLParserFactory.makeIParser();
        listenToParser parserListener = new listenToParser();
        parser.addParserListener(parserListener);
        Document xml = parser.parse("ejbjar", is);

        // Only errors reject the document. Warnings are collected but do not stop creation.
        if (parser.getParserErrors() != 0)
            throw new SaCannotCreateDescriptorException(parserListener.toString());

        deploymentDescriptor = new SaEjbJarDeploymentDescriptor(xml);

    } catch (NullPointerException e) {
        // Only NullPointerException is mapped. Other runtime exceptions from the parser pass
        // through unchanged.
        throw new SaCannotCreateDescriptorException("Error reading xml!");
    } 

    return deploymentDescriptor;
}

	public SaAssemblyDescriptor getAssemblyDescriptor() {
		return m_assemblyDescriptor;
	}

	Element getAssemblyDescriptorNode() {
		return XMLUtils.getFirstChildElementByTagName(getEjbJar(),
				"assembly-descriptor");
	}

	/**
	 * Get the bean descriptor object with the ejb name being the key in the
	 * cached map so that we do not have to parse the xml again.
	 * 
	 * @param ejbname
	 *            -- The name of the bean from the deployment descriptor.
	 * @return The wanted Bean Deployment Descriptor object.
	 */
	public Object getBeanDescriptor(String ejbname) {
		return m_dds.get(ejbname);
	}

	/**
	 * Returns a new Vector holding session beans, then entity beans; message-driven beans are not
	 * included. Adding to or removing from it leaves the internal lists alone, but the descriptor
	 * objects are shared.
	 */
	public Vector getBeans() {
		Vector vBeans = new Vector();
		Enumeration eBeans = m_sessionBeans.elements();
		while (eBeans.hasMoreElements())
			vBeans.addElement(eBeans.nextElement());

		eBeans = m_entityBeans.elements();
		while (eBeans.hasMoreElements())
			vBeans.addElement(eBeans.nextElement());

		return vBeans;
	}

	public String getDescription() {
		return XMLUtils.getTextFromTagName(getEjbJar(), "description");
	}

	public String getDisplayName() {
		return XMLUtils.getTextFromTagName(getEjbJar(), "display-name");
	}

	public String getEjbClientJar() {
		return XMLUtils.getTextFromTagName(getEjbJar(), "ejb-client-jar");
	}

	Element getEjbJar() {
		return m_document.getDocumentElement();
	}

	Element getEnterpriseBeans() {
		return XMLUtils.getFirstChildElementByTagName(getEjbJar(),
				"enterprise-beans");
	}

	/**
	 * Linear scan that returns the first entity whose ejb-name matches, or null when none does.
	 */
	public SaEntityDescriptor getEntityBean(String ejbname) {
		SaEntityDescriptor result = null;
		Enumeration eBeans = m_entityBeans.elements();
		while (eBeans.hasMoreElements() && result == null) {
			SaEntityDescriptor entity = (SaEntityDescriptor) eBeans
					.nextElement();
			if (entity.getEjbName().equals(ejbname))
				result = entity;
		}
		return result;
	}

	public Vector getEntityBeans() {
		return m_entityBeans;
	}

	public String getLargeIcon() {
		return XMLUtils.getTextFromTagName(getEjbJar(), "large-icon");
	}

	public Vector getMessageDrivenBeans() {
		return m_messageDrivenBeans;
	}

	/**
	 * Same first-match scan, over session beans.
	 */
	public SaSessionDescriptor getSessionBean(String ejbname) {
		SaSessionDescriptor result = null;
		Enumeration eBeans = m_sessionBeans.elements();
		while (eBeans.hasMoreElements() && result == null) {
			SaSessionDescriptor session = (SaSessionDescriptor) eBeans
					.nextElement();
			if (session.getEjbName().equals(ejbname))
				result = session;
		}
		return result;
	}

	public Vector getSessionBeans() {
		return m_sessionBeans;
	}

	public String getSmallIcon() {
		return XMLUtils.getTextFromTagName(getEjbJar(), "small-icon");
	}

	public boolean hasAssemblyDescriptor() {
		return m_assemblyDescriptor != null;
	}

	public boolean hasEntityBeans() {
		return m_entityBeans.size() > 0;
	}

	public boolean hasMessageDrivenBeans() {
		return m_messageDrivenBeans.size() > 0;
	}

	public boolean hasSessionBeans() {
		return m_sessionBeans.size() > 0;
	}

	/**
	 * This version extracts the MDB deployment descriptor object. The
	 * MDBDescriptor is cached in the m_dds map so that it can be retrieved by
	 * getBeanDescriptor(String ejbname) method. If the descriptor cannot be
	 * created, the failure is logged through TorreNo.SaDebug and loading goes on.
	 */
	protected void loadBeans() {
		// The assembly descriptor must be loaded before the beans, because each message-driven
		// descriptor is built with it. It stays null when the element is absent.
		Element assemblyDescriptor = getAssemblyDescriptorNode();
		if (assemblyDescriptor != null)
			m_assemblyDescriptor = new SaAssemblyDescriptor(assemblyDescriptor);

		Element enterprise = getEnterpriseBeans();

		Vector vBeans = XMLUtils.getChildElements(enterprise);

		if (vBeans != null) {
			Enumeration eBeans = vBeans.elements();
			while (eBeans.hasMoreElements()) {
				Element bean = (Element) eBeans.nextElement();
				// Dispatch is on the exact element name. Children other than session, entity and
				// message-driven are skipped.
				String type = bean.getNodeName();

				if (type.equals(SESSION)) {
					SaSessionDescriptor session = new SaSessionDescriptor(bean);
					m_sessionBeans.addElement(session);
					m_dds.put(session.getEjbName(), session);
				} else if (type.equals(ENTITY)) {
					SaEntityDescriptor entity = new SaEntityDescriptor(bean);
					m_entityBeans.addElement(entity);
					m_dds.put(entity.getEjbName(), entity);
				}

                else if (type.equals(MESSAGE_DRIVEN)) {
					// A message-driven bean that fails to build is logged and left out of both
					// m_messageDrivenBeans and m_dds. Loading then continues with the next bean.
					SaMessageDrivenEjbDeploymentDescriptor mdbDD = null;
					try {
						mdbDD = new SaMessageDrivenEjbDeploymentDescriptor(
								bean, m_assemblyDescriptor);
						m_messageDrivenBeans.addElement(mdbDD);
						m_dds.put(mdbDD.getEjbName(), mdbDD);
					} catch (SaCannotCreateDescriptorException scce) {
						SaDebug
								.log("SaEjbJarDeploymentDescriptor.loadBeans: Failed to create MDB Deployment descriptor!");
					}
				}
			}
		}
	}

	/**
	 * Collects parser errors and warnings as newline-separated text with a leading newline. For
	 * example, errors "a" and "b" give "\na\nb\n".
	 */
	static class listenToParser implements XMLIParserListener {

		StringBuffer buffer = new StringBuffer("\n");

		public void parserError(String msg) {
			buffer.append(msg + "\n");
		}

		public void parserWarning(String msg) {
			buffer.append(msg + "\n");
		}

		public String toString() {
			return buffer.toString();
		}
	}

}
