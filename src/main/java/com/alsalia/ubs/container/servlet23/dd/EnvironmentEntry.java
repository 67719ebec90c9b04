package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

/**
 * This entity is used to describe an instance of an environmental value
 * for use in code.
 * <p>
 * The name specified as the name of this entity is relative to the java:comp/env
 * context so test as compared to java:comp/env/test.
 */
public class EnvironmentEntry
    extends AbstractDeploymentEntity
    implements KeyedObject
{
    /**
     * Passed to localized exceptions with message number 1 for a bad name and 2 for a bad type.
     */
    public final static String CLASS = EnvironmentEntry.class.getName();

    /**
     * The accepted type names, matched exactly and case-sensitively. The TYPE_ indexes below must
     * follow this order.
     */
    private static String[] s_types = 
        new String[]{ "java.lang.Boolean", "java.lang.String", 
                      "java.lang.Integer", "java.lang.Double",
                      "java.lang.Float" } ;
    
    /**
     * Indexes into s_types; reordering the array without updating these breaks conversion.
     */
    private static int TYPE_BOOLEAN = 0;
    private static int TYPE_STRING = 1;
    private static int TYPE_INTEGER = 2;
    private static int TYPE_DOUBLE = 3;
    private static int TYPE_FLOAT = 4;
    
    /** the description of the environment entry */
    private String m_description = null;
    /** the name of the environment entry */
    private String m_name = null;
    /** the value as a string of the environemnt entry */
    private String m_value = null;
    
    /** the type of the entry */
    private String m_type = null;

    /**
     * Constructs object associated with the given deployment descriptor.
     * 
     * @param deploymentDescriptor the deployment descriptor
     */
    public EnvironmentEntry(DeploymentDescriptor deploymentDescriptor)
    {
        super(deploymentDescriptor);
    }

    /**
     * Gets the description of the environment entry.
     * 
     * @return The description.
     */
    public String getDescription()
	{
		return m_description;
	}
    
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.KeyedObject#getKey()
     */
    public String getKey()
    {
        return getName();
    }
    
    /**
     * Gets the name of the environment entry.
     * <p>
     * The name specified as the name of this entity is relative to the java:comp/env
     * context so test as compared to java:comp/env/test.
     * 
     * @return The name of the entry.
     */
    public String getName()
	{
		return m_name;
	}
	
    /**
     * Gets the type for this instance. For valid types see
     * <code>isValidType()</code>.
     *
     * @return String the type or <code>null</code> if it has not been set
     */
	public String getType()
	{
		return m_type;
	}
    
    /**
     * Gets the value of the environment entry.
     * 
     * @return The value.
     */
    public String getValue()
	{
		return m_value;
	}
	
    /**
     * Gets the value of the environment entry as it's assigned type in
     * the object form of the type.
     * 
     * @return The value as the object of the type.
     */
    public Object getValueAsType()
    {
        // Returns null when the type is unset or unknown, or when the value does not parse.
        return getValueAsType(m_value, m_type);
    }
    
    /**
     * Gets the value of the environment entry as it's assigned type in
     * the object form of the type.
     * 
     * @param value the value to check
     * @param type the type the value applies to
     * 
     * @return The value as the object of the type.
     */
    public static Object getValueAsType(String value, String type)
    {
        Object object = null;
        
        // Boolean conversion never fails: anything other than "true" (ignoring case), including
        // null, gives FALSE.
        if (s_types[TYPE_BOOLEAN].equals(type))
        {
            object = new  Boolean(value);
        }
        else if (s_types[TYPE_STRING].equals(type))
        {
            // The string is passed through unchanged, so a null value stays null.
            object = value;
        }
        else if (s_types[TYPE_INTEGER].equals(type))
        {
            try
            {
                // A null value also raises NumberFormatException here, so the result is null.
                object = new Integer(value);
            }
            catch (NumberFormatException nfe)
            {
                // not a number, the result stays null
            }
        }
        else if (s_types[TYPE_DOUBLE].equals(type))
        {
            try
            {
                // Accepts the forms that Double.valueOf accepts, so "1e3" gives 1000.0 and "NaN"
                // converts to a number.
                object = value == null ? null : new Double(value);
            }
            catch (NumberFormatException nfe)
            {
                // not a number, the result stays null
            }
        }
        else if (s_types[TYPE_FLOAT].equals(type))
        {
            try
            {
                object = value == null ? null : new Float(value);
            }
            catch (NumberFormatException nfe)
            {
                // not a number, the result stays null
            }
        }
        
        // Also null for an unknown type, so callers cannot tell a bad type from a bad value.
        return object;
    }
    
    /**
     * Indicates whether this is a valid name of an environment entry.
     * 
     * @param name the name to test
     * 
     * @return True or false depending on if the name is a valid name.
     */
    public static boolean isValidName(String name)
    {
        boolean isValid = false;
        
        // Only null and empty are rejected; whitespace and slashes are accepted.
        if (name != null && name.length() > 0)
        {
            isValid = true;
        }
        
        return isValid;
    }

    /**
     * Indicates whether the given type is a valid type.
     * 
     * @param type the type to test
     * 
     * @return True or false depending on whether the type is valid.
     */
    public static boolean isValidType(String type)
    {
        boolean isValid = false;
        
        if (type != null && type.length() > 0)
        {
            // The loop stops at the first matching type name.
            for (int count = 0; count < s_types.length && !isValid; count++)
            {
                isValid = s_types[count].equals(type);
            }
        }
        
        return isValid;
    }
    
    /**
     * Indicates whether the given value is valid for the given type.
     * 
     * @param value the value to check
     * @param type the type the value applies to
     * 
     * @return True or false depending on the result of the check.
     */
    public static boolean isValueValidForType(String value, String type)
    {
        boolean isValid = false;
        
        if (value != null && isValidType(type))
        {
            // Relies on a failed parse returning null. A Boolean always converts, so any non-null
            // value is valid for that type.
            isValid = getValueAsType(value, type) != null;
        }
        
        return isValid;
    }
    
    /**
     * Sets the description for the environment entry.
     * 
     * @param description the description
     */
    public void setDescription(String description)
    {
        m_description = description;
    }

    /**
     * Sets the name of the environment entry.
     * <p>
     * The name specified as the name of this entity is relative to the java:comp/env
     * context so test as compared to java:comp/env/test.
     * 
     * @param name the name to be assigned to the entry
     * 
     * @throws IllegalArgumentException if the name is invalid
     */
    public void setName(String name) 
	{
        // Null is allowed and clears the name; only the empty string is rejected.
        if (name != null && !isValidName(name))
        {
            throw new LocalizedIllegalArgumentException(CLASS, 1, name);
        }
        
        m_name = name;
	}
    
    /**
     * Sets the type of the environment entry. For the valid types, see the
     * <code>isValidType()</code> method.
     * 
     * @param type the type to be assigned to the entry
     * 
     * @throws IllegalArgumentException if the type is invalid
     */
    public void setType(String type)
    {
        // Null clears the type; any other name outside s_types throws.
        if (type != null && !isValidType(type))
        {
            throw new LocalizedIllegalArgumentException(CLASS, 2, type);
        }
        
        m_type = type;
    }
	
    /**
     * Sets the value of the environment entry. 
     * 
     * @param value the value of the environment entry
     */
    public void setValue(String value)
	{
		// Not checked against the type. Call isValueValidForType before relying on getValueAsType.
		m_value = value;
	}
    
    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.AbstractDeploymentEntity#toString()
     */
    public String toString()
    {
        return getClass().getName() +
            "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", description=" + getDescription() +
            ",name=" + getName() +
            ", value=" + getValue() + 
            ", type=" + getType() + 
            "]";
    }    
}
