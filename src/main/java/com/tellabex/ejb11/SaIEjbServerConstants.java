/*
 * Shared string and integer constants that any implementing class can use unqualified, as
 * interface fields are implicitly public, static and final. The SECTION_ strings and the other
 * string values are section and entry names, default class names and default argument values.
 * TX_NOT_SUPPORTED to TX_NULL form a run of integer transaction attribute codes. The last two
 * strings are name suffixes.
 */
package com.tellabex.ejb11;

public interface SaIEjbServerConstants
{
    /**
     * The Sa-prefixed section names sit beside unprefixed counterparts such as SECTION_OTHER_DD
     * and SECTION_OTHER_EJBJAR, so the two sets of sections keep distinct names.
     */
    public static final String SECTION_DD = "SaDeploymentDescriptors";
    public static final String SECTION_EJBJAR = "SaEjbJars";
    public static final String SECTION_EJB_JNDI_NAMES = "EjbJndiNames";
    public static final String SECTION_DS = "DataSources";
    public static final String SECTION_RESOURCES = "Resources";
    public static final String SECTION_JNDI = "SaJNDI";
    public static final String SECTION_OTHER_DD = "DeploymentDescriptors";
    public static final String SECTION_OTHER_EJBJAR = "EjbJars";
    public static final String OTHER_JNDI_SECTION = "JNDI";
    public static final String REMOTE_CLUSTER_SECTION = "SaExtendedJNDI";
    public static final String SECTION_EJB = "ejb";
    public static final String SECTION_STANDALONE_EJB_SECURITY_SERVICE =
        "Ejb Standalone Security Service";
    public static final String RETURN_UBS_STUBS = "returnUbsStubs";
    public static final String RETURN_RMI_STUBS = "returnRMIStubs";
    public static final String EJB_SECURITY_SERVER = "EjbSecurityServer";
    public static final String EJB_SECURITY_SERVER_LOGIN_ACTIVATOR =
        "securityServerLoginActivator";
    public static final String EJB_SECURITY_SERVER_ROLECHECK_ACTIVATOR =
        "securityServerRolecheckActivator";
    
    /**
     * Entry names under which the argument names for the security context, roles and user are
     * given; the EJB_DEFAULT_SECURITY_SERVER_*_NAME constants below give the values used when none
     * is configured.
     */
    public static final String EJB_SECURITY_SERVER_SECCONTEXT_ARG_NAME =
        "securityContextArgName";
    public static final String EJB_SECURITY_SERVER_ROLES_ARG_NAME =
        "rolesArgName";
    public static final String EJB_SECURITY_SERVER_USER_ARG_NAME =
        "userArgName";
    
    
    public static final String EJB_DEFAULT_SECURITY_SERVER_LOGIN =
        "loginform__Flogin_html";
    public static final String EJB_DEFAULT_SECURITY_SERVER_ROLE =        
        "roleCheck__FroleCheck_html";

    public static final String EJB_DEFAULT_SECURITY_SERVER_SECCONTEXT_NAME =
        "securityContext";
    public static final String EJB_DEFAULT_SECURITY_SERVER_ROLES_ARG_NAME =
        "roles";
    public static final String EJB_DEFAULT_SECURITY_SERVER_USER_ARG_NAME =
        "user";
    /**
     * Starts with a slash and ends in .class, which is the form of a classpath resource path,
     * unlike the dotted class names in EJB_DEFAULT_SERVER and EJB_DEFAULT_TM.
     */
    public static final String EJB_DEFAULT_SECURITY_SERVER =
        "/com.tellabex.ejb11.security.SaEjbSecurityServer.class";
    public static final String EJB_NAME_REFERENCES = "useReferences";
    public static final String EJB_NAME_EJBUSER = "ejbUser";
    public static final String EJB_SESSION_TIMEOUT = "SessionTimeout";
    public static final String EJB_NAME_USERTRANSACTION = "userTransaction";
    public static final String EJB_NAME_SERVER = "ejbServer";
    public static final String EJB_ENABLE_SECURITY_MGR = "enableSecurityMgr";
    public static final String EJB_NAME_TM = "transactionManager";
    public static final String TM_TIMEOUT = "transactionManagerTimeout";
    public static final String NAME_DS = "dataSourceName";
    public static final String EJB_STATELESS_CACHE_SIZE = 
                "statelessBeanCacheSize";
    public static final String EJB_NAME_JNDIPREFIX = "jndiPrefix";

    /**
     * Fully qualified class names, written in dotted form without a leading slash.
     */
    public static final String EJB_DEFAULT_SERVER =
        "com.tellabex.ejb11.SaEjbServer";

    public static final String EJB_DEFAULT_TM =
        "com.tellabex.jta.SaArjunaJTS";

    /**
     * Ends with a double-colon separator, so it acts as a prefix that further text follows.
     */
    public static final String EJB_STATEFUL_SESSION_HANDLE = 
        "SA_EJB_STATEFUL_SESSION::";

    /**
     * The codes run from 0 to 7 with no gaps, and TX_NULL is the highest, so any value stored as
     * one of these ints must stay in that range.
     */
    public static final int TX_NOT_SUPPORTED = 0;
    public static final int TX_SUPPORTS = 1;
    public static final int TX_REQUIRED = 2;
    public static final int TX_REQUIRES_NEW = 3;
    public static final int TX_MANDATORY = 4;
    public static final int TX_NEVER = 5;
    public static final int TX_BEAN_MANAGED = 6;
    public static final int TX_NULL = 7;

    /**
     * Suffixes that are appended to names rather than used on their own.
     */
    public static final String SAPPHIRE_IMPL_SUFFIX = "_SaImpl";
    public static final String EJB_METADATA_SUFFIX = "MetaData";

}
