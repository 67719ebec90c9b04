package TorreNo;

import TorreNo.simext.BindAdapterFactory;
import TorreNo.simext.DataObjArgs;
import TorreNo.simext.DataObjResultCols;
import TorreNo.simext.DataObjReturnVal;
import TorreNo.simext.IBindAdapter;
import TorreNo.simext.IDataObjArg;
import TorreNo.simext.IDataObjInOut;
import TorreNo.simext.IDataObjMethod;
import TorreNo.simext.IDataObjResultCol;
import TorreNo.simext.SaDocHandlerEngineContext;
import TorreNo.simext.SaDocHandlerExt;

import java.util.Vector;

public class SaJDBCMetaData
{
	// Data Members ...
	public static String					DESIGN_TIME_PROP = "TorreNo.DesignTime";
	protected SaApp			m_app;
	protected SaPage		m_page;
	protected SaCbs			m_cbs;
	protected String		m_orbHost;
    protected int			m_maxRows = -1;
	protected String		m_configFileName;
    protected String		m_userName;
	protected String		m_passWord;
	protected SaProfile		m_profile;
    protected boolean		m_useTrans;
	protected String		m_metaFuncName;
	protected Vector		m_metaFuncArgs;
	protected SaPrintStream	m_out;

	// Construction
	public SaJDBCMetaData( )
	{
		SaPrintStream m_out = new SaPrintStream(); 
		m_out.setOut( System.out );
	}

	// METHODS

	/**
	 *	Frees resources owned by all internal TorreNo objects.
	 */
	public boolean Done()
	{
		if(m_app != null)
		{
			// An open transaction is rolled back before the app state is reset, so uncommitted
			// changes are not left pending.
			if( m_useTrans )
			{
			    SaRollbackTrans();
                m_useTrans = false;
			}
			m_app.resetAll();
		}

		return(true);
	}

	/**
	 *	Returns the number of affected rows as reported by the database or the service
	 *
	 *	@return		Returns -1 on error or the number of affected rows.
	 */
	public int GetAffectedRowCount()
	{
		if( m_cbs == null )
		{
			return( -1 );
		}

		return( m_app.SaGetAffectedRowCount() );
	}

	/**
	 *	Returns the column's name.
	 */
	public String GetColumnTitle( int grp, int col )
	{
		return ( m_cbs.SaGetRtColNameByGroup( grp, col ) );
	}

	/**
	 * Get the data value at [ grp, row, col ] of the result set
	 */
	public String GetDataItem( int grp, int row, int col )
	{
		if ( m_cbs == null )
			return null;
		// The underlying call takes column before row, the reverse of this method's parameters.
		return ( m_cbs.SaGetValueByGroupSafe( grp, col, row ) );
	}

	/**
	 * Get an error string by its index
	 */
	public String GetError( int qry )
	{
		if ( m_cbs == null )
			return null;
		return( m_cbs.GetError( qry ) );
	}

	/**
	 * Get the last reported error code
	 */
	public int GetErrorCode()
	{
		if ( m_cbs == null )
			return( -1 );
		return ( m_app.SaGetErrorStatus() );
	}

	/**
	 * return the vector of error messages of the request behind the result,
	 * or null if there is no result.
	 */
	public Vector GetErrorMsgs( )
	{
		if ( m_cbs == null )
			return( null );
        SaRequest req = m_cbs.getReq();

		return( req.SaGetErrorMsgs() );
	}

	/**
	 * Returns the number of columns in the given query group
	 */
	public int GetNumCols( int grp )
	{
		if ( m_cbs == null )
			return( -1 );
		return ( m_cbs.SaGetNumCols( grp ) );
	}

	/**
	 * return the number of errors from a query
	 */
	public int GetNumErrors()
	{
		if ( m_cbs == null )
			return( -1 );
		return ( m_cbs.GetNumErrors() );
	}

	/**
	 * return the number of query groups in the result
	 */
	public int GetNumGroups()
	{
		if ( m_cbs == null )
		{
			System.err.println("GetNumGroups: m_cbs is NULL");
			return( -1 );
		}
		return ( m_cbs.getGroups() );
	}

	/**
	 * the number of rows in the given query group
	 */
	public int GetNumRows( int grp )
	{
		if ( m_cbs == null )
			return( -1 );
		return ( m_cbs.SaGetNumRows( grp ) );
	}

	/**
	* Returns the return status reported for the last request.
	*
	*	@return		Returns -1 on error or the return status.
	*/
	public int GetReturnCode()
	{
		if( m_cbs == null )
		{
			return( -1 );
		}

		return( m_app.SaGetReturnStatus() );
	}

	/**
	 *	Dumps the contents of this object in readable format to System.err.
	 *	This method is intended to be used during the developement proces
	 *	and debugging phase.
	 *
	 */
	public void PrintOut()
	{
		int groups;
		int i;
		int g;
		int c;
		int r;
		int cols;
		int rows;
		int errors;
		String val;

        if( isLoginFailed() )
        {
            System.err.println( "LOGIN FAILED" );
        }

        if( isNoMetaSource() )
        {
            System.err.println( "Data access class does not implement TorreNo.SaIMetaDataSource" );
        }

		System.err.println( "ErrorCode-" + GetErrorCode() );
		System.err.println( "ReturnCode-" + GetReturnCode() );
		System.err.println( "AffectedRowCount-" + GetAffectedRowCount() );

		System.err.println( "Groups-" + GetNumGroups() );

		// With no result GetNumGroups returns -1, so the loop body is skipped and the message
		// about the missing result is printed twice.
		for( g = 0, groups = GetNumGroups(); g < groups; g++ )
		{
			// Get titles and dump
			for( c = 0, cols = GetNumCols( g ); c < cols; c++ )
			{
				val = GetColumnTitle( g, c );

				System.err.println( val );
			}

			// Get rows and dump
			for( r = 0, rows = GetNumRows( g ); r < rows; r++ )
			{
				// Reuses the column count read for the titles of the same group.
				for( c = 0; c < cols; c++ )
				{
					val = GetDataItem( g, r, c );

					System.err.print( "" + g + "," + r + "," + c + "=" );

					System.err.println( val );
				}
			}
		}

		// Get error if any and dump
		if( (errors = GetNumErrors()) > 0 )
		{
			System.err.println( "Number of Errors :" + errors );

			for( i = 0; i < errors; i++ )
			{
				System.err.println( GetError( i ) );
			}
		}
	}

	/**
	 *	Used to start a transaction, call before the exec calls of a
	 *	sequence of api calls.
	 */
	public boolean SaBeginTrans()
	{
		m_useTrans = true;
		return true;
	}

	/**
	 *	Used to commit a transaction, call after last execCmd of an API sequence.
	 */
	public boolean SaCommitTrans()
	{
		boolean committed = true;
		if( m_app != null && m_useTrans )
		{
			try
			{
				// Connections are returned and remotes run down only after the commit; the flag
				// below is cleared even when any of these throw.
				m_app.SaCommitTrans();
				SaConnManager.returnConnections( m_app );
				if( m_app.getRemotes() != null )
				{
						m_app.getRemotes().doTransact( SaIRemoteReq.RUNDOWN );
				}
			}
			catch( Throwable t )
			{
				System.err.println( t.getMessage() );
				t.printStackTrace();
				committed = false;
			}

			m_useTrans = false;
		}

		return committed;
	}

	/**
	 *	Excecutes a data object method with the specified arguments as a data access request.
	 *
	 *	@param serv			The service to use for this request.
	 *	@param db			The database to use for this request.
	 *	@param vendor		The database vendor code.
	 *	@param impClass		The name of the data object's implementation class.
	 *	@param methodName	The name of the data object method that returns the result set.
	 *	@param methodId 	Identifier of the data object method.
	 *	@param args			If the method requires arguments then this object
	 *						must be non-null and configured with calls to the
	 *						methods DataObjArgs.addArg() etc..
	 *	@param cols			If the method returns result columns then this object
	 *						must be non-null and configured with calls to the
	 *						methods DataObjResultCols.addResultCol() etc..
	 *
	 *	@return 		Returns the return value of the data object method requested,
	 *					or null if there is none.
	 */
	public Object SaExecDataObjMethod(
				String 				serv,
				String 				db,
				int 				vendor,
				String 				impClass,
				String 				methodName,
				String 				methodId,
				DataObjArgs 		args,
				DataObjResultCols 	cols)
	{
        Object		retVal		=	null;
		try
		{
			if( m_app == null )
			{
				/*
				** Simplest case - no config or override files,
				**	application defaults only.
				*/

				m_app = new SaApp();

				m_page = new SaPage();

				m_app.setPage( m_page );

				m_page.setApp( m_app );
			}

			if( m_profile != null )
			{
				m_app.SaSetConfig( m_profile );
			}

			// Set any special configuration info
			m_app.SaSetOrbHost( m_orbHost );
			// These settings are pushed to the app before every request, so setter changes take
			// effect on the next execution.
			m_app.SaSetMaxRows( m_maxRows );
			m_app.SaSetUseDefaultFlag();
			m_app.SaSetDefaultUser( m_userName );
			m_app.SaSetDefaultPass( m_passWord );
			m_app.configRequest();

			SaIOutPut		theOutput 	=	null;
			String			actName		=	"SaJDBCMetaDataActivator";
			String			bindName	= 	"SaJDBCMetaDataBind";

			String			dataObjImpClass	=	impClass;
			String			l_methodName	=	methodName;
			String			l_methodId		=	methodId;

			IBindAdapter	bindAdapter =	BindAdapterFactory.createAdapter(
															"TorreNo.simext.BindAdapter");
			// Configure the API including the activator and bind names
			bindAdapter.setActivatorName( actName );

			bindAdapter.setBindName( bindName );

			bindAdapter.setAppSource( m_app, m_page );

			bindAdapter.setDataSource(	dataObjImpClass, l_methodName, l_methodId );

			// If init fails nothing is executed and null is returned.
			if( bindAdapter.init() )
			{
				theOutput	=	bindAdapter.getOutputDevice();

				// set the method arguments
				String			argName		=	null;

				if( args != null && args.size() > 0 )
				{
				   int aSize = args.size();

				   for ( int i = 0; i < aSize; i++ )
				   {
                        IDataObjArg		arg		=	args.getArg(i);
                        argName = arg.getName();

				        bindAdapter.setMethodArg(
                                            argName,
                                            arg.getJavaClass(),
                                            arg.getValue() );
				   }
				}

				// Set the results columns args
				String			colName	=	null;

				// Unused here; each column supplies its own group.
				int				group	=	0;

				if( cols != null && cols.size() > 0 )
				{
				   int aSize = cols.size();

				   for ( int i = 0; i < aSize; i++ )
				   {
                        IDataObjResultCol	col	=	
                                cols.getResultCol(i);

                        colName = col.getName();

				        // The column's position in cols is passed as its index.
				        bindAdapter.setMethodResultCol(
                                            colName,
                                            col.getJavaClass(),
                                            col.getBindDestination(),
											col.getGroup(),
											i,
                                            col.getContentGen(),
                                            col.getClientData() );
				   }
				}

				bindAdapter.processRequest();

				IDataObjMethod	dataObjMethod
					=	bindAdapter.getDataObjMethod();

				if( dataObjMethod == null )
				{
					SaDebug.log( "dataObjMethod is NULLLLLLLLLLLLLLLLLLLL" );
				}
				else
				{			
					SaDebug.log( dataObjMethod.getName() );

					DataObjReturnVal
						returnVal = dataObjMethod.getReturnVal();

					if(	returnVal != null )
					{
						// The returned value is read before logging, so a failure in the logging
						// calls below still leaves retVal set.
						retVal =
							((IDataObjInOut)returnVal).getValue();

						SaDebug.log( 
							"rVal->Name =" + ((IDataObjInOut)returnVal).getName() );

						SaDebug.log( 
							"rVal->JavaClass =" + ((IDataObjInOut)returnVal).getJavaClass() );

						if( SaDbUtils.isJavaType( ((IDataObjInOut)returnVal).getJavaClass() ) )
						{
							SaDebug.log( 
								SaDbUtils.getStringValFromJavaType(
									((IDataObjInOut)returnVal).getValue(),
									((IDataObjInOut)returnVal).getJavaClass() ) );
						}

					}
				}

			}
		}

        catch( Throwable t )
		{
			System.err.println( t.getMessage() );
			t.printStackTrace();

			try
			{
                if(m_useTrans)
                {
                    SaRollbackTrans();
                }
			}
			catch( Throwable t2 )
			{
				System.err.println( t2.getMessage() );
				t2.printStackTrace();
			}
		}

		return(retVal);
	}

	/**
	 *	Executes a meta data function either system defined or user defined
	 *	returns db specific meta data info.
	 */
	public boolean SaExecMetaFunc( String serv, String db, int vendor )
	{
		// The request builders reject a null database, so null is turned into an empty name.
		if( db == null )
		{
			db = "";
		}
		
		if(m_metaFuncName == null)
		{
			return(false);
		}

		if(m_metaFuncArgs == null)
		{
			m_metaFuncArgs = new Vector();
		}

		// For name "X" and args "a", "b" the text is SAMETA + "X a" + SEP + "b" + SEP: a separator
		// follows every argument, including the last, and a null argument leaves an empty slot.
		StringBuffer	sb		=	new StringBuffer(100);
		
		sb.append(SaRequest.SAMETA);

		sb.append(m_metaFuncName);
		
		String			args[]	=	
			SaLib.SaConvertStrVecToArray(this.m_metaFuncArgs);

		if(args != null)
		{
			int				len		=	args.length;

			if(len > 0)
			{
				sb.append(" ");
			}

			for(int i = 0; i < len; i++)
			{
				if(args[i] != null)
				{
					sb.append(args[i]); 
				}

				sb.append(SaRequest.SAMETAARGSEP);
			}
		}
		
		boolean			flag 	=	SaExecSQL(serv, db, vendor, sb.toString());

		// Name and arguments are reset after every execution, success or not, so each call needs a
		// fresh setMetaFuncName and arguments.
		m_metaFuncName = null;
		
		m_metaFuncArgs.removeAllElements();

		return(flag);
	}

	/*
	*   executes a jdbc style prepared sql statment where parameter values
	*	are provided thru a vector
	*/
	public boolean SaExecPreparedSQL(	String serv, String db, int vendor,
									String statement, Vector paramList )
	{
		try
		{
			if( m_app == null )
			{
				/*
				** Simplest case - no config or override files,
				**	application defaults only.
				*/

				m_app = new SaApp();

				m_page = new SaPage();

				m_app.setPage( m_page );

				m_page.setApp( m_app );
			}

			m_cbs = null;
			if( m_profile != null )
			{
				m_app.SaSetConfig( m_profile );
			}

			// Set any special configuration info
			m_app.SaSetOrbHost( m_orbHost );
			m_app.SaSetMaxRows( m_maxRows );
			m_app.SaSetUseDefaultFlag( );
			m_app.SaSetDefaultUser( m_userName );
			m_app.SaSetDefaultPass( m_passWord );
			m_app.configRequest();

            if( m_useTrans )
            {
                m_app.SaBeginTrans();
            }
			m_cbs = m_app.SaExecPreparedSQL( serv, db, vendor,
							statement, paramList );

				if ( m_cbs.GetNumErrors() != 0 )
			{
				return( false );
			}

		}
        catch( Throwable t )
		{
			System.err.println( t.getMessage() );
			t.printStackTrace();
			try
			{
                if(m_useTrans)
                {
                    SaRollbackTrans();
                }
			}
			catch( Throwable t2 )
			{
				System.err.println( t2.getMessage() );
				t2.printStackTrace();
			}
			return( false );
		}

		return( true );
	}

	/**
	 *	Excecutes the given sql with vendor code 4 and an empty database
	 *	and returns the result.
	 */
	public SaCbs SaExecSQL( String serv, String statement )
	{
		// Returns null when the request threw or was rejected by the input checks.
		SaExecSQL( serv, "", 4, statement );
		return ( m_cbs );
	}
	public boolean SaExecSQL( String serv, String db, int vendor, String statement )
	{
		try
		{
			// Only this path registers the doc handler engine context and initializes enterprise
			// contexts; an app first created by the other exec methods never gets them here.
			if( m_app == null )
			{
				m_app = new SaApp();
                m_app.setTempObject("DOCHANDLER_ENGINE_CONTEXT", new SaDocHandlerEngineContext(1));
				SaEnterpriseContextManagerFactory.instance().initialize( m_profile );
				m_page = new SaPage();
				m_app.setPage( m_page );
				m_page.setApp( m_app );
			}

			// Cleared first so that, if the request throws, the getters see no result rather than
			// the previous one.
			m_cbs = null;
			if( m_profile != null )
			{
				m_app.SaSetConfig( m_profile );
			}

			// Set any special configuration info
			m_app.SaSetOrbHost( m_orbHost );
			m_app.SaSetMaxRows( m_maxRows );
			m_app.configRequest();

            // SaBeginTrans only raises the flag; the transaction is actually opened here, on the
            // next execution after it.
            if( m_useTrans )
            {
                m_app.SaBeginTrans();
            }

			// A set user name switches to the design-time path with explicit credentials; without
			// one, the configured login for the data source is used.
			if( m_userName == null )
			{
				m_cbs = processRuntimeReq( serv, db, vendor,
								statement);
			}
			else
			{
				m_cbs = processDesignTimeReq(serv, db, vendor,
								statement, m_userName, m_passWord);
			}
			if ( m_cbs.GetNumErrors() != 0 )
			{
				return( false );
			}

		}
        catch( Throwable t )
		{
			System.err.println( t.getMessage() );
			t.printStackTrace();
			try
			{
                if(m_useTrans)
                {
                    SaRollbackTrans();
                }
			}
			catch( Throwable t2 )
			{
				System.err.println( t2.getMessage() );
				t2.printStackTrace();
			}
			return( false );
		}

		return( true );
	}

	/**
	 *  Not supported; always returns null.
	 */
	public String [] SaGetDatabases()
	{
		return( null );
	}

	/**
	 *  Not supported; always returns null.
	 */
	public String[] SaGetServers()
	{
		return( null );
	}

	/**
	 *	Used to rollback a transaction, call in the case of an error to rollback and
	 *	undo all database changes since the transaction was started.
	 */
	public boolean SaRollbackTrans()
	{
		if( m_app != null && m_useTrans )
		{
			try
			{

				// Does nothing unless a transaction flag is set, so it is safe to call from every
				// error path; always returns true.
				m_app.SaRollbackTrans();
				SaConnManager.returnConnections( m_app );

				if( m_app.getRemotes() != null )
				{
					m_app.getRemotes().doTransact( SaIRemoteReq.RUNDOWN );
				}
			}

			catch( Throwable t )
			{
				System.err.println( t.getMessage() );
				t.printStackTrace();
			}

			m_useTrans = false;
		}

		return true;
	}

	public void addMetaFuncArg( String arg )
	{
		if( m_metaFuncArgs == null )
		{
			m_metaFuncArgs = new Vector();
		}

		// Null is stored as an empty string so the argument keeps its position in the separated
		// list.
		if(arg == null)
		{
			arg = "";
		}

		m_metaFuncArgs.addElement(arg);
	}

	public String getConfigFileName()
	{
		return m_configFileName;
	}
	public int getMaxRows()
	{
		return m_maxRows;
	}

	public String getMetaFuncName( )
	{
		return m_metaFuncName;
	}
	
	public String getOrbHost()
	{
		return m_orbHost;
	}

	public String getPassWord()
	{
		return m_passWord;
	}

	public SaDocHandlerExt.ServerInfo getServerOverride( String datasource )
	{
		return SaDocHandlerExt.getServerOverride( m_profile, "", datasource, "", "", "", false );
	}
	public String getUserName()
	{
		return m_userName;
	}

	protected void initLogin( String datasource )
	{
		SaDocHandlerExt.ServerInfo override = null;

		override = getServerOverride(datasource);

		if(override == null)
		{

			String err =
				"initLogin: Unable to locate config info for :" + datasource;

			SaDebug.log(err);
				
			throw( new RuntimeException( err) );
		}

		// A missing configuration entry or an empty server throws, which the exec methods catch
		// and log.
		if(override.server == null || override.server.length() < 1)
		{
			String err =
			"initLogin: Both 'server' and 'database' entries must be specified for DataSource "+
				datasource + "!!\n";
				err += "Check for spelling/case in 'sajava.ini'";

			SaDebug.log(err);
			throw( new RuntimeException( err ) );
		}

		// An empty or missing database is allowed and normalized to an empty string.
		if(override.database == null || override.database.length() < 1)
		{
			override.database = "";
		}

		SaDebug.log( "SaJDBCMetaData: DSN style = " + override.dsnDefinitionStyle );

		m_app.SaSetUseDefaultFlag( );
		m_app.SaSetDefaults(override.server,override.database);
		m_app.SaSetDefaultUser( override.username );
		m_app.SaSetDefaultPass( override.password );
		m_app.SaSetDefaultVendor( override.vendor );		 
	}	
	
	protected void initLogin( String datasource, String userName, String password )
	{
		SaDocHandlerExt.ServerInfo override = null;

		override = getServerOverride(datasource);

		if(override == null)
		{
			String err =
				"initLogin: Unable to locate config info for :" + datasource;

			SaDebug.log(err);
				
			throw( new RuntimeException( err ) );
		}

		if(override.server == null || override.server.length() < 1)
		{
			String err =
			"initLogin: Both 'server' and 'database' entries must be specified for DataSource "+
				datasource + "!!\n";
				err += "Check for spelling/case in 'sajava.ini'";

			SaDebug.log(err);
				
			throw( new RuntimeException( err) );
		}

		if(override.database == null || override.database.length() < 1)
		{
			override.database = "";
		}

		m_app.SaSetUseDefaultFlag();
        m_app.SaSetDefaults(override.server, override.database );
		m_app.SaSetDefaultUser( userName );
		m_app.SaSetDefaultPass( password );
		m_app.SaSetDefaultVendor( override.vendor );		 
	}
	
	public boolean isLoginFailed()
	{
		// 5: login failure status
		if( GetErrorCode() == 5 )
			return true;
		return false;
	}

	public boolean isNoMetaSource()
	{
		// -300: data access class provides no meta data source
		if( GetErrorCode() == -300 )
			return true;
		return false;
	}
	protected SaCbs processDesignTimeReq(String serv, String db, int vendor,
						String statement, String userName, String password)
	{
		// Assume failure
		SaCbs cbs = null;

		// Sanity Check !!
		if ((serv == null) || (db == null) || (statement == null) ||
							(statement.length() < 1))
		{
			return(null);
		}

		// Vendor must lie in 0..SaAppBase.SGELASTVEND; anything outside returns null before a
		// request is built, and the caller then treats that null result as a thrown error.
		if ((vendor > SaAppBase.SGELASTVEND) || (vendor < 0))
		{
			return(null);
		}

		// OK, get a data call 
		SaRequest pSgeWCD = m_app.getSgeWorkCallData(null, -1, serv, db, db, 
					2);

		if (pSgeWCD == null)
		{
			return(null);
		}

		SaJDBCExt jExt = new SaLocalJDBCExt();

		// Tell work call data which sge to call
		pSgeWCD.setDataSource(jExt);

		// Design-time requests log in with the explicitly set user and password, not with the
		// credentials stored in the configuration entry.
		initLogin( serv, userName, password ); 

		// Set call detail
		m_app.SgeSetCallDetail(pSgeWCD, 0, null, 0, null, null, 0);

		// Set the statement
		pSgeWCD.SaSetStatement(statement);

		// Hand off to process in base sge
		m_app.DoWorkProc(pSgeWCD, SaApp.PROCESSBRSREQUEST_DSQL + vendor);

        cbs = pSgeWCD.makeCbs();
		if(cbs == null)
		{
			return(null);
		}

		// Set return Value
		return(cbs);
	}

	protected SaCbs processRuntimeReq(String serv, String db, int vendor,
						String statement)
	{
		// Assume failure
		SaCbs cbs = null;

		// Sanity Check !!
		if ((serv == null) || (db == null) || (statement == null) ||
							(statement.length() < 1))
		{
			return(null);
		}

		if ((vendor > SaAppBase.SGELASTVEND) || (vendor < 0))
		{
			return(null);
		}

		// OK, get a data call 
		SaRequest pSgeWCD = m_app.getSgeWorkCallData(null, -1, serv, db, db, 
					2);

		if (pSgeWCD == null)
		{
			return(null);
		}

		SaJDBCExt jExt = new SaLocalJDBCExt( );

		// Tell work call data which sge to call
		pSgeWCD.setDataSource(jExt);

		// Runtime requests take server, database, user, password and vendor all from the
		// configuration entry for serv.
		initLogin( serv ); 

		// Set call detail
		m_app.SgeSetCallDetail(pSgeWCD, 0, null, 0, null, null, 0);

		// Set the statement
		pSgeWCD.SaSetStatement(statement);

		// Hand off to process in base sge
		m_app.DoWorkProc(pSgeWCD, SaApp.PROCESSBRSREQUEST_DSQL + vendor);

        cbs = pSgeWCD.makeCbs();
		if(cbs == null)
		{
			return(null);
		}

		// Set return Value
		return(cbs);
	}

	/*
	* Uses the given app if none is set yet and initializes the enterprise
	* contexts from its configuration.
	*/
	public boolean setApp( SaApp app )
	{
		// Only the first app is accepted; a second call returns false and leaves the current one
		// in place.
		if( m_app != null )
		{
			return ( false );
		}

		m_app = app;
        m_app.setTempObject("DOCHANDLER_ENGINE_CONTEXT", new SaDocHandlerEngineContext(1));

		SaDebug.log(this, "setApp", "Configuring enterprise contexts.");

		// Replaces any profile loaded earlier through setConfigFileName with the app's own
		// configuration.
		m_profile = m_app.SaGetConfig();

		SaEnterpriseContextManagerFactory.instance().initialize( m_profile );

		return( true );
	}

	public void setConfigFileName( String val )
	{
		m_configFileName = val;

		// Load the profile from the file
		m_profile = new SaProfile();
		// The profile is loaded immediately, so the file must be readable when the name is set,
		// not at execution time.
		m_profile.load( m_configFileName );
	}
	public void setMaxRows( int max )
	{
		m_maxRows = max;
	}

	public void setMetaFuncName( String nm )
	{
		m_metaFuncName = nm;
	}

	public void setOrbHost(String hst)
	{
		m_orbHost = hst;
	}

	public void setPassWord( String pass )
	{
		m_passWord = pass;
	}

	public void setUserName(String user)
	{
		m_userName = user;
	}

   public class SaLocalJDBCExt extends SaJDBCExt
	{
	}
}
