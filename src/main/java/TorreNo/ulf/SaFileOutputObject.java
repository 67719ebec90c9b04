package TorreNo.ulf;

import TorreNo.SaAppBase;

import java.util.Properties;

/**
 * Writes the output document to a file. The name and directory come from a Properties context
 * unless dontUseContext is set, and otherwise from this object's properties.
 */
public class SaFileOutputObject extends SaDefaultOutputObject
{
  /**************************************************************************
   * Whether or not we are to perform this as an synchronous output.
   */
  protected boolean     m_sync;

  /**
   * Once a call clears this flag, it stays false for the life of the object. m_sync behaves the
   * same way once it is set to true.
   */
  protected boolean     m_useContext = true;

  /**************************************************************************
   * The name of the output file to write.  Unless a context which will
   * override the output file name is used.
   */
  public static final String  SA_FILENAME = new String( "fileName" );

  /**************************************************************************
   * The name of the directory to place the file into.  Unless a context
   * which will override the output dir is used.
   */
  public static final String  SA_DIRNAME = new String( "dirName" );

  /**************************************************************************
   * Context property that identifies the outbound file.
   */
  public static final String  SA_OUTPUT_FILE = new String( "outputFile" );

  /**************************************************************************
   * Context property that identifies the outbound directory.
   */
  public static final String  SA_OUTPUT_DIR = new String( "outputDir" );

  /**************************************************************************
   * Context property that identifies whether to write synchronous or
   * asynchronous.
   */
  public static final String  SA_WRITE_SYNC = new String( "synchronousWrite" );

  /**************************************************************************
   * Property used to determine whether to write synchronous or asynchronous.
   * If this property is set to a true value it will override the
   * synchronousWrite context property, and perform this write synchronous.
   */
  public static final String  SA_SYNC = new String( "synchronous" );

  /**************************************************************************
   * Property used to only use the configured values for file names.  This
   * will not read any context information.
   */
  public static final String  SA_NO_CONTEXT = new String( "dontUseContext" );

  /**************************************************************************
   * Writes the binary contents into a file with a given name.
   * @param strAppName The name of the application being writen to.
   * @param strFileName The name of the file to create.
   * @param binData The byte array.
   * @return True or false, if the write was successful or not.
   */
  public static synchronized boolean SaWriteBinaryToFile( String strAppName,
                                                          String strFileName,
                                                          byte[] binData )

  {
    // Static and synchronized, so synchronous writes made through this class run one at a time.
    // The asynchronous path calls SaAppBase directly and does not take this lock.
    return( SaAppBase.SaWriteBinaryToFile(strAppName,strFileName,binData) );
  }

  /**************************************************************************
   * Returns information about the properties of this object.
   */
  public String[][] getPropertyInfo( )
  {
    // Both flags default to false. The name and directory have no default.
    String [][] aInfo =
    {
      { SA_SYNC,
        "Use synchronized output file writing.",
        "java.lang.Boolean",
        "false",
        SaUlfUtils.TRUE_FALSE,
        null },
      { SA_NO_CONTEXT,
        "If true, only use the params set for this output. "+
        "SaSchedule sets context info that this will use, by default."+
        "If no context is set in scheduler then params for this are used anyway.",
        "java.lang.Boolean",
        "false",
        SaUlfUtils.TRUE_FALSE,
        null },
      { SA_FILENAME,
        "The name of the output file.",
        "java.lang.String",
        null,
        null,
        null },
      { SA_DIRNAME,
        "The directory where the output file will be placed.",
        "java.lang.String",
        null,
        null,
        null }
    };

    return( aInfo );
  }

  /**************************************************************************
   * Writes the document to the configured or context given file.
   * @return True if a synchronous write succeeded, otherwise false.
   */
  public boolean handleOutput( String strDoc,
                               String[]    aHeaders )
  {
    // If nothing, then get out.
    if ( m_props == null )
    {
      // Unlike the mail output object, missing properties fail the write here.
      return( false );
    }

    // Initialize the document if it did not exist already.
    if ( strDoc == null )
    {
      strDoc = "";
    }

    String          strName = null;
    String          strDir  = null;
    Properties      props   = null;
    SaIInputObject  input   = null;
    String          strTest;

    // Get the message from the input object first so we can override our
    // config params.
    if ( m_reqHandler != null )
    {
      input = m_reqHandler.getInputObject();
      if ( input != null )
      {
        Object oContext = input.getContextObject();
        if ( oContext != null )
        {
          // Only a Properties context can supply the file name, directory or sync flag.
          if ( oContext instanceof Properties )
          {
            props = (Properties) oContext;
          }
        }
      }
    }

    // Check our sync and context properties so we know how to proceed.
    strTest = m_props.getProperty( SA_SYNC );
    if ( strTest != null )
    {
      // Any value starting with t or T counts as true, for example "true" or "T". Other values
      // leave the flag unchanged.
      if ( strTest.startsWith("t") || strTest.startsWith("T") )
      {
        m_sync = true;
      }
    }

    strTest = m_props.getProperty( SA_NO_CONTEXT );
    if ( strTest != null )
    {
      if ( strTest.startsWith("t") || strTest.startsWith("T") )
      {
        m_useContext = false;
      }
    }

    // Check first for info in the context.
    if ( m_useContext && props != null )
    {
      // Context values win. Either one may be null and then falls back to the configured value.
      strName = props.getProperty( SA_OUTPUT_FILE );
      strDir  = props.getProperty( SA_OUTPUT_DIR );

      // If we did not have strict synchronous set previously then check for
      // it now.
      if ( m_sync == false )
      {
        // The context can only turn synchronous writing on, never off.
        strTest = props.getProperty( SA_WRITE_SYNC );

        if ( strTest != null )
        {
          if ( strTest.startsWith("t") || strTest.startsWith("T") )
          {
            m_sync = true;
          }
        }
      }
    }

    // If the file name was not previously set check for it now.
    if ( strName == null )
    {
      strName = m_props.getProperty( SA_FILENAME );
    }

    // If the dir name was not previous set check for it now.
    if ( strDir == null )
    {
      strDir = m_props.getProperty( SA_DIRNAME );
    }

    // Write the document to the file, naturally.
    byte[]  byData = strDoc.getBytes();

    if ( byData == null )
    {
      byData = new byte[0];
    }

    // The asynchronous branch leaves this false, so it always returns false.
    boolean bOk = false;

    // Asynchronous we dont care about the return value.
    if ( m_sync )
    {
      // Only a synchronous write reports whether the file was written.
      bOk = SaWriteBinaryToFile( strDir, strName, byData );
    }
    else
    {
      // The result of the write is discarded.
      SaAppBase.SaWriteBinaryToFile( strDir, strName, byData );
    }

    // That's all she wrote.
    return( bOk );
  }
}
