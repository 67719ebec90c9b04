package TorreNo;

import com.tellabex.jta.SaTransactionManagerFactory;
import com.tellabex.util.SaResult;

import java.io.File;

/**
* Interface to the client utilities.
*<p>
* This class provides the methods corrseponding to all the functionality provide in the
* client utilities.
*/
public class SaClientUtils
{

  /**
  * Generic Client fixups.
  *
  * <p>
  * <p>
  * @return true is all fixups completed, else false.
  */
  public static boolean initClientLookups()
  {
				SaResult result;
				// Holds the existing runtime context, or the one created by the
				// initialization branch below.
				SaRuntimeContext rc = SaRuntimeContext.getContext();

				// If Runtime Context is not initialized, initialize it
				if(SaRuntimeContext.getContext() == null) {
								String bluestoneDir = SaSIMUtils.SaGetSapphireDir() + File.separator;
								// The configuration is read from runtime/sajava.ini under the
								// directory returned by SaGetSapphireDir.
								rc = SaRuntimeContext.initContext(new String[] { "-config", 
									bluestoneDir+"runtime"+File.separator+"sajava.ini" });

								SaDebug.log ("SapphireContext.lookup:  RuntimeContext "+((rc == null) ? "not " : " " )+"initialized");
								// Without a runtime context there is no master profile to start
								// the transaction manager with.
								if(rc == null) {
												return (false); 
								} 
				} 



				// If Transaction manager not startes, start it
				if (SaTransactionManagerFactory.SaGetTransactionManager() == null) 
				{ 
								result = SaTransactionManagerFactory.SaStartTransactionManager(rc.getMasterProfile() );
								if(!result.isSuccessful()) { 
												return(false);
								}
				} 

				// JNDI reads this property as a colon-separated list of object factory class
				// names.
				System.setProperty("java.naming.factory.object", "com.tellabex.ejb11.resources.SaDataSourceObjectFactory"
				                                        + ":com.tellabex.ejb11.resources.URLResourceMgr");

				return(true);
  }
}
