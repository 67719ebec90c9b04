/*
 * A JNDI naming context that keeps a tree of bindings, one Hashtable per node, mostly built from
 * an EJB deployment descriptor. Binding a File or InputStream parses the XML into a DOM Document.
 * Binding that Document walks its elements: an element holding only text becomes a string binding,
 * and any other element becomes a child context. Child contexts with the same name are kept
 * together in an ejbjarContextVector, and repeated strings under one key in an ejbjarStringVector.
 * Every operation resolves a composite name one component at a time, where a numeric component
 * after a list key picks a 1-based element and a non-numeric one falls back to the first element.
 */
package com.tellabex.jndi.ejbjar;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLIParserListener;
import com.tellabex.xml.XMLParserFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.naming.CannotProceedException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ejbjarContext stores objects, binds, unbinds and retrieves all the
 * sub contexts in a hierachy.
 *
 */
public class ejbjarContext implements Context {

  /**
   * Set only by the protected constructor; unbind(null) uses it to detach this context from its
   * parent.
   */
  ejbjarContext m_parentCtx       = null;
  /**
   * True only for the root built from an environment table; getNameInNamespace then returns the
   * bare name with no parent prefix.
   */
  boolean       m_rootContext     = false;
  /**
   * Set by close; checkClosed then makes most operations throw.
   */
  boolean       m_closed          = false;
  /**
   * This node's own name; getNameInNamespace appends it to m_ctxParentName after a "/".
   */
  String        m_ctxName         = "";
  String        m_ctxParentName   = "";
  /**
   * Filled lazily by getEnvironment when null; children receive the same table, so all contexts in
   * a tree share it.
   */
  Hashtable     m_environment     = null;
  /**
   * Values are Strings, ejbjarStringVector lists of repeated strings, child contexts,
   * ejbjarContextVector lists of same-named contexts, or any object stored by rebind.
   */
  Hashtable     m_bindings        = new Hashtable();
  /**
   * Created lazily by getNameParser and cleared by close.
   */
  NameParser    m_nameParser      = null;

  /**
   * The parent's full name becomes this context's prefix, and the parent reference is kept so that
   * unbind(null) can reach it.
   */
  protected ejbjarContext (ejbjarContext parentCtx, String ctxName, Hashtable environment)
  throws NamingException
  {
    this(parentCtx.getNameInNamespace(), ctxName, environment);
    m_parentCtx = parentCtx;
  }

  /**
   * Sets only the name prefix, so m_parentCtx stays null for contexts built this way.
   */
  public ejbjarContext (String ctxParentName, String ctxName, Hashtable environment)
  throws NamingException
  {
    m_ctxParentName = ctxParentName;
    m_ctxName       = ctxName;
    m_environment   = environment;
  }

  /**
   * The root binds itself under its own name "ejbjar:", so a lookup whose first component is
   * "ejbjar:" returns the root and the rest of the name resolves from there.
   */
  public ejbjarContext (Hashtable environment)
  {
    m_environment = environment;
    m_rootContext = true;
    m_ctxName     = "ejbjar:";
    m_bindings.put(m_ctxName, this);
  }

  /**
   * The environment cannot be extended here; only getEnvironment and removeFromEnvironment change
   * it.
   */
  public Object addToEnvironment (String propertyName, Object propertyValue) throws NamingException
  {
    throw new OperationNotSupportedException();
  }

  public void bind (String name, Object object) throws NamingException
  {
    checkClosed();
    bind(getNameParser().parse(name), object);
  }

  /**
   * Dispatches on runtime type. A parsed Document is a Node, so it goes through the Node branch. A
   * null object is ignored without error.
   */
  public void bind (Name name, Object object) throws NamingException
  {
    checkClosed();
    if (object != null)
    {
      if (object instanceof String)
      {
        bind(name, (String)object);
      }
      else if(object instanceof File)
      {
        bind(name, (File)object);
      }
      else if(object instanceof Node)
      {
        bind(name, (Node)object);
      }
	  else if(object instanceof InputStream)
	  {
		bind(name, (InputStream)object);
	  }
      else
      {
        throw new OperationNotSupportedException("Cannot bind objects of type " + object.getClass().getName());
      }
    }
  }

  /**
   * Ignores the name and walks only the direct children of the node. For
   * <session><ejb-name>A</ejb-name><home-set>…</home-set></session>, "ejb-name" is bound to "A"
   * and "home-set" becomes a child context. Children with no child nodes, such as empty elements
   * or bare whitespace text, are skipped.
   */
  public void bind (Name name, Node object) throws NamingException
  {
    Node parent = object;

    if (parent.hasChildNodes())
    {
      NodeList children = parent.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
        Node child = children.item(i);
        if (child.hasChildNodes())
        {
          NodeList grandChildren = child.getChildNodes();
          // An element whose only child is text goes through bind(String, Object). A second
          // element of the same name therefore joins the first in an ejbjarStringVector instead of
          // failing.
          if ((grandChildren.getLength() == 1) && (grandChildren.item(0).getNodeType() == Node.TEXT_NODE))
          {
             bind(child.getNodeName(), grandChildren.item(0).getNodeValue());
          }
          else
          {
              // The child context is created before the key is checked. If the key already holds a
              // string, the context is dropped and NameAlreadyBoundException is thrown.
              Context ctx = new ejbjarContext(this, child.getNodeName(), getEnvironment());
              Object childCtx = m_bindings.get(child.getNodeName());
              if (childCtx == null)
              {
                Vector v = new ejbjarContextVector();
                v.addElement(ctx);
                m_bindings.put(child.getNodeName(), v);
              }
              else if (childCtx instanceof ejbjarContextVector)
              {
                ((Vector)childCtx).addElement(ctx);
              }
              else if (childCtx instanceof Context)
              {
                // A lone context stored directly under this name, as bind(Name, File) does, is
                // turned into a list holding the old context first and the new one second.
                Vector v = new ejbjarContextVector();
                v.addElement(childCtx);
                v.addElement(ctx);
                m_bindings.put(child.getNodeName(), v);
              }
              else
              {
                throw new NameAlreadyBoundException();
              }
              // The "node" name ends up ignored by the Node bind. This call makes the new context
              // recurse into the element's own children.
              ctx.bind("node", child);
          }
        }
      }
    }

  }

  /**
   * Descends through multi-component names. A missing intermediate component is created as a plain
   * context, not wrapped in a list.
   */
  public void bind (Name name, String string) throws NamingException
  {

    checkClosed();
    Object object = m_bindings.get(name.get(0));
    if(name.size() > 1)
    {
      if (object == null)
      {
        Context ctx = new ejbjarContext(this, name.get(0), getEnvironment());
        m_bindings.put(name.get(0), ctx);
        ctx.bind(name.getSuffix(1), string);
      }
      else if (object instanceof ejbjarContextVector)
      {
        Vector list = (Vector)object;
        try
        {
          // The second component is read as a 1-based position, so "2" selects the element at
          // index 1.
          int index = Integer.parseInt(name.get(1)) - 1;
          if (index >= list.size())
          {
            throw new NameNotFoundException();
          }
          else
          {
            object = list.elementAt(index);
            // After the index is removed, at least one more component must remain.
            // "session/1/ejb-name" binds inside the first session, while "session/1" alone throws
            // because it would replace a context with a string.
            name = name.getSuffix(1);
            if (name.size() > 1)
            {
              ((Context)object).bind(name.getSuffix(1), string);
              return;
            }
            throw new CannotProceedException("Cannot bind a context to a string! ");
          }
        }
        catch (NumberFormatException nfE)
        {
          // With a non-numeric second component such as "session/ejb-name", the remainder is bound
          // inside the first context of the list.
          object = list.firstElement();
          ((Context)object).bind(name.getSuffix(1), string);
        }
      }
      else if (object instanceof Context)
      {
        ((Context)object).bind(name.getSuffix(1), string);
      }
      else
      {
        throw new NameNotFoundException("Cannot find name! " + name);
      }
    }
    else if (object == null)
    {
      // A free key takes the string directly.
      m_bindings.put(name.toString(),string);
    }
    else if (object instanceof ejbjarStringVector)
    {
      ((Vector)object).addElement(string);
    }
    else if (object instanceof String)
    {
      // A second string for the same key turns the binding into a list. Binding "m" to "a" and
      // then to "b" leaves ["a", "b"] under "m".
      Vector v = new ejbjarStringVector();
      v.addElement(object);
      v.addElement(string);
      m_bindings.put(name.toString(),v);
    }
    else
    {
      // The key already holds a context or a list of contexts, and neither can take a string.
      throw new CannotProceedException("Cannot bind string to " + object);
    }
  }

  /**
   * Uses the second name component as the key, so the name needs at least two components, for
   * example a root prefix followed by the key.
   */
  public void bind (Name name, File file) throws NamingException
  {
    if(m_bindings.get(name.get(1)) != null)
      throw new NameAlreadyBoundException();

    if(!file.exists())
      throw new CannotProceedException("File does not exist!");
    // The file extension alone chooses how the file is read.
    if(file.getName().endsWith(".xml"))
    {
      InputStream is = null;
      try
      {
        is = new BufferedInputStream(new FileInputStream(file));
        // The listener collects every parser message, so an abort can report them all.
        XMLIParser parser = XMLParserFactory.makeIParser("com.tellabex.xml.XMLIBMParser");
        listenToParser listener = new listenToParser();
        parser.addParserListener(listener);
        Document xmlDocument = parser.parse(file.getName(), is);
        // Any parser error aborts before anything is bound.
        if(parser.getParserErrors() != 0)
          throw new CannotProceedException(listener.toString());
        // A new context is stored under the key and then bound to the document. That walk binds
        // the root element's name inside it.
        Context context = new ejbjarContext(this, name.get(1), getEnvironment());
        m_bindings.put(name.get(1), context);
        context.bind(name.get(1), xmlDocument);
      }
      catch(IOException e)
      {
        e.printStackTrace(System.err);
        throw new CannotProceedException("Error reading from file stream!");
      }
      finally
      {
        // Any close failure, including on a stream that was never opened, is swallowed.
        try{ is.close(); }catch(Exception ignore){}
      }
    }
    else if(file.getName().endsWith(".jar"))
    {
      // For a jar, only the META-INF/ejb-jar.xml entry is read.
      ZipFile zip = null;
      InputStream is = null;
      try
      {
        zip = new ZipFile(file);
        ZipEntry ze = zip.getEntry("META-INF/ejb-jar.xml");
        is = zip.getInputStream(ze);
        XMLIParser parser = XMLParserFactory.makeIParser("com.tellabex.xml.XMLIBMParser");
        listenToParser listener = new listenToParser();
        parser.addParserListener(listener);
        Document xmlDocument = null;
        xmlDocument = parser.parse("ejbjar", is);
        // Retries when the messages mention a network failure while fetching the DTD. The error
        // count is combined only with the UnknownHostException test, while the other two messages
        // trigger the retry on their own.
        if((parser.getParserErrors() != 0 && listener.toString().indexOf("UnknownHostException") != -1)||
           listener.toString().indexOf("NoRouteToHostException") != -1 ||
           listener.toString().indexOf("SocketException") != -1)
        {

            //the dtd file referenced in the deployment descriptor is INACCESSIBLE, try loading
            //a local copy from the classpath!
            is = zip.getInputStream(ze);
            is       = changeDTDLocation(is);
            // The entry is reopened and its DOCTYPE rewritten before the second parse. The same
            // listener is reused, so its buffer still holds the first attempt's messages.
            xmlDocument = parser.parse("ejbjar", is);
    	    System.out.println("The deployment descriptor reference to a dtd location was modified\n" +
    			           "to reference a local data type document because the dtd current " +
    			           "reference is not accessible");

        }
        if(parser.getParserErrors() != 0)
          throw new CannotProceedException(listener.toString());
        // The descriptor is bound under the key exactly as in the .xml branch.
        Context context = new ejbjarContext(this, name.get(1), getEnvironment());
        m_bindings.put(name.get(1), context);
        context.bind(name.get(1), xmlDocument);
      }
      catch(IOException e)
      {
        e.printStackTrace(System.err);
        throw new CannotProceedException("Error reading xml from jar!");
      }
      catch (java.lang.NullPointerException e)
      {
        // A jar without the META-INF/ejb-jar.xml entry gives a null entry, and reading it ends up
        // here.
        e.printStackTrace(System.err);
        throw new CannotProceedException("Error reading from jar!");
      }
      finally
      {
        // Both the entry stream and the zip are closed, and close failures are ignored.
        try{ is.close(); }catch(Exception ignore){}
        try{ zip.close(); }catch(Exception ignore){}
      }

    }
    else
    {
      // Only .xml and .jar files are accepted.
      throw new CannotProceedException("Cannot bind to your file type!");
    }

  }

  /**
   * Parses with the factory's default parser and uses the second name component as the key, as for
   * files. This method does not close the stream.
   */
  public void bind (Name name, InputStream is) throws NamingException
  {

	try
	{
	  XMLIParser parser = XMLParserFactory.makeIParser();
	  listenToParser listener = new listenToParser();
	  parser.addParserListener(listener);

	  Document xmlDocument = null;
	  xmlDocument = parser.parse("ejbjar", is);

	  if(parser.getParserErrors() != 0)
		throw new CannotProceedException(listener.toString());

	  Context context = new ejbjarContext(this, name.get(1), getEnvironment());
	  m_bindings.put(name.get(1), context);
	  context.bind(name.get(1), xmlDocument);

    }
    catch (java.lang.NullPointerException e)
    {
      // Null-pointer failures during parsing or binding are reported as a read error.
      throw new CannotProceedException("Error reading from jar!");
    }

  }

  /**
   * Reads the whole stream into memory in 1 KB chunks and decodes it with the platform default
   * charset. It then swaps one exact DOCTYPE declaration, which points to a remote DTD, for one
   * pointing to a classpath resource, and returns a new stream over the re-encoded text.
   */
  InputStream changeDTDLocation(InputStream is)
    throws IOException
  {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buff = new byte [1024];
    int c = 0;
    // The loop stops when read returns 0 or -1. The source stream is not closed here.
    while ( (c = is.read(buff)) > 0)
      baos.write(buff, 0, c);
    String xml = baos.toString();

    int index = xml.indexOf("<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">");
    // The match must be exact, including double quotes and spacing; any other DOCTYPE leaves the
    // text unchanged.
    if (index != -1)
    {
      xml = xml.substring(0, index) +
      "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN' 'classpath:/com/tellabex/ejb11/ejb-jar_1_1.dtd'>"+
      xml.substring(index + "<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">".length(), xml.length());
    }
    is = new ByteArrayInputStream(xml.getBytes());
    return is;

  }

  protected void checkClosed() throws NamingException
  {
    if(m_closed)
      throw new NamingException("Context is closed!");
  }

  /**
   * Swaps in an empty bindings table instead of closing the child contexts. Later operations fail
   * in checkClosed.
   */
  public void close() throws NamingException
  {
    m_closed      = true;
    m_nameParser  = null;
    m_environment = null;
    m_bindings    = new Hashtable();
  }

  public String composeName (String name, String prefix) throws NamingException
  {
    // Always returns null, whatever the arguments.
    return null;
  }

  public Name composeName (Name name, Name prefix) throws NamingException
  {
    throw new OperationNotSupportedException();
  }

  public Context createSubcontext (String name) throws NamingException
  {
    checkClosed();
    return createSubcontext(getNameParser().parse(name));
  }

  /**
   * Unlike bind(Name, String), this keeps created contexts in lists. Creating "session" twice
   * yields two contexts, reachable as "session/1" and "session/2".
   */
  public Context createSubcontext (Name name) throws NamingException
  {

    checkClosed();
    Object object = m_bindings.get(name.get(0));

    if (name.size() > 1)
    {
      if (object == null)
      {
        Context context = new ejbjarContext(this, name.get(0), getEnvironment());
        Vector v = new ejbjarContextVector();
        v.addElement(context);
        m_bindings.put(name.get(0), v);
        return(context.createSubcontext(name.getSuffix(1)));
      }
      else if (object instanceof ejbjarContextVector)
      {
        Vector list = (Vector)object;
        try
        {
          // Same 1-based index rule as bind. "a/1" alone has nothing left after the index and
          // throws, so "a/1/b" is needed to create inside a listed context.
          int index = Integer.parseInt(name.get(1)) - 1;
          if (index >= list.size())
          {
            throw new NameNotFoundException();
          }
          else
          {
            object = list.elementAt(index);
            name = name.getSuffix(1);
            if (name.size() > 1)
            {
              return(((Context)object).createSubcontext(name.getSuffix(1)));
            }
            throw new CannotProceedException("Nothing to create a subcontext on! ");
          }
        }
        catch (NumberFormatException nfE)
        {
          // A non-numeric second component creates the remainder inside the first listed context.
          object = list.firstElement();
          return(((Context)object).createSubcontext(name.getSuffix(1)));
        }
      }
      else if (object instanceof Context)
      {
        return(((Context)object).createSubcontext(name.getSuffix(1)));
      }
      else
      {
        // The message names this context, not the requested name.
        throw new NameNotFoundException("Cannot find name! " + getNameInNamespace());
      }
    }
    else if (object == null)
    {
      Context context = new ejbjarContext(this, name.get(0), getEnvironment());
      Vector v = new ejbjarContextVector();
      v.addElement(context);
      m_bindings.put(name.get(0), v);
      return(context);
    }
    else if (object instanceof ejbjarContextVector)
    {
      // An existing list gets one more context, so duplicate names never fail here.
      Context context = new ejbjarContext(this, name.get(0), getEnvironment());
      ((Vector)object).addElement(context);
      return context;
    }
    else if (object instanceof Context)
    {
      // A lone context under the name is turned into a list holding the old context and then the
      // new one.
      Context context = new ejbjarContext(this, name.get(0), getEnvironment());
      Vector v = new ejbjarContextVector();
      v.addElement(object);
      v.addElement(context);
      m_bindings.put(name.get(0), v);
      return(context);
    }
    else
    {
      // The key holds a string or a string list.
      throw new CannotProceedException("Context already exists!");
    }
  }

  public void destroySubcontext (String name) throws NamingException
  {
    checkClosed();
    destroySubcontext(getNameParser().parse(name));
  }

  /**
   * Destroying is plain unbinding; the removed context is not closed.
   */
  public void destroySubcontext (Name name) throws NamingException
  {
    checkClosed();
    unbind(name);
  }

  /**
   * The default table sets only the URL package prefixes. Because children share this table, a
   * change made through any context is seen by all of them.
   */
  public Hashtable getEnvironment () throws NamingException
  {
    if(m_environment == null)
    {
      m_environment = new Hashtable();
      m_environment.put(Context.URL_PKG_PREFIXES, "com.tellabex.jndi;com.tellabex.ejb11.deployment");
    }
    return m_environment;
  }

  public String getNameInNamespace () throws NamingException
  {
    if(m_rootContext)
      return m_ctxName;
    // A child named "session" under "ejbjar:/ejb-jar" reports "ejbjar:/ejb-jar/session".
    return new StringBuffer(String.valueOf(m_ctxParentName)).append("/").append(m_ctxName).toString();
  }

  /**
   * Does not call checkClosed, so after close it creates a new parser.
   */
  public NameParser getNameParser () throws NamingException
  {
    if(m_nameParser == null)
      m_nameParser = new ejbjarNameParser();
    return m_nameParser;
  }

  /**
   * The name is ignored; one parser serves all names.
   */
  public NameParser getNameParser (String name) throws NamingException
  {
    checkClosed();
    return getNameParser();
  }

  public NameParser getNameParser (Name name) throws NamingException
  {
    checkClosed();
    return getNameParser();
  }

  public NamingEnumeration list (String name) throws NamingException
  {
    checkClosed();
    Name n = getNameParser().parse(name);
    return list(n);
  }

  /**
   * An empty or null name enumerates this context's own table.
   */
  public NamingEnumeration list (Name name) throws NamingException
  {
    checkClosed();
    if (name == null || name.size() == 0)
    {
      return new ejbjarList(m_bindings);
    }
    else
    {
      Object object = m_bindings.get(name.get(0));
      if (object == null)
      {
        throw new NameNotFoundException();
      }
      // Applies to both list kinds. On a string list, "m/2" resolves to the second string.
      if (object instanceof Vector && name.size() > 1)
      {
        Vector list = (Vector)object;
        try
        {
          int index = Integer.parseInt(name.get(1)) - 1;
          if (index >= list.size())
          {
            throw new NameNotFoundException();
          }
          else
          {
            object = list.elementAt(index);
            name = name.getSuffix(1);
          }
        }
        catch (NumberFormatException nfE)
        {
          // A non-numeric component keeps the full name, so "session/ejb-name" lists "ejb-name"
          // inside the first session.
          object = list.firstElement();
        }
      }

      Object nList;
      if (name.size() > 1)
      {
        if (object instanceof Context)
        {
          nList = ((Context)object).list(name.getSuffix(1));
        }
        else
        {
          throw new NameNotFoundException(name.toString());
        }
      }
      else if (object instanceof Context)
      {
        // getPrefix(0) is an empty name, so the child lists its own bindings.
        nList = ((Context)object).list(name.getPrefix(0));
      }
      else if (object instanceof Vector)
      {
        // A whole list, of contexts or strings, is enumerated as it stands.
        nList = new ejbjarList((Vector)object);
      }
      else
      {
        // A single string cannot be listed.
        throw new CannotProceedException("Object is not a context!");
      }
      return((NamingEnumeration)nList);
    }
  }

  public NamingEnumeration listBindings (String name) throws NamingException
  {
    checkClosed();
    Name n = getNameParser().parse(name);
    return listBindings(n);
  }

  /**
   * Resolves names exactly as list does, but returns ejbjarBindings, which carries the bound
   * objects as well as the names.
   */
  public NamingEnumeration listBindings (Name name) throws NamingException
  {
    checkClosed();
    if(name == null || name.size() == 0)
    {
      return new ejbjarBindings(m_bindings);
    }
    else
    {
      Object object = m_bindings.get(name.get(0));
      if(object == null)
      {
        throw new NameNotFoundException();
      }
      // Same indexing as list: "session/2" moves to the second context, and a non-numeric
      // component falls back to the first.
      if(object instanceof Vector && name.size() > 1)
      {
        Vector list = (Vector)object;
        try
        {
          int index = Integer.parseInt(name.get(1)) - 1;
          if (index >= list.size())
          {
            throw new NameNotFoundException();
          }
          else
          {
            object = list.elementAt(index);
            name = name.getSuffix(1);
          }
        }
        catch (NumberFormatException nfE)
        {
          object = list.firstElement();
        }

      }

      Object nList;
      if(name.size() > 1)
      {
        if(object instanceof Context)
        {
          nList = ((Context)object).listBindings(name.getSuffix(1));
        }
        else
        {
          throw new NameNotFoundException(name.toString());
        }
      }
      else if(object instanceof Context)
      {
        // The empty prefix makes the child enumerate its own bindings.
        nList = ((Context)object).listBindings(name.getPrefix(0));
      }
      else if(object instanceof Vector)
      {
        nList = new ejbjarBindings((Vector)object);
      }
      else
      {
        throw new CannotProceedException("Object is not a context!");
      }
      return((NamingEnumeration)nList);
    }
  }

  public Object lookup (String string) throws NamingException
  {
    checkClosed();
    return lookup(getNameParser().parse(string));
  }

  /**
   * An empty or null name returns this context. A single component that names a list returns the
   * list itself.
   */
  public Object lookup (Name name) throws NamingException
  {
    checkClosed();
    Object object = (name == null || name.size() == 0) ? this : m_bindings.get(name.get(0));
    if (object == null)
    {
      throw new NameNotFoundException((new StringBuffer(getNameInNamespace()).append("/").append(name.toString())).toString());
    }
    else if (object instanceof Vector && name.size() > 1)
    {
      Vector list = (Vector)object;
      try
      {
        // "ejbjar:/ejb-jar/enterprise-beans/session/2/ejb-name" selects the second session and
        // then continues with "ejb-name" inside it.
        int index = Integer.parseInt(name.get(1)) - 1;
        if (index >= list.size())
        {
          throw new NameNotFoundException();
        }
        else
        {
          object = list.elementAt(index);
          name = name.getSuffix(1);
        }
      }
      catch (NumberFormatException nfE)
      {
        // With a non-numeric second component, the full remaining name is resolved inside the
        // first element.
        object = list.firstElement();
      }
    }

    if(name != null && name.size() > 1)
    {
      if(object instanceof Context)
      {
        object = ((Context)object).lookup(name.getSuffix(1));
      }
      else
      {
        // A string was reached while name components were still left.
        throw new NameNotFoundException(name.toString());
      }
    }
    return object;
  }

  public Object lookupLink (String string) throws NamingException
  {
    checkClosed();
    return lookup(string);
  }

  /**
   * No links are kept, so this is the same as lookup.
   */
  public Object lookupLink (Name name) throws NamingException
  {
    checkClosed();
    return lookup(name);
  }

  public void rebind (String name, Object object) throws NamingException
  {
    checkClosed();
    rebind(getNameParser().parse(name), object);
  }

  /**
   * Works like bind, but creates missing paths inside context lists. It can also replace a string
   * list element, and it accepts any object at a leaf.
   */
  public void rebind (Name name, Object object) throws NamingException
  {
    checkClosed();
    Object bindObj = m_bindings.get(name.get(0));

    if (name.size() > 1)
    {
      if (bindObj == null)
      {
        Context context = new ejbjarContext(this, name.get(0), getEnvironment());
        Vector v = new ejbjarContextVector();
        v.addElement(context);
        m_bindings.put(name.get(0), v);
        context.rebind(name.getSuffix(1), object);
      }
      else if (bindObj instanceof ejbjarContextVector)
      {
        Vector list = (Vector)bindObj;
        try
        {
          int index = Integer.parseInt(name.get(1)) - 1;
          if (index >= list.size())
          {
            throw new NameNotFoundException();
          }
          else
          {
            bindObj = list.elementAt(index);
            name = name.getSuffix(1);
            if (name.size() > 1)
            {
              ((Context)bindObj).rebind(name.getSuffix(1), object);
              return; //we have finished with the go down the tree and create contexts
                      //operation, everything is default from here on...
            }
            throw new CannotProceedException("Cannot rebind a string to a context! ");
          }
        }
        catch (NumberFormatException nfE)
        {
          bindObj = list.firstElement();
          ((Context)bindObj).rebind(name.getSuffix(1), object);
        }
      }
      else if (bindObj instanceof ejbjarStringVector)
      {
        // Exactly one component may follow a string list key. "m/2" replaces the second element,
        // and "m/b" replaces the element equal to "b".
        if (name.size() > 2)
          throw new CannotProceedException("NO further context available (" + getNameInNamespace() + ") (" + name.toString() + ")");
        int index = -1;
        try
        {
          index = Integer.parseInt(name.get(1)) - 1;
        }
        catch (NumberFormatException nfE)
        {
          // A non-numeric component is matched by equals against the list's values.
          index = ((Vector)bindObj).indexOf(name.get(1));
        }
        if (index < 0 || index >= ((Vector)bindObj).size())
        {
          throw new NameNotFoundException((new StringBuffer(getNameInNamespace()).append("/").append(name.toString())).toString());
        }
        //should already be bound because it contains elements
        ((Vector)bindObj).removeElementAt(index);
        ((Vector)bindObj).insertElementAt(object, index);
      }
      else if (bindObj instanceof Context)
      {
        ((Context)bindObj).rebind(name.getSuffix(1), object);
      }
      else
      {
        throw new NameNotFoundException("Cannot find name! " + getNameInNamespace());
      }
    }
    else if (bindObj == null)
    {
      // A free key stores the object whatever its type, unlike bind, which accepts only four
      // types.
      m_bindings.put(name.toString(),object);
    }
    else if (bindObj instanceof ejbjarStringVector)
    {
      ((Vector)bindObj).addElement(object);
    }
    else if (!(bindObj instanceof Context) && !(bindObj instanceof Vector))
    {
      // rebind replaces a bound object (a string, a deployed home, ...); only a context stays
      m_bindings.put(name.toString(), object);
    }
    else
    {
      // A context or a context list cannot be replaced by a single-component rebind.
      throw new CannotProceedException("Cannot bind string to " + bindObj);
    }
  }

  /**
   * Removes the key from the shared table, so every context in the tree loses it. This does not
   * call checkClosed.
   */
  public Object removeFromEnvironment (String propertyName) throws NamingException
  {
    return getEnvironment().remove(propertyName);
  }

  public void rename (String oldName, String newName) throws NamingException
  {
    checkClosed();
    rename(getNameParser().parse(oldName), getNameParser().parse(newName));
  }

  public void rename (Name oldName, Name newName) throws NamingException
  {
    checkClosed();
    // Renaming is never supported, even though the names are parsed first.
    throw new OperationNotSupportedException();
  }

  /**
   * This method is called by a context to unbind itself from the hierarchy.
   */
  protected void unbind (ejbjarContext childCtx) throws NamingException
  {
    // Matches by identity, either a direct binding or a member of a context list, and stops at the
    // first match. A list left empty loses its key.
    Enumeration eKeys = m_bindings.keys();
    for (; eKeys.hasMoreElements();)
    {
      String key    = (String)eKeys.nextElement();
      Object obj    = m_bindings.get(key);
      if (obj == childCtx)
      {
        m_bindings.remove(key);
        return;
      }
      else if (obj instanceof ejbjarContextVector)
      {
        ejbjarContextVector vChild = (ejbjarContextVector) obj;
        if (vChild.contains(childCtx))
        {
          vChild.removeElement(childCtx);
          if (vChild.size() == 0) m_bindings.remove(key);
          return;
        }
      }
    }
  }

  public void unbind (String string) throws NamingException
  {
    checkClosed();
    unbind(getNameParser().parse(string));
  }

  public void unbind (Name name) throws NamingException
  {
    checkClosed();
    // Only this path needs m_parentCtx.
    if (name == null) //This is the child unbinding itself.
    {
      m_parentCtx.unbind(this);
      return;
    }
    // A leading component ending in ":" is dropped, so "ejbjar:/foo" removes "foo" from this
    // context.
    if (name.size() > 1 && name.get(0).endsWith(":"))
    {
      name = name.getSuffix(1);
    }
    // The key is saved before the name is shortened, so a list emptied at the end can still be
    // removed from the table.
    String key = name.get(0);
    Object object = m_bindings.get(name.get(0));
    if (object == null)
    {
      throw new NameNotFoundException(name.toString());
    }
    else
    {
      Vector list = null;
      if (object instanceof Vector && name.size() > 1)
      {
        list = (Vector)object;
        try
        {
          // Same 1-based indexing as lookup. "session/2" removes only the second context.
          int index = Integer.parseInt(name.get(1)) - 1;
          if (index >= list.size())
          {
            throw new NameNotFoundException();
          }
          else
          {
            object = list.elementAt(index);
            name = name.getSuffix(1);
          }
        }
        catch (NumberFormatException nfE)
        {
          // For a string list, "m/b" picks the element equal to "b". If no element matches, the
          // two-component name reaches a string and NameNotFoundException is thrown.
          object = list.firstElement();
          if (list instanceof ejbjarStringVector)
          {
            int i = list.indexOf(name.get(1));
            if (i != -1)
            {
              object = list.elementAt(i);
              name = name.getSuffix(1);
            }
          }
        }
      }
      if(name.size() > 1)
      {
        if(object instanceof Context)
        {
          ((Context)object).unbind(name.getSuffix(1));
        }
        else
        {
          throw new NameNotFoundException(name.toString());
        }
      }
      else if (list == null)
      {
        // With a single component, the whole binding is removed, including an entire list, because
        // list is set only for longer names.
        m_bindings.remove(name.toString());
      }
      else
      {
        // Removes the first element equal to the chosen one. An emptied list also drops its key.
        list.removeElement(object);
        if (list.isEmpty())
        {
          m_bindings.remove(key);
        }
      }

    }
  }

  /**
   * Collects parser errors and warnings and echoes them to standard out.
   */
  class listenToParser implements XMLIParserListener
  {
    /**
     * Starts with a newline so that exception messages built from it begin on their own line.
     */
    StringBuffer buffer = new StringBuffer("\n");
    public void parserError (String string)
    {
      buffer.append(string + "\n");
      System.out.println("XML ERROR: " + string);
    }
    /**
     * Warnings go into the same buffer with the same printed prefix, so they appear in exception
     * text. Whether to abort still depends only on the parser's error count.
     */
    public void parserWarning (String string)
    {
      buffer.append(string + "\n");
      System.out.println("XML ERROR: " + string);
    }
    public String toString()
    {
      return buffer.toString();
    }
  }
}
