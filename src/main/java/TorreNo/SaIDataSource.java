/*
 * Data-source contract: set a request and connection, run them with doReq, open and close
 * connections, and drive transactions named by the four constant strings.
 */
package TorreNo;

import java.util.Hashtable;

public interface SaIDataSource
{
	String BEGIN_TRANS		= new String("begin");
	String COMMIT_TRANS		= new String("commit");
	String ROLLBACK_TRANS	= new String("rollback");
	String PREPARE_TRANS	= new String("prepare");
	
	public boolean transact(String transType);
	
	public boolean doReq();

	public boolean setReq( SaRequest req);
	public boolean setConnect(Object connDb);
	public Object getConnection(String fileName, String url, String user, String pw, String dataBase, Hashtable SSLargs);
	public boolean closeConnection(Object connDBen);
	public boolean usePool() ;
	
}
