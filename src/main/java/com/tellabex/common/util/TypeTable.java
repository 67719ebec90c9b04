package com.tellabex.common.util;

import java.util.HashMap;
import java.util.Set;

/**
 * This class is used to map associations between String and int data
 * types.
 * The mappings are NOT CASE SENSITIVE for the string.
 *
 * <p> This table associates a code with a name. Duplicate names 
 * are not allowed (in a case insensitive adherence).  An name
 * can have several different codes associated with it.
 */

public class TypeTable {
// Class implementation notes
//==============================================================================
// This class is implemented by wrapping a couple of HashMap objects. An
// integer 'code' is associated with an String 'name'. The
// 'code' was made an Integer so that it can be a key to a HashMap.


	/**
	 * Used for exception logging facility.
	 */
	static Class loadClass(String className) {
		try {
			// Turns a missing class into an Error so this can be called from a static initializer,
			// which cannot throw checked exceptions.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * typeTableClass is declared further down, so it is still null when this static initializer
	 * runs and loadClass always fills it. CLASS ends up as this class's full name and tags the
	 * exceptions thrown below.
	 */
	public static final String CLASS = (TypeTable.typeTableClass != null ? TypeTable.typeTableClass : (TypeTable.typeTableClass = loadClass("com.tellabex.common.util.TypeTable"))).getName();
	

    /**
     * Constructor called with no arguments.  Creates an empty set of
     * mappings.
     */
    public TypeTable() {
	// nothing required in the body of this one
    }


    /**
     * Get the code associated with some name.  This map is case insensitive.
     *
     * @param name the name to search for.
     * 
     * @exception ConversionException Thrown if {@code name} has no associated
     * 	code at the time this method is called.
     */
    public int getCode(String name)
		throws ConversionException
    {
		  // Names are stored upper-cased, so "abc" and "ABC" find the same code. A null name
		  // throws NullPointerException.
		  Integer c = (Integer)m_nameToCode.get(name.toUpperCase());
		  if(c == null){
			  throw new ConversionException(CLASS, 1, name); 
		  }
		  return c.intValue();
    }
    


    /**
     * Returns a set containing the codes used in this table by values 
     * ({@link Integer} objects) in some arbitrary order.  The {@link Set} 
     * returned is a live object
     * and any changes made to the type table it was generated from will be
     * reflected in the {@link Set}.
     *
     * @return a {@link Set} of {@link Integer} objects representing the codes
     * 	used in this type table.  Each distinct code appears once here.  If this
     * 	type table contains no mappings, the set returned is empty.
     *
     * @see Set
     * @see Iterator
     */
    public Set getCodes() {
	return m_codeToName.keySet();
    }


    /**
     * Get the name associated with a code.
     *
     * @param code the code to search for.
     * @exception ConversionException Thrown if <b><tt>code</tt></b> has no 
     * 	associated name at the time this method is called.
     */
    public String getName(int code)
		throws ConversionException
	{
		Integer c = new Integer(code);
		String n = (String) m_codeToName.get(c);
		if (n == null) {
				// Didn't find the 'name' associated with 'code'.
				// Throw a specific exception.
		  throw new ConversionException(CLASS, 2, c);
		} else {
		  return n;
		}
    }
     


    /**
     * Returns a set containing the names used in this table by values 
     * ({@link String} objects) in some arbitrary order.  The {@link Set} 
     * returned is a live object
     * and any changes made to the type table it was generated from will be
     * reflected in the {@link Set}.
     *
     * @return a {@link Set} of {@link String} objects representing the names
     * 	used in this type table.  Each distinct name appears once here.  If this
     * 	type table contains no mappings, the set returned is empty.
     *
     * @see Set
     * @see Iterator
     */
    public Set getNames() {
	// These keys are the upper-cased forms, while getName returns each name with the case that was
	// given to map.
	return m_nameToCode.keySet();
    }


    /**
     * Map a code to a name.  Just like a {@link Map#put}, it will replace a
     * previous mapping from {@code code} to some other name, and
     * will also replace a mapping from {@code name} to a different code.
     *
     * <p>Used by subclasses to load the mapping table.
     *
     * @param code the {@code int} value to be mapped.
     * @param name the {@link String} representation of {@code code} 
     * 		to be used.
     */
    public void map(int code, String name) {
		// The code map keeps the name as given, while the name map keys on the upper-cased form.
		// For example, map(3, "Red") stores 3 -> "Red" and "RED" -> 3.
		Integer c = new Integer(code);
		String n = name.toUpperCase();
		m_codeToName.put(c, name);
		m_nameToCode.put(n, c);
    }


    // private fields and methods
    //==========================================================================
    private HashMap m_codeToName = new HashMap();
    private HashMap m_nameToCode = new HashMap();

	static Class typeTableClass;
}
