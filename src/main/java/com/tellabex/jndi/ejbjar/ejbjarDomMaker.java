/*
 * Rebuilds an EJB deployment descriptor as a DOM Document from a tree of naming contexts.
 * contextToDocument picks the root element from the last segment of the context's name. The
 * traverse methods then walk downward: each reads one named binding through getChildren,
 * getContext or getString and appends matching elements under the current DOM element. Leaf values
 * become text elements. Repeated sub-structures are Vectors of Context objects, and each one
 * produces an element that is filled recursively. Missing bindings are skipped without error, so
 * the output holds only the elements the context tree actually contains.
 */
package com.tellabex.jndi.ejbjar;

import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ejbjarDomMaker {

/**
 * Put in front of every skeleton root string that contextToDocument hands to XMLUtils.
 */
static private final String PROLOG = "<?xml version='1.0'?>";

/**
 * Appends a text element only when getString finds a String under childName in parentCtx. Absent
 * or non-String bindings add nothing, so optional fields simply drop out.
 */
protected void addChild(Context parentCtx, Element parent, String childName) { String child = getString(parentCtx, childName); if (child != null) { addChild(parent, childName, child); }}
public Element addChild(Element parent, String childName) {
  // Creates the element from the parent's owner document and appends it last, so the order of
  // calls sets the element order in the output.
  Element child = parent.getOwnerDocument().createElement(childName); parent.appendChild(child); return child; }
public void    addChild(Element parent, String childName, String body) {
  // The text node starts with a placeholder; setNodeValue then replaces it with body before it is
  // attached.
  Element child = addChild(parent, childName); Text t = child.getOwnerDocument().createTextNode("#Text");
  t.setNodeValue(body); child.appendChild(t); }

/**
 * Adds one same-named text element per entry, using toString on each. For example, a Vector
 * ["a","b"] under "role-name" gives two role-name elements.
 */
public void addEachChild(Context parentCtx, Element parent, String childName) {
  Vector children = getChildren(parentCtx, childName); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    String strChild = eChildren.nextElement().toString();
    addChild(parent, childName, strChild); } }

public Document contextToDocument(Context boundJar) {

  String boundName = null; String docType  = "ejb-jar";  // fall back in case non-standard structure
  // Takes the part after the last slash; for example, a name ending ".../session" makes docType
  // "session". A name without a slash, or a NamingException, leaves the default "ejb-jar".
  try { boundName = boundJar.getNameInNamespace(); int slash = boundName.lastIndexOf("/"); if (slash!=-1) {
      docType = boundName.substring(slash+1); } }
  catch (NamingException ne) {}

  Document doc = null;

  if (docType.equals("ejb-jar")) {
    doc = XMLUtils.getDocFromXMLString("ejbjar",PROLOG+"<ejb-jar></ejb-jar>");
    // For an ejb-jar root the document is dropped (null) when traverseEjbJar reports that no
    // enterprise-beans context was found.
    if (!traverseEjbJar(boundJar, doc.getDocumentElement())) doc = null; }
  else if (docType.equals("session")) {
    doc = XMLUtils.getDocFromXMLString("session", PROLOG+"<session></session>");
    this.traverseSessionBean(boundJar, doc.getDocumentElement()); }
  else if (docType.equals("entity")) {
    doc = XMLUtils.getDocFromXMLString("entity", PROLOG+"<entity></entity>");
    this.traverseEntityBean(boundJar, doc.getDocumentElement()); }
  else if (docType.equals("message-driven")) {
    doc = XMLUtils.getDocFromXMLString("entity", PROLOG+"<message-driven></message-driven>");
    this.traverseMessageDrivenBean(boundJar, doc.getDocumentElement()); }
  else { // any other name: look for an ejb-jar binding below this context
    // Any other name is treated as a parent that should hold an "ejb-jar" binding. traverseRoot
    // returns false when it does not, and doc becomes null.
    doc = XMLUtils.getDocFromXMLString("ejbjar", PROLOG+"<ejb-jar></ejb-jar>");
    if (!traverseRoot(boundJar, doc.getDocumentElement())) doc = null; }

  return doc;
}

/**
 * Normalises a binding into a Vector. An empty Vector gives null, a single Context or String is
 * wrapped in a one-element Vector, and any other type is reported and gives null. Lookup failures
 * also give null, so callers only need a null check.
 */
protected Vector getChildren(Context parentCtx, String childName) {
  try {
    Object binding = parentCtx.lookup(childName);
    if (binding instanceof Vector)   {Vector v=(Vector)binding; if (v.size() == 0) return null; return v; }
    if (binding instanceof Context)  {Vector v = new Vector(); v.addElement(binding); return v; }
    if (binding instanceof String)   {Vector v = new Vector(); v.addElement(binding); return v; }
    System.out.println("ERROR! "+childName+" contained unknown element type. "+binding.getClass().getName());
    return null;
  } catch (Exception e) {return null;}
}

/**
 * Resolves childName to one Context. A Vector binding is reduced to its first element whatever its
 * size, so [ctxA, ctxB] yields ctxA. Null comes back for an empty Vector, a non-Context value or a
 * lookup failure.
 */
protected Context getContext(Context parentCtx, String childName) {
  try {
    Object binding = parentCtx.lookup(childName);
    if (binding instanceof Vector) { // here's where ambiguity adds clutter
      Vector v = (Vector)binding;
      if (v.size() == 0)  { return null; }
      if (v.size() == 1)  { binding = v.elementAt(0); } // unambiguous case - simply return the only value
      else                { binding = v.elementAt(0); }} // ambiguous case - take the first value
    if (binding instanceof Context) { return (Context)binding; } // final return
    System.out.println("ERROR! "+childName+" contained unknown element type. "+binding.getClass().getName());
  } catch (Exception e) {}
  return null;
}

/**
 * Works like getContext but for String leaves; a Vector ["x","y"] yields "x". Anything that is not
 * a String after unwrapping gives null.
 */
protected String getString(Context parentCtx, String childName) {
  try {
    Object binding = parentCtx.lookup(childName);
    if (binding instanceof Vector) { // here's where ambiguity adds clutter
      Vector v = (Vector)binding;
      if (v.size() == 0)  { return null; }
      if (v.size() == 1)  { binding = v.elementAt(0); } // unambiguous case - simply return the only value
      else                { binding = v.elementAt(0); }} // ambiguous case - return first value
    if (binding instanceof String)  return (String)binding;  // final return
    System.out.println("ERROR! "+childName+" contained unknown element type. "+binding.getClass().getName());
  } catch (Exception e) {}
  return null;
}

public void traverseAssemblyDescriptor(Context parentCtx, Element parent) {
  // No assembly-descriptor element is created unless the context exists, so an absent section
  // leaves no empty tag.
  Context ctx = getContext(parentCtx, "assembly-descriptor"); if (ctx==null) return;
  Element e = addChild(parent, "assembly-descriptor");
  traverseSecurityRole(ctx, e);
  traverseMethodPermission(ctx, e);
  traverseContainerTransaction(ctx, e);
}

public void traverseCmpFields(Context parentCtx, Element parent) {
  // Each entry must be a Context; every one gets its own cmp-field element holding the description
  // and field-name found in it.
  Vector children = getChildren(parentCtx, "cmp-field"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "cmp-field");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "field-name"); } }

public void traverseContainerTransaction(Context parentCtx, Element parent) {
  // Each container-transaction context is written as description, then its methods, then
  // trans-attribute, in that order.
  Vector children = getChildren(parentCtx, "container-transaction"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "container-transaction");
    addChild(ctxChild, e, "description");
    traverseMethod(ctxChild, e);
    addChild(ctxChild, e, "trans-attribute"); } }

public boolean traverseEjbJar(Context parentCtx, Element eRoot) {
  // succeeds only if an enterprise-beans context was found

  boolean result = true;
  // A null context gives false and appends nothing to eRoot.
  if (parentCtx == null) { result = false; }
  else {

  addChild(parentCtx, eRoot, "description");
  addChild(parentCtx, eRoot, "display-name");
  addChild(parentCtx, eRoot, "small-icon");
  addChild(parentCtx, eRoot, "large-icon");
  // The return value depends only on enterprise-beans. The assembly descriptor and ejb-client-jar
  // are still appended after it even when the result is false.
  result = traverseEnterpriseBeans(parentCtx, eRoot);
  traverseAssemblyDescriptor(parentCtx, eRoot);
  addChild(parentCtx, eRoot, "ejb-client-jar"); }
  return result;
}

public void traverseEjbRef(Context parentCtx, Element parent) {  // same for all <beans>
  // One ejb-ref element per Context entry, each filled with whichever of the six leaf fields are
  // bound.
  Vector children = getChildren(parentCtx, "ejb-ref"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "ejb-ref");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "ejb-ref-name");
    addChild(ctxChild, e, "ejb-ref-type");
    addChild(ctxChild, e, "home");
    addChild(ctxChild, e, "remote");
    addChild(ctxChild, e, "ejb-link"); }
}


public boolean traverseEnterpriseBeans(Context parentCtx, Element parent) {
  boolean result = false;
  // result becomes true as soon as the enterprise-beans context is found, even if it holds no
  // beans.
  Context ctx = getContext(parentCtx, "enterprise-beans"); if (ctx==null) return false; result=true;
  Element e = addChild(parent, "enterprise-beans");
  traverseEntityBeans(ctx, e);
  traverseSessionBeans(ctx, e);
  traverseMessageDrivenBeans(ctx, e);
  return result;
}

/**
 * Fills an entity element from one entity bean's context. Leaf fields come first, then cmp-fields
 * and primkey-field, then the shared env-entry, ejb-ref, security-role-ref and resource-ref
 * sections.
 */
public void traverseEntityBean(Context parentCtx, Element parent) {
  addChild(parentCtx, parent, "description");
  addChild(parentCtx, parent, "display-name");
  addChild(parentCtx, parent, "small-icon");
  addChild(parentCtx, parent, "large-icon");
  addChild(parentCtx, parent, "ejb-name");
  addChild(parentCtx, parent, "home");
  addChild(parentCtx, parent, "remote");
  addChild(parentCtx, parent, "ejb-class");
  addChild(parentCtx, parent, "persistence-type");
  addChild(parentCtx, parent, "prim-key-class");
  addChild(parentCtx, parent, "reentrant");
  traverseCmpFields(parentCtx, parent);
  addChild(parentCtx, parent, "primkey-field");
  traverseEnvEntry(parentCtx, parent);
  traverseEjbRef(parentCtx, parent);
  traverseSecurityRoleRef(parentCtx, parent);
  traverseResourceRef(parentCtx, parent);
}

public void traverseEntityBeans(Context parentCtx, Element parent) {
  Vector entity = getChildren(parentCtx, "entity"); if (entity == null) { return; }
  Enumeration eEntity = entity.elements();
  // The entity element is created and appended before traverseEntityBean fills it, so each bean
  // keeps its Vector position in the output.
  while (eEntity.hasMoreElements()) { traverseEntityBean( (Context)eEntity.nextElement(), addChild(parent, "entity")); } }

public void traverseEnvEntry(Context parentCtx, Element parent) {
  // One env-entry element per Context entry, each holding up to four leaf values.
  Vector children = getChildren(parentCtx, "env-entry"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "env-entry");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "env-entry-name");
    addChild(ctxChild, e, "env-entry-type");
    addChild(ctxChild, e, "env-entry-value"); }
}

/**
 * Fills a message-driven element from one bean's context. Its destination and security-identity
 * sections replace the home, remote and role-ref fields that the other bean types write.
 */
public void traverseMessageDrivenBean(Context parentCtx, Element parent) {
  addChild(parentCtx, parent, "description");
  addChild(parentCtx, parent, "display-name");
  addChild(parentCtx, parent, "small-icon");
  addChild(parentCtx, parent, "large-icon");
  addChild(parentCtx, parent, "ejb-name");
  addChild(parentCtx, parent, "ejb-class");
  addChild(parentCtx, parent, "transaction-type");
  addChild(parentCtx, parent, "transaction-scope");
  addChild(parentCtx, parent, "jms-message-selector");
  addChild(parentCtx, parent, "jms-acknowledge-mode");
  traverseMessageDrivenDestination(parentCtx, parent);
  traverseEnvEntry(parentCtx, parent);
  traverseEjbRef(parentCtx, parent);
  traverseSecurityIdentity(parentCtx, parent);
  traverseResourceRef(parentCtx, parent);
}

public void traverseMessageDrivenBeans(Context parentCtx, Element parent) {
  // Each Context in the Vector becomes one message-driven element under parent, in Vector order.
  Vector mdb = getChildren(parentCtx, "message-driven"); if (mdb == null) { return; }
  Enumeration eMdb = mdb.elements();
  while (eMdb.hasMoreElements()) {
    traverseMessageDrivenBean( (Context)eMdb.nextElement(), addChild(parent, "message-driven")); } }

public void traverseMessageDrivenDestination(Context parentCtx, Element parent) {
  // Each destination context contributes its destination type and subscription durability when
  // they are bound.
  Vector children = getChildren(parentCtx, "message-driven-destination"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "message-driven-destination");
    addChild(ctxChild, e, "jms-destination-type");
    addChild(ctxChild, e, "jms-subscription-durability"); }
}

public void traverseMethod(Context parentCtx, Element parent) {
  // Called both from container-transaction and from method-permission, so method elements can
  // appear under either.
  Vector children = getChildren(parentCtx, "method"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "method");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "ejb-name");
    addChild(ctxChild, e, "method-intf");
    addChild(ctxChild, e, "method-name");
    traverseMethodParams(ctxChild, e); }
}

public void traverseMethodParams(Context parentCtx, Element parent) {
  // Each method-params context becomes one element. All its method-param strings are written in
  // order through addEachChild, which keeps parameter order.
  Vector children = getChildren(parentCtx, "method-params"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "method-params");
    addEachChild(ctxChild, e, "method-param"); }
}

public void traverseMethodPermission(Context parentCtx, Element parent) {
  // A method-permission may list several role names, so addEachChild is used here instead of the
  // single-value addChild.
  Vector children = getChildren(parentCtx, "method-permission"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "method-permission");
    addChild(ctxChild, e, "description");
    addEachChild(ctxChild, e, "role-name");
    traverseMethod(ctxChild, e); }
}

public void traverseResourceRef(Context parentCtx, Element parent) {  // same for all <beans>
  // One resource-ref element per Context entry, each holding up to four leaf values.
  Vector children = getChildren(parentCtx, "resource-ref"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "resource-ref");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "res-ref-name");
    addChild(ctxChild, e, "res-type");
    addChild(ctxChild, e, "res-auth"); }
}

public boolean traverseRoot(Context parentCtx, Element parent) {
  boolean result = false;
  // Here the "ejb-jar" binding is required; without it false is returned and nothing is appended.
  Context ctx = getContext(parentCtx, "ejb-jar"); if (ctx== null) return false; // req'd value
  result = traverseEjbJar(ctx, parent);
  return result;
}

public void traverseRunAsSpecified(Context parentCtx, Element parent) {
  // Reached only from traverseSecurityIdentity. Each entry writes a description and a role-name.
  Vector children = getChildren(parentCtx, "runAs-specified-identity"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "runAs-specified-identity");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "role-name"); }
}

public void traverseSecurityIdentity(Context parentCtx, Element parent) {
  // Each security-identity writes description and use-caller-identity, then any nested
  // runAs-specified-identity elements.
  Vector children = getChildren(parentCtx, "security-identity"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "security-identity");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "use-caller-identity");
    traverseRunAsSpecified(ctxChild, e); }
}

public void traverseSecurityRole(Context parentCtx, Element parent) {
  // Each security-role context writes its description and a single role-name.
  Vector children = getChildren(parentCtx, "security-role"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "security-role");
    addChild(ctxChild, e, "description");
    addChild(ctxChild, e, "role-name"); }
}

public void traverseSecurityRoleRef(Context parentCtx, Element parent) {  // same for all <beans>
  // Each security-role-ref context writes role-name followed by role-link.
  Vector children = getChildren(parentCtx, "security-role-ref"); if (children == null) { return; }
  Enumeration eChildren = children.elements();
  while (eChildren.hasMoreElements()) {
    Context ctxChild = (Context)eChildren.nextElement();
    Element e = addChild(parent, "security-role-ref");
    addChild(ctxChild, e, "role-name");
    addChild(ctxChild, e, "role-link"); }
}

/**
 * Same leaf layout as traverseEntityBean up to ejb-class, followed by session-type and
 * transaction-type and the four shared reference sections.
 */
public void traverseSessionBean(Context parentCtx, Element parent) {
  addChild(parentCtx, parent, "description");
  addChild(parentCtx, parent, "display-name");
  addChild(parentCtx, parent, "small-icon");
  addChild(parentCtx, parent, "large-icon");
  addChild(parentCtx, parent, "ejb-name");
  addChild(parentCtx, parent, "home");
  addChild(parentCtx, parent, "remote");
  addChild(parentCtx, parent, "ejb-class");
  addChild(parentCtx, parent, "session-type");
  addChild(parentCtx, parent, "transaction-type");
  traverseEnvEntry(parentCtx, parent);
  traverseEjbRef(parentCtx, parent);
  traverseSecurityRoleRef(parentCtx, parent);
  traverseResourceRef(parentCtx, parent);
}

public void traverseSessionBeans(Context parentCtx, Element parent) {
  // Each Context in the Vector becomes one session element under parent, in Vector order.
  Vector session = getChildren(parentCtx, "session"); if (session == null) { return; }
  Enumeration eSession = session.elements();
  while (eSession.hasMoreElements()) {
    traverseSessionBean( (Context)eSession.nextElement(), addChild(parent, "session")); } }

}
