/*
 * Reads the shared parts of one bean element. Simple getters look up a child tag's text on every
 * call. loadBean runs once from the element constructor and fills the four inherited tables with
 * env entries, EJB references, security role references and resource references, each keyed by its
 * own name text. SaEntityDescriptor builds on this through super(bean) and then loads its own
 * parts.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;

import org.w3c.dom.Element;

public class SaDeploymentDescriptor extends SaDeploymentDescriptorCommon
		implements
		com.tellabex.ejb11.deployment.sapphire.runtime.SaIDDConstants,
		java.io.Serializable {
	protected Element m_bean;

	/**
	 * Leaves m_bean null and the inherited tables empty.
	 */
	public SaDeploymentDescriptor() {
	}

	
	/**
	 * The inherited Hashtables are created by field initializers that run in the superclass
	 * constructor before this body, so loadBean can fill them.
	 */
	SaDeploymentDescriptor(Element bean) {
		m_bean = bean;
		loadBean();
	}
	
	public String getDescription() {
		return XMLUtils.getTextFromTagName(m_bean, "description");
	}

	public String getDisplayName() {
		return XMLUtils.getTextFromTagName(m_bean, "display-name");
	}

	public String getEjbClass() {
		return XMLUtils.getTextFromTagName(m_bean, "ejb-class");
	}

	public String getEjbName() {
		return XMLUtils.getTextFromTagName(m_bean, "ejb-name");
	}

	public String getHome() {
		return XMLUtils.getTextFromTagName(m_bean, "home");
	}

	public String getJndiName() {
		/*
		jndi name is the same as the ejb name pretty much.
		if you want a deployment descriptor that has a different jndi name
		from the ejb name, then you can always override this
		method.
		*/
		return (getEjbName());
	}

	public String getLargeIcon() {
		return XMLUtils.getTextFromTagName(m_bean, "large-icon");
	}

	public String getRemote() {
		return XMLUtils.getTextFromTagName(m_bean, "remote");
	}

	public String getSmallIcon() {
		return XMLUtils.getTextFromTagName(m_bean, "small-icon");
	}
	
	/**
	 * Each loop keys its table by the child's own name text. For example, two env-entry children
	 * both named "a" leave one entry, the later one, because put replaces the earlier value. The
	 * names must be non-null, as Hashtable rejects null keys.
	 */
	protected void loadBean() {
		Enumeration eEnvEntries = XMLUtils.getChildrenWithTagName(m_bean,
				"env-entry");
		if (eEnvEntries != null)
			while (eEnvEntries.hasMoreElements()) {
				Element enventry = (Element) eEnvEntries.nextElement();
				SaEnvEntry saEnvEntry = new SaEnvEntry(enventry);
				m_envEntries.put(saEnvEntry.getEnvEntryName(), saEnvEntry);
			}

		Enumeration eEjbRefs = XMLUtils.getChildrenWithTagName(m_bean,
				"ejb-ref");
		if (eEjbRefs != null)
			while (eEjbRefs.hasMoreElements()) {
				Element ejbref = (Element) eEjbRefs.nextElement();
				SaEjbRef saEjbRef = new SaEjbRef(ejbref);
				m_ejbRefs.put(saEjbRef.getEjbRefName(), saEjbRef);
			}

		Enumeration eSecurityRefs = XMLUtils.getChildrenWithTagName(m_bean,
				"security-role-ref");
		if (eSecurityRefs != null)
			while (eSecurityRefs.hasMoreElements()) {
				Element securityRef = (Element) eSecurityRefs.nextElement();
				SaSecurityRoleRef saSecurityRef = new SaSecurityRoleRef(
						securityRef);
				m_securityRoleRefs.put(saSecurityRef.getRoleName(),
						saSecurityRef);
			}

		Enumeration eResourceRef = XMLUtils.getChildrenWithTagName(m_bean,
				"resource-ref");
		if (eResourceRef != null)
			while (eResourceRef.hasMoreElements()) {
				Element resourceRef = (Element) eResourceRef.nextElement();
				SaResourceRef saResourceRef = new SaResourceRef(resourceRef);
				m_resourceRefs.put(saResourceRef.getResourceRefName(),
						saResourceRef);
			}
	}
}
