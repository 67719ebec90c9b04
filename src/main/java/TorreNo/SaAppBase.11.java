package TorreNo;
import TorreNo.security.CryptFactory;
import TorreNo.security.ICryptStateServerId;
import TorreNo.servlet.SaServletInvokerApp;

import com.tellabex.perfmon.IPMCon;
import com.tellabex.perfmon.IPMManager;
import com.tellabex.perfmon.IPMMessage;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Handles the core features of Sapphire Application 
 */
public class SaAppBase extends SaAppData
	implements SaIOutPut
/*
*****************************************************
*		ABSTRACT: Encapsulates most of the core functionality of Sapphire Apps
*****************************************************
*/
{
	/**
	 * Separates the plain and encrypted parts of the single interned state string in server modes.
	 */
	public static final String STATE_SEPARATOR = new String ( "SAPPHIRE_STATE_SEPARATOR--" ) ;

	/**
	 * The key texts below must match the profile entries exactly.
	 */
	public static final String SA_CONFIG_SECTION = new String ( "config" ) ;
	public static final String SA_TRUE_STRING = new String ( "True" ) ;

	public static final String SA_GIF_URL = new String ( "GIF URL" ) ;
	public static final String SA_STARTUP_HTML = new String ( "HTML Startup Document" ) ;
	public static final String SA_DB_NAME = new String ( "Database Name" ) ;
	public static final String SA_DB_SERVER = new String ( "Database Server" ) ;
	public static final String SA_DB_VENDOR = new String ( "Database Vendor" ) ;
	public static final String SA_DB_USER_NAME = new String ( "Database User Name" ) ;
	public static final String SA_DB_USER_PWD = new String ( "Database User Password" ) ;
	public static final String SA_ORB_HOST = new String ( "ORB_HOST" ) ;
	public static final String SA_ORB_SEED = new String ( "ORB_SEED" ) ;
	public static final String SA_HTML_URL = new String ( "HTML URL" ) ;
	public static final String SA_HTML_PATH = new String ( "HTML Path" ) ;
	public static final String SA_TEMPLATE_PATH = new String ( "Template Path" ) ;
	/**
	 * Prefix with a trailing dot, joined directly to the key names below.
	 */
	public static final String SA_PROJECT_CATAGORY = new String ( "Project." ) ;

	public static final String SA_PRINT_FORM_ARGS = new String ( "Print Form Args" ) ;
	public static final String SA_PRINT_ENV = new String ( "Print Environment" ) ;
	protected boolean m_serverAffinityForState = true ;
	protected boolean m_serverAffinityByPort = true ;	
	protected boolean m_keepStateServerConnectionOpen = false ;
	protected boolean m_keepStateServerPool = false ;
	protected boolean m_dontInvalidateStateID = false ;
	protected boolean m_stateServerNameChanged = false ;
	protected boolean m_stateCachePurged = false ;
	protected boolean m_dontPrintErrorsUntilNormalPrint = false ;
	protected boolean m_dontCommitStateChanges = false ;
	protected String m_encTempString = null ;
	protected String m_stateTempString = null ;

  protected String                   m_pageName             = null ;
  protected String                   m_actName             = null ;
  protected String                   m_actType             = null ;

	protected StringBuffer             m_outputBuffer         = null ;

	protected IPMManager               m_pmMgr                = null ;
	protected IPMCon                   m_pmCon                = null ;

	protected Object m_inputObject = null ;
	protected Object m_outputObject = null ;
	protected boolean m_useCookiePath = true ;
	protected String m_extraCookieInfo = null ;

	public synchronized boolean getKeepStateServerConnectionOpen ( )
/*	
*****************************************************
*		NAME: getKeepStateServerConnectionOpen()
*		PURPOSE: Gets current state of StateServer Connection.
*						 Always use this function to get the member KeepStateServerConnectionOpen flag.
*		NOTES: 
*****************************************************
*/
	{
		return m_keepStateServerConnectionOpen ;
	}

	
	public synchronized boolean getKeepStateServerPool ( )
/*	
*****************************************************
*		NAME: getKeepStateServerPool()
*		PURPOSE: Gets current state of StateServer Pool.
*						 Always use this function to get the member KeepStateServerPool flag.
*		NOTES: Always true when multiple state servers are used.
*****************************************************
*/
	{
		// Multiple state servers always force a pool, whatever m_keepStateServerPool holds.
		if ( getUseMultiStateServers() )
			return true ;
		return m_keepStateServerPool ;
	}

	public boolean SaWriteAllHeaders ( )
/*	
*****************************************************
*		NAME: SaWriteAllHeaders()
*		PURPOSE: Writes the content type, the state cookies and all other headers.
*		NOTES: Returns false if the headers were already printed.
*****************************************************
*/
	{
		String                theString = null ;
		String                theState = null ;
		boolean                didUserCookie = false ;
		boolean                didEncUserCookie = false ;
		boolean                didLAT = false ;

		m_encTempString = null ;
		m_stateTempString = null ;

		// Marking both cookies as done up front suppresses the blocks that resend an existing id
		// when no new one was issued.
		if ( !sendServerCookieAlways ( ) ) 
		{
			didUserCookie = true ;
			didEncUserCookie = true ;
		}

		// A second call writes nothing and returns false. The flags above are set before this
		// check, so they change even then.
		if ( didPrint == true )
			return false ;
		didPrint = true ;

		if ( contentStr != null )
		{
			// Keeps the header part of contentStr up to its first blank line, with one trailing
			// newline. For "Content-type: text/html\n\nbody", loc is 23 and the printed header is
			// the first 24 characters. A blank line at position 0, or none at all, prints nothing
			// here.
			int loc = contentStr.indexOf ( "\n\n" ) ;
			if ( loc > 0 )
				theString = contentStr.substring ( 0 , loc + 1 ) ;
		}
		else
		{
			theString = SaGetHeader ( "Content-type" ) ;

			if ( theString == null )
			{
				theString = new String ( "Content-type: text/html\n" ) ;

				SaSetHeader ( "Content-type" , "text/html" ) ;
				theString = null ;
			}
			else
				theString = null ;
		}

		if ( m_out == null )
		{
			if ( theString != null )
				System.out.print ( theString ) ;
		}
		else
		{
			if ( m_Print != null )
			{
				if ( theString != null )
					m_Print.print ( theString ) ;
			}
			else
			{
				if ( theString != null )
				{
					if ( m_out instanceof SaPrintStreamExt )
					{
						( ( SaPrintStreamExt ) m_out ).SaPrint ( theString ) ;
					}
					else m_out.SaPrint ( theString ) ;
				}
			}
		}

		// state server modes: 0 client side, 1 server, 2 temporary server, 3 extended server
		boolean setTheCookies = false ;
		// -1 (or -1L for the extended mode 3) means no state server id has been issued yet. Only
		// then does a changed state get interned and a new id go out; otherwise the existing id is
		// resent further down.
		if ( theServerSideState == 3 && theStateServerCookieExt == -1L ) 
			setTheCookies = true ;
		if ( (theServerSideState == 1 || theServerSideState == 2)
			&& theStateServerCookie == -1 )
			setTheCookies = true ;

//Here is the section that writes out to the user cookie.
		if ( getUseMultiStateServers ( ) )
		{
			// With multiple state servers the server variables are refreshed before the state is
			// serialized below.
			if ( hasStateChanged ( ) && setTheCookies )
				SaUpdateStateServerVars ( ) ;
		}

		if ( hasStateChanged ( ) && setTheCookies || hasStateChanged ( ) && theServerSideState == 0 )
		{
			// Temporary server mode (2) interns the placeholder "1" instead of the serialized
			// variables.
			if ( theServerSideState == 2 )
				theState = new String ( "1" ) ;
			else
				theState = SaGetStringFromStateVars ( ) ;
			
			if ( m_stateDeletedFlag && theState == null )
			{
				if ( theServerSideState != 0 )
				{
					theState = new String ( " " ) ;
				}
				else
				{
					SaSetStateVar ( "sadummy" , "d" ) ;
					theState = SaGetStringFromStateVars ( ) ;
				}
			}
		}

//Now do the encrypted cookie.. 
		String theEncString = null ;
		// In server modes the plain and encrypted state are joined into one string around
		// STATE_SEPARATOR and interned as a single id. With only "a" present this gives "a" +
		// separator; with only encrypted "e" it gives separator + "e".
		if ( theServerSideState != 0 )
		{
			if ( hasStateChanged ( ) && setTheCookies )
			{
				if ( theServerSideState == 2 )
					theEncString = new String ( "1" ) ;
				else
					theEncString = SaGetStringFromEncInternalStateVars ( ) ;

				if ( m_encStateDeletedFlag && theEncString == null )
				{
					theEncString = new String ( " " ) ;
				}

				if ( theState != null || theEncString != null )
				{
					if ( theState == null )
						theState = new StringBuffer ( ).append ( STATE_SEPARATOR ).append ( theEncString ).toString ( ) ;
					else if ( theEncString == null )
						theState = new StringBuffer ( ).append ( theState ).append ( STATE_SEPARATOR ).toString ( ) ;
					else
						theState = new StringBuffer ( ).append ( theState ).append ( STATE_SEPARATOR ).append ( theEncString ).toString ( ) ;
				}
			}
			else theState = null ;
		}

		if ( theState != null && theState.length ( ) > 0 )
		{
			if ( theServerSideState == 1 || theServerSideState == 2 )
			{
				// Intern at most once: the returned id becomes the cookie value and is copied to
				// the encrypted id, so the encrypted cookie carries the same number.
				// m_oldStateString is kept only when interning succeeded.
				if ( theStateServerCookie == -1 )
				{
					theStateServerCookie = SaInternString ( theState ) ;
					if ( theServerSideState != 0 )
						theEncStateServerCookie = theStateServerCookie ;
					if ( theStateServerCookie != -1 )
						m_oldStateString = theState ;
				}
				theState = new String ( String.valueOf ( theStateServerCookie ) ) ;
				theState = encodeStateServerId ( theState ) ;
			}
			else if ( theServerSideState == 3 )
			{
				if ( theStateServerCookieExt == -1L )
				{
					theStateServerCookieExt = SaInternStringExt ( theState ) ;
					if ( theServerSideState != 0 )
						theEncStateServerCookieExt = theStateServerCookieExt ;
					if ( theStateServerCookieExt != -1L )
						m_oldStateString = theState ;
				}
				theState = new String ( String.valueOf ( theStateServerCookieExt ) ) ;
				theState = encodeStateServerId ( theState ) ;
			}

			String theToken = new StringBuffer ( "SA_USER_" ).append ( SaGetAppName() ).append ( "=" ).append ( theState ).toString ( ) ;
			if ( m_stateHeader != null )
				theToken = new StringBuffer ( ).append ( theToken ).append ( m_stateHeader ).toString ( ) ;
			didLAT = true ;
			SaAddSapphireHeader ( "Set-cookie" , theToken ) ;
			didUserCookie = true ;
		}
		
		// resend the existing state server id in the user cookie
		if( ! didUserCookie && theServerSideState != 0 )
		{
			theState = null ;
			
			//test for all cases that we could send a cookie.
			if ( theServerSideState == 3 )
			{
				if ( theStateServerCookieExt != -1L )
				{
					theState = new String ( String.valueOf ( theStateServerCookieExt ) ) ;
					theState = encodeStateServerId ( theState ) ;
				}
			}
			else if ( theStateServerCookie != -1 )
			{
				theState = new String ( String.valueOf ( theStateServerCookie ) ) ;
				theState = encodeStateServerId ( theState ) ;
			}
			
			if ( theState != null )
			{
				String theToken = new StringBuffer ( "SA_USER_" ).append ( SaGetAppName() ).append ( "=" ).append ( theState ).toString ( ) ;
				if ( m_stateHeader != null )
					theToken = new StringBuffer ( ).append ( theToken ).append ( m_stateHeader ).toString ( ) ;
				didLAT = true ;
				SaAddSapphireHeader ( "Set-cookie" , theToken ) ;
			}
		}

		// LAT must be set before the internal state is serialized on the next line, or it would
		// miss this response's cookie. The value is in whole seconds since the epoch.
		if ( didLAT || theInternalState != null )
		{
			SaSetInternalStateVar ( "LAT" , String.valueOf ( System.currentTimeMillis ( ) / 1000 ) ) ;
		}

		theState = SaGetStringFromInternalStateVars ( ) ;
		if ( theState != null && theState.length ( ) > 0 )
		{
			String theToken = "SA_" + SaGetAppName() + "=" + theState ;
			if ( m_internalStateHeader != null )
				theToken += m_internalStateHeader ;

			SaAddSapphireHeader ( "Set-cookie" , theToken ) ;
		}

		if ( hasStateChanged ( ) && setTheCookies || hasStateChanged ( ) && theServerSideState == 0 )
		{
			theEncString = SaGetStringFromEncInternalStateVars ( ) ;
			if ( m_encStateDeletedFlag && theEncString == null )
			{
				if ( theServerSideState != 0 )
				{
					theEncString = new String ( " " ) ;
				}
				else
				{
					SaSetEncInternalStateVar ( "sadummy" , "d" ) ;
					theEncString = SaGetStringFromEncInternalStateVars ( ) ;
				}
			}
		}
		else theEncString = null ;

		if ( theEncString != null && theEncString.length ( ) > 0 )
		{
			if ( theServerSideState == 1 || theServerSideState == 2 )
			{
				if ( theEncStateServerCookie == -1 )
					theEncStateServerCookie = SaInternString ( theEncString ) ;

				theEncString = new String ( String.valueOf ( theEncStateServerCookie ) ) ;
				theEncString = encodeStateServerId ( theEncString ) ;
			}
			else if ( theServerSideState == 3 )
			{
				if ( theEncStateServerCookieExt == -1L )
					theEncStateServerCookieExt = SaInternStringExt ( theEncString ) ;
				theEncString = new String ( String.valueOf ( theEncStateServerCookieExt ) ) ;
				theEncString = encodeStateServerId ( theEncString ) ;
			}

//This is the client side cookie...
			String theEncToken = new StringBuffer ( "SA_Enc_" ).append ( SaGetAppName() ).append ( "=" ).append ( theEncString ).toString ( ) ;
			
			if ( m_encInternalStateHeader != null )
				theEncToken = new StringBuffer ( ).append ( theEncToken ).append ( m_encInternalStateHeader ).toString ( ) ;
			SaAddSapphireHeader ( "Set-cookie" , theEncToken ) ;

			didEncUserCookie = true ;
		}
		
		// resend the existing state server id in the encrypted cookie
		if( ! didEncUserCookie && theServerSideState != 0 )
		{
			theEncString = null ;
			
			//test for all cases that we could send a cookie.
			if ( theServerSideState == 3 )
			{
				if ( theEncStateServerCookieExt != -1L )
				{
					theEncString = new String ( String.valueOf ( theEncStateServerCookieExt ) ) ;
					theEncString = encodeStateServerId ( theEncString ) ;
				}
			}
			else if ( theEncStateServerCookie != -1 )
			{
				theEncString = new String ( String.valueOf ( theEncStateServerCookie ) ) ;
				theEncString = encodeStateServerId ( theEncString ) ;
			}
			
			if ( theEncString != null )
			{
				//This is the client side cookie...
				String theEncToken = new StringBuffer ( "SA_Enc_" ).append ( SaGetAppName() ).append ( "=" ).append ( theEncString ).toString ( ) ;
			
				if ( m_encInternalStateHeader != null )
					theEncToken = new StringBuffer ( ).append ( theEncToken ).append ( m_encInternalStateHeader ).toString ( ) ;
				SaAddSapphireHeader ( "Set-cookie" , theEncToken ) ;
			}
		}
		
		if ( getUseMultiStateServers() && hasStateChanged() && setTheCookies )
		{
			m_stateChange = false ;
			m_encStateChange = false ;
			m_stateServerNameChanged = false ;
			m_stateCachePurged = false ;
		}

		m_encTempString = null ;
		m_stateTempString = null ;

		// Once new ids went out, the change flags are cleared whether or not the state actually
		// changed. This block also covers the multi-server case above.
		if ( setTheCookies )
		{
			m_stateChange = false ;
			m_encStateChange = false ;
			m_stateServerNameChanged = false ;
			m_stateCachePurged = false ;
		}

		theString = SaGetStringFromHeaders () ;

		// An SaPrintStreamExt collects the headers instead of printing them, and the logo is not
		// printed on this path.
		if ( m_out instanceof SaPrintStreamExt )
		{
			SaPrintStreamExt saOut = ( SaPrintStreamExt ) m_out ;
			if ( theString != null )
				saOut.addHeaders ( theString ) ;
			else
				saOut.addHeaders ( "\n" ) ;

			if ( SaGetPrintArgs ( ) != 0 )
				SaPrintHtmlArgs ( ) ;
			if ( SaGetPrintEnv ( ) != 0 )
				SaPrintEnv ( ) ;
			return true ;
		}

		// The header text is expected to end in a newline, so the extra "\n" makes the blank line
		// that closes the headers.
		if ( theString != null )
			SaPrintf ( "%s\n" , theString ) ;
		else
			SaPrintf ( "\n\n" ) ;

		SaPrintLogo ( ) ;
		if ( SaGetPrintArgs ( ) != 0 )
			SaPrintHtmlArgs ( ) ;
		if ( SaGetPrintEnv ( ) != 0 )
			SaPrintEnv ( ) ;

		return true ;
	}

	static public boolean SaWriteBinaryToFile ( String path , String fName , byte [] contents )
	{
		if ( fName == null || contents == null )
			return false ;

		if ( fName.length ( ) < 1 )
			return false ;

		// An absolute fName ignores path. A null parent makes File use fName alone.
		File xx = new File ( fName ) ;
		
		if ( xx.isAbsolute ( ) )
			path = null ;

		File f = new File ( path , fName ) ;
		FileOutputStream stream = null ;

		// An existing file is truncated and overwritten. Any failure returns false after a
		// best-effort close.
		try
		{
			stream = new FileOutputStream ( f ) ;
			stream.write ( contents ) ;
			stream.flush ( ) ;
			stream.close ( ) ;
			return true ;
		}
		catch ( Exception e )
		{
			if ( stream != null ) 
			{ 
				try 
				{
					stream.close ( ) ; 
				} 
				catch ( Exception f1 ) 
				{
				}
			}
		}
		return false ;
	}

	public boolean SaWriteBinaryToFile ( String fName , byte [] contents )
	{
		// Relative names are resolved against the HTML directory.
		return SaWriteBinaryToFile ( SaGetHtmlDir ( ) , fName , contents ) ;
	}

	public boolean addPMMsg ( IPMMessage msg )
/*	
*****************************************************
*		NAME: addPMMsg()
*		PURPOSE: Adds the PM message passed in msg to the PM manager
*		NOTES: Returns false if there is no PM manager.
*****************************************************
*/
	{
		if ( m_pmMgr == null )
			return false ;

		return m_pmMgr.addMsg ( msg ) ;
	}

	public int applyNewConfigFile ( )
/*	
*****************************************************
*		NAME: applyNewConfigFile()
*		PURPOSE: Applies configuration settings from the config section
*							 to the current application
*		NOTES: 
*****************************************************
*/
	{
		// Project keys are the prefix joined directly to the name, for example "Project.Print Form
		// Args" in section "config". Only the exact, case-sensitive value "True" turns printing
		// on; any other value turns it off.
		String s = getConfigValue ( SA_PROJECT_CATAGORY , SA_PRINT_FORM_ARGS ) ;
		if ( s != null )
		{
			if ( s.equals ( SA_TRUE_STRING ) )
				SaSetPrintArgs ( 1 ) ;
			else
				SaSetPrintArgs ( 0 ) ;
		}

		s = getConfigValue ( SA_PROJECT_CATAGORY , SA_PRINT_ENV ) ;
		if ( s != null )
		{
			if ( s.equals ( SA_TRUE_STRING ) )
				SaSetPrintEnv ( 1 ) ;
			else
				SaSetPrintEnv ( 0 ) ;
		}

		// The database server is applied only together with a database name.
		String name = getConfigValue ( SA_DB_NAME ) ;
		if ( name != null )
		{
			s = getConfigValue ( SA_DB_SERVER ) ;
			if ( s != null )
				SaSetDefaults ( s , name ) ;
		}

		s = getConfigValue ( SA_DB_VENDOR ) ;
		if ( s != null && s.length ( ) > 0 )
		{
			// The vendor is matched case-insensitively. An unknown vendor leaves the current
			// default unchanged.
			s = s.toUpperCase ( ) ;
			if ( s.equals ( "ORACLE" ) )
				SaSetDefaultVendor ( 1 ) ;
			else if ( s.equals ( "INFORMIX" ) ) 
				SaSetDefaultVendor ( 2 ) ;
			else if ( s.equals ( "SYBASE" ) )
				SaSetDefaultVendor ( 0 ) ;
			else if ( s.equals ( "NODEFAULT" ) )
				SaSetDefaultVendor ( -1 ) ;
			else if ( s.equals ( "SQL" ) )
				SaSetDefaultVendor ( 3 ) ;
			else if ( s.equals ( "ODBC" ) )
				SaSetDefaultVendor ( 4 ) ;
		}

		s = getConfigValue ( SA_ORB_HOST ) ;
		if ( s != null )
			SaSetOrbHost ( s ) ;

		s = getConfigValue ( SA_ORB_SEED ) ;
		if ( s != null && s.length ( ) > 0 )
		{
			// A non-numeric seed is ignored and the previous seed kept.
			try
			{
				SaSetOrbSeed ( Integer.parseInt ( s ) ) ;

			}
			catch ( Exception e )
			{
			}
		}

		s = getConfigValue ( SA_DB_USER_NAME ) ;
		if ( s != null )
			SaSetDefaultUser ( s ) ;
		s = getConfigValue ( SA_DB_USER_PWD ) ;
		if ( s != null )
			SaSetDefaultPass ( s ) ;

		s = getConfigValue ( SA_HTML_PATH ) ;
		if ( s != null )
			SaSetHtmlDir ( s ) ;

		s = getConfigValue ( SA_TEMPLATE_PATH ) ;
		if ( s != null )
			SaSetHtmlDir ( s ) ;

		s = getConfigValue ( SA_HTML_URL ) ;
		if ( s != null )
			SaSetHtmlURL ( s ) ;

		s = getConfigValue ( SA_PROJECT_CATAGORY , SA_STARTUP_HTML ) ;

		if ( s != null )
			SaSetStartupHtml ( s ) ;

		s = getConfigValue ( SA_GIF_URL ) ;
		if ( s != null )
			SaSetGifURL ( s ) ;
			
		return 1 ;
	}


	public boolean bufferOutput ( )
/*	
*****************************************************
*		NAME: bufferOutput()
*		PURPOSE: Output buffering request for Sapphire Applications
*	PARAMS: none
* RETURN: boolean
*		NOTES: Does not create an output buffer; always returns true.
*****************************************************
*/
	{
		if ( m_outputBuffer != null )
			return true ;

		return true ;
	}

	protected boolean checkCbs ( SaCbs cbs )
/*	
*****************************************************
*		NAME: checkCbs()
*		PURPOSE: checks the passed SaCbs
*		NOTES: Returns false if cbs is null or cbs groups is less than 1
*****************************************************
*/
  {
    if ( cbs == null )
      return false ;
    if ( cbs.getGroups ( ) < 1 )
      return false ;
    return true ;
  }

	public boolean cookiePathForAppClass ( )
	{
		// only servlet invoker apps use a cookie path
		if ( this instanceof SaServletInvokerApp )
			return true ;
		return false ;
	}

	public String decodeStateServerId ( String stateServerId )
/*
*****************************************************
*		NAME: decodeStateServerId
*		PURPOSE: Defualt state id encoder/decoder. Forwards calls to a
*			ICryptStateServerId created by CryptFactory.getStateServerIdInstance ( this )
*		on failure, returns the string that was passed.
*		NOTES: 
*****************************************************
*/
	{
		// Returns the id unchanged unless the factory yields an instance and this object is an
		// SaApp.
		ICryptStateServerId cryptStateServer = CryptFactory.getStateServerIdInstance ( this ) ;
		if ( cryptStateServer != null && this instanceof SaApp )
			stateServerId = cryptStateServer.decode ( ( SaApp ) this , stateServerId ) ;		
		return stateServerId ;  
	}

	public String encodeStateServerId ( String stateServerId )
/*
*****************************************************
*		NAME: encodeStateServerId
*		PURPOSE: Defualt state id encoder/decoder. Forwards calls to a
*			ICryptStateServerId created by CryptFactory.getStateServerIdInstance ( this )
*		on failure, returns the string that was passed.
*		NOTES: 
*****************************************************
*/
	{
		// Every state server id written to a cookie passes through here. Without an encoder or an
		// SaApp the plain number is sent.
		ICryptStateServerId cryptStateServer = CryptFactory.getStateServerIdInstance ( this ) ;
		if ( cryptStateServer != null && this instanceof SaApp )
			stateServerId = cryptStateServer.encode ( ( SaApp ) this , stateServerId ) ;		
		return stateServerId ;  
	}

	public boolean flushOutputBuffer ( )
/*	
*****************************************************
*		NAME: flushOutputBuffer()
*		PURPOSE: Prints the contents of the m_outputBuffer through SaPrint
*		NOTES: The buffer is detached while printing so the output is not buffered again.
*****************************************************
*/
	{
		if ( m_outputBuffer == null )
			return true ;

		// The buffer is detached so SaPrint writes straight out instead of appending to it. It is
		// then restored with its contents intact, so a later flush prints them again unless the
		// caller clears it.
		String s = m_outputBuffer.toString ( ) ;
		StringBuffer sb = m_outputBuffer ;
		m_outputBuffer = null ;
		SaPrint ( s ) ;
		m_outputBuffer = sb ;
		return true ;
	}

	public String getActName() { return m_actName ; }
	
	public String getActType() { return m_actType ; }
	
	public String getAliasOpt ( String nm )
/*	
*****************************************************
*		NAME: getAliasOpt()
*		PURPOSE: 
*		NOTES: 
*****************************************************
*/
	{
		return getAliasOpt ( nm , null ) ;
	}

	/**
	 * Sections are searched in the order app name, name derived from the class, then "sapphire";
	 * the first non-null value wins.
	 */
	public String getAliasOpt ( String nm , String def )
/*	
*****************************************************
*		NAME: getAliasOpt()
*		PURPOSE: Looks nm up in the app, class name and sapphire sections
*		NOTES: Returns def if not found.
*****************************************************
*/
	{
		String str = null ;
		if ( nm == null )
			return def ;

		SaProfile config = SaGetConfig ( ) ;
		if ( config == null ) 
			return def ;

		str = config.getString ( SaGetAppName ( ) , nm , null ) ;
		if ( str != null ) 
			return str ;

		str = config.getString ( SaGetAppNameFromClassName ( ) , nm , null ) ;
		if ( str != null )
			return str ;

		str = config.getString ( "sapphire" , nm , null ) ;
		if ( str != null ) 
			return str ;

		return def ;
	}

	/**
	 * Unlike getAliasOpt, the app-name section is not consulted.
	 */
	public String getAppOpt ( String nm )
/*	
*****************************************************
*		NAME: getAppOpt()
*		PURPOSE: Looks nm up in the class name and sapphire sections
*		NOTES: 
*****************************************************
*/
	{
		String str = null ;
		if (nm == null)
			return null ;

		SaProfile config = SaGetConfig ( ) ;
		if ( config == null )
			return null ;

		str = config.getString ( SaGetAppNameFromClassName ( ) , nm , null ) ;
		if ( str != null )
			return str ;

		str = config.getString ( "sapphire" , nm , null ) ;
		if ( str != null )
			return str ;

		return null ;
	}

	private String getConfigValue ( String name ) 
	{ 
		// Requires a loaded profile; a null from SaGetConfig is not handled here.
		SaProfile p = SaGetConfig ( ) ; 
		return p.getString ( SA_CONFIG_SECTION , name , null ) ; 
	}

	private String getConfigValue ( String catagory , String name ) 
	{ 
		return getConfigValue ( new StringBuffer ( ).append ( catagory ).append ( name ).toString ( ) ) ; 
	}

	public String getCookiePath ( )
/*
*****************************************************
*		NAME: getCookiePath()
*		PURPOSE: Builds the cookie path from SCRIPT_NAME and PATH_INFO, cut after the app name
*		NOTES: 
*****************************************************
*/
	{
		if ( !m_useCookiePath )
			return null ;
		if ( !needsCookiePath ( ) )
			return null ;
		if ( !cookiePathForAppClass ( ) )
			return null ;

		StringBuffer sb = new StringBuffer ( ) ;
  		String scriptName = SaGetenv ( "SCRIPT_NAME" ) ;
  		if ( scriptName != null )
  			sb.append ( scriptName ) ;
  			
  		String pathInfo = SaGetenv ( "PATH_INFO" ) ;
  		if ( pathInfo != null )
  			sb.append ( pathInfo ) ;
  		
  		// Example: SCRIPT_NAME "/servlet", PATH_INFO "/MyApp/page" and app "MyApp" give
  		// "/servlet/MyApp/page". pos is 9, and 9 < 19 - 5, so "/servlet/MyApp" is returned. The
  		// first substring match is used, so an earlier path segment containing the app name also
  		// matches.
  		String s = sb.toString ( ) ;
  		
  		if ( s == null || s.length ( ) < 1 )
  			return null ;

  		String appName = SaGetAppName ( ) ;
  		if ( appName == null || appName.length ( ) < 1 )
  			return s ;
  		int pos = s.indexOf ( appName ) ;
  		if ( pos >= 0 && pos < s.length ( ) - appName.length ( ) )
  			return s.substring ( 0 , pos + appName.length ( ) ) ;
  		return s ;
	}

	public boolean getDontCommitStateChanges ( ) { return m_dontCommitStateChanges ;	}

	public boolean getDontInvalidateStateID (){ return m_dontInvalidateStateID ; }

	public boolean getDontPrintErrorsUntilNormalPrint ( ) { return m_dontPrintErrorsUntilNormalPrint ; }

	public String getExtraCookieInfo ( ) { return m_extraCookieInfo ; }

	public Object getInputObject ( ){	return m_inputObject ;	}

	public SaRequest getLastReq	( )
/*
*****************************************************
*		NAME: getLastReq()
*		PURPOSE: Returns the last request, or null
*		NOTES
*****************************************************
*/
	{
		if ( theRequests == null )
		{
			return null ;
		}

		int size = theRequests.size ( ) ;
		if ( size == 0 )
		{
			return null ;
		}

		// Only the most recent entry is examined; anything that is not an SaRequest gives null.
		Object ob = theRequests.elementAt ( size - 1 ) ;
		if ( ob instanceof SaRequest )
			return ( SaRequest ) ob ;
		return null ;
	}
	
	public StringBuffer getOutputBuffer	() { return m_outputBuffer ; }

	public Object getOutputObject ( ) { return m_outputObject ;	}

	public IPMCon getPMCon ( ) { return m_pmCon ; }

	public IPMManager getPMManager ( ) { return m_pmMgr ; }

	public String getPackageName ( )
/*
*****************************************************
*		NAME: getPackageName()
*		PURPOSE: Returns the package name of the class the object is an instance of
*		NOTES: 
*****************************************************
*/
	{
		Class cls = getClass ( ) ;
		if ( cls == null )
			return null ;
		String name = cls.getName ( ) ;
		int pos = name.lastIndexOf ( '.' ) ;
		String pack = null ;
		
		// Classes in the default package have no dot and give null.
		if ( pos >= 0 )
		{
			pack = name.substring ( 0 , pos ) ;
			return pack ;
		}
		
		return null ;
	}  

	public String getPageName ( ) { return m_pageName ;	}

	/**
	 * The result is in [0, nms.length) only when the port or random value is non-negative, since %
	 * keeps the sign. Example: port 8081 with 3 servers gives 8081 % 3 = 2. The same port always
	 * prefers the same server.
	 */
	public int getPreferredStateServerNumber( String [] nms )
/*
*****************************************************
*		NAME: getPreferredStateServerNumber
*		PURPOSE: Returns 0 if there are no names. Else returns the prefered state server index.
*		NOTES: 
*****************************************************
*/
	{
		if ( nms == null )
			return 0 ;
			
		if ( nms.length <= 0 )
			return 0 ;
		
		int numServ = nms.length ;
		
		int prefServ = 0 ;
		
		int rand = 0 ;
		int port = 0 ;
		
		//if we have server affinity for a user, compute a preffered server id to hit first
		if ( m_serverAffinityForState )
		{
			//if were using server affinity by port compute a preferred port
			if ( m_serverAffinityByPort )
			{
				port = SaUnqueID.SaGetAsPort () ;
				prefServ = port % numServ ;
			}
			else
			{
				rand = getRandomStartMod () ;
				prefServ = rand % numServ ;
			}
		}
		else //if no server affinity, get all state servers equally
		{
			rand = getRandomMod () ;
			prefServ = rand % numServ ;
		}
		
		return prefServ ;
	}

}
