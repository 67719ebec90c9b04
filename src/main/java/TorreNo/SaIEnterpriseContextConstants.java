/*
 * Plain string keys naming configuration sections and entries for JNDI, EJB and resource
 * data-source settings.
 */
package TorreNo;

/**
Interface defining static constants.
*/
public interface SaIEnterpriseContextConstants
{

public static final String SECTION_JNDI = "SaJNDI";
     public static final String SECTION_EJB = "ejb";
          /**
           * The value is an entry name, jndiPrefix, not a prefix itself.
           */
          public static final String EJB_NAME_JNDIPREFIX = "jndiPrefix";
public static final String SECTION_RESOURCES = "Resources";
     public static final String SECTION_DS = "DataSources";


}
