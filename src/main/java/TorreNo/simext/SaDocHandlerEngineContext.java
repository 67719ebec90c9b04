package TorreNo.simext;

/**
 * Encapsulates the engine context.
 * <p>
 * SaDocHandlerEngineContext provides the encapsulation for context inside the
 * SaDocHandlerEngine: a context type and an optional connection.
 * @see SaDocHandlerEngine
 */
public class SaDocHandlerEngineContext
{
	/**
	 * CONTEXT_COUNT is one past the last valid type and serves as the upper bound in
	 * setContextType.
	 */
	public static final int XMLSERV_CONTEXT=0;
	public static final int EJBSERV_CONTEXT=1;
	public static final int CONTEXT_COUNT=2;

	protected int m_type;
	protected Object m_connection;

    /**
     * Constructor with the default context type.
     * <p>This constructor sets the default local type context.
     */
	public SaDocHandlerEngineContext()
    {
		this(XMLSERV_CONTEXT,null);
    }

    /**
     * Constructor with explicit context type.
     * <p>This constructor sets the given context type and no connection.
     * @param type - given execution context type.
     */

	public SaDocHandlerEngineContext(int type)
    {
		this(type,null);
    }

    /**
     * Constructor with explicit context type.
     * <p>This constructor sets the given context type and connection.
     * @param type - context type for this flow.
     * @param connection - context connection.
     */

	public SaDocHandlerEngineContext(int type,Object connection)
	{
		// The constructors store any type without the range check that setContextType applies.
		m_type=type;
		m_connection=connection;
	}

    /**
     * Get the context connection.
     * @return context connection.
     */

	public Object getConnection()
	{
		return m_connection;
	}

    /**
     * Get context type.
     * @return context type.
     */

	public int getContextType()
	{
		return m_type;
	}

    /**
     * Set the connection for this flow.
     * @param conn - given connection for flow.
     */

	public void setConnection(Object conn)
	{
		m_connection=conn;
	}

    /**
     * Set context type for the flow.
     * <p>The type can be XMLSERV_CONTEXT or EJBSERV_CONTEXT; other values are
     * ignored.
     * @param type - context type.
     */

	public void setContextType(int type)
	{
		// For example, setContextType(2) or setContextType(-1) leaves the current type unchanged.
		if(type>=XMLSERV_CONTEXT && type<CONTEXT_COUNT)
			m_type=type;
	}
}
