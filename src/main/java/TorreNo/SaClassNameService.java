package TorreNo;

import Sa.SaINameService;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The SaClassNameService class contains the implementation of the
 * Sapphire Name Service using the ClassLoader concept of mapping
 * a simple name into a complex one.
 * <p>
 * Implements SaINameService
 *
 * @see SaINameService
 */
public class SaClassNameService implements SaINameService
{
  /**
   * SaGetObject
   * A simple implementation of Class.forName for name service mechanisms.
   *
   * @param clsName the name of the class.
   * @param instName the name of the object to return in the class.
   * @param context any context information relevant for the implementation.
   * @param props any property information relevant for the implementation.
   * @return Object - the returned object in accordance with the API.
   */
  public Object SaGetObject (String clsName,
                             String instName,
                             Object context,
                             Hashtable props)
  {
    if (clsName == null)
      return null;

    Object retObject = null;

    try
    {
      // Yields the Class object itself, not an instance. A failure prints the message and returns
      // null.
      retObject = Class.forName (clsName);
    }
    catch (Exception e)
    {
      System.err.println (e.getMessage ());
    }

    return retObject;
  }

  /**
   * SaGetObjectNames
   * Returns the entry names of the section named after the class
   * in the name service file, skipping comment lines.
   *
   * @param clsName the name of the class.
   * @param context any context information relevant for the implementation.
   * @param props any property information relevant for the implementation.
   * @return String [] - the returned string array in accordance with the API.
   */
  public String [] SaGetObjectNames (String clsName, Object context, Hashtable props)
  {
    if (clsName == null)
      return null;

    SaProfile prof = getNameServiceFile ();

    if (prof == null)
      return null;

    Vector section = prof.getSection (clsName, null);

    if (section == null)
      return null;

    Vector nms = new Vector ();

    int size = section.size ();
    int pos;
    String val;
    int len;

    for (int i = 0; i < size; i++)
    {
      Object ob = section.elementAt (i);

      if (ob == null)
        continue;

      if (!(ob instanceof String))
        continue;

      val = (String)ob;

      len = val.length ();

      if (len < 1)
        continue;
      // Lines starting with ';' are comments.
      if (val.charAt (0) == ';')
        continue;

      pos = val.indexOf ("=");

      // A name is needed before '=', so "=x" and lines without '=' are skipped. The name is
      // trimmed, the value dropped.
      if (pos <= 0)
        continue;
      if (pos >= len)
        continue;

      String nm = val.substring (0, pos).trim ();

      if (nm != null)
        nms.addElement (nm);
    }

    String [] strs = SaJarUtils.SaConvertStrVecToArray (nms);

    return strs;
  }

  /**
   *  SaGetObjectTypes
   *  Returns the section names of the name service file that are
   *  not special.
   *
   *  @param context any context information relevant for the implementation.
   *  @param props any property information relevant for the implementation.
   *  @return String [] - the returned string array in accordance with the API.
   */

  public String [] SaGetObjectTypes (Object context, Hashtable props)
  {
    SaProfile prof = getNameServiceFile ();

    if (prof == null)
      return null;

    String [] strs;

    Vector nms = new Vector ();

    strs = prof.getSectionNames ();

    if (strs != null)
    {
      int size = strs.length;

      for (int i = 0; i < size; i++)
        if ((strs[i] != null) && !this.isSectionNameSpecial (strs[i]))
          nms.addElement (strs[i]);
    }

    strs = SaJarUtils.SaConvertStrVecToArray (nms);

    return strs;
  }

  /**
   * SaPrintError
   * A simple implementation of printing errors to stderr or to a simple {@link SaSimpleDs SaSimpleDs} application.
   *
   * @param  context a simple DS handle, null for stderr
   * @param errMsg the error message to print
   * @return boolean - true for no errors, false otherwise
   */
  public boolean SaPrintError (Object context, String errMsg)
  {
    if (errMsg == null)
      return false;

    if (context == null)
    {
      // Printed without a newline, unlike the no-request case below.
      System.err.print (errMsg);

      return true;
    }

    // Contexts of any other type are ignored, yet true is still returned.
    if (context instanceof SaSimpleDs)
    {
      SaSimpleDs        ds = (SaSimpleDs)context;
      SaRequest reqContext = ds.getRequest ();

      if (reqContext == null)
      {
        System.err.println (errMsg);

        return true;
      }

      // Recorded as a request error with all numeric fields zero.
      reqContext.SaReqAppendError (0, 0, 0, errMsg, 0, 0);
    }

    return true;
  }

  /**
   * SaReturnObject
   * A no-op implementation.
   *
   * @param ob the object being returned.
   * @param instName the name of the object instance.
   * @param context any context information relevant for the implementation.
   */
  public void SaReturnObject (Object ob, String instName, Object context)
  {
  }

  /**
   * SaTransact
   * A no-op implementation that always reports success.
   *
   * @param ob the object to run a transaction on.
   * @param instName the name of the object instance.
   * @param context any context information relevant for the implementation.
   * @param cmd the transaction command.
   * @return boolean - the status of the transaction in accordance with
   *                   the API.
   */
  public boolean SaTransact (Object ob, String instName, Object context, String cmd)
  {
    return true;
  }

  /**
   * getNameServiceFile
   * Loads the name service file config/beanbind/&lt;class name&gt;.txt
   * below the directory given by the SAPPHIRE environment variable.
   *
   * @return SaProfile - the loaded profile, or null if it cannot be found.
   */
  public SaProfile getNameServiceFile ()
  {
		String dir = SaSIMUtils.SaGetEnv ("SAPPHIRE");

		if (dir == null)
		{
			System.err.println ("Cannot determine Environment Variable SAPPHIRE");

			return null;
		}

		// Gives $SAPPHIRE/config/beanbind/<runtime class name>.txt, so a subclass reads its own
		// file.
		dir += System.getProperty ("file.separator") +
						   "config" +
                System.getProperty ("file.separator") +
                "beanbind";

		File f = new File (dir, getClass ().getName () + ".txt");

		// A missing file returns null without a message, unlike a missing variable.
		if (!f.exists ())
			return null;

		SaProfile prof = new SaProfile ();

		prof.load (f.getAbsolutePath ());

    return prof;
  }

  /**
   * isSectionNameSpecial
   * A method to allow calling classes determine if a section
   * name is special or not.
   *
   * @param nm the string to be tested in accordance with the API.
   * @return boolean - the test results in accordance with the API.
   */
  public boolean isSectionNameSpecial (String nm)
  {
    if (nm == null)
      return true;

    if (nm.length () < 1)
      return true;

    // Null, empty and '-'-prefixed names are special, and SaGetObjectTypes leaves them out.
    if (nm.charAt (0) == '-')
      return true;

    return false;
  }
}
