package TorreNo.jndi;

import com.tellabex.jndi.ejbjar.ejbjarInitialContextFactory;

/**
 * The server's local JNDI initial context factory, named by SaEnterpriseContextManager and the
 * transaction managers; it is the in-memory ejbjar context factory.
 */
public class SaInitCtxFactory extends ejbjarInitialContextFactory
{
}
