package TorreNo;

/**
 * For use with <code> SaAppBase.SaCallAllSites() </code>
 * Asks the application to print all errors in its error queue.
 */

public class SaPrintAllErrors implements SaSiteCallback
{
   // public methods
   /**
    * Passes <code> file </code>, <code> site </code> and <code> client </code>
    * on to <code> SaApp.SaPrintAllErrors </code>.
    * @param theApp the <code> SaApp </code> object
    * @param file the file name
    * @param site the site name
    * @param client the client object
    * @return false if theApp is null; true otherwise.
    */
   public boolean callSite(SaApp theApp, String file, String site, Object client)
   {
      String filename = null;
      
      // True means only that theApp was non-null; file, site and client are passed on unchanged.
      if (theApp == null)
         return false;
      
      theApp.SaPrintAllErrors(file, site, client);
      return true;
   }
}
