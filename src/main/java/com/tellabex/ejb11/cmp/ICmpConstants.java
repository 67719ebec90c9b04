/*
 * Holds the string constants shared across the cmp package: classpath paths for templates, fully
 * qualified names of common value classes, the element, attribute and value names found in
 * cmp-fields.xml, and the type names that getPrimitiveTypes collects. CmpUtils implements this
 * interface so it can use them unqualified.
 */
package com.tellabex.ejb11.cmp;

public interface ICmpConstants {
	//
	// Resources
	//
	public static final String VXML_XSL	= "com/tellabex/ejb11/templates/vxml.xsl";
	public static final String XML_VERSION = "<?xml version='1.0'?>";
	
	
	public static final String EMPTY 		= "";
	public static final String PERIOD		= ".";
	
	//
	// Commonly used classes
	//
	public static final String STRING 		= "java.lang.String";
	public static final String DATE 		= "java.util.Date";
	public static final String SQLDATE 		= "java.sql.Date";
	public static final String BOOLEAN 		= "java.lang.Boolean";
	public static final String SHORT 		= "java.lang.Short";
	public static final String FLOAT 		= "java.lang.Float";
	public static final String CHARACTER 	= "java.lang.Character";
	public static final String INTEGER 		= "java.lang.Integer";
	public static final String DOUBLE  		= "java.lang.Double";
	public static final String BYTE    		= "java.lang.Byte";
	public static final String LONG    		= "java.lang.Long";

	//
	// Arguments used in CMP Creation
	//
	public static final String ARGUMENT 	= "arg_";

	//
	// XML node types found in cmp-fields.xml
	//
	public static final String NODE_CMP							= "cmp";
	public static final String NODE_EJB 						= "ejb";
	public static final String NODE_OBJECT 						= "object";
	public static final String NODE_PRIMITIVE 					= "primitive";
	public static final String NODE_HOME 						= "home";
	public static final String NODE_REMOTE   					= "remote";
	public static final String NODE_COLLECTION 					= "collection";
	public static final String NODE_FIELDS 						= "fields";
	public static final String NODE_FIELD 						= "field";
	public static final String NODE_PRIMARYKEY 					= "primary-key";
	/**
	 * NODE_FINDBY and NODE_FINDBYPRIMARYKEY hold the same text as VALUE_FINDBY and
	 * VALUE_FINDBYPRIMARYKEY, so either pair matches the same strings.
	 */
	public static final String NODE_FINDBY						= "findBy";
	public static final String NODE_FINDBYPRIMARYKEY			= "findByPrimaryKey";
	public static final String NODE_FINDBYMETHODS				= "findby-methods";
	
	//
	// Attributes in XML structures found in cmp-fields.xml
	//
	public static final String ATTRIBUTE_PACKAGE 		= "package";
	public static final String ATTRIBUTE_NAME			= "name";
	public static final String ATTRIBUTE_MAP 			= "mapName";
	public static final String ATTRIBUTE_FIELD 			= "fieldName";
	public static final String ATTRIBUTE_TYPE 			= "type";
	/**
	 * Same text as NODE_CMP; the two differ only in whether the name is matched as an element or
	 * as an attribute.
	 */
	public static final String ATTRIBUTE_CMP 			= "cmp";
	public static final String ATTRIBUTE_ACCESS			= "access";
	public static final String ATTRIBUTE_RETURN 		= "return";
	public static final String ATTRIBUTE_COLLECTION 	= "collection";
	public static final String ATTRIBUTE_CLASS 			= "class";
	public static final String ATTRIBUTE_HOLDER 		= "holder";

	public static final String VALUE_FIELDS				= "fields";
	/**
	 * Boolean flags are kept as these two strings; UnitTest_CmpFieldsXml passes exactly these
	 * values to setFieldCmp.
	 */
	public static final String VALUE_TRUE				= "true";
	public static final String VALUE_FALSE				= "false";
	public static final String VALUE_FINDBY				= "findBy";
	public static final String VALUE_FINDBYPRIMARYKEY	= "findByPrimaryKey";
	
	//
	// Primitive types
	//
	public static final String PRIMITIVE_BYTE 		= "byte";
	public static final String PRIMITIVE_CHAR 		= "char";
	public static final String PRIMITIVE_INT		= "int";
	public static final String PRIMITIVE_FLOAT		= "float";			
	public static final String PRIMITIVE_LONG		= "long";
	public static final String PRIMITIVE_DOUBLE 	= "double";
	public static final String PRIMITIVE_BOOLEAN 	= "boolean";
	/**
	 * The String and Date entries are fully qualified class names, identical to STRING and DATE,
	 * yet they sit among the primitives that getPrimitiveTypes returns.
	 */
	public static final String PRIMITIVE_STRING 	= "java.lang.String";
	public static final String PRIMITIVE_DATE 		= "java.util.Date";
   
}
