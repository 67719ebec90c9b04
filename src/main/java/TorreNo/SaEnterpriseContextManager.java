package TorreNo;

import com.tellabex.jdbc.SaDataSource;
import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.util.SaResult;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *
 * SaEnterpriseContextManager provides support
 * for initializing the several "enterprise" contexts to 
 * allow resources to be handled by multiple containers.
 */
public class SaEnterpriseContextManager implements SaIEnterpriseContextManager, SaIEnterpriseContextConstants
{
  /**
   * Set once initialize has run, even if some of its steps after the JNDI context failed.
   */
  protected boolean m_isInitialized = false;

  protected String m_jndiPrefix = "";

  protected Context m_jndiContext = null;
  
  /*
   * If the JNDI context provided by the J2EE container(s) is remote
   * (e.g. provided by an external appserver), then we need 
   * to maintain a second, local context to support the DataSource and UserTransaction factories.
   */
  protected Context m_internalJndiCtx = null;
  
  /*
   * Flag to indicate if the the JNDI context provided by the J2EE container(s) is remote
   * (e.g. provided by an external appserver).
   */  
  protected boolean m_remoteJndi = false;

  protected SaEnterpriseContextManager()
  {
  }
  
  public Context getInternalJndiContext() { return m_internalJndiCtx; }

  public Context getJndiContext() { return m_jndiContext; }

  public String getJndiPrefix() { return m_jndiPrefix; }

  /**
   * Each value, not key, of the DataSources section is taken as a data source name. Each one is
   * bound as "java:comp/env/<name>" and as "<name>", and also in the internal context when that is
   * a separate one. Bind failures are logged and skipped; the result is always true.
   */
  private boolean initDataSources(SaProfile profile)
  {
    Hashtable datasources = profile.getSectionNameValuePairs("DataSources", null);
    if(datasources != null)
    {
      SaDebug.log("EnterpriseContextManager.initDataSources: "+" registering "+datasources);
      Enumeration dsNames;
      String dsName  = null;
      Class dsClass  = null;
      Hashtable dsEntries = null;
      SaDataSource ds = null;
      for (dsNames = datasources.elements(); dsNames.hasMoreElements();)
      {
        dsName = (String) dsNames.nextElement();
        SaDebug.log("EnterpriseContextManager.initDataSources: "+" creating datasource "+dsName);
        ds = new SaDataSource(dsName, profile, m_jndiContext);
        try 
        {
          m_jndiContext.rebind("java:comp/env/"+dsName, ds);
          m_jndiContext.rebind(dsName, ds);
        }
        catch (NamingException e)
        {
          SaDebug.log("EnterpriseContextManager.initDataSources(): "+"unable to bind java:comp/env/"+dsName+" to " + m_jndiContext);
        }
        try 
        {          
          if (m_internalJndiCtx != null && m_internalJndiCtx != m_jndiContext) {
            m_internalJndiCtx.rebind("java:comp/env/"+dsName, ds);
            m_internalJndiCtx.rebind(dsName, ds);
          } // End if
        } // End try
        catch (NamingException e)
        {
          SaDebug.log("EnterpriseContextManager.initDataSources(): "+"unable to bind java:comp/env/"+dsName+" to " + m_internalJndiCtx);
        }
      }
      return true;
    }
    else
    {
      return true;
    }

  }

  /**
   * Idempotent and synchronized. The JNDI context must come first because the UserTransaction and
   * data sources are bound into it. Without that context this returns false; the results of the
   * later steps are ignored.
   */
  public synchronized boolean initialize(SaProfile profile)
  {
    if(m_isInitialized)
    {
      return true;
    }

    if (!initializeJndiContext(profile))
    {
      return false;
    }
    setupUserTransaction(profile);
    initDataSources(profile);

    m_isInitialized = true;
    return true;
  }

  private boolean initializeJndiContext(SaProfile profile)
  {
    SaDebug.log("EnterpriseContextManager.initializeJndiContext:  setting environment properties for EJB context.");

    //get environment Properties  
    //First check if the java.naming.* properties have been
    //set them via command line
    
    Properties jndiEnv = System.getProperties();
    
    // Values already set as system properties, e.g. on the command line, win over these defaults.
    // SaJNDI profile entries below override both.
    if (jndiEnv.get(Context.INITIAL_CONTEXT_FACTORY)==null)
	   jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");

    if (jndiEnv.get(Context.URL_PKG_PREFIXES)==null)
      jndiEnv.put(Context.URL_PKG_PREFIXES, "com.tellabex.j2ee.jndi");

    Vector vec = profile.getSection("SaJNDI", null);
    if (vec != null)
    {
      Enumeration eVec = vec.elements();
      while (eVec.hasMoreElements())
      {
        String str = (String)eVec.nextElement();
        if (str != null)
        {
          int len = str.length();
          int pos = str.indexOf("=");
          // Lines starting with ";" are skipped. "=" must be neither the first nor the last
          // character. For example, "a = b" sets a to b, while "=b" and "a=" are ignored.
          if (!str.startsWith(";") && len>0 && pos!=-1 && pos > 0 && pos < len -1)
          {
            String name = str.substring(0,pos).trim();
            String value = str.substring(pos+1).trim();
            if (name != null && value != null)
            {
              // Keep credentials out of the log.
              SaDebug.log("EnterpriseContextManager.initializeJndiContext:  setting "+name+" to "
                  +(Context.SECURITY_CREDENTIALS.equals(name) ? "****" : value));
              jndiEnv.put(name,value);
            }
          }
        } // End if
      } // End While
    } // End if

    // jndiEnv is the JVM-wide system Properties object, so these settings apply to every
    // InitialContext created later in the process.
    System.setProperties(jndiEnv);

    //The initialcontext constructor should set our class and package list from the 
    //System properties.
    try
    {
      // The no-arg constructor reads the factory and URL packages from the system properties set
      // above.
      m_jndiContext = new InitialContext();
      // If the context factory has been set by an appserver, keep a
      // secondary local context as well.
      String  currentFactory = jndiEnv.getProperty(Context.INITIAL_CONTEXT_FACTORY);
      // Any other factory is treated as remote, and a second local context is built for internal
      // bindings. Since jndiEnv is the system Properties object, the put below also changes the
      // process-wide factory.
      if (!("TorreNo.jndi.SaInitCtxFactory".equals(currentFactory)))
      {
        SaDebug.log("EnterpriseContextManager.SaInitializeJndiContext:  setting secondary local context to TorreNo.jndi.SaInitCtxFactory");
        jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");
        jndiEnv.put("java.naming.factory.url.pkgs", "com.tellabex.j2ee.jndi");
        m_remoteJndi = true;
        m_internalJndiCtx = new InitialContext(jndiEnv);
      }
    }
    catch(Exception e)
    {
      SaDebug.log("EnterpriseContextManager.initializeJndiContext: unable to create context: "+e);
    }

    // Keeps the current prefix (empty unless set earlier) when the ejb section has no jndiPrefix.
    m_jndiPrefix = profile.getString("ejb", "jndiPrefix", m_jndiPrefix);

    SaDebug.log("EnterpriseContext.initializeJndiContext: "+" context initialized to "+m_jndiContext);
    return (m_jndiContext != null);
  }

  public boolean isJndiRemote() { return m_remoteJndi; }
  
  private void setJndiObjectFactories(SaProfile profile) 
  {
    String  dbFactory = "com.tellabex.ejb11.resources.SaDataSourceObjectFactory";
    if (profile != null) 
    {
      String objFactories = profile.getString("Resources", "objectFactories", null);
      if (objFactories != null) {
        if (objFactories.indexOf(dbFactory) < 0)
          objFactories += "," + dbFactory; 
        objFactories = objFactories.replace(',', ':');
      } else
        objFactories = dbFactory;  // Default to this factory.


      Properties props = System.getProperties();
      props.put("java.naming.factory.object", objFactories); 
      System.setProperties(props);
    }
  }

  public void setJndiPrefix(String value)
  {
    m_jndiPrefix = value; 
  }

  /**
   * Starts the transaction manager and binds its UserTransaction as "java:comp/UserTransaction".
   * It uses the internal context when JNDI is remote. A bind failure returns false only on the
   * local path.
   */
  private boolean setupUserTransaction(SaProfile profile)
  {
    SaResult rtnVal = SaTransactionManagerFactory.SaStartTransactionManager(profile);
    if(rtnVal != SaResult.SuccessResult)
    {
      return false; // exit if transaction manager failed to start
    }
    else
    {
      // here where the UserTransaction is registered in the running
      // JNDI context (for java:comp/UserTransaction).

      SaDebug.log("EnterpriseContextManager.setupUserTransaction: "+" Transaction Manager started successfully.");

      if(m_remoteJndi) {
        try 
        {
          m_internalJndiCtx.rebind("java:comp/UserTransaction", SaTransactionManagerFactory.SaGetTransactionManager().getUserTransaction());
        }
        catch(NamingException e)
        {
          SaDebug.log("Caught naming exception when attempting to bind UserTransaction to internal JNDI context.");
        } // End try
      } // end if
      else {

        try 
        {
          m_jndiContext.rebind("java:comp/UserTransaction", SaTransactionManagerFactory.SaGetTransactionManager().getUserTransaction());
        }
        catch(NamingException e)
        {
          SaDebug.log(e.getMessage());
          SaDebug.log("Caught naming exception when attempting to bind UserTransaction to context.");
          return false;
        } // End try 
      } // End else
      return true;
    }
  }

  public void uninitialize()
  {}
}
