/*
 * Extends the shared input/output contract with a group number and binding details; bind takes the
 * same four values that also have individual setters.
 */
package TorreNo.simext;

public abstract interface IDataObjResultCol extends IDataObjInOut 
{

    void bind(String bindDestination, int bindOrder, String contentGen, Object clientData);


    String getBindDestination();


    int getBindOrder();


    Object getClientData();

  
    String getContentGen();


    int getGroup();


    void setBindDestination(String s);


    void setBindOrder(int i);


    void setClientData(Object obj);

	void setContentGen(String s);

    void setGroup(int i);
}
