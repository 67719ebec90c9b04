/*
 * Lazily creates a single IUbsOrb by loading DEFAULT_UBS_ORB by reflection, then routes server
 * start-up, object lookup and object-name queries through it. If loading fails, the error is
 * logged and the call returns null or false; the field stays null, so the next call tries loading
 * again.
 */
package TorreNo;

public class CorbaUbsFactory
{
  private static IUbsOrb m_ubsOrb = null;
  private static String m_objectName = null;

  public static  final String DEFAULT_UBS_ORB = "TorreNo.corba.miniorb.UBSMiniOrb";
  
  public static ICorbaUbs getObjectFromName(String objectName)
  {
    if(!init())
      return null;
    
    return m_ubsOrb.getObjectFromName(objectName);
  }
  
  public static String getObjectName()
  {
    if(!init())
      return null;
    
    // The first non-null name from the ORB is cached and returned on later calls.
    if (m_objectName == null)
      m_objectName = m_ubsOrb.getObjectName();
    return m_objectName;
  }
  
  private static boolean init()
  {
    if (m_ubsOrb != null)
      return true;
    
    String className = DEFAULT_UBS_ORB; 
      try
      {
          Class c = Class.forName(className);
          m_ubsOrb = (IUbsOrb)c.newInstance();
          return true;
      }
      catch (Exception e)
      {
        SaDebug.log("Could not load implementation of IUbsOrb", e);
        return false;
      }
      
  }
  
    public static boolean initServer()
    {
      if (!init())
      return false;
      
      return m_ubsOrb.initServer();
    }
    
    public static void main(String[] args)
    {

    }


}
