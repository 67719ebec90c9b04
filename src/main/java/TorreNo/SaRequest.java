/*
 * Holds one data request (connection settings, argument binds, column binds, SQL fragments and
 * options), runs it, and keeps the results as flat lists of cells. DoWorkProc fills in defaults
 * from the page and turns the raw option and fragment vectors into options and sql_frags through
 * processOpts. It then builds a statement from fragments, a stored procedure name or a command
 * line, applies login records, and calls DoWork. DoWork hands the packed request to a remote
 * class, or handles request types 1001 and up (other than 1006) itself as file or executable work,
 * or loads an SaIDataSource, gets a connection through SaConnManager, runs the transaction action
 * or request, and gives the connection back. Whatever fills the results calls SaReqSetGroupCount,
 * SaReqAppendRowCount, SaReqAppendColCount and SaReqAppendString. makeLookup then indexes that
 * flat data so SaGetValueByGroup and the column callbacks from SgeMakeCbsFromMap can read cells by
 * group, row and column.
 */
package TorreNo;

import TorreNo.perfmon.PMSaUtils;
import TorreNo.security.SaDefaultSimACL;
import TorreNo.security.SaISimACL;

import com.tellabex.perfmon.IPMMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements SaIOutPut so that getOut can fall back to the request itself when no application is
 * attached.
 */
public class SaRequest implements SaIOutPut
{
	/**
	 * Error code that DoWorkProc stores when processOpts leaves the check-failed flag set, so the
	 * request ends before any statement is built.
	 */
	static final public int FCHECK_FAILED=200;

	/**
	 * A constant that is recognized as a transactional directive to begin a 
	 * transaction.  FNC=BeginTrans.
	 *
	 */
	public static final String SABEGIN_TRANS=new String("FNC=BeginTrans");
	/**
	 * A constant that is recognized as a transactional directive to roll back a 
	 * transaction.  FNC=RollbackTrans
	 */
	public static final String SAROLL_TRANS=new String("FNC=RollbackTrans");
	/**
	 * A constant that is recognized as a transactional directive to commit a 
	 * transaction.  FNC=CommitTrans.
	 */
	public static final String SACOMMIT_TRANS=new String("FNC=CommitTrans");
	/**
	 * This is the beginning of the transactional directive that is used to determine
	 * that a string contains a transactional directive.  FNC=.
	 */
	public static final String SA_FNC=new String("FNC=");
	/**
	 * The request option that indicates the transaction has started.  The value is BeginTrans.
	 */
	public static final String SA_TRANS_OPT=new String("BeginTrans");
	/**
	 * Key prefixes for the options that SaPackArgs writes and SaUnPackArgs reads back; each key is
	 * suffixed with the arg's position, e.g. ArgName0, ArgValue0, ArgTypeId0, ArgTypeName0.
	 */
	public static final String SA_ARG_NAME=new String("ArgName");
	public static final String SA_ARG_VALUE=new String("ArgValue");
	public static final String SA_ARG_TYPEID=new String("ArgTypeId");
	public static final String SA_ARG_TYPENAME=new String("ArgTypeName");
	/**
	 * The call option that is set to true when the statement is a prepared statement.
	 */
	public static final String SA_PREPAREDEXEC_OPT_STR=new String("SaPreparedStmtExec");
	/**
	 * The call opt that is set to the number of parameters when the statement is a 
	 * prepared statement.
	 */
	public static final String SA_PARAMCOUNT_OPT_STR=new String("SaParamCount");
	/**
	 * Prefix read by SaGetMetaKind and SaGetMetaArgs; the number between it and the first space
	 * picks the kind, so "META=3 a|-b" yields SA_COLUMNS.
	 */
	public static final String SQL_META=new String("META=");
	public static final String SQL_PRIMARY_KEYS=new String("1 ");
	public static final int SA_INVALID=-1;
	public static final int SA_PRIMARY_KEYS=1;
	public static final String SQL_STATISTICS=new String("2 ");
	public static final int SA_STATISTICS=2;
	public static final String SQL_COLUMNS=new String("3 ");
	public static final int SA_COLUMNS=3;
	public static final String SQL_EXEC_PROC=new String("4 ");
	public static final int SA_EXEC_PROC=4;
	public static final int SA_EXEC_PREPAREDSQL=5;
	/**
	 * Actions returned by getReqAction and switched on in DoWork to choose between a plain
	 * request, a transaction directive, or beginning a transaction and then running the request.
	 */
	public static final int SAREQUEST=0;
	public static final int SABEGIN=1;
	public static final int SAROLL=2;
	public static final int SACOMMIT=3;
	public static final int SABEGINREQUEST=4;
	/**
	 * After a pooled request, an errorCode equal to this makes DoWork drop the connection, open a
	 * new one and replay the action once.
	 */
	public static final int DEAD_CONN=9;
	/**
	 * These mirror java.sql.Types, except for the date, time and timestamp entries, which carry
	 * their own values.
	 */
	public static final int SQL_CHAR=java.sql.Types.CHAR;
	public static final int SQL_VARCHAR=java.sql.Types.VARCHAR;
	public static final int SQL_LONGVARCHAR=java.sql.Types.LONGVARCHAR;
	public static final int SQL_DECIMAL=java.sql.Types.DECIMAL;
	public static final int SQL_NUMERIC=java.sql.Types.NUMERIC;
	public static final int SQL_BIT=java.sql.Types.BIT;
	public static final int SQL_TINYINT=java.sql.Types.TINYINT;
	public static final int SQL_SMALLINT=java.sql.Types.SMALLINT;
	public static final int SQL_INTEGER=java.sql.Types.INTEGER;
	public static final int SQL_BIGINT=java.sql.Types.BIGINT;
	public static final int SQL_REAL=java.sql.Types.REAL;
	public static final int SQL_FLOAT=java.sql.Types.FLOAT;
	public static final int SQL_DOUBLE=java.sql.Types.DOUBLE;
	public static final int SQL_BINARY=java.sql.Types.BINARY;
	public static final int SQL_VARBINARY=java.sql.Types.VARBINARY;
	public static final int SQL_LONGVARBINARY=java.sql.Types.LONGVARBINARY;
	public static final int SQL_DATE=9;
	public static final int SQL_TIME=10;
	public static final int SQL_TIMESTAMP=11;
	public static final int SQL_TYPE_NULL=0;
	/**
	 * Argument type ids used by the statement builders. They share numbers with the JDBC codes
	 * (CHAR_TYPE and SQL_CHAR are both 1), so one switch can name only one of each pair.
	 */
	public static final int NUM_TYPE=0;
	public static final int CHAR_TYPE=1;
	public static final int DATE_TYPE=2;
	public static final int NO_PARSE=3;
	public static final int BLOB_TYPE=4;
	/**
	 * Column and argument type ids checked in SaFormatSProc. Several names share a value
	 * (SAVARCHAR, SASYSNAME and SANVARCHAR are all 39, and SATIMESTAMP equals SAVARBINARY), so
	 * they are interchangeable as case labels.
	 */
	public static final int SAIMAGE=34;
	public static final int SATEXT=35;
	public static final int SAVARBINARY=37;
	public static final int SATIMESTAMP=37;
	public static final int SABINARY=45;
	public static final int SAREAL=59;
	public static final int SAMONEY=60;
	public static final int SAMONEYN=110;
	public static final int SASMALLMONEY=122;
	public static final int SAINTN=38;
	public static final int SATINYINT=48;
	public static final int SABIT=50;
	public static final int SASMALLINT=52;
	public static final int SAINT=56;
	public static final int SAFLOAT=62;
	public static final int SAFLOATN=109;
	public static final int SAVARCHAR=39;
	public static final int SASYSNAME=39;
	public static final int SANVARCHAR=39;
	public static final int SACHAR=47;
	public static final int SANCHAR=47;
	public static final int SASMALLDATETIME=58;
	public static final int SADATETIME=61;
	public static final int SADATETIMEN=111;
	public static final int SANUMERIC=63;
	public static final int SANUMERICN=108;
	public static final int SADECIMAL=55;
	public static final int SADECIMALN=106;
	/**
	 * Marker fragment. SgeCreateCommandLineFromLists copies it into the command line, and
	 * SaProcessExecutable splits the statement at it: text before goes on the command line and
	 * text after is piped to the process.
	 */
	public static final String SAFRAGSSEP=new String("######SaFragmentSep######");
	/**
	 * Row layouts chosen by SaMakeAppendString and SaProcessFileString: delimited by a character,
	 * one value per line, or fixed-width columns.
	 */
	public static final int SA_CHAR_SEP=0;
	public static final int SA_ONE_ROW=1;
	public static final int SA_FIXED=2;
	
	/**
	 * Set from the part before '|' in the first column bind destination that has one; while it is
	 * set, SgeMakeCbsFromMap does not fire pop calls for binds that have a destination.
	 */
	protected String tempName;
	protected String statement;
   protected String username=new String("");
	protected String passwd=new String("");
	protected String serv;
	protected String db;
	protected String sproc;
	protected String vendorName;
	protected String urlPiece;
	protected String impClass;
	protected String driver;
	/**
	 * Row limit; processErrMsgs warns when the affected row count equals it or it plus one, and
	 * SaSetMax accepts -1 and up.
	 */
	protected int max;
	/**
	 * SgeArgBind entries, in the order the statement builders pair them with fragments.
	 */
	protected Vector args;
	/**
	 * SgeColBind entries; SgeSetColDetail and SgeSetColOpts act on the most recently added one.
	 */
	protected Vector items;
	protected int count;
	protected int cancel;
	/**
	 * Column titles for every group, one after another, filled once by setUpColTitles; a null
	 * value means titles have not been built yet.
	 */
	protected Vector bigBuf;
	/**
	 * Every result cell as a flat list: group after group, and within a group row after row, each
	 * row holding colCounts[group] cells.
	 */
	protected Vector data=new Vector(400,1000);
	/**
	 * One Integer per result group, appended in group order; makeLookup and the group getters
	 * index them by group number.
	 */
	protected Vector rowCounts=new Vector();
	protected Vector colCounts=new Vector();
	protected Vector errorMsgs;
	public int canceled;
	protected int called;
	protected int loginTries;
	protected int reqType;
	protected String oldserv;
   protected int TID;
   protected int object_type;
	/**
	 * Name-value options for the request. setupOpts replaces the whole table, so values put here
	 * earlier are lost when it runs.
	 */
	protected Hashtable options;
	protected int vendor;
	/**
	 * Statement fragments; fragment i is followed by argument i when the statement is built.
	 */
	protected String [] sql_frags;
	protected int nGroups;
	protected int errorCode;
	protected int returnCode;
	protected int uniqueClientTID;
	protected int affectedRowCount;
	protected SaPage thePage;
	protected SaIDataSource  m_dataSource;
	/**
	 * Filled by makeLookup: where each group begins in data and how many cells each row of that
	 * group has.
	 */
	protected int [] groupStarts;
	protected int [] colIncs;
	/**
	 * Raw "name:value" strings that setupOpts splits into options; request options are applied
	 * after call options and override them.
	 */
	protected Vector m_reqOpts;
	protected Vector m_callOpts;
	/**
	 * Raw fragment strings that setupFrags copies into sql_frags.
	 */
	protected Vector m_frags;
	protected boolean m_checkFailed;
	/**
	 * Statements starting with this go to SaIMetaDataSource.doMetaReq. The function name lies
	 * between the first '=' and the first space, and the arguments follow the space, separated by
	 * SAMETAARGSEP.
	 */
	public static final String SAMETA=new String("SAMETA=");
	public static final String SAMETAARGSEP= new String("|-99");
	/**
	 * Error code stored when a meta statement meets a data source that cannot take meta calls.
	 */
	public static final int SANOMETADATSOURCE=-300;

	/**
	 * When non-empty, DoWork sends the packed request through this class instead of running it
	 * locally.
	 */
	protected String remoteClass;

   	/**
   	 * Builds the remote handler, directly for the RMI client name and otherwise by loading the
   	 * class by name, and passes this request to it. A load failure is reported on the page console
   	 * and returns false.
   	 */
   	public boolean DoRemote()
   	{
	   	SaIRemoteReq remote;
		// Short luck
		if("TorreNo.SaRmiReqClient".equals(remoteClass))
			remote=new SaRmiReqClient();
		else
			// Try to find the class
			remote=loadSaIRemoteReq(remoteClass);
		// Was it found
		if(remote==null)
			{
			if(thePage!=null)
				thePage.SaAppendTheConsoleText(new StringBuffer("ERROR : Can't load remote Data Class ").append(remoteClass).toString());
			return false;
			}
		return remote.DoRemoteReq(this);
	}

	/**
	 * Sends meta statements to doMetaReq with the name and arguments parsed from the statement,
	 * and everything else to doReq. A data source that cannot take meta calls records error 100
	 * and SANOMETADATSOURCE.
	 */
	protected boolean DoReqOrMeta(SaIDataSource ds)
	{
		boolean b;


		if(ds==null)
			return false;
		String state=SaGetStatement();
		// Are we doing some sort of meta call ??
		if(state!=null && state.startsWith(SAMETA))
			{
			SaIMetaDataSource mds;
			String fname,args[];
			// Can we do this ??
			b=false;
			if(ds instanceof SaIMetaDataSource)
				b=true;
			if(b==false)
				{
				SaReqAppendError(100,1,1,new StringBuffer("ERROR: The Data Source: ").append(ds.toString()).append(" does not implement TorreNo.SaIMetaDataSource").toString(),0,0);
				SaReqSetErrorCode(SANOMETADATSOURCE);
				return false;
				}
			mds=(SaIMetaDataSource)ds;
			fname=SaGetMetaFunc();
			args=SaGetMetaFuncArgs();
			return mds.doMetaReq(fname,args);
			}
		return ds.doReq();
	}

	/**
	 * Only reports whether a data source was given; no request is run.
	 */
	protected boolean DoRequest(SaIDataSource ds)
	{
   		if(ds==null)
   			return false;
   		return true;
	}

   	/**
   	 * The return value only reports early failures. Once a connection is set, the method returns
   	 * true, and request errors are left in errorCode and errorMsgs.
   	 */
   	public boolean DoWork(Object client)
   	{
	   	SaIDataSource ds;
	   	SaConnection saconn;
	   	Object conn;
	   	Object cli;
		boolean flag;
		int rtype;

		rtype=SAREQUEST;
		flag=false;

		// Generic requests use the generic section
		if(reqType>=1001 && reqType!=1006)
			vendorName="SaGenerics";

		// Load up the configuration outside of this class
		loadOptsFromConfigForSection(vendorName);

		// Simulation requests load their own section and must pass the ACL
		if(reqType==1006)	{
			String proc=SaGetSProc();

			if(proc!=null)	{
				loadOptsFromConfigForSection(proc);
			}

			String sval=null;
			SaISimACL acl=null;
			try {
				sval=getApp().SaGetConfig().getString("sapphire","SimACL","TorreNo.security.SaDefaultSimACL");
				Class c=Class.forName(sval);
				acl=(SaISimACL)c.newInstance();
			}
			catch(Exception e)	{
				SaDebug.log(this,"Exception loading SimACL handler " + sval,e);
				acl=new SaDefaultSimACL();
			}

			// Did the ACL okay the call
			if(!acl.isAccessible(this))	{
				return false;
			}
		}

		// What about transactions
		SaApp app=getApp();
		// An application-level transaction marks this request with the BeginTrans option, which
		// getReqAction later turns into SABEGINREQUEST.
		if(app!=null)	{
			if(app.m_inTrans)	{
				if(options==null)	options=new Hashtable();
				options.put(SA_TRANS_OPT,"true");
			}

			app.SaGetConfig();
			app.loadReqOptsFronConfigSection(this);
		}


		// Automatically set the impClass and remoteClass if not set
		if((impClass==null || impClass.length()<1) && app!=null)	{
			String val=app.getAppOpt("DataClass");
			if(val!=null && val.length()>0)	{
				impClass=val;
			}
		}
		if((remoteClass==null || remoteClass.length()<1) && app!=null)	{
			String val=app.getAppOpt("RemoteClass");
			if(val!=null && val.length()>0)	{
				remoteClass=val;
			}
		}


		// okay, we're really picky about this
		if(reqType>=1001 && options!=null)	{
			String val=null;
			Object opob=options.get("RunGenericOnOrb");

			if(opob instanceof String)
				val=(String)opob;

			if(val!=null)	{
				if(val.equalsIgnoreCase("false"))	{
					remoteClass=null;
				}
			}
			else	{
				remoteClass=null;
			}
		}

		// Look for various options to change data class
		// useUtilPackage
		if(reqType==1006 && options!=null)	{
			String val=null;
			Object op1=options.get("useUtilPackage");
			if(op1 instanceof String)
				val=(String)op1;

			if(val!=null)	{
				if(val.equalsIgnoreCase("true"))	{
					// append on the util package to data class name
					impClass=getImpClassFromUtil(impClass);
					vendorName=impClass;
				}
			}
			else	{
				// check for app package
				val=null;
				Object op2=options.get("useAppPackage");
				if(op2 instanceof String)	{
					val=(String)op2;
				}
				if(val!=null && val.equalsIgnoreCase("true"))	{
					// append on the app package to data class name
					impClass=getImpClassFromApp(impClass);
					vendorName=impClass;
				}
			}
		}

		// Arguments travel to the remote side inside options, so they are packed before the call.
		if(remoteClass!=null && remoteClass.length()>0)	{
			SaPackArgs();
			flag=DoRemote();
			if(flag==false && thePage!=null)	{
				thePage.SaAppendTheConsoleText(new StringBuffer("ERROR : Remote Data request failed for ").append(remoteClass).toString());
			}
			return flag;
		}

		// Restores args from options when they arrived packed; this does nothing if args already
		// exist.
		SaUnPackArgs();

		// Now we will actually do stuff
		if(reqType>=1001 && reqType!=1006)	{
			boolean genret;
			genret=SaProcessGenericReq();
			setUpColTitles();
			return genret;
		}

		// Connections are pooled against this client; without one the request itself is the client
		// and returns its connections at the end.
		if(client!=null)
      		cli=client;
   		else
      		cli=this;

		if(impClass==null || impClass.length()<1)	{
			impClass="TorreNo.SaJDBC";
		}

		ds=null;

		// Load and set up the Ds
		if(m_dataSource!=null)	{
			ds=m_dataSource;
		}
		else if("TorreNo.SaJDBC".equals(impClass))	{
			ds=new SaJDBC();
		}
		else	{
			ds=loadSaIDataSource(impClass);
		}

		conn=null;
      	if(ds==null)
      	{
	      	SaReqAppendError(100,0,0,new StringBuffer("ERROR : Can't load database class ").append(impClass).toString(),0,0);
	     	return false;
	   	}
   		// The data source keeps a link to this request until setReq(null) near the end.
   		flag=ds.setReq(this);

		IPMMessage dbConMsg=null;
		// Time the connection setup
		if(app!=null)	{
			dbConMsg=PMSaUtils.getDurMsg(app.getPMManager(),"DbConTime",app);
			dbConMsg.start();
		}

		// A new connection
		// Try to find a connection in the pool
		saconn=null;

		// Nested data source classes have '$' in their names, so the pool key is changed to the
		// QueryDriver name.
		if(ds.usePool())	{

			// Inner classes are substituted with the query driver
			if(ds instanceof SaJDBCExt)	{
				impClass=ds.getClass().getName();

				if(impClass.indexOf("$")>=0)	{
					SaDebug.log(new StringBuffer("SaRequest.DoWork:  substituting QueryDriver for ").append(impClass).toString());
					impClass="TorreNo.simext.QueryDriver";
				}
			}

   			saconn=SaConnManager.getConnection(cli,vendorName,serv,db,username,passwd,impClass);

   			if(saconn!=null)
      			conn=saconn.getConn();
   		}

		// Can we create one if we couldn't get it from pool
		if((conn==null) && ds.usePool())
			conn=ds.getConnection(username,passwd,serv,db,vendorName,options);

		// last resort
		if(conn==null && (saconn==null) && ds.usePool())
			{
	   		// clean may free a connection so lets try this
			reInit();
	   		SaConnManager.cleanUnused(vendorName,impClass);
      		conn=ds.getConnection(username,passwd,serv,db,vendorName,options);
   			}

   		// Login failure sets error code 5, detaches the request and stops the connection timer
   		// before returning false.
   		if(conn==null && ds.usePool())
   		{
	   		ds.setReq(null);
	   		SaReqSetErrorCode(5);
	   		SaReqAppendError(100,0,0,"Login Failed\n",0,0);
		if(dbConMsg!=null)
			dbConMsg.end();
		   
			return false;
		}
		if(dbConMsg!=null)
			dbConMsg.end();


   		flag=ds.setConnect(conn);


		// getReqAction compares the statement with the FNC= directives, so a transaction directive
		// is sent to transact rather than run as SQL.
		rtype = getReqAction();
		switch (rtype) {
			case SABEGIN: // begin
				flag = ds.transact(SaIDataSource.BEGIN_TRANS);
				break;
			case SAROLL: // rollback
				flag = ds.transact(SaIDataSource.ROLLBACK_TRANS);
				break;
			case SACOMMIT: // commit
				flag = ds.transact(SaIDataSource.COMMIT_TRANS);
				break;
			case SABEGINREQUEST:
				flag = ds.transact(SaIDataSource.BEGIN_TRANS);
				flag = DoReqOrMeta(ds);
				break;
			case SAREQUEST:
			default:
				flag = DoReqOrMeta(ds);
				break;
		}

	   	// On a dead pooled connection: log a monitor message (skipped through the caught exception
	   	// when there is no app), return the old pooled entry, reconnect and replay. The replay
	   	// re-issues begin and requests but not rollback or commit.
	   	if(errorCode==DEAD_CONN && ds.usePool())
		{
			try	{
				IPMMessage dcMsg=PMSaUtils.getDeadCon(app.getPMManager(),app,db,serv,vendorName);
				dcMsg.start();
				dcMsg.end();
			}
			catch(NullPointerException e)
			{
				// ignore
			}

   			// If you find a dead conn, reconn once
   			reInit();
	   		if(saconn!=null)
		   	{
		   		SaConnManager.returnConn(saconn,vendorName);
		   		saconn=null;
		   	}
	   		conn=ds.getConnection(username,passwd,serv,db,vendorName,options);
	   		if(conn==null)
			{
				ds.setReq(null);
				return false;
			}
			flag=ds.setConnect(conn);

			switch (rtype) {
				case SABEGIN: // begin
					flag = ds.transact(SaIDataSource.BEGIN_TRANS);
					break;
				case SAROLL: // rollback
					break;
				case SACOMMIT: // commit
					break;
				case SABEGINREQUEST:
					flag=ds.transact(SaIDataSource.BEGIN_TRANS);
					flag = DoReqOrMeta(ds);
					break;
				case SAREQUEST:
				default:
					flag = DoReqOrMeta(ds);
					break;
			}
		}
	// Titles are built after the request so a data source has had the chance to set them first.
	setUpColTitles();

	// Connections not managed by the pool are closed here; pooled ones stay open for reuse.
	if(!ds.usePool())
		flag=ds.closeConnection(conn);

	// Extended data sources keep their connection
	if(!(ds instanceof SaJDBCExt))
		ds.setConnect(null);
	else	{
		// Inner classes are substituted with the query driver
		impClass=ds.getClass().getName();

		if(impClass.indexOf("$")>=0)	{
			SaDebug.log(new StringBuffer("SaRequest.DoWork:  substituting QueryDriver for ").append(impClass).toString());
			impClass="TorreNo.simext.QueryDriver";
		}

		SaDebug.log(new StringBuffer("SaRequest.DoWork:  setting impClass to ").append(impClass).toString());
	}


	// A connection that did not come from the pool is registered with it under the final impClass,
	// which is why the '$' substitution above is done first.
	if(saconn==null && ds.usePool())
	{
		saconn=new SaConnection();
		saconn.setValues(serv,db,username,passwd,conn,impClass);
		saconn.setClient(cli);

		SaDebug.log(new StringBuffer("****** SaRequest->Adding a connection to the pool...client=")
			.append(cli).append("(")
			.append(serv).append(", ")
			.append(db).append(", ")
			.append(username).append(", ")
			.append("****").append(", ")
			.append(conn).append(", ")
			.append(impClass).append(")")
			.toString());
	   	SaConnManager.addConnection(saconn,vendorName);
	}
	flag=ds.setReq(null);

		// Records whether the pooled connection is left inside a transaction: begin actions set
		// it, rollback and commit clear it, and plain requests leave it unchanged.
		if(saconn!=null)
		switch (rtype) {
			case SABEGIN: // begin
				saconn.inTrans = true;
				break;
			case SAROLL: // rollback
				saconn.inTrans = false;
				break;
			case SACOMMIT: // commit
				saconn.inTrans = false;
				break;
			case SABEGINREQUEST:
				saconn.inTrans = true;
				break;
			default:
				break;
		}

	if(cli==this)
		SaConnManager.returnConnections(this);

   	return true;
   	}

	/**
	 * Runs a request for a page. kind minus PROCESSBRSREQUEST_DSQL gives the vendor unless the
	 * page sets a valid default vendor. Requests of type 1005 return at once, and a failed
	 * argument check returns false; every other path returns true, with errors left on the
	 * request.
	 */
	public boolean DoWorkProc(SaPage pg,int kind)
	{	SaApp app;

		if(pg!=null)
			setPage(pg);

		if(getPage()==null)	{
			setPage(new SaPage());
		}

		// Initial bail out of standalong requests that didn't get set in proper context
		if(reqType==1005)	{
			return true;
		}

		// Did we get default variables set up
		String val=thePage.SaGetDefaultUser();
		if(val!=null && val.length()>0)	{
			if(username==null || username.length()==0)
				username=val;
		}
		val=thePage.SaGetDefaultPass();
		if(val!=null && val.length()>0)	{
			if(passwd==null || passwd.length()==0)
				passwd=val;
		}
		if(SaAreDefaults()!=0 && reqType!=1006)	{
			val=thePage.SaGetDefaultServer();
			if(val!=null && val.length()>0)	{
				serv=val;
			}
			val=thePage.SaGetDefaultDb();
			if(val!=null && val.length()>0)	{
				db=val;
			}
		}
		val=thePage.SaGetRemoteClass();

		if(val!=null && val.length()>0)	{
			if(remoteClass==null || remoteClass.length()==0)
				remoteClass=val;
		}

		if(reqType<1001)	{
			String vRec=thePage.SaGetDatabaseClass();
			if(vRec!=null && vRec.length()>0 && (impClass==null || impClass.length()==0))
				impClass=vRec;
			vendor=kind-SaAppBase.PROCESSBRSREQUEST_DSQL;
			// Who should we talk to
			if(thePage!=null && thePage.SaGetDefaultVendor()>-1 && thePage.SaGetDefaultVendor()<=SaAppBase.SGELASTVEND)
				vendor=thePage.SaGetDefaultVendor();
			// Vendors outside these cases leave vendorName unchanged.
			switch(vendor)	{
				case SaAppBase.SGESYBASE:
					vendorName=new String("sybase");
					break;
				case SaAppBase.SGEORACLE:
					vendorName=new String("oracle");
					break;
				case SaAppBase.SGEINFORMIX:
					vendorName=new String("informix");
					break;
				case SaAppBase.SGESQL:
					vendorName=new String("sqlserver");
					break;
				case SaAppBase.SGEODBC:
					vendorName=new String("odbc");
					break;
				default:
					break;
			}
		}

		// Take care of our options
		processOpts();

		if(getCheckFailed())	{
			if(thePage!=null)
				thePage.SaAppendTheConsoleText("Data Request Aborted due to argument check failure.");
			SaReqSetErrorCode(FCHECK_FAILED);
			return false;
		}

		// formulate some sort of statment
		if(statement==null && sql_frags!=null && reqType<1001)
			SgeCreateDSQLFromLists();

		// Alternate way of getting a formulated statement
		if(statement==null && reqType<1001)
			SaFormatSProc();

		if(statement==null && sql_frags!=null && reqType>=1001)	{
			statement=SgeCreateCommandLineFromLists();
		}

		// Add some convinience options
		if(reqType>=1001)	{
			String htmldir=null;
			app=getApp();

			if(app!=null)	{
				htmldir=app.SaGetHtmlDir();
			}

			if(options==null)
				options=new Hashtable();

			if(htmldir!=null)	{
				options.put("SaHtmlDir",htmldir);
			}
		}

		// for usage of SAPP as DSRC
		if(reqType==1006)	{
			impClass=new String("TorreNo.SaSimpleDs");
			vendorName=impClass;
			if(options!=null)	{
				Object ob=options.get("FunctionName");
				if(ob!=null && (ob instanceof String))	{
					String str=(String)ob;
					if(str.length()>0)	{
						impClass=str;
						vendorName=impClass;
					}
				}
			}
		}

		// Are we using logins
		app=getApp();
		if(app!=null)	{
			SaLogins plogins=app.getLogins();
			SaLoginRec lrec=null;
			if(plogins!=null)	{
				if(reqType==1006)	{
					lrec=plogins.getLoginRec(6,impClass);
					
					if(lrec!=null)	{
						// !!SET THE DB ENTRY VALUE
						if(lrec.altserver!=null && lrec.altserver.length()>0)	{
							impClass=lrec.altserver;
						}
					}
				}
				else if(reqType<1001 && vendor!=SaAppBase.SGEORACLE)	{
					lrec=plogins.getLoginRec(vendor,serv);
					
					if(lrec!=null)	{
						// !!SET THE DB ENTRY VALUE
						if(lrec.altserver!=null && lrec.altserver.length()>0)	{
							serv=lrec.altserver;
						}
					}

				}
				else if(reqType<1001 && vendor==SaAppBase.SGEORACLE)	{
					lrec=plogins.getLoginRec(vendor,db);
					if(lrec!=null)	{
						// !!SET THE DB ENTRY VALUE
						if(lrec.altserver!=null && lrec.altserver.length()>0)	{
							db=lrec.altserver;
						}
					}
				}
				if(lrec!=null)	{
					if(lrec.pass==null)
						passwd="";
					else
						passwd=lrec.pass;
					if(lrec.user==null)
						username="";
					else
						username=lrec.user;
				}
			}
		}

		IPMMessage reqDurMsg=null;

		if(app!=null)	{
			reqDurMsg=PMSaUtils.getDurMsg(app.getPMManager(),"DataObjDur",app);
			reqDurMsg.start();
		}

		// Any exception from DoWork becomes an error message, so the post-processing below still
		// runs.
		try {
			DoWork(getApp());
		}
		catch(Exception e)	{
			SaReqAppendError(100,0,0,e.getMessage(),0,0);
		}

		if(reqDurMsg!=null)
			reqDurMsg.end();

		// Deal with error messages by dumping to console or taking some other appropriage action
		processErrMsgs();

		// make a lookup table
		makeLookup();
		// Take the items that were binded together
		SgeMakeCbsFromMap(0);

   		return true;
	}

   	/**
   	 * Formats error i as "ERROR: Type=..., MajCode=..., MinCode=..., Msg=..., state=...,
   	 * line=...". Returns null for an index past the end or when the entry is not an SgeError.
   	 */
   	public String GetError(int i)
   	{
   		int size;
		if(errorMsgs==null)
			return null;
   		size=errorMsgs.size();
   		if(i>=size)
      		return null;
		try {
			SgeError err=(SgeError)errorMsgs.elementAt(i);
			StringBuffer sb=new StringBuffer(100);
			sb.append("ERROR: ");
			sb.append("Type=");
			sb.append(err.errorType);
			sb.append(", MajCode=");
			sb.append(err.majCode);
			sb.append(", MinCode=");
			sb.append(err.minCode);
			sb.append(", Msg=");
			sb.append(err.formatMsg());
			sb.append(", state=");
			sb.append(err.state);
			sb.append(", line=");
			sb.append(err.line);
			return sb.toString();
		}
		catch (Exception e)	{
			return null;
		}
	}

   	public int GetNumErrors()
   	{
   		if(errorMsgs==null)
      		return 0;
   		return errorMsgs.size();
	}

	/**
	 * Opens the file read-write, seeks to its end and writes the string, creating the file if
	 * needed. Returns null on success or the exception message on failure. It is synchronized on
	 * the class, so appends from different requests do not interleave.
	 */
	public static synchronized String SaAppendStringToFile(File file,String str)
	{
		RandomAccessFile ofile;

		if(file==null || str==null)
			return null;

		try	{
			ofile=new RandomAccessFile(file,"rw");
			ofile.seek(ofile.length());
			ofile.writeBytes(str);
			ofile.close();
		}
		catch(Exception e)	{
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Joins FilePath and FileName with one '/', e.g. "out/" or "out" with "a.txt" gives
	 * "out/a.txt". A relative result is resolved against SaHtmlDir, and the line built by
	 * SaMakeAppendString is appended. A missing file name or a write error sets errorCode to 1.
	 */
	public boolean SaAppendToFile()
	{	String filename,path;
		String full,htmlDir;
		boolean ret;

		filename=SaGetStringOptionValue("FileName");
		path=SaGetStringOptionValue("FilePath");
		full=null;
		htmlDir=SaGetStringOptionValue("SaHtmlDir");
		ret=false;

		// Just use filename
		if(filename==null || filename.length()<1)	{
			errorCode=1;
			return false;
		}
		if(path==null || path.length()<1)	{
			full=filename;
		}
		else	{
			if(path.charAt(path.length()-1)!='/')
				full=new StringBuffer(path).append("/").append(filename).toString();
			else
				full=new StringBuffer(path).append(filename).toString();
		}
		// Try open the file
		// See if it is relative
		File fchk,file;
		String dirname,err;
		fchk=new File(full);
		if(fchk.isAbsolute())	{
			dirname=null;
		}
		else	{
			dirname=htmlDir;
		}

		// File already routed
		file=new File(dirname,full);
		// Do the Append
		err=SaAppendStringToFile(file,SaMakeAppendString());

		// Did it bork
		if(err!=null)	{
			SaReqAppendError(6,0,0,err,0,0);
			errorCode=1;
			return false;
		}

		return true;
	}

   	public int SaAreDefaults()
   	{
		if(thePage!=null)
			return thePage.SaAreDefaults();
   		return 0;
	}
	/**
	 * ODBC format is {call sproc (args)}
	 */
	protected boolean SaFormatOdbcProc()
	{	StringBuffer buffer;
		SgeArgBind arg;
		boolean flag;
		int size,i;
		Object ob;

		flag=false;
		buffer=new StringBuffer(1000);

		if(statement!=null)
			return false;
		if(options==null)
			options=new Hashtable();

		buffer.append(new StringBuffer("{call ").append(sproc).append(" ").toString());

   		if(args!=null)
   		{
			size=args.size();
			for(i=0;i<size;i++)
			{
				arg=null;
				ob=args.elementAt(i);
				if(ob instanceof SgeArgBind)
					arg=(SgeArgBind)ob;
				if(arg==null)
					continue;

				if(!flag)
				{
					buffer.append("(");
					flag=true;
				}
				// Quotes are doubled for every listed type, and the escaped value is stored back
				// into the arg.
				switch(arg.getTypeId())
				{
					case SQL_BIT:
					case SQL_TINYINT:
					case SQL_BIGINT:
					case SQL_LONGVARBINARY:
					case SQL_VARBINARY:
					case SQL_BINARY:
					case SQL_LONGVARCHAR:
					case SQL_TYPE_NULL:
					case SQL_CHAR:
					case SQL_NUMERIC:
					case SQL_DECIMAL:
					case SQL_INTEGER:
					case SQL_SMALLINT:
					case SQL_FLOAT:
					case SQL_REAL:
					case SQL_DOUBLE:
					case SQL_DATE:
					case SQL_TIME:
					case SQL_TIMESTAMP:
					case SQL_VARCHAR:
						arg.setArgVal(SgeEscapeSingleTicks(arg.getArgVal()));
						break;
					default:
						break;
				}
				String str=arg.getArgVal();
				// Character types are quoted, and empty values become null. Number and date ids
				// share values with JDBC codes, so e.g. DATE_TYPE also matches NUMERIC and quotes
				// it.
				switch(arg.getTypeId())
				{
					default:
						if(str!=null)
							buffer.append(str);
						break;
					case SQL_LONGVARCHAR:
					case SQL_VARCHAR:
					case CHAR_TYPE:
						if(str==null || str.length()==0)
							buffer.append("null");
						else{
							buffer.append("'");
							buffer.append(str);
							buffer.append("'");
						}
						break;
					case DATE_TYPE:
						if(str==null || str.length()==0)
							buffer.append("null");
						else
						{
							buffer.append("'");
							buffer.append(str);
							buffer.append("'");
						}
						break;
					case NUM_TYPE:
						if(str==null || str.length()==0)
							buffer.append("null");
						else
							buffer.append(str);
						break;
					case NO_PARSE:
						if(str!=null)
							buffer.append(str);
						break;
				}
				// The comma check uses the position in args, so it does not depend on how many
				// args were actually written.
				if(i<(size-1))
					buffer.append(",");
			}
   		}

		if(flag)
			buffer.append(")");
		buffer.append("}");
		statement=buffer.toString();

		return true;
	}
	/**
	 * Formats a stored procedure call for the current vendor
	 */
	protected boolean SaFormatSProc()
	{	StringBuffer buffer;
		String str;
		int size,i;

		if(statement!=null)
			return false;

		buffer=new StringBuffer(1000);
		if(vendor==SaAppBase.SGEORACLE)	{
			// If we are issuing commands as the owner of the db and any proc calls 
			// will by default be assumed to belong to the owner of the db, do not 
			// qualify name, othewise, qualify using	username
			str=sproc;
			if(str!=null)	{
				int pos=str.indexOf('.');
				// A name whose prefix matches the user name, case-insensitively, loses everything
				// up to the first dot: user "bob" turns "BOB.p" into "p".
				if(pos>=0 && username!=null)	{
					if(str.regionMatches(true,0,username,0,username.length()))
						str=str.substring(pos+1);
				}
			}
			if(args!=null&& args.size()>0)	{
				buffer.append("BEGIN ");
				buffer.append(str);
				buffer.append(" (");
			}
			else	{
				buffer.append("BEGIN ");
				buffer.append(str);
				buffer.append(" ");
			}
		}
		else if(vendor==SaAppBase.SGEINFORMIX)
		{
			buffer.append("execute procedure ");
			buffer.append(sproc);
			buffer.append(" (");
		}
		else if(vendor==SaAppBase.SGEODBC)
		{
			return SaFormatOdbcProc();
		}
		else if(vendor==SaAppBase.SGESQL)	{
			buffer.append("exec ");
			buffer.append(sproc);
			buffer.append(" ");
		}
		else
		{
			buffer.append(sproc);
			buffer.append(" ");
		}

   		if(args!=null)
			size=args.size();
		else
			size=0;
		for(i=0;i<size;i++)
			{
			Object ob;
			SgeArgBind arg;
			String aname;
			String val;

			arg=null;
			aname=null;
			val=null;
			ob=args.elementAt(i);
			if(ob instanceof SgeArgBind && ob!=null)
				arg=(SgeArgBind)ob;
			else
				continue;
			// These vendors take values by position and the rest take "name=value". Args without a
			// name are still skipped for the positional vendors.
			if(vendor==SaAppBase.SGEORACLE || vendor==SaAppBase.SGEINFORMIX)
				{
				// Oracle and informix take positional args
				if(arg.getArgName()==null)
					continue;
				switch(arg.getTypeId())
					{
					default:
						// assume text
						val=arg.getArgVal();
						if(val!=null && val.length()>=1)
							{
							buffer.append('\'');
							buffer.append(SgeEscapeSingleTicks(val));
							buffer.append('\'');
							}
						else
							buffer.append("null");
					break;
					// These don't get values passed
					case SATEXT:
					case SAIMAGE:
					break;
		
					case DATE_TYPE:
						val=arg.getArgVal();
						if(val!=null && val.length()>=1)
						{
							buffer.append(val);
						}
						else
							buffer.append("null");
						break;
					case NUM_TYPE:
					case SAVARBINARY:
					case SAINTN:
					case SABINARY:
					case SATINYINT:
					case SABIT:
					case SASMALLINT:
					case SADECIMAL:
					case SAINT:
					case SAREAL:
					case SAMONEY:
					case SAFLOAT:
					case SANUMERIC:
					case SADECIMALN:
					case SANUMERICN:
					case SAFLOATN:
					case SAMONEYN:
					case SASMALLMONEY:
						val=arg.getArgVal();
						if(val!=null && val.length()>=1)
							buffer.append(val);
						else
							buffer.append("null");
						break;
					case NO_PARSE:
						val=arg.getArgVal();
						if(val!=null)
							buffer.append(val);
					break;
					}
				if(i<(size-1))
					buffer.append(", ");
				}
			else
				{
					// Named args
					aname=arg.getArgName();
					if(aname==null || aname.length()<1)
						continue;
					switch(arg.getTypeId())
						{
						// Text values are written only for the SGESQL vendor, quoted and escaped;
						// other named vendors drop them.
						case SATEXT:
							if(vendor==SaAppBase.SGESQL)	{
								// sqlserver passes text as a quoted value
								val=arg.getArgVal();
								if(val!=null && val.length()>=1)
								{
									buffer.append(aname);
									buffer.append("='");
									buffer.append(SgeEscapeSingleTicks(val));
									buffer.append("'");
								}
								else
								{
									buffer.append(aname);
									buffer.append("=null");
								}
							}
						break;
						case SAIMAGE:
						break;
						case NUM_TYPE:
						case DATE_TYPE:
						case NO_PARSE:
						case SAVARBINARY:
						case SAINTN:
						case SABINARY:
						case SATINYINT:
						case SABIT:
						case SASMALLINT:
						case SADECIMAL:
						case SAINT:
						case SAREAL:
						case SAMONEY:
						case SAFLOAT:
						case SANUMERIC:
						case SADECIMALN:
						case SANUMERICN:
						case SAFLOATN:
						case SAMONEYN:
						case SASMALLMONEY:
							val=arg.getArgVal();
							if(val!=null && val.length()>=1)
							{
								buffer.append(aname);
								buffer.append("=");
								buffer.append(val);
							}
							else
							{
								buffer.append(aname);
								buffer.append("=null");
							}
						break;
						default:
							val=arg.getArgVal();
							if(val!=null && val.length()>=1)
							{
								buffer.append(aname);
								buffer.append("='");
								buffer.append(SgeEscapeSingleTicks(val));
								buffer.append("'");
							}
							else
							{
								buffer.append(aname);
								buffer.append("=null");
							}
						break;
					}
				if(i<(size-1))
					buffer.append(", ");
			}
		}
		// Only these vendors need a closing token; the others end after the last argument.
		if(vendor==SaAppBase.SGEORACLE)
		{
			if(args!=null && args.size()>0)
				buffer.append("); END;");
			else
				buffer.append("; END;");
		}
		else if(vendor==SaAppBase.SGEINFORMIX)
			buffer.append(")");

		statement=buffer.toString();

		return true;
	}

	public String SaGetDb()
	{
		return db;
	}

   	public String SaGetDriver()
   	{
   		return driver;
	}

   	public Vector SaGetErrorMsgs()
	{
   		return errorMsgs;
	}

   	public String SaGetImpClass()
   	{
   		return impClass;
	}

   	public int SaGetMax()
	{
   		return max;
	}

   	/**
   	 * Returns the part after the first space split on "|-", e.g. "META=3 a|-b" gives the pieces
   	 * around the separator. Returns null if the prefix or space is missing.
   	 */
   	public static String[] SaGetMetaArgs(String sment)
	{	String sub,r[];
  		int i;

   		if(sment==null)
   			return null;
   		if(sment.regionMatches(0,SQL_META,0,SQL_META.length())==false)
   			return null;
		sub=sment.substring(SQL_META.length());
		if(sub==null)
			return null;
		i=sub.indexOf(" ");
		if(i<0)
			return null;
		sment=sub.substring(i+1);

		r=SaLib.parseString(sment,"|-");
		return r;
	}

   	/**
   	 * For "SAMETA=getCols x" the start is just past the first '=' and the end is the first space,
   	 * giving "getCols". With no space, the rest of the string is used, and an empty name gives
   	 * null.
   	 */
   	protected String SaGetMetaFunc()
	{
		String r,state;
		int len,spos,epos;

		state=SaGetStatement();

		if(state==null)
			return null;
		if(state.startsWith(SAMETA)==false)
			return null;
		len=state.length();
		spos=state.indexOf("=");
		spos++;
		epos=state.indexOf(" ");
		if(epos<0)
		{
			if(spos<len)
				r=state.substring(spos);
			else
				r=null;
			return r;
		}
		if(epos<(spos+1))
			return null;
		r=state.substring(spos,epos);
		return r;
	}

   	/**
   	 * Returns null unless at least two characters follow the first space. The text after the space
   	 * is split by SaLib on SAMETAARGSEP.
   	 */
   	protected String[] SaGetMetaFuncArgs()
	{
   		String state,val;
   		int i,len;
		String args[];

		state=SaGetStatement();

		if(state==null)
			return null;
		if(state.startsWith(SAMETA)==false)
			return null;
		len=state.length();
		i=state.indexOf(" ");
		if(i<0 || i>=(len-2))
			return null;
		val=state.substring(i+1);
		if(val==null)
			return null;
		args=SaLib.SaDelimtedStringToStringsEx(val,SAMETAARGSEP);
		return args;
	}

	/**
	 * Reads the number between "META=" and the first space through SaCApp.atoi. Any string without
	 * that prefix or without a space returns SA_INVALID.
	 */
	public static int SaGetMetaKind(String sment)
	{
		String sub;
		int i,r;

		if(sment==null)
			return SA_INVALID;
		if(sment.regionMatches(0,SQL_META,0,SQL_META.length())==false)
			return SA_INVALID;
		sub=sment.substring(SQL_META.length());
		if(sub==null)
			return SA_INVALID;
		i=sub.indexOf(" ");
		if(i<0)
			return SA_INVALID;
		r=SaCApp.atoi(sub.substring(0,i));
		return r;
	}
	/**
	 *  Get Num Columns in a group
	 */
   	public int SaGetNumCols(int grp)
	{
		Object ob;
		Integer boxed;
		int num=-1;
		if(grp>=0 && grp<nGroups)	{
			if(grp>=colCounts.size())	{
				return num;
			}
			ob=colCounts.elementAt(grp);
			if(ob==null)
				return num;
			try	{
				boxed=(Integer)ob;
				num=boxed.intValue();
			}
			catch(Exception e)	{
			}
			return num;
		}
		return num;
	}

	public int SaGetNumGroups()
	{
		return nGroups;
	}

   	public int SaGetNumRows(int grp)
   	{	Object ob;
   		Integer boxed;
		int num=-1;
   		if(grp>=0 && grp<nGroups)
   		{
			if(grp>=rowCounts.size())	{
				return num;
			}

      		ob=rowCounts.elementAt(grp);
      		if(ob==null)
      			return num;
			try {
				boxed=(Integer)ob;
				num=boxed.intValue();
			}
			catch(Exception e)	{
			}
			return num;
		}
		return num;
	}

   	public String SaGetPass()
   	{
   		return passwd;
	}
	/**
	 * Get Property
	 */
	public String SaGetRemoteClass()	{ return remoteClass; }
	/**
	 * convinience method for simple queries
	 */
	public String SaGetRtColName(int colnum)	{
		return SaGetRtColNameByGroup(0,colnum);
	}

	/**
	 * Titles for all groups sit back to back in bigBuf, so the index is the column counts of
	 * earlier groups plus colnum. With counts [2,3], group 1 column 1 reads entry 3. A stored null
	 * title comes back as "".
	 */
	public String SaGetRtColNameByGroup(int group,int colnum)
	{
		int x;
		int colnums=0;
		String str;
		Integer boxed;

		if(group<0 || group>=nGroups || colnum<0)
			return null;

		if(bigBuf==null)
			return null;

		if(colCounts==null)
			return null;
		if(colCounts.size()<group)
			return null;

		// Calculate where the group starts
		for(x=0;x<group;x++)	{
			try	{
				boxed=(Integer)colCounts.elementAt(x);
				colnums+=boxed.intValue();
			}
			catch(Exception e)	{
				return null;
			}
		}
		colnums+=colnum;

		if(bigBuf.size()<colnum)
			return null;

		str=null;
		try {
			str=(String)bigBuf.elementAt(colnums);
			if(str==null)
				str="";
		}
		catch(Exception e)	{
			return null;
		}

		return str;
	}

   	public String SaGetSProc()
   	{
   		return sproc;
	}

   	public String SaGetServ()
   	{
   		return serv;
	}

   	public String SaGetStatement()
   	{
   		return statement;
	}

   	public String SaGetStringOptionValue(String nm)
	{
		String str;
		Object ob;

		if(this.options==null || nm==null)
			return null;
		ob=options.get(nm);
		if(ob instanceof String)
			{
			str=(String)ob;
			return str;
			}
		return null;
	}

   	public String SaGetUrlPiece()
   	{
   		return urlPiece;
	}

   	public String SaGetUser()
   	{
   		return username;
	}
	/**
	 * Get the ith column, and the jth row
	 */
   	public String SaGetValue(int colnum,int rownum)
	{
		return SaGetValueByGroup(0,colnum,rownum);
	}
	/**
	 * Get the ith column, and the jth row in the kth group
	 */
   	public String SaGetValueByGroup(int group,int colnum, int rownum)
	{
		int rowInd=0;
		String str;

		if(group<0 || colnum<0 || rownum<0 || group>=nGroups)
			return null;

		try	{
			// Calculate where the group starts
			rowInd= groupStarts[group];
			// get the columns in a group
			// get the cell
			rowInd+=rownum*colIncs[group]+colnum;
			str=(String)data.elementAt(rowInd);
			if(str==null)
				str="";
		}
		catch(Exception e)	{
			return null;
		}

		return str;
	}
	/**
	 * Get Vendor
	 */
   	public String SaGetVendor()
   	{
   		return vendorName;
	}

	/**
	 * Returns true if the prepared statement option is set to true.
	 */
	public boolean SaIsPreparedReq()
	{	String isPrep;

		isPrep=SaGetStringOptionValue(SA_PREPAREDEXEC_OPT_STR);

		if(isPrep!=null && isPrep.equalsIgnoreCase("true"))
			return true;

		return false;
	}

	/**
	 * preconditon: options and args are set
	 * This little buggar retuns a string
	 */
	public String SaMakeAppendString()
	{
		StringBuffer buffer=new StringBuffer(400);
		int kind=0;
		int flag=0;
		// delimmited type option vals
		String sep=null;
		String textsep=null;
		// fixed column type option vals
		String str=null;
		pSutList widthList=null;
		int NCols=0;
		// args that need to be written
		pSutList argList=null;
		String opt=null;
		int optFlag=0;

		if(options==null)
		{
			kind=SA_CHAR_SEP;
			flag=1;
			sep=",";
		}

		if(flag==0)
		{
			opt=SaGetStringOptionValue("IsDelimitted");
			if(opt!=null && opt.equals("False"))
				optFlag=1;
			if(optFlag==0)
			{
			sep=SaGetStringOptionValue("FileCharSep");
			if(sep!=null && sep.length()>0)
			{
				textsep=SaGetStringOptionValue("FileTextSep");
				kind=SA_CHAR_SEP;
				flag=1;
			}
			}
		}

		optFlag=0;
		if(flag==0)
		{
			str=SaGetStringOptionValue("FileOneRow");
			if(str!=null)
			{
				if(str.equals("False"))
					optFlag=1;
				if(optFlag==0)
				{
					str=SaGetStringOptionValue("FileNumCols");
					if(str!=null)
					{
						NCols=SaCApp.atoi(str);
						str=null;
						if(NCols>0)
						{
							kind=SA_ONE_ROW;
							flag=1;
						}
					}
				}
			}
		}

		if(flag==0)
		{
			str=SaGetStringOptionValue("FileFixedWidthColumns");
			if(str!=null)
			{
				widthList=SaLib.SaOptionGetIntList(str);
				str=null;
				if(SaCApp.SutSizList(widthList)<=0)
				{
					SaCApp.SutDeleteList(widthList);
					widthList=null;
				}
				else
				{
					NCols=SaCApp.SutSizList(widthList);
					kind=SA_FIXED;
					flag=1;
				}
			}
		}

		if(flag==0)
		{
			kind=SA_CHAR_SEP;
			flag=1;
			sep=",";
			textsep=SaGetStringOptionValue("FileTextSep");
		}

		// Ok, build the *args* to write out
		// Take the args
		argList=SaCApp.SutNewList();
		int size,i;
		if(args!=null)
			size=args.size();
		else
			size=0;
		for(i=0;i<size;i++)
		{
			SgeArgBind arg=(SgeArgBind)args.elementAt(i);
			// Just write out all the args with null placeholders
			if(arg!=null)
				SaCApp.SutAddList(argList,arg.getArgVal());
		}

		// Now lets output the args
		char Char[];
		Char=new char[1];
		switch(kind)
		{
			// Separator options are first reduced by SaLib to a single character before
			// formatting.
			case SA_CHAR_SEP:
			{
				if(sep.length()>0)
				{
					Char[0]=SaLib.SaDelimStrToChar(sep);
					sep=new String(Char);
				}
				if(textsep==null)
					textsep="";
				if(textsep.length()>0)
				{
					Char[0]=SaLib.SaDelimStrToChar(textsep);
					textsep=new String(Char);
				}
				String strToWrite=SaLib.SaWriteFileFormatted(argList,sep,textsep);
				buffer.append(strToWrite);
				buffer.append("\n");
			break;
			}
			// One-row mode writes exactly NCols values, one per line, with newlines inside a value
			// replaced by spaces.
			case SA_ONE_ROW:
				for(i=0;i<NCols;i++)
				{
					String strToWrite=(String)SaCApp.SutGetNList(argList,i);
					strToWrite=SaLib.SaSubCharInString(strToWrite,"\n"," ");
					buffer.append(strToWrite);
					buffer.append("\n");
				}
			break;
			case SA_FIXED:
			{
				String strToWrite=SaLib.SaWriteFixedColString(argList,widthList);
				buffer.append(strToWrite);
				buffer.append("\n");
			break;
			}
			default:
			break;
		}

		return buffer.toString();
	}
	/**
	 * This packages up the args into the options for use in conveying
	 * a requests args
	 */
	protected boolean SaPackArgs()
	{	String buff,tBuff;
		int size;

		// Allocate some options
		if(options==null)
			options=new Hashtable();

		if(args==null)
			return true;

		// Do name value pair for each arg

		size=args.size();

		for(int i=0;i<size;i++)
			{
			Object ob;
			SgeArgBind arg;
		
			ob=args.elementAt(i);
			arg=null;
			if(ob instanceof SgeArgBind)
				arg=(SgeArgBind)ob;
			if(arg==null)
				continue;
			if(arg.getArgName()==null)
				continue;
			if(arg.getArgName().length()<1)
				continue;

			buff=new StringBuffer(String.valueOf(SA_ARG_NAME)).append(i).toString();
			tBuff=String.valueOf(arg.getArgName());
			options.put(buff,tBuff);
			buff=new StringBuffer(String.valueOf(SA_ARG_VALUE)).append(i).toString();
			String val=arg.getArgVal();
			if(val==null)
				val="";
			options.put(buff,val);
			buff=new StringBuffer(String.valueOf(SA_ARG_TYPEID)).append(i).toString();
			tBuff=String.valueOf(arg.getTypeId());
			options.put(buff,tBuff);
			buff=new StringBuffer(String.valueOf(SA_ARG_TYPENAME)).append(i).toString();
			tBuff=arg.getArgType();
			if(tBuff==null)
				tBuff="";
			options.put(buff,tBuff);
			}
		return true;
	}

   	/**
   	 * Output goes to the application when attached, otherwise to standard output; it always
   	 * returns true.
   	 */
   	public boolean SaPrint(String str)
   	{
	   	SaApp app;

		app=getApp();

		// If attached to an app to take care of
		if(app==null)
			System.out.print(str);
		else
			app.SaPrint(str);
		return true;
	}
	/**
	 * preconditon: options and args are set
	 * Runs the executable named by the file options with the statement as its
	 * arguments, pipes any text after the fragment separator to it, and parses
	 * its output.
	 */
	public boolean SaProcessExecutable()
	{	String execstr,incoming,filename,path,full,tempStr,pipin;
		Process proc;
		DataInputStream din;
		OutputStream os;
		InputStream is;
		boolean ret;
		int pos;
		PrintStream prout;

		// Are we dealing with output

		if(statement==null && sql_frags!=null)	{
			if(!SAFRAGSSEP.equals(sql_frags[0]))
				statement=sql_frags[0];
		}
		if(statement==null)	{
			statement="";
		}

		filename=SaGetStringOptionValue("FileName");
		path=SaGetStringOptionValue("FilePath");
		full=null;
		tempStr=null;

		// Just use filename
		if(filename==null || filename.length()<1)	{
			errorCode=1;
			return false;
		}
		if(path==null || path.length()<1)	{
			full=filename;
		}
		else	{
			if(path.charAt(path.length()-1)!='/')
				full=new StringBuffer(path).append("/").append(filename).toString();
			else
				full=new StringBuffer(path).append(filename).toString();
		}

		// Run it
		pos=statement.indexOf(SAFRAGSSEP);
		pipin=null;

		if(pos>=0)	{
			tempStr=statement.substring(0,pos);
			pipin=statement.substring(pos+SAFRAGSSEP.length());
		}
		else	{
			tempStr=statement;
		}

		execstr=new StringBuffer(full).append(" ").append(tempStr).toString();
		incoming=new String();
		ret=false;
		proc=null;
		din=null;

		try	{

			// Now lets try to run it

			proc=Runtime.getRuntime().exec(execstr);
			// Standard error is drained on its own thread, since a child that fills its error pipe
			// would block and the reading loop below would never finish.
			final InputStream es=proc.getErrorStream();
			new Thread()	{
				public void run()	{
					try	{
						while(es.read()>=0)	{
						}
						es.close();
					}
					catch(Exception e)	{
					}
				}
			}.start();

			os=proc.getOutputStream();
			prout=new PrintStream(new BufferedOutputStream(os));
			is=proc.getInputStream();
			din=new DataInputStream(new BufferedInputStream(is));
			StringBuffer incomingBuffer=new StringBuffer();
			if(pipin!=null)	{
				prout.println(pipin);
			}
			// Closing the input stream, even with nothing written, lets the child see end of input
			// before its output is read.
			prout.close();

			while((incoming=din.readLine())!=null)	{
				incomingBuffer.append(new StringBuffer(incoming).append("\n").toString());
			}
			ret=SaProcessFileString(incomingBuffer.toString());
			return ret;

		}
		catch(Throwable pe)

			{
			SaReqAppendError(6,0,0,"Cannot execute process",0,0);
			SaReqAppendError(6,0,0,pe.getMessage(),0,0);
			errorCode=2;
			return false;
			}
		finally	{
			if(din!=null)	{
				try	{
					din.close();
				}
				catch(Exception e)	{
				}
			}
			if(proc!=null)
				proc.destroy();
		}
	}

	/**
	 * Parses text into one result group using the same layout choice as SaMakeAppendString. Each
	 * line becomes a row. In delimited mode the column count comes from the first row, and later
	 * rows are cut or padded to it through SutGetNList.
	 */
	public boolean SaProcessFileString(String contents)
	{
		int flag,nRows,nCols,kind,count,i,NCols;
		String sep,textsep,str,Str,ParseStr;
		pSutList strList;
		pSutList widthList;

		nCols=1;
		nRows=0;
		flag=kind=0;
		sep=textsep=str=null;
		NCols=0;
		strList=widthList=null;
		String opt;
		int optFlag=0;

		if(contents==null)
			return false;

		// Work out how the columns are laid out on each row

		if(options==null)
		{
			kind=SA_CHAR_SEP;
			flag=1;
			sep=",";
		}

		if(flag==0)
		{
			opt=SaGetStringOptionValue("IsDelimitted");
			if(opt!=null && "False".equals(opt))
				optFlag=1;
			if(optFlag==0)
			{
			sep=SaGetStringOptionValue("FileCharSep");
			if(sep!=null && sep.length()>0)
			{
				textsep=SaGetStringOptionValue("FileTextSep");
				kind=SA_CHAR_SEP;
				flag=1;
			}
			}
		}

		optFlag=0;
		if(flag==0)
		{
			str=SaGetStringOptionValue("FileOneRow");
			if(str!=null)
			{
				if("False".equals(str))
					optFlag=1;
				if(optFlag==0)
				{
					str=SaGetStringOptionValue("FileNumCols");
					if(str!=null)
					{
						NCols=SaCApp.atoi(str);
						str=null;
						if(NCols>0)
						{
							kind=SA_ONE_ROW;
							flag=1;
						}
					}
				}
			}
		}

		if(flag==0)
		{
			str=SaGetStringOptionValue("FileFixedWidthColumns");
			if(str!=null)
			{
				widthList=SaLib.SaOptionGetIntList(str);
				str=null;
				if(SaCApp.SutSizList(widthList)<=0)
				{
					SaCApp.SutDeleteList(widthList);
					widthList=null;
				}
				else
				{
					NCols=SaCApp.SutSizList(widthList);
					kind=SA_FIXED;
					flag=1;
				}
			}
		}

		if(flag==0)
		{
			kind=SA_CHAR_SEP;
			flag=1;
			sep=",";
			textsep=SaGetStringOptionValue("FileTextSep");
		}

		// Now lets parse them into tokens
		StringTokenizer tok = new StringTokenizer(contents, "\n");
		int numTokens=tok.countTokens();
		Str=null;
	
		char Char[];
		Char=new char[1];

		for(count=0;count<numTokens;count++)
			{
			Str=tok.nextToken();

			// Increment the row count
			nRows++;
			
			ParseStr=Str;
			if(ParseStr==null)
				ParseStr="";
			switch(kind)
			{
				case SA_CHAR_SEP:
				if(sep.length()>0)
				{
					Char[0]=SaLib.SaDelimStrToChar(sep);
					sep=new String(Char);
				}
				if(textsep==null)
					textsep="";
				if(textsep.length()>0)
				{
					Char[0]=SaLib.SaDelimStrToChar(textsep);
					textsep=new String(Char);
				}
				strList=SaLib.SaParseFileString(ParseStr,sep,textsep);
				// Make sure strList is full of stuff
				if(NCols<=0)
				{
					NCols=SaCApp.SutSizList(strList);
					nCols=NCols;
				}
				for(i=0;i<NCols;i++)
				{
					str=(String)SaCApp.SutGetNList(strList,i);
					// Add in the non-catagorized column
					SaReqAppendString(str);
				}
				break;
				case SA_ONE_ROW:
				// Append the row to an array of strings
				SaReqAppendString(ParseStr);
				break;
				case SA_FIXED:
				strList=SaLib.SaGetColsFromString(ParseStr,widthList);
				for(i=0;i<NCols;i++)
				{
					str=(String)SaCApp.SutGetNList(strList,i);
					// Add in the non-catagorized column
					SaReqAppendString(str);
				}
				break;
				default:
				break;
			}

		}

		// In one-row mode each line is one cell, so rows are regrouped. With 7 lines and 3
		// columns, 2 blanks are added to fill the last row and nRows becomes (7-1)/3+1 = 3.
		if(nRows>0)
			{
			// Now correct nRows for one-row columns
			if(kind==SA_ONE_ROW)
			{
				nCols=NCols;
				i=nRows%nCols;
				if(i>0)
				{
					for(;i<NCols;i++)
						SaReqAppendString("");
				}
				// Correct for an array of strings
				if(nRows>0)
					nRows=((nRows-1)/nCols)+1;
			}
			// Must have columns set
			if(kind==SA_FIXED)
				nCols=NCols;
			// One row of catagorized columns
			SaReqSetGroupCount(1);
			SaReqAppendRowCount(nRows);
			SaReqAppendColCount(nCols);
			SaReqSetAffectedRowCount(nRows);
			// Throw in a last one
			for(i=0;i<NCols;i++)
				SaReqAppendString("");
			}
		return true;
	}
	/**
	 * preconditon: options and args are set
	 * These guys read a file into the string array
	 */
	public boolean SaProcessFlatFile()
	{	String filename,path,htmlDir,full,contents;
		boolean ret;

		filename=SaGetStringOptionValue("FileName");
		path=SaGetStringOptionValue("FilePath");
		full=null;
		htmlDir=SaGetStringOptionValue("SaHtmlDir");
		ret=false;

		// Just use filename
		if(filename==null || filename.length()<1)	{
			errorCode=1;
			return false;
		}
		if(path==null || path.length()<1)	{
			full=filename;
		}
		else	{
			if(path.charAt(path.length()-1)!='/')
				full=new StringBuffer(path).append("/").append(filename).toString();
			else
				full=new StringBuffer(path).append(filename).toString();
		}

		// Read in the file baby
		contents=SaAppBase.SaReadFileToString(htmlDir,full);
		if(contents==null || contents.length()<1)	{
			SaReqAppendError(6,0,0,"Cannot open file for read",0,0);
			errorCode=2;
			return false;
		}

		ret=SaProcessFileString(contents);

		return ret;
	}

	/**
	 * Type 1001 writes when the FileMode option is exactly "Write" and reads otherwise; type 1003
	 * runs an executable. Any other type returns false.
	 */
	public boolean SaProcessGenericReq()
	{	Object ob;
		boolean ret,writeFile;
		String fileMode;

		ret=false;
		writeFile=false;
		fileMode=null;

		switch(reqType)	{
			case 1001:
				// Do we have FileMode opts
				if(options!=null)	{

				ob=options.get("FileMode");
				if(ob instanceof String)	{
					fileMode=(String)ob;
					if("Write".equals(fileMode))
						writeFile=true;
				}
				}

				if(writeFile)	{
					ret=SaAppendToFile();
				}
				else	{
					ret=SaProcessFlatFile();
				}
				break;
			case 1003:
				ret=SaProcessExecutable();
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * Negative counts are stored as 0 so later offset sums never go backwards.
	 */
	public boolean SaReqAppendColCount(int count)
	{
   		if(count<0)
      		count=0;
   		colCounts.addElement(new Integer(count));
		return true;
	}

	public boolean SaReqAppendColName(String el)
	{
		if(bigBuf==null)
			bigBuf=new Vector();
		bigBuf.addElement(el);
		return true;
	}

   	/**
   	 * Every error is kept in errorMsgs. The monitor log message is skipped through the caught
   	 * exception when no application is attached.
   	 */
   	public boolean SaReqAppendError(int stype,int smajor,int sminor,String msg,int state,int line)
   	{
		SgeError err;
		IPMMessage logMsg;

   		err=new SgeError(stype,smajor,sminor,msg,state,line);
   		if(errorMsgs==null)
      		errorMsgs=new Vector();
	   	errorMsgs.addElement(err);
	   	try {
		SaApp app=getApp();
		   logMsg=PMSaUtils.getLogDSErrMsg(app.getPMManager(),app,err);
		   logMsg.start();
		   logMsg.end();
	   	}
	   	catch(NullPointerException e)	{
		   // ignore
	   	}
   		return true;
	}

	public boolean SaReqAppendRowCount(int count)
	{
   		if(count<0)
			count=0;
   		rowCounts.addElement(new Integer(count));
   		return true;
	}

	public boolean SaReqAppendString(String el)
	{
		data.addElement(el);
   		return true;
	}

	public int SaReqGetAffectedRowCount()
	{
		return affectedRowCount;
	}

   	/**
   	 * Returns the value of the first arg whose name matches exactly; later args with the same name
   	 * are ignored.
   	 */
   	public String SaReqGetArgByName(String name)
	{
   		String nm,val;
   		Object ob;
   		SgeArgBind arg;
   		int i,size;

   		if(args==null)
      		return null;
   		if(name==null)
      		return null;
   		size=args.size();
   		for(i=0;i<size;i++)
   		{	arg=null;
      		ob=args.elementAt(i);
   			if(ob!=null && ob instanceof SgeArgBind)
   			{
      			arg=(SgeArgBind)ob;
      			nm=arg.getArgName();
      			if(name.equals(nm))
      			{
	      			val=arg.getArgVal();
	   				return val;
      			}
   			}
   		}
   		return null;
	}

   	/**
   	 * The array is sized to all items, so entries that are not SgeColBind leave trailing nulls.
   	 * The result is null only when no column name was collected.
   	 */
   	public String[] SaReqGetColumnList()
   	{	SgeColBind tc;
   		String list[];
   		int cnt;
		Object ob;

		Enumeration itemsEnum;

   		if(items==null || items.size()<1)
   			return null;
   		list=new String[items.size()];
   		cnt=0;
   		for(itemsEnum=items.elements();itemsEnum.hasMoreElements();)
   		{
      		tc=null;
      		ob=itemsEnum.nextElement();
      		if(ob instanceof SgeColBind)
      		{
      			tc=(SgeColBind)ob;
	      		list[cnt++]=tc.getColName();
      		}
   		}
   		if(cnt<1)
      		return null;
   		return list;
   	}

   	public int SaReqGetErrorCode()
   	{
   		return errorCode;
	}

	public int SaReqGetGroupCount()
	{
		return nGroups;
	}

   	public String SaReqGetNArg(int num)
   	{	SgeArgBind arg;
   		Object ob;
   		int size;
   		String val;

   		if(args==null)
      		return null;
   		size=args.size();
		if(num<0 || num>=size)
      		return null;
   		ob=args.elementAt(num);
   		if(ob==null)
      		return null;
   		if(!(ob instanceof SgeArgBind))
      		return null;
   		arg=(SgeArgBind)ob;
   		val=arg.getArgVal();
   		return val;
	}

   	public String SaReqGetNArgName(int num)
   	{	SgeArgBind arg;
   		Object ob;
   		int size;
   		String val;

   		if(args==null)
      		return null;
   		size=args.size();
		if(num<0 || num>=size)
      		return null;
		ob=args.elementAt(num);
   		if(ob==null)
      		return null;
   		if(!(ob instanceof SgeArgBind))
	      	return null;
   		arg=(SgeArgBind)ob;
   		val=arg.getArgName();
   		return val;
	}

   	public int SaReqGetNumArgs()
   	{
   		if(args==null)
      		return 0;
   		return args.size();
	}

   	public Hashtable SaReqGetOptionList()
   	{
   		return options;
	}
	/**
	 * Get Property
	 */
   	public int SaReqGetReturnCode()
   	{
   		return returnCode;
	}
	/**
	 * Set Property
	 */
	public boolean SaReqSetAffectedRowCount(int count)
	{
		if(count<-1)
			return false;

		affectedRowCount=count;
		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaReqSetErrorCode(int code)
   	{
   		errorCode=code;
   		return true;
	}
	/**
	 * Set Property
	 */
	public boolean SaReqSetGroupCount(int num)
	{
		if(num<0)
			return false;
		nGroups=num;
		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaReqSetReturnCode(int code)
   	{
   		returnCode=code;
   		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetDb(String db)
   	{
   		this.db=db;
   		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetDriver(String drv)
   	{
   		driver=drv;
   		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetImpClass(String cls)
   	{
   		impClass=cls;
   		return true;
	}
	/**
	 * Set Property
	 */
	public boolean SaSetMax(int mx)
	{
		if(mx < -1)
			return false;
		max=mx;
		return true;
	}
	/**
	 * Set Property
	 */
	public boolean SaSetPass(String pass)
	{
		passwd=pass;
		return true;
	}
	/**
	 * Set Property
	 */
	public boolean SaSetRemoteClass(String rclass)
	{
		remoteClass=rclass;
		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetSProc(String proc)
   	{
   		sproc=proc;
   		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetServ(String server)
   	{
   		serv=server;
   		return true;
	}
	/**
	 * Set Property
	 */
	public boolean SaSetStatement(String st)
	{
		statement=st;
		return true;
	}
	/**
	 * Set Property
	 */
	public boolean SaSetUrlPiece(String url)
	{
		urlPiece=url;
		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetUser(String us)
   	{
   		username=us;
   		return true;
	}
	/**
	 * Set Property
	 */
   	public boolean SaSetVendor(String vend)
   	{
   		vendorName=vend;
   		return true;
	}
	/**
	 * This unpacks the args out of the options
	 */
	protected boolean SaUnPackArgs()
	{	String buff,name,value,typeid,typename;
 		int i;

 		i=0;

 		// Dont unpack em if they are already unpacked
 		if(args!=null)
 			return true;

		if(options==null)
			return true;

   		do {
   			buff=new StringBuffer(String.valueOf(SA_ARG_NAME)).append(i).toString();
   			name=SaGetStringOptionValue(buff);

   			buff=new StringBuffer(String.valueOf(SA_ARG_VALUE)).append(i).toString();
   			value=SaGetStringOptionValue(buff);

			buff=new StringBuffer(String.valueOf(SA_ARG_TYPEID)).append(i).toString();
			typeid=SaGetStringOptionValue(buff);

			if(typeid==null)
				typeid="";

			buff=new StringBuffer(String.valueOf(SA_ARG_TYPENAME)).append(i).toString();
			typename=SaGetStringOptionValue(buff);

			if(typename==null)
				typename="";

			if(name==null || value==null)
				return true;

			if(args==null)
				args=new Vector();
			SgeArgBind arg=new SgeArgBind();
			arg.argname=name;
			arg.argval=value;
			arg.type_id=SaCApp.atoi(typeid);
			arg.options=null;
			arg.argtype=typename;
			args.addElement(arg);
   		}
   		while(++i<=1024);

   		return true;
	}

   	/**
   	 * Returns false when the index is out of range or the entry is not an SgeArgBind.
   	 */
   	public boolean SaVaSetArgOptions(int argNum,Hashtable options)
	{
		Object ob;
		SgeArgBind arg;

		if(args==null)
			return false;
		try	{
			ob=args.elementAt(argNum);
			arg=(SgeArgBind)ob;
			arg.setOptions(options);
		}
		catch(Exception e)	{
			return false;
		}
		return true;
	}

	/**
	 * Both branches replace the whole table; nothing is merged. A null table is refused.
	 */
	public boolean SaVaSetCallOptions(Hashtable options)
	{
		if(options==null)
			return false;
		if(this.options==null)	{
			this.options=options;
			return true;
		}
		this.options=options;
		return true;
	}

	public boolean SaVaSetColOptions(int colnum,Hashtable options)
	{
		Object ob;
		SgeColBind col;

		if(items==null)
			return false;
		try	{
			ob=items.elementAt(colnum);
			col=(SgeColBind)ob;
			col.setOptions(options);
		}
		catch(Exception e)	{
			return false;
		}
		return true;
	}
	/**
	 * This needs to be called after the others are set.
	 */
	public boolean SaVaSetReqOptions(Hashtable options)
	{
		this.options=options;
		return true;
	}
	/**
	 * Iterates through args and frags and adds the tags and args
	 */
	protected String SgeCreateCommandLineFromLists()
	{	SgeArgBind arg;
		Object ob;
		String piece,val,nextFrag;
		int i,len,sep,ssize,asize;
		StringBuffer buf;
		
		len=0;
		sep=0;

		if(sql_frags==null || args==null)	{
			return null;
		}

		if(sql_frags.length<args.size())
			return null;

		ssize=sql_frags.length;
		asize=args.size();

		// Get the size
		for(i=0;i<ssize;i++)	{
			piece=sql_frags[i];
			arg=null;

			if(piece==null)
				return null;
			
			// sep counts fragments that consume no argument (the one just before the marker and
			// the marker itself), so later fragments use argument i-sep. Only the first marker is
			// handled.
			if(sep==1)	{
				// Last was a single separator, keep appending until hit double separator
				len+=piece.length();
				sep=2;
				continue;
			}
			else if(sep==0)	{
				// If last piece was not a separator and next one is, turn on flag
				nextFrag=(i+1<ssize) ? sql_frags[i+1] : null;
				if(nextFrag!=null && SAFRAGSSEP.equals(nextFrag))	{
					len+=piece.length();
					sep=1;
					continue;
				}

			}

			// Append the arg value based on type
			if(i-sep<asize)	{
				ob=args.elementAt(i-sep);
				arg=null;
				if(ob instanceof SgeArgBind)	{
					arg=(SgeArgBind)ob;
				}
				if(arg==null)
					return null;

				val=arg.getArgVal();

				// do some small preformatting
				switch(arg.getTypeId())	{
					// An empty character or no-parse value drops both the value and its leading
					// fragment from the command line.
					case CHAR_TYPE:
						// skip it if empty
						if(val==null || val.length()<1)	{
							continue;
						}
					break;
					case DATE_TYPE:
						arg.setArgVal(SgeEscapeSingleTicks(val));
					break;
					case NO_PARSE:
						// Tag it, and skip it if empty
						if(val==null || val.length()<1)	{
							continue;
						}
						arg.setArgVal(SgeEscapeSingleTicks(val));
					break;
					default:
					break;
				}	// switch id
				val=arg.getArgVal();
				// Lets do some type specific handling
				switch(arg.getTypeId())	{
					case NUM_TYPE:
					case CHAR_TYPE:
						if(val==null)	{
							len+=4;	// null
						}
						else	{
							len+=val.length();
						}
						break;
					case DATE_TYPE:
					case NO_PARSE:
						if(val==null)	{
							len+=4;
						}
						else
						{
							len+=val.length()+2;	// These will be tagged
						}
						break;
					default:
						len+=val.length();
				}	// switch against type
			}	// if there is an argument
			len+=piece.length();
		}
		buf=new StringBuffer(len+1);
		sep=0;

		// Construct the statement
		for(i=0;i<ssize;i++)	{
			piece=sql_frags[i];
			arg=null;

			if(piece==null)
				return null;
			
			if(sep==1)	{
				// Last was a single separator, keep appending until hit double separator
				buf.append(piece);
				sep=2;
				continue;
			}
			else if(sep==0)	{
				// If last piece was not a separator and next one is, turn on flag
				nextFrag=(i+1<ssize) ? sql_frags[i+1] : null;
				if(nextFrag!=null && SAFRAGSSEP.equals(nextFrag))	{
					buf.append(piece);
					sep=1;
					continue;
				}

			}

			// Append the arg value based on type
			if(i-sep<asize)	{
				ob=args.elementAt(i-sep);
				arg=null;
				if(ob instanceof SgeArgBind)	{
					arg=(SgeArgBind)ob;
				}
				if(arg==null)
					return null;

				val=arg.getArgVal();

				// Lets do some type specific handling
				switch(arg.getTypeId())	{
					case NUM_TYPE:
						buf.append(piece);
						if(val==null)	{
							buf.append("null");
						}
						else	{
							buf.append(val);
						}
					break;
					case CHAR_TYPE:
						// skip it if empty
						if(val!=null && val.length()>=1)	{
							buf.append(piece);
							if(val==null)	{
								buf.append("null");
							}
							else	{
								buf.append(val);
							}
						}
					break;
					case DATE_TYPE:
						buf.append(piece);
						if(val==null)	{
							buf.append("null");
						}
						else
						{
							buf.append("'");
							buf.append(val);
							buf.append("'");
						}
					break;
					case NO_PARSE:
						// Tag it, and skip it if empty
						if(val!=null && val.length()>=1)	{
							buf.append(piece);
							if(val==null)	{
								buf.append("null");
							}
							else
							{
								buf.append("'");
								buf.append(val);
								buf.append("'");
							}
						}
					break;
					default:
						buf.append(piece);
						buf.append(val);
					break;
				}	// switch against type
			}	// if there is an argument
		}

		return buf.toString();
	}
	/**
	 * This bastard makes a query -- must have args set, sppage thePage, connected to SaApp
	 */
   	protected boolean SgeCreateDSQLFromLists()
	{	StringBuffer buffer;
		SgeArgBind arg;
		Object ob;
		String str;
		int i,asize,fsize;

		// Check our stuuf first
		buffer=new StringBuffer(2000);
		if(sql_frags==null)
			return false;
		if(args==null)
			asize=0;
		else
			asize=args.size();
		fsize=sql_frags.length;
		if(fsize<asize)
			return false;

		// Prepared requests are built with parameter placeholders
		if(SaIsPreparedReq())
			return SgeCreatePreparedDSQLFromLists();

		// format the sql_frags
		arg=null;
		for(i=0;i<fsize;i++)
		{
			arg=null;
			str=sql_frags[i];
			if(str==null)
				return false;
			buffer.append(str);
			if(i<asize)
			{
				ob=args.elementAt(i);
				if(ob==null)
					return false;
				if(!(ob instanceof SgeArgBind))
					return false;
				arg=(SgeArgBind)ob;
				switch(arg.getTypeId())
				{
					default:
						break;
					case NUM_TYPE:
					case CHAR_TYPE:
					case DATE_TYPE:
						// The escaped value is written back into the arg, so the arg keeps the
						// doubled quotes after the statement is built.
						arg.setArgVal(SgeEscapeSingleTicks(arg.getArgVal()));
					break;
				}	// switch against type
				str=arg.getArgVal();
				switch(arg.getTypeId())
				{
					case NUM_TYPE:
						if(str==null || str.length()==0)
							buffer.append("null");
						else
							buffer.append(str);
					break;
					case DATE_TYPE:
					case CHAR_TYPE:
						if(str==null || str.length()==0)
							buffer.append("null");
						else{
							buffer.append("'");
							buffer.append(str);
							buffer.append("'");
						}
					break;
					case NO_PARSE:
						if(str!=null)
							buffer.append(str);
					break;
					default:
						if(str!=null)
							buffer.append(str);
				}	// switch against type
			}	// if there is an argument
		}	// for i<size nodes

		statement=buffer.toString();

		return true;
	}
	/**
	 * This bastard makes a prepared query -- must have args set, sppage thePage, connected to SaApp
	 */
   	protected boolean SgeCreatePreparedDSQLFromLists()
	{	StringBuffer buffer;
		SgeArgBind arg;
		Object ob;
		int i,asize,fsize,pcount=0;
		String str,ostr,name,val,javaTypeName;

		// Check our stuuf first
		buffer=new StringBuffer(2000);
		if(sql_frags==null)
			return false;
		if(args==null)
			asize=0;
		else
			asize=args.size();
		fsize=sql_frags.length;
		if(fsize<asize)
			return false;

		ostr=SaApp.SaMakeOptionString(SA_PREPAREDEXEC_OPT_STR,"true");
		if(m_reqOpts==null)
			m_reqOpts=new Vector();
		m_reqOpts.addElement(ostr);

		// format the sql_frags
		arg=null;
		for(i=0;i<fsize;i++)
		{
			str=sql_frags[i];
			if(str==null)
				return false;
			buffer.append(str);
			if(i<asize)
			{
				ob=args.elementAt(i);
				if(ob==null)
					return false;
				if(!(ob instanceof SgeArgBind))
					return false;
				arg=(SgeArgBind)ob;
				str=arg.getArgVal();
				if(str==null)
					continue;
				if(arg.getTypeId()==NO_PARSE)
				{
					if(str!=null)
						buffer.append(str);
					continue;
				}
				else
					buffer.append("?");
				pcount++;

				// Create a NameValue pair entry for the option list, numbered by its placeholder
				name=new StringBuffer(String.valueOf(SaJDBCParam.SA_PARAM)).append(SaJDBCParam.PSEP).append(String.valueOf(pcount)).toString();
				// The value holds the parameter type and the parameter value
				javaTypeName="String";
				// Number args are passed as Integer, dates as Date, and everything else as String.
				switch(arg.getTypeId())	{
					default:
					case NO_PARSE:
					case CHAR_TYPE:
						javaTypeName="String";
						break;
					case DATE_TYPE:
						javaTypeName="Date";
						break;
					case NUM_TYPE:
						javaTypeName="Integer";
						break;
				}
				val=new StringBuffer(String.valueOf(SaJDBCParam.SA_PARAMTYPE)).append("=").append(javaTypeName).append(SaJDBCParam.PSEP).toString();
				val=new StringBuffer(String.valueOf(val)).append(SaJDBCParam.SA_PARAMVAL).append("=").append(str).toString();

				ostr=SaApp.SaMakeOptionString(name,val);
				if(ostr!=null)
					m_reqOpts.addElement(ostr);
			}	// if there is an argument
		}	// for i<size nodes

		// The parameters are read back from the options, by count
		m_reqOpts.addElement(SaApp.SaMakeOptionString(SA_PARAMCOUNT_OPT_STR,String.valueOf(pcount)));
		setupOpts();

		statement=buffer.toString();

		return true;
	}
   	/**
   	 * Doubles each single quote, e.g. O'Neil becomes O''Neil. Null and empty strings are returned
   	 * as given.
   	 */
   	protected String SgeEscapeSingleTicks(String str)
	{	int i,length;
		StringBuffer buffer;
		char c;

		buffer=new StringBuffer(1000);

		if(str==null)
			return null;
		length=str.length();
		if(length==0)
			return str;

		for(i=0;i<length;i++)
		{
			c=str.charAt(i);
			buffer.append(c);
			if(c=='\'')
				buffer.append('\'');
		}
		return buffer.toString();
	}
	/**
	 * Makes a callback based upon the groups the column binds belong to
	 */
   	protected boolean SgeMakeCbsFromMap(int reason)
	{	int i,j,x,y,size;
		Vector wids,groups;
		Object ob,sob;
		SgeColBind item;

		if(items==null)
			return true;

		// Organize ourselves about doing the callbacks
		wids=new Vector();
		groups=new Vector();

		size=items.size();
		int NumRows;
		int rowInd;
		String theval;

		// Apply the column format objects to the data
		int gCount=0;
		int cCount=0;
		for(i=0;i<size;i++)
		{
			ob=items.elementAt(i);
			if(!(ob instanceof SgeColBind) || ob==null)
				continue;
			item=(SgeColBind)ob;
			if(item.group>gCount)	{
				cCount=0;
				gCount=item.group;
			}
			else
				cCount++;
			if(item.m_formatObject!=null)	{
				// Bind groups start at 1, while result groups and lookup tables start at 0, hence
				// gCount-1.
				NumRows=SaGetNumRows(gCount-1);
				for(int num=0;num<NumRows;num++)	{
					try	{
						// Calculate where the group starts
						rowInd= groupStarts[gCount-1];
						// get the columns in a group
						// get the cell
						rowInd+=num*colIncs[gCount-1]+cCount;
						sob=data.elementAt(rowInd);
						theval=null;
						if(sob instanceof String)	{
							theval=(String)sob;
						}
						if(theval==null)
							theval="";
						theval=item.m_formatObject.RsToGui(theval);
						if(theval==null)
							theval="";
						data.setElementAt(theval,rowInd);
					}
					catch(Exception e)	{
			 			// ignore
		 			}
				}
			}
			item.colNum=cCount;
		}

		for(i=0;i<size;i++)
		{
			if(wids.isEmpty()==false)
				wids.setSize(0);
			if(groups.isEmpty()==false)
				groups.setSize(0);
			ob=items.elementAt(i);
			if(!(ob instanceof SgeColBind) || ob==null)
				continue;
			item=(SgeColBind)ob;
			if(item.handled==false)
			{
				for(j=i;j<size;j++)
				{
					ob=items.elementAt(j);
					if(!(ob instanceof SgeColBind) || ob==null)
						continue;
					SgeColBind njob,njii;
					njob=(SgeColBind)ob;
					boolean flag=false;
					if(njob.dest==null)	{
						if(item.dest!=null)
							continue;
						flag=true;
					}
					else if(njob.dest.equals(item.dest))
						flag=true;
					else
						continue;
					if(flag)
						njob.handled=true;
					// record the column binds
					int listSize;
					listSize=wids.size();
					// find the correct order
					flag=false;
					for(x=0;x<listSize;x++)
					{
						// Find the correct order in the list
						ob=wids.elementAt(x);
						if(ob instanceof SgeColBind && ob!=null)
						{
							njii=(SgeColBind)ob;
							if(njii.group==njob.group && njii.order>njob.order)	{
								wids.insertElementAt(njob,x);
								flag=true;
								break;
							}
							else if(njii.group>njob.group)	{
								wids.insertElementAt(njob,x);
								flag=true;
								break;
							}
						}
					}
					if(!flag)	{
						wids.addElement(njob);
					}
					// Record the result groups
					listSize=groups.size();
					// find the correct order
					flag=false;
					for(y=0;y<listSize;y++)
					{
						ob=groups.elementAt(y);
						if(ob instanceof SgeColBind && ob!=null)
						{
							njii=(SgeColBind)ob;
							if(njii.group==njob.group)	{
								flag=true;
								break;
							}
						}
					}
					// Add it in the add spot if not yet found
					if(!flag)	{
						groups.addElement(njob);
					}
				}

				int wsize,gsize;
				wsize=wids.size();
				if(wsize<1)
					continue;
				gsize=groups.size();
				if(gsize<1)
					continue;
				// Get the first item
				ob=wids.elementAt(0);
				if(!(ob instanceof SgeColBind) || ob==null)
					continue;
				SgeColBind col=(SgeColBind)ob;
				col.cbs=new SaCbs();
				col.cbs.theReq=this;
				col.cbs.nGroups=gsize;
				int numInGroup;
				numInGroup=0;
				SgeColBind njii;
				// Set up our column counds
				col.cbs.colCounts=new Vector();
				Vector theColumns=new Vector();
				// Column counts are built for every result group, so groups with no bind for this
				// destination get 0.
				for(y=0;y<nGroups;y++)	{
					numInGroup=0;
					for(x=0;x<wsize;x++)	{
						// Find the correct order in the list
						ob=wids.elementAt(x);
						if(ob instanceof SgeColBind && ob!=null)
						{
							njii=(SgeColBind)ob;
							if(njii.group==y+1)	{
								numInGroup++;
								theColumns.addElement(new Integer(njii.colNum));
							}
						}
					}
					col.cbs.colCounts.addElement(new Integer(numInGroup));
				}
				// Set the columns
				col.cbs.setColumns(theColumns);
				// Set the options
				col.cbs.setOptions(col.options);
				boolean popflag=false;
				// Set the way to handle pop (which defaults to unrestricted
				// assuming a tempObject match can be made.
				for(x=0;x<wsize;x++)	{
					// Find the correct order in the list
					ob=wids.elementAt(x);
					if(ob instanceof SgeColBind && ob!=null)
					{
						njii=(SgeColBind)ob;
						if(njii.popCallName!=null)	{
							popflag=true;
							// Param bind for temp
							if(tempName==null || njii.dest==null)	{
								col.cbs.setPopName(njii.popCallName);
								col.cbs.setClientData(njii.client);
								col.cbs.doPopCall();
							}
							break;
						}
						
					}
				}	// wsize
				if(!popflag)	{
					col.cbs.setPopName(col.popCallName);
					col.cbs.setClientData(col.client);
				}
			}
		}
		return true;
	}

	public boolean SgeSetArgBind(int type_id,String argname,String argval)
	{	SgeArgBind arg;

		arg=new SgeArgBind();
		if(args==null)
			args=new Vector();
		arg.setValues(type_id,argname,argval);
		args.addElement(arg);
		return true;
	}
	/**
	 * Extended func arg
	 */
	public boolean SgeSetArgBindExt(int type_id,String type_name,String argname,String argval)
	{	SgeArgBind arg;

		arg=new SgeArgBind();
		if(args==null)
			args=new Vector();
		arg.setValues(type_id,argname,argval);
		arg.setTypeId(type_id);
		arg.setArgType(type_name);
		// Push him in
		args.addElement(arg);
		return true;	// OK
	}

	/**
	 * Type size and type name are dropped; only the id, name and value are kept.
	 */
	public boolean SgeSetArgBnd2(int type_id,int type_size,String argname,String type_name,String argval)
	{
		return SgeSetArgBind(type_id,argname,argval);
	}

	/**
	 * Applies to the most recently added arg, so it must follow the matching SgeSetArgBind.
	 * Returns false when there are no args.
	 */
	public boolean SgeSetArgOpts(Vector opts)
	{
		SgeArgBind arg;
		Object ob;
		int sz;

		if(args==null)
			return false;
		try {
			sz=args.size();
			ob=args.elementAt(sz-1);
			arg=(SgeArgBind)ob;
			arg.setOpts(opts);
		}
		catch(Exception e)	{
			return false;
		}
		return true;
	}

	public boolean SgeSetCallDetail(int cache_flag,Object cache_key,int index_type,Object index_val,Object index_key,int queue_file_flag)
	{
		// Do nothing for now
		return true;
	}

	/**
	 * A destination such as "tmpl|field" keeps "field" as the destination. The first such prefix
	 * becomes tempName and is registered with the application as an HTML template. A '|' at the
	 * end of the destination is left as is.
	 */
	public boolean SgeSetColBind(String dest,int group,int order,int size,String cbfunc,Object client)
	{
		SgeColBind col;
		int pos;

		col=new SgeColBind();
		if(items==null)
			items=new Vector();
		col.setValues(dest,group,order,size,cbfunc,client);
		items.addElement(col);

		// Strip out the dest
		if(dest!=null)	{
			pos=dest.indexOf('|');
			if(pos>=0 && pos<dest.length()-1)	{
				if(tempName==null)	{
					tempName=dest.substring(0,pos);
					if(thePage!=null)	thePage.theApp.SaAddHtmlTemp(tempName);
				}
				col.setDest(dest.substring(pos+1));
			}
		}
		return true;
	}

	/**
	 * Applies to the most recently added column bind; returns false if there is none or the call
	 * throws.
	 */
	public boolean SgeSetColDetail(int type_id,int compute_id,int assoc_col,int format_code,String type_name,String column_name)
	{
		Object ob;
		SgeColBind col;
		int sz;

		if(items==null)
			return false;
		try	{
			sz=items.size();
			ob=items.elementAt(sz-1);
			col=(SgeColBind)ob;
			col.setDetail(type_id,compute_id,assoc_col,format_code,type_name,column_name);
			return true;
		}
		catch(Exception e)	{
		}
		return false;
	}

	public boolean SgeSetColOpts(Vector opts)
	{
		Object ob;
		SgeColBind col;
		int sz;

		if(items==null)
			return false;
		try {
			sz=items.size();
			ob=items.elementAt(sz-1);
			col=(SgeColBind)ob;
			col.setOpts(opts);
			return true;
		}
		catch(Exception e)	{
		}
		return false;
	}

	public boolean SgeVaSetFrags(String frags[])
	{
		sql_frags=frags;
		return true;
	}

	public boolean areColTitlesSet()
	{
		if(bigBuf!=null)
			return true;
		return false;
	}

	public SaApp getApp()
	{
		if(thePage==null)
			return null;
		return thePage.getApp();
	}

	public boolean getCheckFailed()
	{
		return m_checkFailed;
	}

	public SaIDataSource getDataSource()
	{
		return m_dataSource;
	}

	/**
	 * Names without a dot are qualified with the application's package, e.g. "Foo" becomes
	 * "pkg.Foo". Qualified names, or any name when no package is known, are returned unchanged.
	 */
	protected String getImpClassFromApp(String imp)	{
		String className;

		className=null;

		if(imp==null)	{
			return null;
		}

		// Find the location if '.'
		if(imp.indexOf('.')>=0)	{
			// Good to go - we have a package already
			className=imp;
		}
		else	{
			// Qualify it with the app package
			SaApp anapp=getApp();
			if(anapp!=null && anapp.getPackageName()!=null)	{
				className=new StringBuffer(anapp.getPackageName()).append(".").append(imp).toString();
			}
			else	{
				className=imp;
			}
		}
		return className;
	}

	/**
	 * Same rule as getImpClassFromApp, but with the application's util package.
	 */
	protected String getImpClassFromUtil(String imp)	{
		String className;

		className=null;

		if(imp==null)	{
			return null;
		}

		// Find the location if '.'
		if(imp.indexOf('.')>=0)	{
			// Good to go - we have a package already
			className=imp;
		}
		else	{
			// Qualify it with the util package
			SaApp anapp=getApp();
			if(anapp!=null && anapp.m_utilPackage!=null)	{
				className=new StringBuffer(anapp.m_utilPackage).append(".").append(imp).toString();
			}
			else	{
				className=imp;
			}
		}
		return className;
	}

	/**
	 * Returns null unless the request is prepared and has a count option. A non-numeric count
	 * makes Integer.parseInt throw NumberFormatException. Missing or unparseable entries are
	 * skipped, so the list can be shorter than the count.
	 */
	protected Vector getJDBCParamsFromReqOpts()
	{	String tStr;
		int pCount;

		// Get the ParamCount
		if(!SaIsPreparedReq())
			return null;

		tStr=SaGetStringOptionValue(SA_PARAMCOUNT_OPT_STR);
		if(tStr==null)
			return null;
		pCount=Integer.parseInt(tStr);

		Vector pList=new Vector();
		String name,val;
		SaJDBCParam aParam;
		for(int i=0;i<pCount;i++)	{
			name=new StringBuffer(String.valueOf(SaJDBCParam.SA_PARAM)).append(SaJDBCParam.PSEP).append(String.valueOf(i+1)).toString();
			val=SaGetStringOptionValue(name);
			if(val==null)
				continue;
			aParam=SaJDBCParam.fromOptionString(name,val);
			if(aParam!=null)
				pList.addElement(aParam);
		}

		return pList;
	}

	public SgeArgBind getNArgBind(int argNum)
	{	Object ob;
		SgeArgBind arg;

		if(args==null)
			return null;
		arg=null;

		try	{
			ob=args.elementAt(argNum);
			arg=(SgeArgBind)ob;
		}
		catch(Exception e)	{
		}
		return arg;
	}

	public SgeColBind getNColBind(int colNum)
	{	Object ob;
		SgeColBind col;

		if(items==null)
			return null;
		col=null;

		try	{
			ob=items.elementAt(colNum);
			col=(SgeColBind)ob;
		}
		catch(Exception e)	{
		}
		return col;
	}

	public int getNumColBinds()
	{
		if(items==null)
			return 0;
		return items.size();
		
	}

	public SaIOutPut getOut()
	{	SaApp app;

		app=getApp();
		if(app!=null)
			return app;
		return this;
	}

	public SaPage getPage()
	{
		return thePage;
	}
	/**
	 * Works out the transaction action for this request
	 */
	public int getReqAction(){
		if (statement == null)
			statement = "";
		if (statement.equals(SaRequest.SABEGIN_TRANS))
			return SaRequest.SABEGIN; // begin
		if (statement.equals(SaRequest.SAROLL_TRANS))
			return SaRequest.SAROLL; // rollback
		if (statement.equals(SaRequest.SACOMMIT_TRANS))
			return SaRequest.SACOMMIT;//commit
		if (options != null) {
			Object ob;
			String val;

			ob = options.get(SaRequest.SA_TRANS_OPT);

			if(ob instanceof String)	{
				val=(String)ob;
				if(val!=null && val.equals("true"))	{
					return SaRequest.SABEGINREQUEST;
				}
			}
		}

		return SaRequest.SAREQUEST;
	}

	public Hashtable getReqOptions()
	{
		return options;
	}

	public int getReqType()
	{
		return reqType;
	}

	public String[] getSqlFrags()
	{
		return sql_frags;
	}

	public String getTempName()
	{
		return tempName;
	}

	public String getVendorName()
	{
		return vendorName;
	}

	/**
	 * Fires only callbacks of binds without a destination, the ones SgeMakeCbsFromMap left unfired
	 * when a template was set.
	 */
	public boolean invokePopcalls()
	{	Object ob;
		SgeColBind col;
		int size,i;

		if(items==null)
			return true;

		size=items.size();
		if(size==0)
			return true;

		for(i=0;i<size;i++)
		{
			ob=items.elementAt(i);
			if(!(ob instanceof SgeColBind) || ob==null)
				continue;
			col=(SgeColBind)ob;
			if(col.cbs!=null)
				if(col.dest==null)
					col.cbs.doPopCall();
		}

		return true;
	}

	/**
	 * Copies "name=value" lines from a config section into options, trimming both sides and
	 * overwriting existing keys. Lines starting with ';', and lines with nothing before or after
	 * the first '=', are skipped. Returns false when there is no app, config, name or section.
	 */
	public boolean loadOptsFromConfigForSection(String sectName)
	{	Vector section;
		String nm,val;
		SaApp app;
		SaProfile config;

		nm=null;

		app=getApp();
		if(app==null)
			return false;

		config=app.SaGetConfig();
		if(config==null)
			return false;

		if(sectName==null || sectName.length()<1)
			return false;

		section=config.getSection(sectName,null);
		if(section==null)
			return false;

		if(options==null)
			options=new Hashtable();

		// put these values in options, change type for namevalue pairs
		int size,pos,len;
		size=section.size();
		for(int i=0;i<size;i++)	{
			Object ob;

			ob=section.elementAt(i);
			nm=null;
			val=null;

			if(ob!=null && ob instanceof String)	{
				val=(String)ob;
				len=val.length();
				if(len<1)
					continue;
				if(val.charAt(0)==';')
					continue;

				pos=val.indexOf("=");
				if(pos<=0 || pos>=len-1)
					continue;

				nm=val.substring(0,pos).trim();
				val=val.substring(pos+1).trim();
				if(nm!=null && val!=null)	{
					// add on to its option list
					options.put(nm,val);
				}
			}
		}
		return true;
	}

	/**
	 * Tries the name as given, then with "TorreNo." in front. An object that loads but is not an
	 * SaIDataSource also triggers the second try.
	 */
	public static SaIDataSource loadSaIDataSource(String obname)
	{
		SaIDataSource statclass;
		Object ob;

		ob=SaAppBase.loadObj(obname);
		// Nullify it if not it
		if(ob!=null && !(ob instanceof SaIDataSource))
			ob=null;

		if(ob==null)		{
			ob=SaAppBase.loadObj(new StringBuffer("TorreNo.").append(obname).toString());
			if(ob==null)
				return null;
		}

		if(ob instanceof SaIDataSource)
		{
			statclass=(SaIDataSource)ob;
			return statclass;
		}
		return null;
	}

	/**
	 * Unlike loadSaIDataSource, no "TorreNo." prefix is tried.
	 */
	public static SaIRemoteReq loadSaIRemoteReq(String obname)
	{
		SaIRemoteReq statclass;
		Object ob;

		ob=SaAppBase.loadObj(obname);
		if(ob==null)
			return null;

		if(ob instanceof SaIRemoteReq)
		{
			statclass=(SaIRemoteReq)ob;
			return statclass;
		}
		return null;
	}
	/**
	 * Makes an array of callbacks based upon the query.
	 */
	public SaCbs[] makeAllCbs()	{	SaCbs cbs;	SaCbs multiCbs[];
		int i;

		cbs=makeCbs();
		multiCbs=new SaCbs[nGroups];

		// Set the groups
		for(i=0;i<nGroups;i++)
		{
			multiCbs[i]=SaApp.SaMakeCbsByGroup(cbs,i);
		}
		return multiCbs;
	}

   	public SaCbs makeCbs()
   	{	SaCbs cbs;

   		cbs=new SaCbs();
   		cbs.setReq(this);
   		cbs.setGroups(nGroups);
   		return cbs;
	}
	/**
	 * Makes a lookup table for groupStarts and groupSizes
	 */
	public boolean makeLookup()	{
		int x, cols,rows,rowInd;

		rowInd=0;

		// we've got some already
		if(groupStarts!=null)	{
			return true;
		}

		if(nGroups<1)	{
			return true;
		}

		groupStarts=new int[nGroups];
		colIncs=new int[nGroups];
		Integer boxed;

		try	{
			for(x=0;x<nGroups;x++)	{
				boxed=(Integer)colCounts.elementAt(x);
				cols=boxed.intValue();
				boxed=(Integer)rowCounts.elementAt(x);
				rows=boxed.intValue();
				
				// Calculate where the group starts
				groupStarts[x]= rowInd;
				// get the columns in a group
				// get the cell
				rowInd+=rows*cols;
				// cols increment
				colIncs[x]=cols;
			}
		}
		catch(Exception e)	{
			groupStarts=null;
			colIncs=null;
	 	}
		return true;
	}

	/**
	 * Examines and deals with the error messages.
	 */
   	public boolean processErrMsgs()
	{	Vector msgs;
		SgeError error;
		SaApp app;
		SaMsgErrHandler handler;
		String str;
		int i, num;
		
		handler=null;
		msgs=SaGetErrorMsgs();
		// Applications may have handlers or other things to direct these messages to
		app=getApp();
		if(app!=null)	{
			// Check max rows
			if(max>-1)	{
				int rows=SaReqGetAffectedRowCount();
				if(rows==max || rows==max+1)	{
					app.SaAppendTheConsoleText(new StringBuffer("Warning: rows limited by ").append(max).append(" max rows").toString());
				}
			}
			handler=app.SaGetMsgErrHandler();
		}

		if(msgs!=null)	{
			// Optionally raise a msg
			num=msgs.size();
			for(i=0;i<num;i++)	{
				str=null;
				try	{
					error=(SgeError)msgs.elementAt(i);
					if(error!=null)	{
						str=new StringBuffer("ERROR : ").append(error.formatMsg()).toString();
						str=new StringBuffer(str).append(" -errorcodes :").append(error.majCode).toString();
					}
				}
				catch(Exception e)	{
					continue;
				}
				if(str!=null)	{
					if(app!=null)	app.SaAppendTheConsoleText(str);
					if(handler!=null)	{
						handler.handleError(app,error.errorType,error.majCode,error.minCode,error.msg,error.state,error.line);
					}
				}
			}
		}
		return true;
	}

   	/**
   	 * Order matters: fragments, then options, then column and arg options. The arg checks can set
   	 * the check-failed flag that DoWorkProc tests next.
   	 */
   	protected boolean processOpts()
	{
		setupFrags();
		setupOpts();
		setupColOpts();
		setupArgOpts();
		return true;
	}

	/**
	 * Clears only results and error state; args, options, statement and connection settings stay,
	 * so the same request can run again.
	 */
	public boolean reInit()
	{
		affectedRowCount=returnCode=errorCode=0;
		colCounts=new Vector();
		rowCounts=new Vector();
		errorMsgs=null;
		data=new Vector(400,1000);
		bigBuf=null;
		nGroups=0;

		groupStarts=null;
		colIncs=null;

		return true;
	}

   	public void setCallOpts(Vector opts)
	{
		m_callOpts=opts;
	}

	public void setCheckFailed(boolean flag)
	{
   		m_checkFailed=flag;
	}

	public void setDataSource(SaIDataSource aDsrc)
	{
		m_dataSource=aDsrc;
	}

   	public void setFragments(Vector opts)
	{
		m_frags=opts;
	}

   	/**
   	 * The page can be set only once; later calls return false and keep the first page.
   	 */
   	public boolean setPage(SaPage page)
   	{
	   	if(thePage!=null)
		   	return false;
		thePage=page;
		return true;
	}

   	public void setReqOpts(Vector opts)
	{
		m_reqOpts=opts;
	}

   	/**
   	 * Sets the limit, server, database, procedure and request type in one call; usage is stored as
   	 * reqType.
   	 */
   	public boolean setSgeWorkCallData(int max,String serv,String db,String sproc,int usage)
   	{
		this.max=max;
		this.serv=serv;
		this.db=db;
		this.sproc=sproc;
		this.reqType=usage;
		return true;
	}

	public boolean setTempName(String nm)
	{
		tempName=nm;
		return true;
	}
	/**
	 *  Makes the column title bigBuf
	 */
	public boolean setUpColTitles()
	{	int size,i;
		SgeColBind col;

		if(bigBuf!=null)
			return true;
		size=getNumColBinds();
		if(size<1)
			return true;

		for(i=0;i<size;i++)	{
			// get a node
			col=getNColBind(i);
			if(col==null)	{
				SaReqAppendColName("");
			}
			else	{
				// get the column name
				String name=col.getColName();
				// append the column name to the bigBuf
				SaReqAppendColName(name);
			}
		}
		return true;
	}

	/**
	 * Any arg whose own check fails marks the whole request as failed and reports that arg's last
	 * error on the console.
	 */
	protected void setupArgOpts()
	{	Object ob;
		SgeArgBind arg;
		int i,size;
		SaApp app;

		arg=null;
		app=getApp();
		if(args==null)
			return;
		size=args.size();
		for(i=0;i<size;i++)
		{
			ob=args.elementAt(i);
			if(ob==null || !(ob instanceof SgeArgBind))
				continue;
			arg=(SgeArgBind)ob;
			arg.processOpts();
			// Check for special handling
			if(arg.getCheckFailed())
			{
				setCheckFailed(true);
				if(app!=null)
					app.SaAppendTheConsoleText(arg.getLastError());
			}
		}
	}

   	protected void setupColOpts()
   	{	Object ob;
   		SgeColBind col;
   		int i,size;

   		col=null;
   		if(items==null)
	   		return;
   		size=items.size();
   		for(i=0;i<size;i++)
   		{
	   		ob=items.elementAt(i);
		   	if(ob==null || !(ob instanceof SgeColBind))
			   	continue;
   			col=(SgeColBind)ob;
   			col.processOpts();
   		}
   	}

	/**
	 * An empty vector clears sql_frags, while a null vector leaves them untouched. Non-string
	 * entries become "".
	 */
	protected void setupFrags()
	{	Object ob;
		String op;
		int size,i;

		if(m_frags==null)
			return;
		size=m_frags.size();
		if(size<=0)
		{
			sql_frags=null;
			return;
		}
		sql_frags=new String[size];
		for(i=0;i<size;i++)
		{
			op=null;
			ob=m_frags.elementAt(i);
			if(ob instanceof String)
			{
				if(ob==null)
					op=new String("");
				else
					op=(String)ob;
			}
			else
				op=new String("");
			sql_frags[i]=op;
		}
	}

  	/**
  	 * Always discards current options, including config values, then splits each "name:value"
  	 * entry at its first colon, trimming both sides. Call options go in first and request options
  	 * override them, e.g. "FileName: a.txt" stores FileName as "a.txt". Entries with nothing
  	 * before or after the colon are skipped.
  	 */
  	protected void setupOpts()
  	{	Object ob;
  		String str;
  		int size,i;
  		int pos;

  		options=null;

  		if(m_callOpts==null)
  			options=null;
  		else
  		{
  			if(options==null)
  				options=new Hashtable();
  			// put these values in options, change type for namevalue pairs
			size=m_callOpts.size();
   			for(i=0;i<size;i++)
   			{
	   			ob=m_callOpts.elementAt(i);
   				if(ob instanceof String && ob!=null)
   				{
      				str=(String)ob;
						// Look for colon
						pos=str.indexOf(':');
						// There must actually be something after the colon
						if(pos>0 && pos+1<str.length())	{
							String nm,val;
							nm=str.substring(0,pos);
							val=str.substring(pos+1);
							nm=nm.trim();
							val=val.trim();
							if(val!=null && nm!=null)	{
								options.put(nm,val);
							}
						}
   				}
   			}
   		}

   		if(m_reqOpts==null)	{
			return;
		}

		if(options==null)
			options=new Hashtable();
		// put these values in options, change type for namevalue pairs

		size=m_reqOpts.size();
		for(i=0;i<size;i++)
		{
			ob=m_reqOpts.elementAt(i);
			if(ob instanceof String && ob!=null)
			{
				str=(String)ob;

				// Look for colon
				pos=str.indexOf(':');
				// There must actually be something after the colon
				if(pos>0 && pos+1<str.length())	{
					String nm,val;
					nm=str.substring(0,pos);
					val=str.substring(pos+1);
					nm=nm.trim();
					val=val.trim();
					if(val!=null && nm!=null)	{
						options.put(nm,val);
					}
				}
			}
		}
	}
}
