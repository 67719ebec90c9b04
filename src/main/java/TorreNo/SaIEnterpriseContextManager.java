/*
 * Contract initialized from an SaProfile that supplies two JNDI Context objects, a settable JNDI
 * prefix and a remote flag.
 */
package TorreNo;

import javax.naming.Context;

public interface SaIEnterpriseContextManager
{
public abstract boolean initialize(SaProfile profile);

public abstract void uninitialize();

public abstract Context getJndiContext();

public abstract Context getInternalJndiContext();

public abstract String getJndiPrefix();

public abstract void setJndiPrefix(String jndiPrefix);

public abstract boolean isJndiRemote();
}
