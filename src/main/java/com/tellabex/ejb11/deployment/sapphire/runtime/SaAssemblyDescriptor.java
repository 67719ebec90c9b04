package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Represents the assembly information about this jar file. Assembly information
 * represents security information and transactional information.
 *
 */
public class SaAssemblyDescriptor implements SaIDDConstants {

	/**
	 * Parsed once, in the constructor; later edits to the element do not change the vectors.
	 */
	Element m_assemblyDescriptor;
	Vector m_securityRoles = new Vector();
	Vector m_methodPermissions = new Vector();
	Vector m_containerTransactions = new Vector();

	SaAssemblyDescriptor(Element assemblyDescriptor) {
		m_assemblyDescriptor = assemblyDescriptor;
		loadAssemblyDescriptor();
	}

	/**
	 * Returns the enumeration of all of the container transactions in this assembly
	 * 
	 * @return the enumeration of container transactions
	 */
	public Enumeration containerTransactions() {
		// Enumerates the live vector, so later additions to it are seen.
		return m_containerTransactions.elements();
	}

	/**
	 * Returns true if this assembly declares a security role with the given name.
	 * 
	 * @return true if a security role with the given name is declared, false
	 * otherwise
	 */
	public boolean containsRole(String roleName) {
		// The match is exact and case-sensitive, and roles without a name are skipped. A null
		// roleName never matches, and the search stops at the first hit.
		boolean result = false;

		Enumeration eRoles = m_securityRoles.elements();
		while (eRoles.hasMoreElements() && !result) {
			SaSecurityRole role = (SaSecurityRole) eRoles.nextElement();
			String saRoleName = role.getRoleName();
			if (saRoleName != null) {
				result = saRoleName.equals(roleName);
			}
		}
		return result;
	}

	/**
	 * Get the container transactions from this assembly
	 * 
	 * @return the vector of container transactions
	 */
	public Vector getContainerTransactions() {
		// Returns the live vector, so changes made by callers alter this descriptor.
		return m_containerTransactions;
	}

	/**
	 * Return the vector of method permissions from this assembly
	 * 
	 * @return the vector of method permissions
	 */
	public Vector getMethodPermissions() {
		return m_methodPermissions;
	}

	/**
	 * Get the security associated role using the role name.
	 * 
	 * @param roleName String Name of the role to get the security information
	 * from
	 * @return SaSecurityRole the security role information from the role object
	 */
	public SaSecurityRole getRole(String roleName) {
		// If names repeat, the first role in document order wins.
		SaSecurityRole result = null;

		Enumeration eRoles = m_securityRoles.elements();
		while (eRoles.hasMoreElements() && result == null) {
			SaSecurityRole role = (SaSecurityRole) eRoles.nextElement();
			String saRoleName = role.getRoleName();

			if (saRoleName != null && saRoleName.equals(roleName)) {
				result = role;
			}
		}
		return result;
	}

	/**
	 * Returns a vector of role names for this assembly
	 * 
	 * @return java.util.Vector
	 */
	public Vector getSecurityRoleNames() {

		Vector names = new Vector();

		Enumeration e = m_securityRoles.elements();
		while (e.hasMoreElements()) {
			SaSecurityRole role = (SaSecurityRole) e.nextElement();
			// Unlike containsRole and getRole, this keeps null names and duplicates.
			names.addElement(role.getRoleName());
		}
		return names;
	}

	/**
	 * Get this assembly descriptor's security roles
	 * 
	 * @return the vector of roles
	 */
	public Vector getSecurityRoles() {
		return m_securityRoles;
	}

	/**
	 * Indicates if this assembly desriptor has element <container-transaction>
	 * 
	 * @return true if has element <container-transaction>, else false
	 */
	public boolean hasContainerTransactions() {
		return m_containerTransactions.size() > 0;
	}

	/**
	 * Indicates if this assembly deployment descriptor has element <method-
	 * permission>
	 * 
	 * @return boolean true if has element <method-permission> else false
	 */
	public boolean hasMethodPermissions() {
		return m_methodPermissions.size() > 0;
	}

	/**
	 * Indicates if this assembly descriptor has element <security-role>
	 * 
	 * @return true if has element <security-role> else false
	 */
	public boolean hasRoles() {
		return m_securityRoles.size() > 0;
	}

	/**
	 * Parses the assembly descriptor associated with this object. Creates the
	 * following objects associated with this assembly descriptor
	 * 
	 * <UL>
	 * <LI>SaSecurityRole
	 * <LI>SaMethodPermission
	 * <LI>SaContainerTransaction
	 * </UL>
	 */
	protected void loadAssemblyDescriptor() {

		Element nextElement;
		SaSecurityRole saSecurityRole;
		SaMethodPermission saMethodPermission;
		SaContainerTransaction saContainerTransaction;

		// handle the security-role tags in the assembly descriptor element if 
		// there are any

		Enumeration eSecurityRoles =
			XMLUtils.getChildrenWithTagName(m_assemblyDescriptor, "security-role");
		// Each kind is collected in document order; a null enumeration just leaves that vector
		// empty.
		if (eSecurityRoles != null) {
			while (eSecurityRoles.hasMoreElements()) {
				nextElement = (Element) eSecurityRoles.nextElement();
				saSecurityRole = new SaSecurityRole(nextElement);
				m_securityRoles.addElement(saSecurityRole);
			}
		}

		// handle the method-permission tags in the assembly descriptor element if 
		// there are any
		Enumeration eMethodPermission =
			XMLUtils.getChildrenWithTagName(m_assemblyDescriptor, "method-permission");
		if (eMethodPermission != null) {
			while (eMethodPermission.hasMoreElements()) {
				nextElement = (Element) eMethodPermission.nextElement();
				saMethodPermission = new SaMethodPermission(nextElement);
				m_methodPermissions.addElement(saMethodPermission);
			}
		}

		// handle the container-transaction tags in the assembly descriptor element 
		// if there are any
		Enumeration eContainerTransactions =
			XMLUtils.getChildrenWithTagName(m_assemblyDescriptor, "container-transaction");
		if (eContainerTransactions != null) {
			while (eContainerTransactions.hasMoreElements()) {
				nextElement = (Element) eContainerTransactions.nextElement();
				saContainerTransaction = new SaContainerTransaction(nextElement);
				m_containerTransactions.addElement(saContainerTransaction);
			}
		}
	}

	/**
	 * Returns enumerator to move throuh the collection of SaMethodPermission
	 * objects
	 * 
	 * @return the enumeration of method permissions for this bean
	 */
	public Enumeration methodPermissions() {
		return m_methodPermissions.elements();
	}
}
