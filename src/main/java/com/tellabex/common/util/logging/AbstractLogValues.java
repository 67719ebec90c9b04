package com.tellabex.common.util.logging;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements a generic name/value store for log messages.  Classes
 * implementing <code>LogValues</code> can extend this abstract class to
 * implement the basic value management required for log messages.  The
 * class uses a hash map for direct access and iterator management, as well
 * as a separate count variable to allow sequential naming of the values as
 * required for <code>MessageFormat</code> style formatters.
 *
 * @see         com.tellabex.common.util.logging.LogMessage
 * @see         com.tellabex.common.util.logging.LogMessageFormat
 */
public abstract class AbstractLogValues implements LogValues, LogConstants
{
    // Class members
	public static final String	CLASS = AbstractLogValues.class.getName ();
		
    // Member variables

    private HashMap m_values = new HashMap ();
    /**
     * Next index used by add(). Only add raises it and only clear resets it; remove, set and the
     * constructor leave it unchanged.
     */
    private int m_count = 0;


    // Constructors

    /**
     * Public constructor which creates an empty value store.
     */
    public AbstractLogValues ()
    {
        // The cast selects the Map constructor for the null argument.
        this ((Map) null);
    }


    /**
     * Public constructor which takes an optional set of values and stores
     * them.  The map may be null, in which case no values are copied.
     */
    public AbstractLogValues (Map values)
    {
        if (values != null)
        {
            // Ensure the keys are string values only
            Iterator keys = values.keySet ().iterator ();
            
		    // All keys are checked before putAll, so a non-String key throws while the store is
		    // still empty.
		    while (keys.hasNext ())
		    {
		        Object key = keys.next ();

                if (!(key instanceof String))
                {
                    throw new LocalizedIllegalArgumentException (CLASS, 1);
                }
		    }

            // Copied entries leave m_count at 0. Even if the map holds "0", the first add() writes
            // "0" again and replaces it.
            m_values.putAll (values);
        }
    }


    // LogValues implementation

    /**
     * This method adds a value to the current list of values stored in this
     * object.  The current implementation calls
     * {@link #set set(Integer.toString(m_count), value)}, and then increments
     * <code>m_count</code>.
     *
     */
    public void add (Object value)
    {
        // Three adds store "0", "1" and "2" and leave m_count at 3. An eleventh add writes "10",
        // which arguments() never returns because it scans only ten names.
        set (Integer.toString (m_count), value);

        m_count ++;
    }


    /**
     * Returns an array containing the numbered argument values stored in
     * this object.  The length of the array is the highest argument index
     * present plus one; missing arguments below that index are null.
     *
     */
    public Object[] arguments ()
    {
        // Initialize the variables
        int i, count = 0;

        // Determine the number of arguments in the value store
        for (i=0;i<LOG_MESSAGE_ARGUMENTS.length;i++)
        {
            // This uses containsKey, not get, so a name set to null still counts. With only "0"
            // and "2" present the result is {v0, null, v2}; with neither present it is an empty
            // array.
            if (m_values.containsKey (LOG_MESSAGE_ARGUMENTS[i]))
            {
                count = i + 1;
            }
        }


        // Prepare the result array
        Object[] arguments = new Object[count];

        // Set all of the available arguments sequentially into the array
        for (i=0;i<arguments.length;i++)
        {
            arguments[i] = m_values.get (LOG_MESSAGE_ARGUMENTS[i]);
        }

        // Return the result
        return arguments;
    }


    /**
     * Clears all of the values contained in this object and resets the
     * argument count.
     *
     */
    public void clear ()
    {
        m_values.clear ();

        // Resetting the count makes the next add write "0" again.
        m_count = 0; // Reset the count to ensure consistency
    }


    /**
     * This method returns a previously set value, or null.
     *
     */
    public Object get (String name)
    {
        return m_values.get (name);
    }


    /**
     * This method implements the common functionality of returning the
     * value of <code>m_count</code> in order to allow implementations of
     * this class to manage the numbered arguments themselves.
     *
     */
    protected int getCount ()
    {
        return m_count;
    }


    /**
     * This method returns the internal map of values containing the actual
     * values set by the user.
     *
     */
    protected HashMap getValues ()
    {
        // This is the live map. Direct changes skip the null-name check in set and leave m_count
        // untouched.
        return m_values;
    }


    /**
     * Returns true if the value is actually contained and set in the
     * <code>LogValues</code> map.
     *
     */
    public boolean has (String name)
    {
        return m_values.containsKey (name);
    }


    /**
     * Returns an iterator over all value names in the object.
     *
     */
    public Iterator names ()
    {
        return m_values.keySet ().iterator ();
    }


    /**
     * Removes the value identified by the specified name from the internal
     * hash map.
     *
     */
    public void remove (String name)
    {
        m_values.remove (name);
    }


    /**
     * Stores a value with a given name.  The name must not be null.
     *
     */
    public void set (String name, Object value)
    {
        // Null values are accepted, and has() then returns true for that name.
        if (name != null)
        {
            m_values.put (name, value);
        }
        else
        {
            throw new LocalizedIllegalArgumentException (LocalizedIllegalArgumentException.CLASS, 3, "name", "null");
        }
    }


    /**
     * Returns the number of values stored in this map object.
     *
     */
    public int size ()
    {
        return m_values.size ();
    }


    // java.lang.Object implementation

    public String toString () {
        return new StringBuffer (getClass ().getName ()).append ("[values=").append (getValues ()).append (",count=").append (getCount ()).append ("]").toString ();
    }
}
