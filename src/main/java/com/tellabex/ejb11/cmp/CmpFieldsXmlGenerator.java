/*
 * Builds an XML description of an entity bean by reflecting over the public fields of its bean
 * class and primary key class, writing everything into one shared XmlBuilder. ejbToXml clears the
 * builder, then writes an ejb element holding, in order, a primary-key element, a fields element
 * for the bean's persistent fields and a findby-methods element. Each field or parameter type is
 * sorted in a fixed order: arrays and interfaces are skipped, then primitive, home, remote, a
 * nested object whose fields are walked recursively, and finally collection. setBeanClass must be
 * called before ejbToXml. Output accumulates in the builder until it is cleared.
 */
package com.tellabex.ejb11.cmp;

import com.tellabex.ejb11.generation.XmlBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.w3c.dom.Document;

public class CmpFieldsXmlGenerator implements ICmpConstants {

    /**
     * Every method writes through this one builder, so nested calls append to whatever element is
     * currently open.
     */
    protected XmlBuilder m_xmlBuilder = null;
    protected Class m_beanClass = null;
    protected Class m_primaryKeyClass = null;
    protected String m_beanName;
    /**
     * Read only when the primary key class counts as primitive, where it names the single key
     * field.
     */
    protected String m_primaryKeyField = null;

    public CmpFieldsXmlGenerator() {
    }

    public CmpFieldsXmlGenerator(XmlBuilder xmlBuilder) {
        m_xmlBuilder = xmlBuilder;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * class lookups below need no throws clause.
     */
    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Unlike objectToXml, it walks the child fields with a null qualifier, so their names are not
     * prefixed with this field's name.
     */
    public void collectionObjectToXml(String fieldName, Class clazz) {
        XmlBuilder builder = getXmlBuilder();
        builder.openNode("object");
        builder.addAttribute("name", fieldName);
        builder.addAttribute("mapName", fieldName.replace('.', '_'));
        builder.addAttribute("fieldName", fieldName);
        builder.addAttribute("type", clazz.getName());
        builder.addAttribute("cmp", "true");
        builder.addAttribute("access", "fields");
        builder.closeNode();
            fieldsToXml(null, clazz);
        builder.endNode("object");
    }

    public Document ejbToDocument() {
        ejbToXml();
        return (getXmlBuilder().toDocument());
    }

    /**
     * Throws NullPointerException if setBeanClass was not called first. The clear at the start
     * discards any earlier output, so repeated calls do not stack documents.
     */
    public String ejbToXml() {
        XmlBuilder builder = getXmlBuilder();
        builder.clear();
        builder.addVersion();
        String name = m_beanClass.getName();

        // Splits the fully qualified name at the last dot, so "com.acme.AccountBean" gives package
        // "com.acme" and class "AccountBean". A name with no dot gives an empty package.
        String className = "";
        int i = name.lastIndexOf(".");
        if(i != -1) {
            className = name.substring(i + 1);
            name = name.substring(0, i);
        }
        else {
            className = name;
            name = "";
        }
        builder.openNode("ejb");
            builder.addAttribute("name", m_beanName);
            builder.addAttribute("package", name);
            builder.addAttribute("class", className);
        builder.closeNode();
            primaryKeyToXml(m_primaryKeyClass, m_primaryKeyField);

            entityToXml(m_beanClass);

            findbyToXml(m_primaryKeyClass);
        builder.endNode("ejb");
        return(builder.toString());
    }

    public void entityToXml(Class clazz) {
        XmlBuilder builder = getXmlBuilder();
        builder.startNode("fields");
            fieldsToXml(null, clazz);
        builder.endNode("fields");
    }

    public void fieldsToXml(String qualifier, Class aClass) {
        fieldsToXml(qualifier, aClass, false);
    }

    /**
     * getFields returns public fields, including inherited ones. Static and transient fields are
     * then dropped.
     */
    public void fieldsToXml(String qualifier, Class aClass, boolean fullQualify) {
        XmlBuilder builder = getXmlBuilder();
        Field[] fields = aClass.getFields();
        if(fields != null) {
            for(int i = 0; i < fields.length; ++i) {
                int mod = fields[i].getModifiers();
                if(!Modifier.isTransient(mod) && (Modifier.isPublic(mod)) && !Modifier.isStatic(mod)) {
                    Class clazz = fields[i].getType();
                    // name is the dotted path from the outer object, so qualifier "addr" and field
                    // "zip" give "addr.zip". A null qualifier gives plain "zip".
                    String name = (qualifier == null ? "" : qualifier + ".") + fields[i].getName();
                    String mapName = fields[i].getName();
                    // With fullQualify the qualifier is joined with no separator, so "addr" and
                    // "zip" give mapName "addrzip". Otherwise mapName is just "zip".
                    if(fullQualify) {
                        mapName = (qualifier == null ? "" : qualifier) + fields[i].getName();
                    }
                    String fieldName = fields[i].getName();
                    String typeName = clazz.getName();
                    if(clazz.isArray() || clazz.isInterface())
                        continue;
                    // The branches are tested in order and the first match wins. A type with no
                    // persistent public fields, such as String, is therefore written as primitive
                    // before the EJB and collection tests run.
                    if(isClassPrimitive(clazz)) {
                        builder.openNode("primitive");
                            builder.addAttribute("name", name);
                            builder.addAttribute("mapName", mapName);
                            builder.addAttribute("fieldName", fieldName);
                            builder.addAttribute("type", typeName);
                            builder.addAttribute("cmp", "true");
                        builder.closeEmptyNode();
                    }
                    else if(clazz.isAssignableFrom(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")))) {
                        builder.openNode("home");
                            builder.addAttribute("name", name);
                            builder.addAttribute("mapName", mapName);
                            builder.addAttribute("fieldName", fieldName);
                            builder.addAttribute("type", typeName);
                            builder.addAttribute("cmp", "true");
                        builder.closeEmptyNode();
                    }
                    else if(clazz.isAssignableFrom(ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")))) {
                        builder.openNode("remote");
                            builder.addAttribute("name", name);
                            builder.addAttribute("mapName", mapName);
                            builder.addAttribute("fieldName", fieldName);
                            builder.addAttribute("type", typeName);
                            builder.addAttribute("cmp", "true");
                        builder.closeEmptyNode();
                    }
                    else if(!isCollection(clazz)) {
                        // fields.length counts every public field returned by getFields, static
                        // and transient ones included. A declaring class with two or more such
                        // fields makes the nested object's mapNames fully qualified.
                        objectToXml(name, clazz, fields.length > 1);
                    }
                    else {
                        builder.openNode("collection");
                            builder.addAttribute("name", name);
                            builder.addAttribute("mapName", mapName);
                            builder.addAttribute("fieldName", fieldName);
                            builder.addAttribute("type", typeName);
                            builder.addAttribute("cmp", "true");
                        builder.closeNode();
                        builder.endNode("collection");
                    }
                }
            }
        }
    }

    /**
     * Writes only the parameter elements, named arg_0, arg_1 and so on, so the caller must supply
     * the enclosing method element. fullQualify is on only when there are at least two parameters.
     */
    public void findByMethodToXml(Method m) {
        Class params[] = m.getParameterTypes();
        if(params != null) {
            for(int i = 0; i < params.length; ++i) {
                String name = "arg_" + i;
                parameterToXml(name, params[i], params.length > 1);
            }
        }
    }

    /**
     * The findby-methods element is written even when there is no primary key class, and it is
     * then left empty.
     */
    public void findbyToXml(Class primaryKeyClass) {
        XmlBuilder builder = getXmlBuilder();
        builder.startNode("findby-methods");
            if(primaryKeyClass != null) {
                builder.openNode("findByPrimaryKey");
                    builder.addAttribute("name", "findByPrimaryKey");
                    builder.addAttribute("return", primaryKeyClass.getName());
                    builder.addAttribute("collection", "false");
                builder.closeNode();
                    parameterToXml("arg_" + 0, primaryKeyClass);
                builder.endNode("findByPrimaryKey");
            }
        builder.endNode("findby-methods");
    }

    /**
     * Creating the builder lazily here lets the no-argument constructor work. Every method goes
     * through this getter rather than reading the field.
     */
    public XmlBuilder getXmlBuilder() {
        if(m_xmlBuilder == null)
            m_xmlBuilder = new XmlBuilder();
        return(m_xmlBuilder);
    }

    /**
     * Returns false for null and for collection types, and true for Java primitives. For other
     * classes it returns false as soon as one public, non-static, non-transient field is found.
     * Integer, for example, has only static public fields and so counts as primitive.
     */
    public boolean isClassPrimitive(Class clazz) {
        if(clazz != null) {
            if(isCollection(clazz))
                return(false);
    
            if(clazz.isPrimitive())
                return(true);
    
            // A class with no persistent public instance fields is treated as a primitive value
            Field[] fields = clazz.getFields();
            if(fields != null) {
                for(int i = 0; i < fields.length; ++i) {
                    int mod = fields[i].getModifiers();
                    if(!Modifier.isTransient(mod) && !Modifier.isStatic(mod) && Modifier.isPublic(mod)) {
                        return(false);
                    }
                }
            }
            return(true);
        }
        return(false);
    }

    /**
     * Returns true when a Vector, Hashtable or Enumeration could be assigned to a value of this
     * type. That covers those types themselves and any supertype or interface they implement, such
     * as List for Vector.
     */
    public boolean isCollection(Class clazz) {
        if(clazz.isAssignableFrom(vectorClass != null ? vectorClass : (vectorClass = classForName("java.util.Vector"))))
            return(true);
        if(clazz.isAssignableFrom(hashtableClass != null ? hashtableClass : (hashtableClass = classForName("java.util.Hashtable"))))
            return(true);
        if(clazz.isAssignableFrom(enumerationClass != null ? enumerationClass : (enumerationClass = classForName("java.util.Enumeration"))))
            return(true);
        return(false);
    }

    public void objectToXml(String fieldName, Class clazz) {
        objectToXml(fieldName, clazz, false);
    }

    /**
     * The child fields are qualified with this field's name, so the recursion builds dotted names
     * one level deeper each time.
     */
    public void objectToXml(String fieldName, Class clazz, boolean fullQualify) {
        XmlBuilder builder = getXmlBuilder();
        builder.openNode("object");
            builder.addAttribute("name", fieldName);
            builder.addAttribute("mapName", fieldName.replace('.', '_'));
            builder.addAttribute("fieldName", fieldName);
            builder.addAttribute("type", clazz.getName());
            builder.addAttribute("cmp", "true");
            builder.addAttribute("access", "fields");
        builder.closeNode();

            fieldsToXml(fieldName, clazz, fullQualify);
        builder.endNode("object");
    }

    public void parameterToXml(String name, Class param) {
        parameterToXml(name, param, false);
    }

    /**
     * Uses the same type order as fieldsToXml, but for one standalone name. That name also serves
     * as fieldName, and its dots become underscores in mapName.
     */
    public void parameterToXml(String name, Class param, boolean fullQualify) {
        XmlBuilder builder = getXmlBuilder();
        String typeName = param.getName();
        if(param.isArray() || param.isInterface())
            return;
        if(isClassPrimitive(param)) {
            builder.openNode("primitive");
                builder.addAttribute("name", name);
                builder.addAttribute("mapName", name.replace('.', '_'));
                builder.addAttribute("fieldName", name);
                builder.addAttribute("type", typeName);
                builder.addAttribute("cmp", "true");
            builder.closeEmptyNode();
        }
        else if(param.isAssignableFrom(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")))) {
            builder.openNode("home");
                builder.addAttribute("name", name);
                builder.addAttribute("mapName", name.replace('.', '_'));
                builder.addAttribute("fieldName", name);
                builder.addAttribute("type", typeName);
                builder.addAttribute("cmp", "true");
            builder.closeEmptyNode();
        }
        else if(param.isAssignableFrom(ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")))) {
            builder.openNode("remote");
                builder.addAttribute("name", name);
                builder.addAttribute("mapName", name.replace('.', '_'));
                builder.addAttribute("fieldName", name);
                builder.addAttribute("type", typeName);
                builder.addAttribute("cmp", "true");
            builder.closeEmptyNode();
        }
        else if(!isCollection(param)) {
            objectToXml(name, param, fullQualify);
        }
        else {
            builder.openNode("collection");
                builder.addAttribute("name", name);
                builder.addAttribute("mapName", name.replace('.', '_'));
                builder.addAttribute("fieldName", name);
                builder.addAttribute("type", typeName);
                builder.addAttribute("cmp", "true");
            builder.closeNode();
            builder.endNode("collection");
        }
    }

    /**
     * Writes only the name of each persistent public field of the key class, without its type.
     */
    public void primaryKeyFieldsToXml(Class primaryKeyClass) {
        if(primaryKeyClass != null) {
            XmlBuilder builder = getXmlBuilder();
            Field[] fields = primaryKeyClass.getFields();
            if(fields != null) {
                for(int i = 0; i < fields.length; ++i) {
                    int mod = fields[i].getModifiers();
                    if(!Modifier.isTransient(mod) && !Modifier.isStatic(mod) && (Modifier.isPublic(mod))) {
                        builder.openNode("field");
                            builder.addAttribute("name", fields[i].getName());
                        builder.closeEmptyNode();
                    }
                }
            }
        }
    }

    /**
     * A key class that counts as primitive, such as String, becomes a non-holder key with one
     * field named by primaryKeyField. Any other class becomes a holder key listing its own
     * persistent fields. A null class writes nothing.
     */
    public void primaryKeyToXml(Class primaryKeyClass, String primaryKeyField) {
        if(primaryKeyClass != null) {
            XmlBuilder builder = getXmlBuilder();
            String className = primaryKeyClass.getName();

            if(isClassPrimitive(primaryKeyClass)) {
                builder.openNode("primary-key");
                    builder.addAttribute("name", primaryKeyField);
                    builder.addAttribute("class", className);
                    builder.addAttribute("holder", "false");
                builder.closeNode();
                    builder.openNode("field");
                        builder.addAttribute("name", primaryKeyField);
                    builder.closeEmptyNode();
                builder.endNode("primary-key");
            }
            else {
                builder.openNode("primary-key");
                    builder.addAttribute("class", className);
                    builder.addAttribute("holder", "true");
                builder.closeNode();

                primaryKeyFieldsToXml(primaryKeyClass);

                builder.endNode("primary-key");
            }
        }
    }

    /**
     * Writes a primitive element straight from a type name, without reflection, so no
     * classification takes place.
     */
    public void primitiveParameterToXml(String name, String typeName) {
        XmlBuilder builder = getXmlBuilder();
        builder.openNode("primitive");
            builder.addAttribute("name", name);
            builder.addAttribute("mapName", name.replace('.', '_'));
            builder.addAttribute("fieldName", name);
            builder.addAttribute("type", typeName);
            builder.addAttribute("cmp", "true");
        builder.closeEmptyNode();
    }

    public void resetXmlBuilder() {
        getXmlBuilder().clear();
    }

    public void setBeanClass(Class beanClass) {
        m_beanClass = beanClass;
    }

    public void setBeanName(String beanName) {
        m_beanName = beanName;
    }

    public void setPrimaryKeyClass(Class primaryKeyClass) {
        m_primaryKeyClass = primaryKeyClass;
    }

    public void setPrimaryKeyField(String fieldName) {
        m_primaryKeyField = fieldName;
    }

    /**
     * Returns whatever the builder holds right now, which is empty before the first generation or
     * after a reset.
     */
    public String toString() {
        return(getXmlBuilder().toString());
    }
    /**
     * These static caches are shared by all instances and filled on first use by the lazy lookups
     * above.
     */
    static Class ejbHomeClass, ejbObjectClass, vectorClass, hashtableClass, enumerationClass;
}
