/*
 * Result column of a data object method that also records its page binding; bind sets all four
 * binding fields at once and marks the column bound.
 */
package TorreNo.simext;

/**
 * A result column of a data object method: a name and java class, and where and in which order
 * its values are bound on the page.
 */
public class DataObjResultCol extends DataObjInOut implements IDataObjResultCol {

	String m_bindDestination;
	int m_bindOrder;
	Object m_clientData;
	String m_contentGen;
	/**
	 * Zero until setGroup; BindAdapter.setMethodResultCol sets it to the group the column is added
	 * to.
	 */
	int m_group;

	public DataObjResultCol(String name, String javaClass) {
		super(name, javaClass);
	}

	public void bind(String bindDestination, int bindOrder, String contentGen, Object clientData) {
		m_bindDestination = bindDestination;
		m_bindOrder = bindOrder;
		m_contentGen = contentGen;
		m_clientData = clientData;
		// Only bind marks the column bound; the single-field setters below leave the bound flag as
		// it is.
		setIsBound(true);
	}

	public String getBindDestination() { return m_bindDestination; }

	public int getBindOrder() { return m_bindOrder; }

	public Object getClientData() { return m_clientData; }

	public String getContentGen() { return m_contentGen; }

	public int getGroup() { return m_group; }

	public void setBindDestination(String s) { m_bindDestination = s; }

	public void setBindOrder(int i) { m_bindOrder = i; }

	public void setClientData(Object obj) { m_clientData = obj; }

	public void setContentGen(String s) { m_contentGen = s; }

	public void setGroup(int i) { m_group = i; }
}
