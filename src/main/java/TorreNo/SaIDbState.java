package TorreNo;

/**
 * State data kept in a table under key and index strings. setData relies on the table having been
 * made by createTable.
 */
public interface SaIDbState
{
	/*
	* Create table.
	* Create a table for storing state data. Key and Index fields are VarChar, DataField is a String.
	*
	*@param dataSrcName	logical name of the data source to create the table on
    *@param password		password for this table's owner on the indicated data source
    *@param flags		never used
    *@param extra		never used
    */
	public boolean createTable(String dataSrcName, String password, int flags, String extra);
	
	/*
	* Dropping table.
	* Drop a table. Uses the passed table name.
    *
    *@param dataSrcName	logical name of the data source to create the table on
    *@param password		password for this table on the indicated data source
    *@param flags		never used
    *@param extra		never used
    */
	public boolean dropTable(String dataSrcName, String password, int flags, String extra);

	/**
    *	Delete data from the table. 
    *	Delete data from this table identified by keyData and indexData. Additional where conditions may be specified in the string passed in conditions. 
    **/
	public boolean purgeData(String keyData, String indexData, int index, String conditions);
	
	/**
    *	Retrieve data from the table.
    *	Get data from the table for the specified key.  Additional where conditions may be specified in the string passed in conditions. 
    **/
	public String getData(String keyData, String indexData, int index, String conditions, int maxRows, long flags);

	/*
    * Store data.
	* Save some data...  Relies on the user to have created a table using the createTable method.
	*
	*@param keyData		Value for keyCol in the table.
	*@param indexData	Value for indexCol in the table.
	*@param index		If true, indexData is used as the indexCol's value. If false, indexCol is set to null.
	*@param conditions	conditions for the where clause of the update. 
	*@param maxRows		Number of rows affected.
	*@param timeToLive	Number of milliseconds after which the update is automatically undone.
	*@param insertData	Value for dataCol in the table.
    *@param flags		never used
	*@return			true on success.									
    */
	public boolean setData(String keyData, String indexData, int index, String conditions, int maxRows, long timeToLive, String insertData, int flags);

	public boolean setApp(SaApp app);
	public boolean setAppInstance(SaApp app);
	
	/**
	 * The user name and password are held as plain Strings.
	 */
	public String getUserName();
	public void setUserName(String value);
	
	public String getPassWord();
	public void setPassWord(String value);
	
	public String getOrbHost();
	public void setOrbHost(String value);
	
	public String getConfigFileName();
	public void setConfigFileName(String value);
	
	/**
    * This method is used to retrieve error messages for the SaSetErrorMsgs and SaGenericSetErrorMsgs
    * functions.  
    * @return return the error message in index value within the array.  Return null if index value is out of range in array. 
    */
	public String GetError(int index);
	/**
    * This method returns the number of error messages as tyhe result of the last SaSetErrorMsgs or 
    * SaGenericSetErrorMsgs function call.
    * @return return 0 if no error, else return # of elements
    */
    public int GetNumErrors();
}
