/*
 * Keeps a DOM document of entity definitions, each entity element holding a "fields" child and a
 * "findby-methods" child that contains "findBy" elements. m_entity marks the current entity, and
 * nearly every field, finder and parameter method works on it through getFieldsRoot and
 * getFindByRoot, so addEntity, selectEntity or setEntity must run before them.
 * CmpFieldsXmlGenerator builds each definition as a separate document, which is then imported into
 * m_dd. Nested nodes are addressed by dotted names that getByName resolves one level at a time.
 * applyXml and setEntity carry cmp and access settings and extra finders from another definition
 * onto the current entity through updateEntity.
 */
package com.tellabex.ejb11.cmp;

import com.tellabex.ejb11.SaEjbClassLoader;
import com.tellabex.ejb11.generation.XmlBuilder;
import com.tellabex.xml.XMLUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
*	Maintains a cmp xml document holding the field and findBy method definitions of entities.
**/
public class CmpFieldsXml implements ICmpConstants
{
	/**
	 * The whole document. With the default template its root element is "cmp", and each entity is
	 * a direct child of that root.
	 */
	protected Document m_dd = null;
	/**
	 * The entity element that the field and finder methods act on. addEntity, selectEntity and
	 * setEntity set it.
	 */
	protected Element m_entity = null;

	/**
	 * While this is null, getRelatedClass returns null, so addObjectToCollection clears a
	 * collection but adds no object to it.
	 */
	String m_jarFile;

/**
 *	Constructs a cmp fields xml object based on a default cmp fields xml template.
 */
public CmpFieldsXml()
{
	// Null makes initialize build the empty "cmp" template instead of parsing.
	initialize(null);
}

/**
 *	Constructs a cmp fields xml object based on an existing cmp fields xml string.
 */
public CmpFieldsXml(String cmpXml)
{
	initialize(cmpXml);
}

/**
 * Appends a newly generated entity at the end of the root and makes it current. No check is made
 * for an entity of the same name; setEntity is the method that replaces an existing one.
 */
public void addEntity(String name, Class entityClass, Class primaryKeyClass, String primaryKeyField)
{
	CmpFieldsXmlGenerator gen = new CmpFieldsXmlGenerator();
	gen.setBeanClass(entityClass);
	gen.setPrimaryKeyClass(primaryKeyClass);
	gen.setPrimaryKeyField(primaryKeyField);
	gen.setBeanName(name);
	// The generator builds its own document, so the element is imported into this one.
	Element eEntity = (Element)m_dd.importNode(gen.ejbToDocument().getDocumentElement(), true);
	Element root = m_dd.getDocumentElement();
	root.appendChild(eEntity);
	m_entity = eEntity;
}

/**
 *	Adds a findBy definition for every public finder of the home interface except findByPrimaryKey.
 *	Overloaded finders are named with their parameter signature.
 */
public void addFindBy(Class homeInterface)
{
	Method methods[] = homeInterface.getMethods();
	if (methods == null)
		return;

	int i, j;
	for (i = 0; i < methods.length; i++)
	{
		if (!Modifier.isPublic(methods[i].getModifiers()))
			continue;
		String name = methods[i].getName();
		if (name.equals("findByPrimaryKey"))
			continue;
		if (!name.startsWith("find"))
			continue;
		// Any other public method with the same name counts as an overload, so findByCity(String)
		// and findByCity(String, int) are both stored under signature names.
		boolean isOverloaded = false;
		for (j = 0; j < methods.length && !isOverloaded; j++)
		{
			if (j == i)
				continue;
			if (methods[i].getName().equals(methods[j].getName()))
				isOverloaded = true;
		}
		Class parameters[] = methods[i].getParameterTypes();
		// Both the plain name and the signature name are removed first, so loading the same home
		// interface again replaces the old finder in whichever form it was stored.
		String saveName = name;
		removeFindBy(name);
		// Builds the signature name, e.g. "findByCity( java.lang.String )". A finder with no
		// parameters becomes "findAll(  )", with two spaces.
		name += "( ";
		if (parameters != null)
		{
			for (j = 0; j < parameters.length; j++)
			{
				String type = parameters[j].getName();
				name += type;
				if (j+1 < parameters.length)
					name += ", ";
			}
		}
		name += " )";
		removeFindBy(name);
		if (!isOverloaded)
			name = saveName;
		// The findBy element must exist before its parameters are added, because addParameter
		// looks it up by this same name.
		addFindBy(name, methods[i].getReturnType().getName());
		if (parameters != null)
		{
			for (j = 0; j < parameters.length; j++)
			{
				String type = parameters[j].getName();
				// Primitives, String and Date are written by type name with
				// primitiveParameterToXml. Any other class goes to parameterToXml, with
				// qualifyMapName true only when the finder has more than one parameter. Parameters
				// are named by position: arg_0, arg_1 and so on.
				if (parameters[j].isPrimitive())
					addParameter(name, "arg_" + j, type); // $NON-NLS-1$
				else if (type.equals("java.lang.String"))
					addParameter(name, "arg_" + j, type); // $NON-NLS-1$
				else if (type.equals("java.util.Date"))
					addParameter(name, "arg_" + j, type); // $NON-NLS-1$
				else
					addParameter(name, "arg_" + j,parameters[j],(parameters.length > 1)); // $NON-NLS-1$
			}
		}
	}
}

public void addFindBy(String name, String returnType)
{
	Element findby = m_dd.createElement("findBy");
	Node root = getFindByRoot();
	root.appendChild(findby);
	// The name attribute has to be set before setReturnType, because setReturnType finds the
	// element through getFindByRoot(name).
	setNodeAttribute(findby, "name", name);
	setReturnType(name, returnType);
}

/**
 *	Replaces the children of the named collection node with the definition of the given object class.
 */
public void addObjectToCollection(Node root, String name, String objectClass)
{
	if (root == null)
		return;
	// The collection node is resolved by its dotted name under the given root.
	root = getByName(root, name);
	if (root == null)
		return;
	// E.g. name "addresses" and class "com.acme.Address" give "addresses.Address".
	String baseName = createCollectionObjectName(name, objectClass);
	if (root.hasChildNodes()) {
		// The child elements are gathered into a Vector before any removal, so removing them does
		// not disturb the iteration. Every existing object child is cleared, so after this call
		// the collection holds at most the one new definition.
		Enumeration eNodes = XMLUtils.getChildElements(root).elements();
		while (eNodes.hasMoreElements()) {
			Node child = (Node)eNodes.nextElement();
			child.getParentNode().removeChild(child);
		}
	}
	Class relatedClass = getRelatedClass(objectClass);
	// If the class cannot be loaded, the collection is left empty.
	if (relatedClass == null)
		return;
	CmpFieldsXmlGenerator gen = new CmpFieldsXmlGenerator();
	gen.getXmlBuilder().addVersion();
	gen.collectionObjectToXml(baseName, relatedClass);
	Document doc = gen.getXmlBuilder().toDocument();
	if (doc != null)
		root.appendChild(m_dd.importNode(doc.getDocumentElement(), true));
}

public void addObjectToCollectionField(String name, String objectClass)
{
	// Addresses a collection among the current entity's fields.
	addObjectToCollection(getFieldsRoot(), name, objectClass);
}

public void addObjectToCollectionFindBy(String findByName, String name, String objectClass)
{
	// Addresses a collection among the parameters of the named finder.
	addObjectToCollection(getFindByRoot(findByName), name, objectClass);
}

public void addParameter(String findByName, String name, Class type)
{
	// Uses the unqualified map name, as for a finder with a single parameter.
	addParameter(findByName, name, type, false);
}

public void addParameter(String findByName, String name, Class type, boolean qualifyMapName)
{
	CmpFieldsXmlGenerator gen = new CmpFieldsXmlGenerator();
	gen.parameterToXml(name, type, qualifyMapName);
	XmlBuilder builder = gen.getXmlBuilder();
	Document doc = builder.toDocument();
	if (doc != null)
	{
		Node root = getFindByRoot(findByName);
		root.appendChild(m_dd.importNode(doc.getDocumentElement(), true));
	}
}

public void addParameter(String findByName, String name, String type)
{
	CmpFieldsXmlGenerator gen = new CmpFieldsXmlGenerator();
	gen.primitiveParameterToXml(name, type);
	XmlBuilder builder = gen.getXmlBuilder();
	Document doc = builder.toDocument();
	if (doc != null)
	{
		Node root = getFindByRoot(findByName);
		root.appendChild(m_dd.importNode(doc.getDocumentElement(), true));
	}
}

/**
 *	Applies an ejb definition, or the matching entity of a cmp document, to the current entity.
 */
public void applyXml(String xml)
{
	// A root named "ejb" is applied directly to the current entity. A root named "cmp" is searched
	// for the entity whose "class" attribute equals the current entity's. Any other root, or no
	// current entity, changes nothing.
	Document doc = XMLUtils.getDocFromXMLString("cmp", xml); // $NON-NLS-1$
	if (doc == null)
		return;
	Node root = doc.getDocumentElement();
	if (root.getNodeName().equals("ejb") && m_entity != null) // $NON-NLS-1$
	{
		updateEntity(root);
		return;
	}
	if (root.getNodeName().equals("cmp") && m_entity != null) // $NON-NLS-1$
	{
		root = XMLUtils.findChildElementByAttribute(root, "class", XMLUtils.getAttributeValue(m_entity, "class")); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
		if (root != null)
			updateEntity(root);
		return;
	}
}

public boolean containsEntity(String name)
{
	return XMLUtils.findChildElementByAttribute(m_dd.getDocumentElement(), "name", name) != null;
}

public boolean containsField(String name)
{
	return getByName(getFieldsRoot(), name) != null;
}

public boolean containsFindBy(String findByName)
{
	return (getFindByRoot(findByName) != null);
}

/**
 *	Utility to create canonical collection object names.
 */
protected String createCollectionObjectName(String name, String objectClass) {
	// Only the last dotted segment of the class is kept: "java.util.Date" gives "name.Date", and a
	// class name without dots is used whole.
	int index = objectClass.lastIndexOf("."); // $NON-NLS-1$
	if (index != -1)
		objectClass = objectClass.substring(index + 1);
	return name + "." + objectClass; //$NON-NLS-1$
}

/**
 *  Traverses a tree in search of a child node(s) with the given name.
 */
public Node getByName(Node root, String name)
{
	// Each level's "name" attribute holds the full dotted path up to that level. For "a.b.c" the
	// lookup finds child "a", then "a.b" inside it, then "a.b.c" inside that. A name with no
	// tokens returns root itself, and a miss at any level returns null.
	StringTokenizer st = new StringTokenizer(name, ".");
	String alias = null;
	while (root != null && st.hasMoreTokens())
	{
		if (alias == null)
			alias = st.nextToken();
		else
			alias += "." + st.nextToken();
		root = XMLUtils.findChildElementByAttribute(root, "name", alias);
	}
	return root;
}

protected Element getEntity()
{
	return m_entity;
}

protected Element getEntity(String name)
{
	return XMLUtils.findChildElementByAttribute(m_dd.getDocumentElement(), "name", name);
}

protected String getFieldAttribute(String name, String attribute)
{
	String result = null;
	Node node = getFieldByName(name);
	if (node != null)
		result = XMLUtils.getAttributeValue(node, attribute);
	return result;
}

public Node getFieldByName(String name)
{
	return getByName(getFieldsRoot(), name);
}

public String getFieldCmp(String name)
{
	return getFieldAttribute(name, "cmp");
}

public String getFieldJavaType(String name)
{
	return getFieldAttribute(name, "type");
}

public String getFieldType(String name) {
	return getFieldAttribute(name, "type");
}

public Vector getFieldsNames()
{
	Vector vNames = new Vector();
	Node root = getFieldsRoot();
	// Lists only the direct children of "fields". Names nested inside objects or collections come
	// from getFieldsNames(fieldName).
	Enumeration eChildren = XMLUtils.getChildElements(root).elements();
	while (eChildren.hasMoreElements())
	{
		Node node = (Node)eChildren.nextElement();
		String name = XMLUtils.getAttributeValue(node, "name");
		if (name != null)
			vNames.addElement(name);
	}
	return vNames;
}

public Vector getFieldsNames(String fieldName)
{
	Vector vNames = new Vector();
	Node root = getFieldByName(fieldName);
	Enumeration eChildren = XMLUtils.getChildElements(root).elements();
	while (eChildren.hasMoreElements())
	{
		Node node = (Node)eChildren.nextElement();
		String name = XMLUtils.getAttributeValue(node, "name");
		if (name != null)
			vNames.addElement(name);
	}
	return vNames;
}

public Node getFieldsRoot()
{
	return XMLUtils.getFirstChildElementByTagName(getEntity(), "fields");
}

public Node getFindByByName(String findByName, String name)
{
	return getByName(getFindByRoot(findByName), name);
}

public Vector getFindByNames() {
	Vector vNames = new Vector();
	Node root = getFindByRoot();
	Enumeration eChildren = XMLUtils.getChildElements(root).elements();
	String name;
	while (eChildren.hasMoreElements())
	{
		Node node = (Node)eChildren.nextElement();
		name = XMLUtils.getAttributeValue(node, "name"); // $NON-NLS-1$
		// findByPrimaryKey is left out here, matching addFindBy(Class), which never generates it.
		if (name != null && !name.equals("findByPrimaryKey")) //$NON-NLS-1$
			vNames.addElement(name);
	}
	return vNames;
}

public Node getFindByParameter(String findByName, String name)
{
	// Resolves the parameter by dotted name under the finder element, just as getFindByByName
	// does.
	return getByName(getFindByRoot(findByName), name);
}

public Vector getFindByParameters(String findByName)
{
	Vector vNames = new Vector();
	Node root = getFindByRoot(findByName);
	if (root == null)
		return vNames;
	Enumeration eChildren = XMLUtils.getChildElements(root).elements();
	while (eChildren.hasMoreElements())
	{
		Node node = (Node)eChildren.nextElement();
		String name = XMLUtils.getAttributeValue(node, "name");
		if (name != null)
			vNames.addElement(name);
	}
	return vNames;
}

public Vector getFindByParameters(String findByName, String parameter)
{
	Vector vNames = new Vector();
	Node root = getFindByParameter(findByName, parameter);
	if (root == null)
		return vNames;
	Enumeration eChildren = XMLUtils.getChildElements(root).elements();
	while (eChildren.hasMoreElements())
	{
		Node node = (Node)eChildren.nextElement();
		String name = XMLUtils.getAttributeValue(node, "name");
		if (name != null)
			vNames.addElement(name);
	}
	return vNames;
}

public Node getFindByRoot()
{
	return XMLUtils.getFirstChildElementByTagName(getEntity(), "findby-methods");
}

/**
 * Returns null when the current entity has no "findby-methods" element or no finder with that
 * name.
 */
public Node getFindByRoot(String findByName) {
	Node node = getFindByRoot();
	if (node != null)
		node = XMLUtils.findChildElementByAttribute(getFindByRoot(), "name", findByName); // $NON-NLS-1$
	return node;
}

protected String getParameterAttribute(String findByName, String name, String attribute)
{
	String result = null;
	Node root = getFindByParameter(findByName, name);
	if (root != null)
		result = XMLUtils.getAttributeValue(root,attribute);
	return result;
}

public String getParameterCmp(String findByName, String name)
{
	return getParameterAttribute(findByName, name, "cmp");
}

public String getParameterJavaType(String findByName, String name)
{
	return getParameterAttribute(findByName, name, "type");
}

/**
 * Returns the element's tag name, such as "primitive", "object", "collection", "home" or "remote",
 * and not its "type" attribute.
 */
public String getParameterType(String findByName, String name)
{
	String result = null;
	Node root = getFindByParameter(findByName, name);
	if (root != null)
		result = root.getNodeName();
	return result;
}

/**
 *	Gets the related class for an object in an ejb jar, using the SA specific classloader.
 *	Returns null if no ejb jar is set or the class cannot be loaded.
 *	Clients may wish to override this to provide their own classloader.
 */
public Class getRelatedClass(String className) {
	Class relatedClass = null;
	if (m_jarFile != null) {
		try {
		    // The jar is registered only for the length of this one load. The finally block
		    // unregisters it even when loading fails, and any exception leaves the result null.
		    SaEjbClassLoader.registerEjbJar(m_jarFile);
			relatedClass = new SaEjbClassLoader().loadClass(className);
		} catch(Exception ex) {
		} finally {
		    SaEjbClassLoader.unregisterEjbJar(m_jarFile);
		}
	}
	return relatedClass;
}

/**
 *	Returns the 'return' attribute of the given findBy method.
 */
public String getReturnType(String findByName)
{
	String result = null;
	Node root = getFindByRoot(findByName);
	if (root != null)
		result = XMLUtils.getAttributeValue(root, "return");
	return result;
}

/**
 *	Initializes this object.  If the cmpXml is null or empty an empty template will be used.
 */
protected boolean initialize(String cmpXml)
{
	// A string that is only whitespace counts as empty and yields the template. The method returns
	// true on both paths.
	if (cmpXml != null && cmpXml.trim().length() > 0)
		m_dd = XMLUtils.getDocFromXMLString("cmp", cmpXml); // $NON-NLS-1$
	else // create an empty template
	{
		XmlBuilder builder = new XmlBuilder();
		builder.emptyNode("cmp");
		m_dd = builder.toDocument();
	}
		
	return true;
}

/**
 *	Returns 'true' if the collection type is an 'actual' collection.
 */
protected String isCollection(String collection)
{
	// Returns a string because the result is stored directly as the "collection" attribute value.
	// Only exact matches count, so "java.util.Vector" gives "false".
	if (collection.equals("java.util.Collection"))
		return "true";
	else if (collection.equals("java.util.Hashtable"))
		return "true";
	else if (collection.equals("java.util.Enumeration"))
		return "true";
	else
		return "false";
}

/**
 * Helper method to determine if the document root has any children.
 * Used to determine whether the model has changed from its
 * default empty state.
 */
public boolean isEmpty()
{
	if (m_dd == null)
		return true;
	Node node = m_dd.getFirstChild();
	// Every child node is counted, so text nodes under the root also make the document non-empty.
	return node.getChildNodes().getLength() == 0;
}

public boolean isFieldCollection(String name)
{
	return isFieldOfType(name,"collection");
}

public boolean isFieldHome(String name) {
	return isFieldOfType(name,"home");
}

public boolean isFieldObject(String name)
{
	return isFieldOfType(name,"object");
}

/**
 * Compares the field element's tag name with the kind. An unknown field gives false.
 */
protected boolean isFieldOfType(String name, String type) {
	boolean result = false;
	Node node = getFieldByName(name);
	if (node != null)
		result = node.getNodeName().equals(type);
	return result;	
}

public boolean isFieldPrimitive(String name)
{
	return isFieldOfType(name,"primitive");
}

public boolean isFieldRemote(String name) {
	return isFieldOfType(name,"remote");
}

public boolean isParameterCollection(String findByName, String name) {
	return isParameterOfType(findByName, name, "collection");
}

public boolean isParameterHome(String findByName, String name) {
	return isParameterOfType(findByName, name, "home");
}

public boolean isParameterObject(String findByName, String name) {
	return isParameterOfType(findByName, name, "object");
}

protected boolean isParameterOfType(String findByName, String name, String type) {
	boolean result = false;
	Node node = getFindByParameter(findByName, name);
	if (node != null)
		result = node.getNodeName().equals(type);
	return result;	
}

public boolean isParameterPrimitive(String findByName, String name) {
	return isParameterOfType(findByName, name, "primitive");
}

public boolean isParameterRemote(String findByName, String name) {
	return isParameterOfType(findByName, name, "remote");
}

public void removeAllObjectsFromCollection(Node root, String name) {
	if (root == null)
		return;
	root = getByName(root, name);
	if (root == null)
		return;
	// Only direct children tagged "object" are removed, and a null enumeration is handled as no
	// children.
	Enumeration eChildren = XMLUtils.getChildrenWithTagName(root, "object"); //$NON-NLS-1$
	while (eChildren != null && eChildren.hasMoreElements())
		root.removeChild((Node)eChildren.nextElement());
}

public void removeAllObjectsFromCollectionField(String name) {
	removeAllObjectsFromCollection(getFieldsRoot(), name);
}

public void removeAllObjectsFromCollectionFindBy(String findByName, String name) {
	removeAllObjectsFromCollection(getFindByRoot(findByName), name);
}

public void removeEntity()
{
	removeEntity(m_entity);
}

public void removeEntity(String name) {
	removeEntity(XMLUtils.findChildElementByAttribute(m_dd.getDocumentElement(), "name", name));
}

/**
 *	Removes the given entity from the document.
 */
protected void removeEntity(Node entity) {
	// The entity must be a direct child of the root element, as DOM removeChild requires.
	if (entity != null)
		m_dd.getDocumentElement().removeChild(entity);
}

/**
 * Remove the given findBy node from the findby-methods 
 * @param findByName
 */
public void removeFindBy(String findByName){
	// Only the first finder matching the name is removed per call.
	Node findby = getFindByRoot(findByName);
	if (findby != null) {
		Node root = getFindByRoot();
		root.removeChild(findby);
	}
}

/**
 * Remove all the findby-methods from the current entity
 */
public void removeFindByMethods()
{
	Node root = getFindByRoot();
	// Only "findBy" children are removed. The "findby-methods" element itself stays.
	Enumeration eChildren = XMLUtils.getChildrenWithTagName(root, "findBy"); //$NON-NLS-1$
	while (eChildren.hasMoreElements())
	{
		Node node = (Node)eChildren.nextElement();
		root.removeChild(node);
	}
}

public void removeObjectFromCollection(Node root, String name)
{
	if (root == null)
		return;
	root = getByName(root, name);
	if (root == null)
		return;
	// The node is removed from its own parent, which may sit at any depth below root.
	root.getParentNode().removeChild(root);
}

public void removeObjectFromCollection(Node root, String name, String objectClass)
{
	// E.g. "addresses" with "com.acme.Address" removes the node at "addresses.Address".
	removeObjectFromCollection(root, createCollectionObjectName(name, objectClass));
}

public void removeObjectFromCollectionField(String name, String objectClass)
{
	removeObjectFromCollection(getFieldsRoot(), name, objectClass);
}

public void removeObjectFromCollectionFindBy(String findByName, String name, String objectClass)
{
	removeObjectFromCollection(getFindByRoot(findByName), name, objectClass);
}

public void selectEntity(String name) {
	// An unknown name leaves the current entity unchanged.
	if (containsEntity(name))
		m_entity = getEntity(name);	
}

/**
 *	Sets the fully qualified ejb-jar file name used to load related classes.
 *	The same argument is passed to the registerEjbJar() method of the classloader.
 */
public void setEjbJar(String jarFile) {
    m_jarFile = jarFile;
}

/**
 *	Regenerates the named entity from the given classes, keeping the settings of an existing definition.
 */
public void setEntity(String name, Class entityClass, Class primaryKeyClass, String primaryKeyField)
{
	// When the entity exists, a fresh definition is generated from the classes and the old element
	// is detached. The new one is appended at the end of the root, so the entity's position among
	// its siblings changes.
	m_entity = getEntity(name);
	if (m_entity == null)
		addEntity(name, entityClass, primaryKeyClass, primaryKeyField);
	else
	{
		CmpFieldsXmlGenerator gen = new CmpFieldsXmlGenerator();
		gen.setBeanName(name);
		gen.setBeanClass(entityClass);
		gen.setPrimaryKeyClass(primaryKeyClass);
		gen.setPrimaryKeyField(primaryKeyField);
		Element eNew = (Element)m_dd.importNode(gen.ejbToDocument().getDocumentElement(), true);
		Node entity = m_entity;
		Node parent = m_entity.getParentNode();
		parent.removeChild(entity);
		parent.appendChild(eNew);
		// m_entity must point at the new element before updateEntity runs, because updateField
		// resolves names through the current entity. Settings of fields that no longer exist in
		// the class are dropped.
		m_entity = eNew;
		updateEntity(entity);
	}
}

protected void setFieldAttribute(String name, String attribute, String value)
{
	setNodeAttribute(getFieldsRoot(), name, attribute, value);
}

public void setFieldCmp(String name, String cmp)
{
	setFieldAttribute(name, "cmp", cmp);
}

public void setFieldsAccess(String name, String access)
{
	setFieldAttribute(name, "access", access);
}

public void setFindByName(String findByName, String name) {
	setNodeAttribute(getFindByRoot(findByName), "name", name);
}

public void setNodeAttribute(Node root, String attribute, String value) {
	if (root == null || attribute == null)
		return;
	// The attribute is created in the node's own document and replaces any existing attribute of
	// the same name. A null node or attribute name is a no-op.
	Attr tAttr = root.getOwnerDocument().createAttribute(attribute);
	tAttr.setValue(value);
	root.getAttributes().setNamedItem(tAttr);
}

public void setNodeAttribute(Node root, String name, String attribute, String value) {
	if (root == null)
		return;
	// Resolves the dotted name under root and does nothing if it is not found.
	Node node = getByName(root, name);
	if (node == null)
		return;
	setNodeAttribute(node, attribute, value);
}

public void setParameterAccess(String findByName, String name, String access)
{
	setParameterAttribute(findByName, name, "access", access);
}

public void setParameterAttribute(String findByName, String name, String attribute, String value)
{
	setNodeAttribute(getFindByRoot(findByName), name, attribute, value);
}

public void setParameterCmp(String findByName, String name, String cmp)
{
	setParameterAttribute(findByName, name, "cmp", cmp);
}

/**
 *	Sets the 'return' and 'collection' attributes of the given findBy method.
 */
public void setReturnType(String findByName, String returnType)
{
	// Both lookups use the current name, so this must run before the finder is renamed with
	// setFindByName.
	setNodeAttribute(getFindByRoot(findByName), "return", returnType);
	setNodeAttribute(getFindByRoot(findByName), "collection", isCollection(returnType));
}

public String toString()
{
	Node node = m_dd.getDocumentElement();
	if (node != null)
		return CmpUtils.buildXmlString(true,node);
	return null;
}

public String toString(String entity) {
	// The named entity is built with the version flag set.
	return toString(entity,true);
}

public String toString(String entity, boolean version) {
	Node node = getEntity(entity);
	if (node != null)
		return CmpUtils.buildXmlString(version,node);
	return null;
}

/**
 *	Updates the current entity with the fields and findBy methods of another entity definition.
 */
protected void updateEntity(Node updateEntity)
{
	// The source element may belong to another document. Only fields already present in the
	// current entity are updated, and finders that are missing are copied in.
	Node fields = XMLUtils.getFirstChildElementByTagName(updateEntity, "fields");
	if (fields != null)
	{
		Enumeration eFields = XMLUtils.getChildElements(fields).elements();
		while (eFields.hasMoreElements())
			updateField((Node)eFields.nextElement());
	}
	Node findbys = XMLUtils.getFirstChildElementByTagName(updateEntity, "findby-methods");
	if (findbys != null)
	{
		Enumeration eFindBys = XMLUtils.getChildElements(findbys).elements();
		while (eFindBys.hasMoreElements())
			updateFindBy((Node)eFindBys.nextElement());
	}
}

protected void updateField(Node node)
{
	String name = XMLUtils.getAttributeValue(node, "name");
	Node existingField = getFieldByName(name);
	if (existingField == null)
		return;
	// Tag names must match, so a field whose kind changed, e.g. from object to collection, keeps
	// its generated settings.
	if (!existingField.getNodeName().equals(node.getNodeName()))
		return;
	setNodeAttribute(existingField, "cmp", XMLUtils.getAttributeValue(node, "cmp"));
	setNodeAttribute(existingField, "access", XMLUtils.getAttributeValue(node, "access"));
	if (node.getNodeName().equals("collection"))
	{
		Enumeration eChildren = XMLUtils.getChildElements(node).elements();
		while (eChildren.hasMoreElements())
		{
			Node collectionNode = (Node)eChildren.nextElement();
			// Each child object's class is reloaded into the collection. Because
			// addObjectToCollection clears the collection first, each call replaces what the
			// previous one added. The recursion then resolves the child's dotted name, e.g.
			// "addresses.Address", to copy its settings.
			addObjectToCollectionField(name, XMLUtils.getAttributeValue(collectionNode, "type"));
			updateField(collectionNode);
		}
		return;
	}
	if (node.getNodeName().equals("object"))
	{
		Enumeration eChildren = XMLUtils.getChildElements(node).elements();
		// Nested fields carry dotted names, so the recursion finds them under this object.
		while (eChildren.hasMoreElements())
			updateField((Node)eChildren.nextElement());
		return;
	}
}

protected void updateFindBy(Node node)
{
	String findByName = XMLUtils.getAttributeValue(node, "name");
	// A findBy already present keeps its current definition. One that is missing is imported
	// whole.
	Node existingFindBy = getFindByRoot(findByName);
	if (existingFindBy == null)
		getFindByRoot().appendChild(m_dd.importNode(node, true));
}

}
