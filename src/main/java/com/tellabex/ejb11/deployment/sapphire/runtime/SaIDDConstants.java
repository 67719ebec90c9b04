/*
 * Collects the tag names and fixed values of an ejb-jar deployment descriptor, shared by the
 * classes that implement this interface. Matching in the shown code uses String.equals, so case
 * and spelling must match the XML exactly.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

public interface SaIDDConstants {

	/**
	 * createDeploymentDescriptor(File) looks up this entry path inside the jar to find the
	 * descriptor XML.
	 */
	public static final String DD_ENTRY_NAME = "META-INF/ejb-jar.xml";
	
	// Deployment descriptor element tags
	public static final String ASSEMBLY_DESCRIPTOR = "assembly-descriptor";
	public static final String SECURITY_ROLE = "security-role";
	public static final String METHOD_PERMISSION = "method-permission";
	public static final String CONTAINER_TRANSACTION = "container-transaction";

	/**
	 * loadBeans compares each child of enterprise-beans by node name against these three, and
	 * skips a child with any other name.
	 */
	public static final String SESSION = "session";
	public static final String ENTITY = "entity";
    public static final String MESSAGE_DRIVEN = "message-driven";

	// deployment descriptor element children tags
	public static final String EJB_CLIENT_JAR = "ejb-client-jar";
	public static final String ENTERPRISE_BEANS = "enterprise-beans";

	/**
	 * The getters pass these same tag names as string literals, e.g. "description" in
	 * getDescription, not through these constants.
	 */
	public static final String DESCRIPTION = "description";
	public static final String DISPLAY_NAME = "display-name";
	public static final String SMALL_ICON = "small-icon";
	public static final String LARGE_ICON = "large-icon";
	public static final String EJB_NAME = "ejb-name";
	public static final String HOME = "home";
	public static final String REMOTE = "remote";
	public static final String EJB_CLASS = "ejb-class";

	public static final String ENV_ENTRY = "env-entry";
	public static final String EJB_REF = "ejb-ref";
	public static final String SECURITY_ROLE_REF = "security-role-ref";
	public static final String RESOURCE_REF = "resource-ref";

	public static final String SESSION_TYPE = "session-type";
	public static final String VALUE_STATEFUL = "Stateful";
	public static final String VALUE_STATELESS = "Stateless";
	public static final String TRANSACTION_TYPE = "transaction-type";
	public static final String VALUE_TRANSACTION_TYPE_BEAN = "Bean";
	public static final String VALUE_TRANSACTION_TYPE_CONTAINER = "Container";

	/**
	 * SaEntityDescriptor compares against the literals "Bean" and "Container" rather than these
	 * constants, so changing a value here leaves those checks as they are.
	 */
	public static final String PERSISTENCE_TYPE = "persistence-type";
	public static final String VALUE_PERSISTENCE_TYPE_BEAN = "Bean";
	public static final String VALUE_PERSISTENCE_TYPE_CONTAINER = "Container";
	/**
	 * In SaEntityDescriptor.isReentrant only the TRUE value yields true. The FALSE value gives the
	 * same result as a missing tag.
	 */
	public static final String REENTRANT = "reentrant";
	public static final String VALUE_REENTRANT_TRUE = "True";
	public static final String VALUE_REENTRANT_FALSE = "False";

	public static final String CMP_FIELD = "cmp-field";
	public static final String PRIM_KEY_CLASS = "prim-key-class";
	public static final String PRIMKEY_FIELD = "primkey-field";

	public static final String FIELD_NAME = "field-name";
	public static final String EJB_REF_NAME = "ejb-ref-name";
	public static final String EJB_REF_TYPE = "ejb-ref-type";
	public static final String EJB_LINK = "ejb-link";
	public static final String ENV_ENTRY_NAME = "env-entry-name";
	public static final String ENV_ENTRY_TYPE = "env-entry-type";
	public static final String ENV_ENTRY_VALUE = "env-entry-value";

	public static final String METHOD_PARAMS = "method-params";
	public static final String METHOD_PARAM = "method-param";
	public static final String METHOD_INTF = "method-intf";
	public static final String VALUE_METHOD_INTF_HOME = "Home";
	public static final String VALUE_METHOD_INTF_REMOTE = "Remote";
	public static final String METHOD_NAME = "method-name";
	/**
	 * In the EJB descriptor format, a method-name of "*" names every method of the bean.
	 */
	public static final String VALUE_METHOD_NAME_ALL = "*";
	public static final String METHOD = "method";

	/**
	 * These six values are the texts the is* checks in SaContainerTransaction match, each written
	 * there as a literal. isSupported tests "Supports".
	 */
	public static final String TRANS_ATTRIBUTE = "trans-attribute";
	public static final String VALUE_TRANS_ATTRIBUTE_NOTSUPPORTED = "NotSupported";
	public static final String VALUE_TRANS_ATTRIBUTE_SUPPORTED = "Supports";
	public static final String VALUE_TRANS_ATTRIBUTE_REQUIRED = "Required";
	public static final String VALUE_TRANS_ATTRIBUTE_REQUIRESNEW = "RequiresNew";
	public static final String VALUE_TRANS_ATTRIBUTE_MANDATORY = "Mandatory";
	public static final String VALUE_TRANS_ATTRIBUTE_NEVER = "Never";

	public static final String ROLE_NAME = "role-name";
	public static final String ROLE_LINK = "role-link";

	public static final String RES_REF_NAME = "res-ref-name";
	public static final String RES_TYPE = "res-type";
	public static final String RES_AUTH = "res-auth";
	public static final String VALUE_RES_AUTH_APPLICATION = "Application";
	public static final String VALUE_RES_AUTH_CONTAINER = "Container";
}
