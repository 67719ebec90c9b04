package TorreNo.ulf;

import TorreNo.SaAppBase;
import TorreNo.SaCommandLine;
import TorreNo.SaDebug;
import TorreNo.SaHashtable;
import TorreNo.SaThreadPool;
import TorreNo.threads.SaThreadPoolManager;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads listener definitions from XML, starts each listener on a thread of its own and serves its
 * requests through process(). Each listener object is the key in both tables, so its equals and
 * hashCode decide what counts as the same listener.
 */
public class SaListenerEngine implements SaIListenerEngine
{
	//******************************************************
	//hashtable effectively used as a map of listener to the
	//properties required to create its dependent objects
	protected Hashtable			m_listeners;

	//******************************************************
	//hashtable effectively used as a map of listener to XML
	//node from which the listener was spawned
	protected Hashtable				m_listenerNodes;

	//******************************************************
	protected String			m_xmlListenerString;

	//******************************************************
	protected String			m_xmlListenerFile;

	//******************************************************
	protected Document			m_doc;

	//******************************************************
	public static final String SA_LISTENER = new String("Listener");

	//******************************************************
	public static final String SA_INPUT_DEVICE = new String("InputDevice");

	//******************************************************
	public static final String SA_OUTPUT_DEVICE = new String("OutputDevice");

	//******************************************************
	public static final String SA_EXECUTOR = new String("Executor");

	//******************************************************
	public static final String SA_HANDLER = new String("RequestHandler");

	//******************************************************
	public static final String SA_CLASS_NAME = new String("className");

	//******************************************************
	public static final String SA_SYNCHRONOUS = new String("synchronous");

	//******************************************************
	protected static SaListenerEngine m_engine;

	//******************************************************
	public synchronized boolean addListener(Node listenerNode)
	{
		if(listenerNode == null)
		{
			return false;
		}

		Node						listener = null;
		Node						requestHandler = null;
		Node						requestExecutor = null;
		Node						input = null;
		Vector						outputs = new Vector();

		//******************************************************
		//0 -- meats for this listener
		//1 -- meats for input object
		//2 -- meats for the handle object
		//3 -- meats for the executor object
		Properties					propsList = null;
		Properties					propsInput = null;
		Properties					propsHand = null;
		Properties					propsExec = null;
		Properties					props = null;

		//******************************************************
		Properties[]				listProps = null;
		NamedNodeMap				map = null;

		// Attributes of the Listener element itself become props[0], which holds className and
		// synchronous.
		map = listenerNode.getAttributes();
		listener = listenerNode;
		propsList = getPropsFromAttributes(map);

		NodeList 					list = listenerNode.getChildNodes();

		if(list == null)
		{
			return false;
		}

		int 						length = list.getLength();

		// Only the last InputDevice, Executor or RequestHandler child is kept. OutputDevice
		// children all accumulate, in document order.
		for(int i = 0; i < length; i++)
		{
			Node n = list.item(i);

			if(n == null)
			{
				continue;
			}

			String nm = n.getNodeName();

			if(nm == null)
			{
				continue;
			}

			if(nm.equals(SA_INPUT_DEVICE))
			{
				input = n;
				map = n.getAttributes();
				propsInput = getPropsFromAttributes(map);
			}

			else if(nm.equals(SA_OUTPUT_DEVICE))
			{
				Node no = n;

				map = n.getAttributes();
				props = getPropsFromAttributes(map);
				outputs.addElement(props);
			}

			else if(nm.equals(SA_EXECUTOR))
			{
				requestExecutor = n;
				map = n.getAttributes();
				propsExec = getPropsFromAttributes(map);
			}

			else if(nm.equals(SA_HANDLER))
			{
				requestHandler = n;
				map = n.getAttributes();
				propsHand = getPropsFromAttributes(map);
			}
		}//for i < length

		//******************************************************
		//listener node REQUIRED
		if(listener == null)
		{
			return false;
		}

		SaIListener					listOb = null;
		Object						ob = null;

		//******************************************************
		ob = getObjectFromProperties(propsList);

		if(ob == null || !(ob instanceof SaIListener))
		{
			return false;
		}

		listOb = (SaIListener)ob;

		//******************************************************
		ob = getObjectFromProperties(propsInput);

		//input, if there is one, it is REQUIRED to be an
		//SaIInputObject
		if(ob != null && !(ob instanceof SaIInputObject) )
		{
			return false;
		}

		//******************************************************
		//request handler, if there is one, is REQUIRED to handle
		//requests
		ob = getObjectFromProperties(propsHand);

		if(ob != null && !(ob instanceof SaIRequestHandler) )
		{
			return false;
		}

		//******************************************************
		//request executor, if there is one, is REQUIRED to execute
		//requests
		ob = getObjectFromProperties(propsExec);

	if(ob != null &&
			   !(ob instanceof SaIRequestExecutor) )
		{
			return false;
		}

		//******************************************************
		//store away this listener and its properties
		if(m_listeners == null)
		{
			m_listeners = new Hashtable();
		}

		if(m_listenerNodes == null)
		{
			m_listenerNodes = new Hashtable();
		}


		//******************************************************
		int							size = outputs.size();

		// Fixed layout that process() relies on: 0 listener, 1 input, 2 handler, 3 executor, then
		// outputs from index 4. For example, two OutputDevice children give an array of length 6.
		listProps =	new Properties[size + 4];

		listProps[0] = propsList;
		listProps[1] = propsInput;
		listProps[2] = propsHand;
		listProps[3] = propsExec;

		for(int z = 0; z < size; z++)
		{
			props = (Properties)outputs.elementAt(z);
			listProps[z + 4] = props;
		}

		// The listener is registered before it is initialized and started, so requests it raises
		// can find their properties in process().
		m_listeners.put(listOb,listProps);
		m_listenerNodes.put(listOb,listenerNode);

		//******************************************************
		System.err.println("STARTING LISTENER:" + listOb);
		SaListenerExecutor lexec = new SaListenerExecutor();
		lexec.setListener(listOb);
		listOb.setListenerEngine(this);
		listOb.initialize(propsList);

		//******************************************************
		// listen() runs on a thread of its own, so this returns without waiting for the listener;
		// it returns only when the listener stops, so on a pool thread an eleventh listener (the
		// pool has ten) would wait for ever, holding this engine's lock.
		new Thread(() -> lexec.execute(Thread.currentThread())).start();
		return true;
	}

	//******************************************************
	public static synchronized SaListenerEngine getDefaultEngine()
	{
		if(m_engine == null)
		{
			m_engine = new SaListenerEngine();
		}

		return m_engine;
	}

	public synchronized Node getNodeForListener(SaIListener listen)
	{
		if(listen == null)
		{
			return null;
		}

		if(m_listenerNodes == null)
		{
			return null;
		}

		Object ob = m_listenerNodes.get(listen);

		if(ob == null || !(ob instanceof Node))
		{
			return null;
		}

		return (Node)ob;
	}

	//******************************************************
	public static Object getObjectFromProperties(Properties props)
	{
		try
		{

		if(props == null)
		{
			return null;
		}

		String str = (String)props.get(SA_CLASS_NAME);

		if(str == null)
		{
			return null;
		}

		Object ob = Class.forName(str).newInstance();
		return ob;
		}

		catch(Throwable t)
		{
			System.err.println("FAILED TO LOAD:" + t.getMessage());
		}

		return new Object();
	}

	//******************************************************
	public static Properties getPropsFromAttributes(NamedNodeMap map)
	{
		Properties				props = new Properties();

		if(map == null)
		{
			return props;
		}

		int						length = map.getLength();

		for(int i = 0; i < length; i++)
		{
			Node n = map.item(i);

			if(n == null)
			{
				continue;
			}

			String nm = n.getNodeName();
			String val = n.getNodeValue();

			if(nm == null || val == null)
			{
				continue;
			}

			props.put(nm,val);
		}

		return props;
	}

	//******************************************************
	public SaThreadPool getThreadPool()
	{
		return SaThreadPoolManager.getGlobalThreadPool();
	}

	//******************************************************
	public synchronized boolean initFromDoc(Document doc)
	{
		if(doc == null)
		{
			return false;
		}

		m_doc = doc;

		// Matches Listener elements at any depth, not only direct children of the root.
		NodeList list = m_doc.getElementsByTagName(SA_LISTENER);

		if(list == null || list.getLength() < 1)
		{
			return false;
		}

		// Set debugging attribute if present. 
		//
		NamedNodeMap attrs = m_doc.getDocumentElement().getAttributes();

		if (attrs != null)
		{
			for (int i = 0, numAttrs = attrs.getLength(); i < numAttrs; i++)
		 	{
				Node node = null;
				node = attrs.item(i);
	
				if (node.getNodeName().equals("debug"))
				{
					String val = node.getNodeValue();
					if (val != null)
					{
						if (val.equals("true"))
						{
 							SaDebug.enable(true);
							System.err.println("ULF Debugging enabled.");
							SaDebug.log(this, "ULF Debugging enabled.");
						}
						else if (!val.equals("false"))
	 					{
							SaDebug.enable(true,val);
							SaDebug.log(this, "ULF Debugging enabled to file : " + val);
						}
					}
				}
			}			
		}

		int length = list.getLength();

		Node n = null;

		// Each listener's own failure is ignored. Once at least one Listener element exists, this
		// returns true even if none started.
		for(int i = 0; i < length; i++)
		{
			n = list.item(i);

			if(n != null)
			{
				addListener(n);
			}
		}

		return true;
	}

	//******************************************************
	public synchronized boolean initFromXmlFile(String xmlFileName)
	{
		if(xmlFileName == null)
		{
			return false;
		}

		String c =
			 SaAppBase.SaReadFileToString(null,xmlFileName);

		// The file name is kept even when reading or parsing fails. If the read yields null,
		// initFromXmlString returns false.
		m_xmlListenerFile = xmlFileName;

		boolean stat = initFromXmlString(c);
		return stat;
	}

	//******************************************************
	public synchronized boolean initFromXmlString(String xmlString)
	{
		if(xmlString == null)
		{
			return false;
		}

		// Stored before parsing, so it is kept even when parsing fails.
		m_xmlListenerString = xmlString;

		//******************************************************
		//any parser failure is treated as an initialization failure

		Document doc = null;

		try
		{
			XMLIParser parser = XMLParserFactory.makeIParser();

			if(parser == null)
			{
				return false;
			}

			doc = parser.parse("thisxml.xml", xmlString);
		}

		catch(Exception e)
		{
			return false;
		}

		return initFromDoc(doc);
	}

	//******************************************************
	public static void main(String[] args)
	{
		if(args != null && args.length >= 1)
		{
			System.err.println("Warning: using deprecated class TorreNo.SaListenerEngine.  Please use com.tellabex.SaListenerEngine instead and refer to documentation for more details.");

			SaCommandLine cmd = new SaCommandLine(args);

			SaListenerEngine 	engine = new SaListenerEngine();

			String ulfFile = cmd.argValueString("ulf");

			if(ulfFile == null)
			{
				// Default used when no -ulf argument is given.
				ulfFile = "D:\\ULF.xml";
			}

			System.err.println("STARTING WITH FILE : " + ulfFile);
			boolean flag = engine.initFromXmlFile(ulfFile);

			if(!flag)
			{
				System.err.println("START FAILURE");
				System.exit(0);
			}

			//******************************************************
			//Thread.sleep() for now -- probably should otherwise
			//wait here forever or quiesce the engine

			try
			{
				// main returns after 60 seconds. Listeners keep running only while their
				// threads keep the JVM alive.
				Thread.sleep(60000);
			}

			catch(Exception e)
			{
			}

			return;
		}

		printUsage();
	}

	//******************************************************
	public static void printUsage()
	{
		System.err.println("Usage : java TorreNo.ulf.SaListenerEngine -ulf ulfFile");
	}

	//******************************************************
	//implementation of SaIListenerEngine

	protected int							m_numRequests = 0;

	public boolean process(String docString, SaHashtable env,
						   SaHashtable	args,
						   SaIListener	listener,
						   SaIRequestHandlerEvent eventHandler,
						   Object	context)
	{
		if(listener == null)
		{
			SaDebug.log(this, "process!!", "returning false - listener == null!!");
			return false;
		}

		//******************************************************
		Object ob = null;

		//ensure that whatever the listener is, we have
		//associated parameters for processing its requests

		//this really should take into consideration the
		//request handler to ensure uniqueness.

		//DANGER::: this needs to lock so list of listeners
		//is not in transition
		synchronized(this)
		{
			if(m_listeners == null)
			{
				SaDebug.log(this, "process!!", "returning false - m_listeners == null!!");
				return false;
			}

			ob = m_listeners.get(listener);
		}

		if(ob == null || !(ob instanceof Properties[]) )
		{
			SaDebug.log(this, "process!!", "properties == " + ob + " !!");
			return false;
		}

		Properties[] props = (Properties[])ob;
		int len = props.length;

		// Fewer than the four fixed slots means the entry was not built by addListener.
		if(len < 4)
		{
			SaDebug.log(this, "process!!", "props.length == " + len + "(<4)");
			return false;
		}

		//******************************************************
		//spawn the first child because it is needed to process
		//the request
		SaIRequestHandler		handler = null;

		//******************************************************
		ob = getObjectFromProperties(props[2]);

		if(ob != null && !(ob instanceof SaIRequestHandler))
		{
			SaDebug.log(this, "process!!", "requesthandler == " + ob + " !!");
			return false;
		}

		if(ob == null)
		{
			handler = new SaDefaultRequestHandler();
		}

		else
		{
			handler = (SaIRequestHandler)ob;
		}

		String						str = null;
		boolean						sync = false;

		//******************************************************
		if(props[0] != null)
		{
			ob = props[0].get(SA_SYNCHRONOUS);

			if(ob != null && ob instanceof String)
			{
				String st = (String)ob;

				// Any value starting with t or T, such as "true" or "T", means synchronous. A
				// missing value or anything else means asynchronous.
				if(st.startsWith("t") ||
					st.startsWith("T"))
				{
					sync = true;
				}
			}
		}

		handler.setSynchronous(sync);

		//******************************************************
		return handler.process(docString, env, args, listener,
							   eventHandler, context, props,this);
	}

	//******************************************************
	public boolean reportStatus(int status, SaIListener listener)
	{
		//ignore for now
		return true;
	}
}
