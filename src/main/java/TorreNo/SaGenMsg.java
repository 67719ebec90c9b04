package TorreNo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * SaGenMsg implements the message used for all intercomponent
 * communication. The message consists of an action and a set of name/value
 * pairs associated with the action. In addition to simple names and values
 * any object may be associated with the name.
 * <P>A message consists of a header line followed by a body. The header
 * holds the action, the length of the body and optional marks ("clear" or
 * "serialized"), separated by '|' and terminated by a line feed. The body
 * holds the names and values, each of them followed by '|'.
 * If no names or values appear then the message consists of an action and
 * a zero length.
 * <P>To build a message with some associated parameters do the following:
 * <OL>
 * <LI><code>SaGenMsg msg = new SaGenMsg ("Login");</code>
 * <LI><code>msg.addPair ("Name", "someone"); </code>
 * <LI>In the above example, "Login" is the message action. The
 * associated parameters belong in the message body.
 * </OL>
 * <P>Unless written in clear text, the body is encrypted when the message
 * is written and decrypted when it is read.
 */
public class SaGenMsg implements Serializable
{
    private static final long serialVersionUID = -2092997477321449197L;

    /**
     * A success status of a method use to communicate the
     * success of a method.
     */
    static final transient String SUCCESS_STATUS = "true";

    /**
     * A failure status of a method use to communicate the
     * failure of a method.
     */
    static final transient String FAILURE_STATUS = "false";

    /**
     * Terminates the header line.
     */
    static final transient char TERMINATOR = '\n';

    /**
     * Separates the parameters inside the message body.
     */
    static final transient char SEPARATOR = '|';

    /**
     * Marks an escape sequence inside a name or value.
     */
    static final transient char ESCAPE = '^';

    /**
     * The key to notify the Msg that an object was added
     */
    static final transient String SERIALIZED = "serialized";

    /**
     * The key to notify the Msg that the body has not been encrypted.
     */
    static final transient String CLEAR = "clear";

    /**
     * Default number of elements in a vector.
     */
    private static final transient int DEFAULT_VECTOR_CAPACITY = 1;

    /**
     * Default number of elements in a hashtable.
     */
    private static final transient int DEFAULT_HASHTABLE_CAPACITY = 1;

    /**
     * The action of the message.
     */
    protected String m_action;

    /**
     * The length of the message body.
     */
    protected transient int m_length;

    /**
     * A hashtable of pairs associated with the command.
     */
    protected SaHashtable m_pairs;

    /**
     * A flag indicating if an object has been added to the message
     */
    protected boolean m_objectAdded;


    /**
     * A flag to indicate the body is in clear text.
     */
    protected transient boolean m_clear;

    /**
     * Constructs an empty message.  An action should be set up
     * prior to using this empty message.
     */
    public SaGenMsg()
    {
        m_clear = false;
        m_action = null;
        m_length = 0;
        m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);
        m_objectAdded = false;
    }

    /**
     * Constructs a message from another message.
     */
    public SaGenMsg(SaGenMsg msg)
    {
        m_clear = false;
        copy(msg);
    }

    /**
     * Constructs a message with the associated action. This message
     * will be empty.
     * @param action The action of the message.
     */
    public SaGenMsg(String action)
    {
        m_clear = false;
        m_action = action;
        m_length = 0;
        m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);
    }

    /**
     * This constructor will copy all the parameters from msg and
     * will set the action of the newly constructed Msg to the
     * specified action.
     * @param action The action to set.
     * @param msg The message containing the parameters to copy.
     */
    public SaGenMsg(String action, SaGenMsg msg)
    {
        m_clear = false;
        copy(msg);
        setAction(action);
    }

    /**
     * Add a name value pair to the Msg double.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean addPair
    (
        String name,
        double value
    )
    {
        return addPair
        (
            name,
            Double.toString (value)
        );
    }

    /**
     * Add a name value pair to the Msg integer.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean addPair
    (
        String name,
        int value
    )
    {
        return addPair
        (
            name,
            Integer.toString (value)
        );
    }

    /**
     * Add a name value pair to the Msg long.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean addPair
    (
        String name,
        long value
    )
    {
        return addPair
        (
            name,
            Long.toString (value)
        );
    }

    /**
     * Add a name value pair to the Msg object.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean addPair
    (
        String name,
        Object value
    )
    {
        boolean success = false;

        if (m_pairs == null)
            m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);

        success = m_pairs != null;

        if (name == null)
            name = new String ("");

        if (value == null)
            value = new String ("");

        if (success)
        {
            m_pairs.add (name, value);
            m_objectAdded = true;
        }

        return success;
    }

    /**
     * Add a name value pair to the Msg string.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean addPair
    (
        String name,
        String value
    )
    {
        boolean success = false;

        if (m_pairs == null)
            m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);

        success = m_pairs != null;

        if (name == null)
            name = new String ("");

        if (value == null)
            value = new String ("");

        if (success)
        {
            m_pairs.add (name, value);
        }

        return success;
    }

    /**
     * Add a name value pair to the Msg boolean.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean addPair
    (
        String name,
        boolean value
    )
    {
        if (value)
            return addPair (name, "true");
        else
            return addPair (name, "false");
    }

    /**
     * This method will add all the Vector items in <I>values<I> under
     * the specified name.
     * @param name  The name to insert each value under.
     * @param values The vector of values to add (the vector itself is not
     *               inserted unless it happens to be an individual item).
     * @return true if the insertions were a success, false otherwise.
     * @see #addPair
     */
    public boolean addValues
    (
        String name,
        Vector values
    )
    {
        for (int i = 0; i < values.size(); i++)
        {
            if (!addPair (name, values.elementAt(i)))
                return false;
        }

        return true;
    }

    /**
     * Returns the body of the message.
     * @param encrypted <code>boolean</code> which indicates whether or not
     *                  the body will be encrypted or not.
     * @return The body of the message, encrypted or in clear text.
     */
    public String buildBody (boolean encrypted)
    {
        StringBuffer body = new StringBuffer();

        Enumeration names = m_pairs.keys();

        String name = null;

        Vector values = null;

        while (names.hasMoreElements())
        {
            name = (String)names.nextElement();

            values = m_pairs.getVector (name);

            if (values != null)
            {
                for (int i = 0; i < values.size(); i++)
                {
                    body.append (internalize (name));
                    body.append (SEPARATOR);
                    body.append (internalize (values.elementAt(i).toString()));
                    body.append (SEPARATOR);
                }
            }
        }

        m_length = body.length();

        if (encrypted)
            return encrypt (body.toString());
        else
            return body.toString();
    }

    /**
     * Clears the contents of the Msg. This method clears
     * the action and all of the parameters.
     */
    public void clear()
    {
        m_action = null;
        m_length = 0;
        m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);
        m_objectAdded = false;
    }

    /**
     * Clears the contents of the Msg. This method clears all of
     * the parameters and, if requested, the action.
     *
     * @param clearAction Action is cleared if true, else untouched.
     */
    public void clear (boolean clearAction)
    {
        if (clearAction)
            m_action = null;

        m_length = 0;
        m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);
    }

    /**
     * Copies the given message.  The pairs are cloned.
     * @param msg message to copy
     */
    public void copy (SaGenMsg msg)
    {
        m_action = msg.m_action;
        m_length = msg.m_length;
        m_objectAdded = msg.m_objectAdded;
        m_pairs = (SaHashtable)msg.m_pairs.clone();
    }

    /**
     * This method is used to decrypt a stream of characters.  Note, we
     * assume this is not binary!
     * @param input A string of characters to decrypt.
     * @return The decrypted string.
     */
    private String decrypt (String input)
    {
        if (input == null)
            return new String ("");

        // Copy the string.

        byte bytes[] = new byte [input.length()];

        int l = input.length ();

        for (int i = 0; i < l; i++)
            // Read the input string, keeping only the low byte.
            bytes[i] = (byte)(0x000000FF & (int)input.charAt(i));

        // Now decrypt the bytes.
        C.SaBinDecryptInPlace (bytes);

        return (new String (bytes, 0));
    }

    /**
     * Deletes the given name in the Msg.
     * @param name name of the parameter to delete
     * @return True if successful, false otherwise.
     */
    public boolean delName (String name)
    {
        // If there are pairs.

        if (m_pairs != null)
            // Attempt to remove the name.
            return (m_pairs.remove (name) != null);

        return false;
    }

    /**
     * Dump out all of the parameters in the message.
     */
    public void dump()
    {
        System.out.println (
                "Action=" +
                getAction());

        Vector names = getNames();

        for (int n = 0; n < names.size(); n++)
        {
            String name = (String)names.elementAt(n);

            for (int v = 0; v < getValueCount (name); v++)
            {
                Object value = getObject (name, v);

                if (value == null)
                    System.out.println (
                            "Value[" + name + "," + v + "] = null");
                else
                    System.out.println (
                            "Value[" + name + "," + v + "] = " +
                            value.toString());
            }
        }
    }

    /**
     * This method is used to encrypt a stream of characters.  Note, we
     * assume this is not binary!
     * @param input A string of characters to encrypt.
     * @return The encrypted string.
     */
    private String encrypt (String input)
    {
        if (input == null)
            return new String ("");

        // Copy the string.

        byte bytes[] = new byte [input.length()];

        int l = input.length ();

        for (int i = 0; i < l; i++)
            // Read the input string, keeping only the low byte.
            bytes[i] = (byte)(0x000000FF & (int)input.charAt(i));

        // Now encrypt the bytes.
        C.SaBinEncryptInPlace (bytes);

        return (new String (bytes, 0));
    }

    /**
     * This method will replace all occurances of the following
     * escape sequences with:
     *   ^t = line feed
     *   ^e = ^
     *   ^s = |
     * All other strings will stay the same.  Thus a string containing the
     * following characters:
     *    A^tlf in the middle ^e of a line^s
     *  Will be converted to
     *    A lf in the middle ^ of a line|
     * @param input The input string to be converted.
     * @return The converted string.
     */
    private String externalize (String input)
    {
        // If null was passed, return null.

        if (input == null)
            return null;

        // Declare variables to hold the input and output positions.

        int from = 0;
        int to   = 0;

        // Find the length of the string we will operate on.

        int limit = input.length();

        // Create a temporary buffer.

        StringBuffer output = new StringBuffer (limit);

        // Set the initial length.

        output.setLength (limit);

        // Loop through the input string.

        for (; from < limit; from++)
        {
            char copy = input.charAt (from);

            switch (copy)
            {
                // Handle the escape character.

                case ESCAPE  :

                    from++;

                    copy = input.charAt (from);

                    switch (copy)
                    {
                        // Handle t's.  Convert to line feed.

                        case 't' : output.setCharAt (to++, TERMINATOR);
                                   break;

                        // Handle e's.  Convert to ^.

                        case 'e' : output.setCharAt (to++, ESCAPE);
                                   break;

                        // Handle s's.  Convert to |.

                        case 's' : output.setCharAt (to++, SEPARATOR);
                                   break;

                        // Unknown escapes keep the character.

                        default : output.setCharAt (to++, copy);
                                  break;
                    }

                    // The escape sequence has been written.

                    continue;

                // Default is fine.

                default : break;
            }

            output.setCharAt (to++, copy);
        }

        // Set the length of the output buffer.

        output.setLength (to);

        // Return the converted string.

        return output.toString();
    }

    /**
     * Returns the action of the message.
     * @return action of the message.
     */
    public String getAction()
    {
        if (m_action != null)
            return (m_action.toString());

        return new String ("");
    }

    /**
     * Returns the boolean value of the given name.
     * @param name name of the parameter
     * @return data of the parameter
     */
    public boolean getBool (String name)
    {
        String str = getStr (name);

        if (str == null)
            return false;

        if (str.equals ("1") ||
            str.equalsIgnoreCase ("t") ||
            str.equalsIgnoreCase ("true"))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the boolean value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter, if multiple entries exist.
     * @return data of the parameter.
     */
    public boolean getBool (String name, int index)
    {
        String str = getStr (name, index);

        if (str == null)
            return false;

        if (str.equals ("1") ||
            str.equalsIgnoreCase ("t") ||
            str.equalsIgnoreCase ("true"))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the boolean value of the given name.
     * @param name name of the parameter.
     * @param def value to be used in case of failure.
     * @return value of the parameter.
     */
    public boolean getBool (String name, boolean def)
    {
        return getBool (name, 0, def);
    }

    /**
     * Returns the boolean value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter, if multiple entries exist.
     * @param def value to be used in case of failure.
     * @return value of the parameter.
     */
    public boolean getBool (String name, int index, boolean def)
    {
        String str = getStr (name, index);

        if (str == null)
            return def;

        if (str.equals ("1") ||
            str.equalsIgnoreCase ("t") ||
            str.equalsIgnoreCase ("true"))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the double value of the given name.
     * @param name name of the parameter.
     * @return numeric data of the parameter.
     */
    public double getDbl (String name)
    {
        try
        {
            return Double.valueOf (getStr (name)).doubleValue();
        }
        catch (Exception e)
        {
            return 0.0;
        }
    }

    /**
     * Returns the double value of the given name.
     * @param name name of the parameter.
     * @return numeric data of the parameter.
     */
    public double getDbl (String name, double def)
    {
        return getDbl (name, 0, def);
    }

    /**
     * Returns the double value of the given object.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return numeric data of the parameter.
     */
    public double getDbl (String name, int index)
    {
        try
        {
            return Double.valueOf
            (
                getStr (name, index)
            ).doubleValue();
        }
        catch (Exception e)
        {
            return 0.0;
        }
    }

    /**
     * Returns the double value of the given object.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return numeric data of the parameter.
     */
    public double getDbl (String name, int index, double def)
    {
        try
        {
            return Double.valueOf
            (
                getStr (name, index)
            ).doubleValue();
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
     * Returns the integer value of the given name.
     * @param name name of the parameter.
     * @return numeric data of the parameter.
     */
    public int getInt (String name)
    {
        try
        {
            return Integer.parseInt (getStr (name));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns the integer value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return numeric data of the parameter.
     */
    public int getInt (String name, int index)
    {
        try
        {
            return Integer.parseInt (getStr (name, index));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns the integer value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return numeric data of the parameter.
     */
    public int getInt (String name, int index, int def)
    {
        try
        {
            return Integer.parseInt (getStr (name, index));
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
     * Returns the length of the message
     * @return length of the message
     */
    public int getLength()
    {
        return m_length;
    }

    /**
     * Returns the long value of the given name.
     * @param name name of the parameter.
     * @return numeric data of the parameter.
     */
    public long getLng (String name)
    {
        try
        {
            return Long.parseLong (getStr (name));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns the long value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return numeric data of the parameter.
     */
    public long getLng (String name, int index)
    {
        try
        {
            return Long.parseLong (getStr (name, index));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns the long value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return numeric data of the parameter.
     */
    public long getLng (String name, int index, long def)
    {
        try
        {
            return Long.parseLong (getStr (name, index));
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
     * Returns a vector of the names stored in the message.
     * @return vector of names.
     */
    public Vector getNames()
    {
        if (m_pairs == null)
            return new Vector (DEFAULT_VECTOR_CAPACITY);

        Vector names = new Vector (m_pairs.size());

        for
        (
           Enumeration enumeration = m_pairs.keys();
           enumeration.hasMoreElements();
        )
            names.addElement ((String)enumeration.nextElement());

        return names;
    }

    /**
     * Returns the object of the given name.
     * @param name name of the parameter.
     * @return value of the parameter.
     */
    public Object getObject (String name)
    {
        return getObject (name, 0);
    }

    /**
     * Returns the object of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return value of the parameter.
     */
    public Object getObject (String name, int index)
    {
        // Attempt to retrive the indexed object from the hashtable.

        Object object = m_pairs.get (name, index);

        // If we could not find the object.

        if (object == null)
        {
            // Obtain all of the names in the message.

            Vector names = getNames();

            // Iterate over the names array.

            for (int i = 0; i < names.size(); i++)
            {
                // If we find a name equalsIgnoreCase the desired name.

                if (name.equalsIgnoreCase ((String)names.elementAt(i)))
                {
                    // Retrieve the object.

                    object = m_pairs.get
                    (
                        (String)names.elementAt(i),
                        index
                    );

                    return object;
                }
            }
        }

        // Return the object.

        return object;
    }

    /**
     * Returns the object of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @param def value to be used in case of failure.
     * @return value of the parameter.
     */
    public Object getObject (String name, int index, Object def)
    {
        Object obj = getObject (name, index);

        return (obj == null) ? def : obj;
    }

    /**
     * Returns the object of the given name.
     * @param name name of the parameter
     * @return data of the parameter
     */
    public Object getObject (String name, Object def)
    {
        return getObject (name, 0, def);
    }

    /**
     * Returns the number of parameters in the message.
     * @return number of parameters.
     */
    public int getPairCount()
    {
        if (m_pairs == null)
            return 0;

        return m_pairs.size();
    }

    /**
     * Returns the name value pairs associated with the message.
     * Changes made to the hashtable will be reflected in the message.
     * @return parameter data of the message.
     */
    public SaHashtable getPairs()
    {
        return m_pairs;
    }
    /**
     * Returns the String value of the given name.
     * @param name name of the parameter.
     * @return data of the parameter.
     */
    public String getStr (String name)
    {
        return getStr (name, 0);
    }

    /**
     * Returns the String value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter.
     * @return data of the parameter.
     */
    public String getStr (String name, int index)
    {
        Object obj = getObject (name, index);

        if (obj != null)
            return obj.toString();

        return null;
    }

    /**
     * Returns the String value of the given name.
     * @param name name of the parameter.
     * @param def value to be used in case of failure.
     * @return data of the parameter.
     */
    public String getStr (String name, String def)
    {
        return getStr (name, 0, def);
    }

    /**
     * Returns the String value of the given name.
     * @param name name of the parameter.
     * @param index index of the parameter, if multiple entries exist.
     * @return data of the parameter.
     */
    public String getStr (String name, int index, String def)
    {
        String str = getStr (name, index);

        return (str == null) ? def : str;
    }

    /**
     * Returns the number of values associated with the given String.
     * @param name name of the parameter
     * @return number of values for the parameter.
     */
    public int getValueCount (String name)
    {
        if (m_pairs == null)
            return 0;

        // Try to retrieve the vector of values associated with the name.

        Vector values = m_pairs.getVector (name);

        // If the values were not present.

        if (values == null)
        {
            // Get all of the names in the message.

            Vector names = getNames();

            // Iterate over the array of names.

            for (int i = 0; i < names.size(); i++)
            {
                // If we have a name equalsIgnoreCase specified name.

                if (name.equalsIgnoreCase ((String)names.elementAt(i)))
                {
                    // Retrieve the vector of values.

                    values = m_pairs.getVector ((String)names.elementAt(i));

                    // Stop looping.

                    break;
                }
            }
        }

        // If we found no values.

        if (values == null)
            return 0;

        // Return their size.

        return values.size();
    }

    /**
     * Returns the values associated with the given String.
     *
     * @param name name of the parameter.
     * @return array of values.
     */
    public Vector getValues (String name)
    {
        // If there are no name/values pairs.

        if (m_pairs == null)
            return null;

        // Attempt to retrieve values for name out of pairs.

        Vector values = m_pairs.getVector (name);

        // If value for name are not present.

        if (values == null)
        {
            // Retrieve the names in the message.

            Vector names = getNames();

            // For all of the names.

            for (int i = 0; i < names.size(); i++)
                // If name equalsIgnoreCase the desired name.
                if (name.equalsIgnoreCase ((String)names.elementAt(i)))
                    // Retrive the values.
                    return m_pairs.getVector ((String)names.elementAt(i));
        }

        // Return the values, or null.
        return values;
    }

    /**
     * This method will replace all occurances of the following
     * characters with:
     *   line feed = ^t
     *   ^         = ^e
     *   |         = ^s
     * All other strings will stay the same.  Thus a string containing the
     * following characters:
     *    A lf in the middle ^ of a line|
     *  Will be converted to
     *    A^tlf in the middle ^e of a line^s
     * @param input The input string to be converted.
     * @return The converted string.
     */
    private String internalize (String input)
    {
        // If null was passed, return null.

        if (input == null)
            return null;

        // Declare variables to hold the input and output positions.

        int from = 0;
        int to   = 0;

        // Find the length of the string we will operate on.

        int limit = input.length();

        // Since the output string must be big enough for twice the number of
        // characters.

        StringBuffer output = new StringBuffer (2 * limit);

        // Set the initial length.

        output.setLength (2 * limit);

        // Loop through the input string.

        for (; from < limit; from++)
        {
            char copy = input.charAt (from);

            switch (copy)
            {
                // Handle the line feed.  Convert to (^t).

                case TERMINATOR : output.setCharAt (to++, ESCAPE);
                               output.setCharAt (to++, 't');
                               break;

                // Handle the escape.  Convert to (^e).

                case ESCAPE  : output.setCharAt (to++, copy);
                                          output.setCharAt (to++, 'e');
                                          break;

                // Handle the separator.  Convert to (^s).

                case SEPARATOR : output.setCharAt (to++, ESCAPE);
                                      output.setCharAt (to++, 's');
                                      break;

                // Any other character is copied as is.

                default      : output.setCharAt (to++, copy);
                               break;
            }
        }

        // Set the length of the output buffer.

        output.setLength (to);

        // Return the converted string.

        return output.toString();
    }

    // Test main.

    public static void main (String args[])
    {
        SaGenMsg msg = new SaGenMsg ("Test");

        msg.addPair ("One", 1);
        msg.addPair ("One", 2);
        msg.addPair ("One", 3);
        msg.addPair ("One", 4);
        msg.addPair ("Two", "2");
        msg.addPair ("Three", 3L);
        msg.addPair ("Four", true);

        // Output the message.
        System.out.println ("Msg=" + msg);
    }

    /**
     * This method parses the body of the message (i.e.
     * the name/value pairs).
     * @param body The body of the string in raw text associated with
     *             this message.
     * @param encrypted <code>boolean</code> which indicates whether or not
     *                  the body was encrypted.
     * @return true if parsed successfully (without error), false otherwise.
     */
    public boolean parseBody
    (
        String  body,
        boolean encrypted
    )
    {
        // If we were given nothing.

        if (body == null)
            // Fail.

            return false;

        // Declare variables to hold the name and values parsed from the body.

        String name  = null;
        String value = null;

        // Declare variables to keep track of our starting and ending indices

        int startIndex  = -1;
        int stopIndex   = -1;

        String dBody = null;

        // Attempt to decrypt the body of the message.
        if (encrypted)
            dBody = decrypt (body);
        else
            dBody = body;

        // While we can continue parsing the body.
        while (true)
        {
            // Move the start index after the stop index.
            startIndex = stopIndex + 1;

            // Find the next separator.
            stopIndex  = dBody.indexOf (SEPARATOR, startIndex);

            // If we did not find a separator.

            if (stopIndex == -1)
                // Stop parsing.
                break;

            // Otherwise parse the parameter.

            // Set the name to all of the characters found in body
            // up to the separator.

            name = externalize (dBody.substring (startIndex, stopIndex));

            // Move the start index after the name.

            startIndex = stopIndex + 1;

            // Find the next separator.
            stopIndex  = dBody.indexOf (SEPARATOR, startIndex);

            // If the next separator was not found
            if (stopIndex == -1)
            {
                // Stop parsing.
                break;
            }

            // Set the value to all of the characters found in body
            // up to the separator.

            value = externalize (dBody.substring (startIndex, stopIndex));

            // Create the pair objects, and store them in the hashtable.

            m_pairs.add (name, value);
        }
        return true;
    }

    /**
     * This method parses the header of the message (i.e.
     * the action, the length and the marks).
     * @param header The header of the string in raw text associated with
     *               this message.
     * @return true if parsed successfully (without error), false otherwise.
     */
    public boolean parseHeader
    (
        String header
    )
    {
        String METHOD = "parseHeader";

        clear();

        m_clear = false;

        // If we were given nothing.

        if (header == null)
            // There was nothing to parse.
            return false;

        // Use the index variable to keep track of our position inside
        // the header string, which is a single line.

        int  index1 = header.indexOf (SEPARATOR);

        if (index1 < 0)
            index1 = header.length();

        // The first part of the header is presumably an action.

        m_action = new String (header.substring (0, index1));

        // Move past the separator.

        int index2 = header.indexOf (SEPARATOR, index1 + 1);

        if (index2 < 0)
            index2 = header.length();

        // Determine the length of the body.

        try
        {
            m_length = Integer.parseInt (header.substring (index1 + 1, index2));
        }
        catch (Exception e)
        {
            m_length = 0;
        }

        // If marks follow the length.

        if (index2 < header.length())
        {
            int index3 = header.indexOf (SEPARATOR, index2 + 1);

            if (index3 < 0)
                index3 = header.length();

            String marks = header.substring (index2 + 1, index3);

            m_objectAdded = (marks.indexOf (SERIALIZED) != -1);

            m_clear = (marks.indexOf (CLEAR) != -1);
        }

        return true;
    }

    /**
     * This method reads a full normal message
     * (header and body) from a the SaSocket.
     * @param socket The SaSocket to read from.
     * @param encrypted Flag indicating whether this message is encrypted or not.
     * @return True if successful, false otherwise.
     */
    public boolean read
    (
        SaSocket socket,
        boolean encrypted
    )
    {
        String METHOD = "read";

        boolean success = false;

        int     status  = 1;

        if (socket == null)
            return false;

        // Declare some String buffers to store the first line from the stream,
        // and the second line from the stream.

        SaString header = new SaString();

        SaString body = new SaString();

        try
        {
            status = socket.recvLn (header);

            success = (status == 0);

            if (success)
            {
                success = parseHeader (header.toString());

                if (!success)
                {
                    SaDebug.log
                    (
                        this,
                        METHOD,
                        "Failure parsing header (" + header + ")"
                    );
                }
            }
            else 
            {
                SaDebug.log
                (
                    this,
                    METHOD,
                    "Failure reading header (" + status + ")"
                );
            }

            if (success && m_objectAdded)
            {
                // Create a byte array large enough to contain the data
                // deserialized from the socket.

                byte data [] = new byte [m_length];

                // Read the serialized object from the socket as an array of
                // bytes.

                int socketResult = socket.recv (data);

                // If the socket damaged in some way, fail.

                if (socketResult != 0)
                {
                    success = false;

                    SaDebug.log
                    (
                        this,
                        METHOD,
                        "Socket failure [" + socketResult + "] ["
                        + ((socketResult == 1) ? "Failure" : "TimeOut") + "]"
                    );
                }
                else
                {
                    // Create a byte array input stream with no internal read
                    // buffer.

                    ByteArrayInputStream bais = new ByteArrayInputStream (data);

                    // Create an object input stream, wrapping the byte array
                    // stream.

                    ObjectInputStream ois = new ObjectInputStream (bais);

                    // Only the classes of a message, its table and its values are read.

                    ois.setObjectInputFilter (ObjectInputFilter.Config.createFilter ("TorreNo.SaGenMsg;TorreNo.SaHashtable;java.util.Hashtable;java.util.Map$Entry;java.util.Vector;java.lang.*;!*"));

                    // Deserialize an object from the underling byte array.

                    SaGenMsg genMsg = (SaGenMsg)ois.readObject();

                    // Retrieve the name value pairs from the received message.

                    m_pairs = genMsg.getPairs();
                }
            }
            // If we were able to read the header and there is something left
            // to read.

            else
            {
                if
                (
                    success &&
                    m_length > 0
                )
                {
                    body.setLength (m_length);

                    status = socket.recv (body);

                    if (status != 0)
                    {
                        SaDebug.log
                        (
                            this,
                            METHOD,
                            "Failure reading body (" + status + ")"
                        );
                        success = false;
                    }

                    // If we were able to read the body.

                    if (success)
                    {
                        success = parseBody
                        (
                            body.toString(),
                            (encrypted && !m_clear)
                        );

                        if (!success)
                        {
                            SaDebug.log
                            (
                                this,
                                METHOD,
                                "Failure parsing body."
                            );
                        }
                    }
                }
            }
        }
        // If we are unable to read or write the stream.

        catch (Exception e)
        {
            SaDebug.log
            (
                this,
                METHOD,
                "Failure reading message.",
                e
            );
            success = false;
        }

        return success;
    }

    /**
     * This method reads a full normal message
     * (header and body) from a DataInputStream.
     * @param stream <code>DataInputStream</code> to read from.
     * @return True if successful, false otherwise.
     */
    public boolean read (DataInputStream stream)
    {
        return read (stream, true);
    }

    /**
     * This method reads a full normal message
     * (header and body) from a DataInputStream.
     * @param stream <code>DataInputStream</code> to read from.
     * @param encrypted Flag indicating whether this message is
     *                  encrypted or not.
     * @return True if successful, false otherwise.
     */
    public boolean read (DataInputStream stream, boolean encrypted)
    {
        // Declare a string to store the first line from the stream.

        String header = null;

        try
        {
            // Read the first line, the message header, from the stream.

            header = stream.readLine();
        }
        // If we are unable to read the stream.

        catch (IOException e)
        {
            // Log the failure.

            SaDebug.log
            (
                this,
                "read",
                "Failed to read header.",
                e
            );

            return false;
        }

        return read (header, stream, encrypted);
    }

    /**
     * This method reads a full normal message
     * (header and body) from a String.
     * @param string The String to parse this message from.
     * @return True if successful, false otherwise.
     */
    public boolean read (String string)
    {
        return read (string, true);
    }

    /**
     * This method reads a full normal message
     * (header and body) from a DataInputStream using the header
     * provided.
     * @param header String version of the message header.
     * @param stream <code>DataInputStream</code> to read from.
     * @param encrypted Flag indicating whether this message is
     *                  encrypted or not.
     * @return True if successful, false otherwise.
     */
    public boolean read
    (
        String header,
        DataInputStream stream,
        boolean encrypted
    )
    {
        boolean success = false;

        if (stream == null)
            return false;

        // Declare a string to store the second line from the stream.

        String body = null;

        try
        {
            // Without a header we fail.

            success = (header != null);

            // If we have a header.

            if (success)
            {
                success = parseHeader (header);

                // Set the value of header to null.

                header = null;

                // If we fail to parse the header.

                if (!success)
                {
                    // Log the failure.

                    SaDebug.log
                    (
                        this,
                        "read",
                        "Failed to parse header."
                    );
                }
            }

            // If there are additional characters to appear in the stream,
            // and we have not yet failed.

            if
            (
                success &&
                m_length > 0
            )
            {
                byte bytes [] = new byte [m_length];

                // Read the additional characters from the stream.

                stream.readFully
                (
                    bytes,
                    0,
                    bytes.length
                );

                // Construct the string from the bytes.

                body  = new String (bytes, 0);
                bytes = null;

                // Only parse the body if we were able to read the header
                // and were able to read the body.

                success = parseBody (body, (encrypted && !m_clear));

                // Set the value of body to null.

                body = null;

                // If we fail to parse the body.

                if (!success)
                {
                    // Log the failure.

                    SaDebug.log
                    (
                        this,
                        "read",
                        "Failed to parse body."
                    );
                }
            }
        }
        // If we are unable to read or write the stream.

        catch (Exception e)
        {
            // Log the failure.

            SaDebug.log
            (
                this,
                "read",
                "Failed to read message.",
                e
            );

            success = false;
        }

        return success;
    }

    /**
     * This method reads a full normal message
     * (header and body) from a Java String.
     * @param string The String to parse this message from.
     * @param encrypted Flag indicating whether this message is
     *                  encrypted or not.
     * @return True if successful, false otherwise.
     */
    public boolean read (String string, boolean encrypted)
    {
        if (string == null)
            return false;

        boolean success = false;

        try
        {
            StringBufferInputStream sbis =
                new StringBufferInputStream (string);

            DataInputStream dis = new DataInputStream (sbis);

            success = read (dis, encrypted);
        }
        // If we are unable to read or write the stream.

        catch (Exception e)
        {
            success = false;
        }

        return success;
    }

    /**
     * This method reads a full normal message
     * (header and body) from a byte array.
     * @param bytes A byte array representation of a string.
     * @return True if successful, false otherwise.
     */
    public boolean read (byte[] bytes)
    {
        return read (bytes, true);
    }

    /**
     * This method reads a full normal message
     * (header and body) from a byte array.
     * @param bytes A byte array representation of a string.
     * @param encrypted Flag indicating whether this message is
     *                  encrypted or not.
     * @return True if successful, false otherwise.
     */
    public boolean read (byte[] bytes, boolean encrypted)
    {
        if (bytes == null)
            return false;

        boolean success = false;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream (bytes);

            DataInputStream dis = new DataInputStream (bais);

            success = read (dis, encrypted);
        }
        // If we are unable to read or write the stream.

        catch (Exception e)
        {
            success = false;
        }

        return success;
    }

    /**
     * Sets the given action into the message.
     * @param action new action of the message.
     */
    public void setAction
    (
        String action
    )
    {
        // Store the action.

        m_action = new String (action);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        double value
    )
    {
        return setPair (name, Double.toString (value), 0);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @param index index of the parameter.
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        double value,
        int    index
    )
    {
        return setPair (name, Double.toString (value), index);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        int value
    )
    {
        return setPair (name, Integer.toString (value), 0);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @param index index of the value
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        int value,
        int index
    )
    {
        return setPair (name, Integer.toString (value), index);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        long value
    )
    {
        return setPair (name, Long.toString (value), 0);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @param index index of the parameter.
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        long value,
        int index
    )
    {
        return setPair (name, Long.toString (value), index);
    }

    /**
     * Set a name/value parameter to the Msg.
     * @param name name of the parameter.
     * @param value value of the parameter.
     * @return success indication.
     */
    public boolean setPair
    (
        String name,
        Object value
    )
    {
        return setPair (name, value, 0);
    }

    /**
     * This method will set a parameter in a message.  If the name already
     * exists then the old value will be replaced by the passed value.
     * @param name The name of the value.
     * @param value The value to be added.
     * @param index index of the parameter.
     * @return true if successful, false otherwise.
     */
    public boolean setPair
    (
        String name,
        Object value,
        int    index
    )
    {
        boolean success = false;

        if (m_pairs == null)
            m_pairs = new SaHashtable(DEFAULT_HASHTABLE_CAPACITY);

        success = m_pairs != null;

        if (name == null)
            name = new String ("");

        if (value == null)
            value = new String ("");

        if (success)
            m_pairs.put (name, value, index);

        return success;
    }

    /**
     * This method will set a parameter in a message.  If the name already
     * exists then the old value will be replaced by the passed value.
     * @param name The name of the value.
     * @param value The value to be added.
     * @return true if successful, false otherwise.
     */
    public boolean setPair
    (
        String name,
        boolean value
    )
    {
        if (value)
            return setPair (name, "true", 0);
        else
            return setPair (name, "false", 0);
    }

    /**
     * This method will set a parameter in a message.  If the name already
     * exists then the old value will be replaced by the passed value.
     * @param name The name of the value.
     * @param value The value to be added.
     * @param index The index of the name, if multiple are present.
     * @return true if successful, false otherwise.
     */
    public boolean setPair
    (
        String name,
        boolean value,
        int index
    )
    {
        if (value)
            return setPair (name, "true", index);
        else
            return setPair (name, "false", index);
    }

    /**
     * Returns the message in its written form with an encrypted body.
     * This is the opposite of the parse routine.
     * @return NULL if this failed.
     */
    public String toMessage()
    {
        try
        {
            StringBuffer buffer = new StringBuffer();

            write (buffer, true);

            return buffer.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the message as a string in clear text (so that it is
     * readable).  For messages with added objects only the header
     * is returned.
     * @return NULL if this failed.
     */
    public String toString()
    {
        try
        {
            StringBuffer buffer = new StringBuffer();

            if (m_objectAdded)
            {
                buffer.append (getAction());

                buffer.append (SEPARATOR);

                buffer.append ("-1");

                buffer.append (SEPARATOR);

                buffer.append (SERIALIZED);
            }
            else
                write (buffer, false);

            return buffer.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Writes this message to the socket.
     * @param socket SaSocket to write the message to.
     * @param encrypted <code>boolean</code> which indicates whether or not
     *                  the body of the message (in the socket) is or is not
     *                  encrypted.
     * @return true if no errors, false otherwise.
     */
    public boolean write
    (
        SaSocket socket,
        boolean encrypted
    )
    {
        if (m_objectAdded)
            return writeBinary (socket, encrypted);

        String METHOD = "write";

        if (socket == null)
            return false;

        // Assume success until proven otherwise.

        boolean success = true;

        int     status  = 0;

        String  body    = buildBody (encrypted);

        // Send the action.

        status = socket.send (m_action);

        if (status != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send action (" + m_action + ")");
            success = false;
        }

        // Send a separator.

        if (socket.send (SEPARATOR) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send separator (" + SEPARATOR + ")");
            success = false;
        }

        // Send the length.

        if (socket.send (Integer.toString (m_length)) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send length (" + m_length + ")");
            success = false;
        }

        // If we should not encrypt the body of the message, send a field
        // indicating that this is a clear text message.

        if (!encrypted)
        {
            // Send a separator.

            if (socket.send (SEPARATOR) != 0)
            {
                SaDebug.log (this, METHOD, "Failed to send separator (" + SEPARATOR + ")");
                success = false;
            }

            // Send the keyword marking the body of this message as being
            // in the clear.

            if (socket.send (CLEAR) != 0)
            {
                SaDebug.log (this, METHOD, "Failed to send clear marker.");
                success = false;
            }
        }

        // Send the terminator.

        if (socket.send (TERMINATOR) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send terminator (" + TERMINATOR + ")");
            success = false;
        }

        // Attempt to send the body of the message to the socket,
        // but only if there were parameters to write.

        if
        (
            m_length > 0 &&
            socket.send (body) != 0
        )
        {
            SaDebug.log (this, METHOD, "Failed to send body.");
            success = false;
        }

        try
        {
            // Flush the socket.

            socket.flush();
        }
        // If we failed to flush the socket.

        catch (IOException e)
        {
            SaDebug.log (this, METHOD, "Failed to flush socket.");
            success = false;
        }

        return success;
    }

    /**
     * Writes the message to the '<code>PrintStream</code>' with an
     * encrypted body.
     *
     * @param stream '<code>PrintStream</code>' to write the message to.
     * @return true if no errors, false otherwise.
     */
    public boolean write (PrintStream stream)
    {
        return write (stream, true);
    }

    /**
     * Writes the message to the '<code>PrintStream</code>'.
     *
     * @param stream '<code>PrintStream</code>' to write the message to.
     * @param encrypted <code>boolean</code> which indicates whether or not
     *                  the body of the message is or is not
     *                  encrypted.
     * @return true if no errors, false otherwise.
     */
    public boolean write (PrintStream stream, boolean encrypted)
    {
        if (stream == null)
            return false;

        String body = buildBody (encrypted);

        // Attempt to send the action.

        stream.print (m_action);

        // Attempt to send a separator.

        stream.print (SEPARATOR);

        // Attempt to send the length.

        stream.print (m_length);

        // If this is clear text (i.e. the body is unencrypted), send
        // a tag that indicates this also.

        if (!encrypted)
        {
            // Attempt to send a separator.

            stream.print (SEPARATOR);

            // Attempt to send the clear tag.

            stream.print (CLEAR);
        }

        // Attempt to send the terminator.

        stream.print (TERMINATOR);

        // If there are parameters to write.

        if (m_length > 0)
            // Attempt to send the body of the message to the stream.
            stream.print (body);

        // Attempt to flush the stream.
        stream.flush();

        return true;
    }

    /**
     * Writes the message to the '<code>StringBuffer</code>' with an
     * encrypted body.
     *
     * @param buffer '<code>StringBuffer</code>' to write the message to.
     * @return true if no errors, false otherwise.
     */
    public boolean write (StringBuffer buffer)
    {
        return write (buffer, true);
    }

    /**
     * Writes the message to the '<code>StringBuffer</code>'.
     *
     * @param buffer '<code>StringBuffer</code>' to write the message to.
     * @param encrypted <code>boolean</code> which indicates whether or not
     *                  the body of the message is or is not
     *                  encrypted.
     * @return true if no errors, false otherwise.
     */
    public boolean write (StringBuffer buffer, boolean encrypted)
    {
        if (buffer == null)
            return false;

        String body = buildBody (encrypted);

        // Attempt to send the action.

        buffer.append (m_action);

        // Attempt to send a separator.

        buffer.append (SEPARATOR);

        // Attempt to send the length.

        buffer.append (m_length);

        // If this is clear text (i.e. the body is unencrypted), send
        // a tag that indicates this also.

        if (!encrypted)
        {
            // Attempt to send a separator.

            buffer.append (SEPARATOR);

            // Attempt to send the clear tag.

            buffer.append (CLEAR);
        }

        // Attempt to send the terminator.

        buffer.append (TERMINATOR);

        // If there are parameters to write.

        if (m_length > 0)
            // Attempt to append the body of the message.
            buffer.append (body);

        return true;
    }

    /**
     * Writes this message to the socket as a serialized object
     * (header and body).
     * @param socket SaSocket to write the message to.
     * @param encrypted <code>boolean</code> which indicates whether or not
     *                  the body of the message (in the socket) is or is not
     *                  encrypted.
     * @return True if successful, false otherwise.
     */
    public boolean writeBinary
    (
        SaSocket socket,
        boolean encrypted
    )
    {
        String METHOD = "writeBinary";

        if (socket == null)
            return false;

        // Assume success until proven otherwise.

        boolean success = true;

        int     status  = 0;

        byte body[] = null;

        try
        {
            // Create a new byte array output stream.

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Create an object output stream and tell it to wrap
            // the byte array output stream.

            ObjectOutputStream oos = new ObjectOutputStream (baos);

            // Serialize this message to the object output stream.

			oos.writeObject (this);

            // Retrieve the underlying byte array from the byte array output
            // stream.

            body = baos.toByteArray();

            // Record the length of the underlying byte array as the
            // message body length.

            m_length = body.length;
        }
        // If we are unable to write the stream.

        catch (Exception e)
        {
            // Fail.

            return false;
        }

        // Send the action.

        status = socket.send (m_action);

        if (status != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send action (" + m_action + ")");
            success = false;
        }

        // Send a separator.

        if (socket.send (SEPARATOR) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send separator (" + SEPARATOR + ")");
            success = false;
        }

        // Send the length.

        if (socket.send (Integer.toString (m_length)) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send length (" + m_length + ")");
            success = false;
        }

        // Send a separator.

        if (socket.send (SEPARATOR) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send separator (" + SEPARATOR + ")");
            success = false;
        }

        // Send a notice that this is a serialized object.

        if (socket.send (SERIALIZED) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send serialized note (" + SERIALIZED + ")");
            success = false;
        }

        // Send the terminator.

        if (socket.send (TERMINATOR) != 0)
        {
            SaDebug.log (this, METHOD, "Failed to send terminator (" + TERMINATOR + ")");
            success = false;
        }

        // Attempt to send the body of the message to the socket,
        // but only if there were parameters to write.

        if
        (
            m_length > 0 &&
            socket.send (body) != 0
        )
        {
            SaDebug.log (this, METHOD, "Failed to send body.");
            success = false;
        }

        try
        {
            // Flush the socket.

            socket.flush();
        }
        // If we failed to flush the socket.

        catch (IOException e)
        {
            SaDebug.log (this, METHOD, "Failed to flush socket.");
            success = false;
        }

        return success;
    }
}
