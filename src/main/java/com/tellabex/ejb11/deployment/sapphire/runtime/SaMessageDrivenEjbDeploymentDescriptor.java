/*
 * Builds the runtime settings of one message-driven bean from its XML descriptor node, parsing
 * everything once at construction and exposing the results through plain getters. The constructor
 * hands the node to initialize, which runs a fixed chain of handle steps; several steps read
 * fields set by earlier ones, so the order in initialize matters. A missing jms-destination-type,
 * ejb-class or ejb-name, or a destination that the server profile cannot supply, aborts
 * construction with SaCannotCreateDescriptorException. The transaction attribute comes from the
 * assembly descriptor, and env-entry, ejb-ref, security-role-ref and resource-ref children are
 * loaded into tables inherited from the common descriptor base.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.ejb11.SaStartEjbServer;
import com.tellabex.ejb11.mdb.SaIMdbConstants;
import com.tellabex.ejb11.transaction.SaMessageTransactionAttribute;
import com.tellabex.ejb11.transaction.SaTx_MessageDriven_BeanManaged;
import com.tellabex.ejb11.transaction.SaTx_MessageDriven_NotSupported;
import com.tellabex.ejb11.transaction.SaTx_MessageDriven_Required;
import com.tellabex.xml.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SaMessageDrivenEjbDeploymentDescriptor
extends SaDeploymentDescriptorCommon
implements SaIDDConstants, SaIMdbConstants
{
	/**
	 * Acknowledge mode; stays 1 unless handleAckSemantics finds the exact text
	 * dups-ok-acknowledge, which switches it to 3.
	 */
	private int	m_ackSemantics		= 1;
	private boolean	m_isTopic;	// queue by default
	private String	m_destination;
	private String	m_typeName;
	private String	m_ejbName;
	/**
	 * Set true only when the container transaction attribute is Required; bean-managed and
	 * NotSupported beans leave it false.
	 */
	private boolean	m_transactedSession = false;
	private String	m_transactionType;
	/**
	 * Mirrors whether a jms-message-selector element was found, so callers can test for a selector
	 * without a null check on m_selector.
	 */
	private boolean	m_hasSelector = false;
	private String	m_selector = null;
	private boolean	m_isDurable = false;
	private SaMessageTransactionAttribute	m_transactionAttribute;
	/**
	 * True only when a run-as element exists and carries a role-name; m_role may still be null
	 * whenever this is false.
	 */
	private boolean m_runAsSpecified = false;
	private String m_role = null;
	private static final String MESSAGE_DRIVEN = "message-driven";
	
	/**
	 * All parsing happens through initialize, so either construction completes with every step run
	 * or the exception propagates and no instance is returned.
	 */
	public SaMessageDrivenEjbDeploymentDescriptor(Node node, SaAssemblyDescriptor assemblyDesc)
											throws SaCannotCreateDescriptorException
	{
		SaDebug.log("***************");
		initialize(node,assemblyDesc);
	}
	
	public int getAckSemantics()
	{
		return m_ackSemantics;
	}
	
	public String getDestination()
	{
		return m_destination;
	}
	
	public String getEjbName()
	{
		return m_ejbName;
	}
	
	public String getRole()
	{
		return m_role;
	}
	
	public String getSelector()
	{
		return m_selector;
	}
	
	public boolean getTransactedSession()
	{
		return m_transactedSession;
	}
	
	public SaMessageTransactionAttribute getTransactionAttribute()
	{
		return m_transactionAttribute;
	}
	
	public String getTransactionType()
	{
		return m_transactionType;
	}
	
	public String getTypeName()
	{
		return m_typeName;
	}
	
	private void handleAckSemantics(Node node)
	{
//		Get the ack Semantics, if possible
		String ackSemantics = 
				XMLUtils.getTextFromTagName(node, "jms-acknowledge-mode");
		// The comparison is exact and case-sensitive; a missing element or any other value, such
		// as auto-acknowledge, leaves the default 1.
		if ((ackSemantics != null) && ("dups-ok-acknowledge".equals(ackSemantics)))
			m_ackSemantics = 3;
					
		SaDebug.log("*********************");
		SaDebug.log("Ack Semantics: " + m_ackSemantics);
		SaDebug.log("*********************");
	}
	
	private void handleDestinationName(Node node)
						throws SaCannotCreateDescriptorException
	{
		// The destination is never read from the XML node; it comes only from the server profile,
		// using the ejb name that handleEjbName set earlier as a key.
		SaProfile profile = SaStartEjbServer.SaGetEjbServer().getProfile();
		if (profile != null)
		{
			// Three lookups, first non-null wins: (ejb name, "destination"), then ("mdb",
			// "destination"), then ("destination", ejb name). For a bean named OrderMdb, an
			// OrderMdb-specific entry overrides the shared mdb entry, which in turn applies to
			// every bean lacking its own.
			m_destination = 
					profile.getString(m_ejbName, "destination", null);
			if (m_destination == null)
				m_destination = profile.getString(
									"mdb", 
									"destination", 
									null);
			if (m_destination == null)
				m_destination = profile.getString(	
									"destination", 
									m_ejbName, 
									null);
			// Null here means none of the three lookups matched, which fails the whole descriptor
			// rather than leaving the destination unset.
			if (m_destination == null)
			{
				SaDebug.log("SaMessageDrivenEjbDeploymentDescriptor.initialize: cannot determine destination from sajava.ini for MessageDrivenBean " + m_ejbName);
				throw new SaCannotCreateDescriptorException("Cannot determine destination from sajava.ini for MessageDrivenBean "+m_ejbName);
			}
			SaDebug.log("*********************");
			SaDebug.log("Destination (from sajava.ini): "+m_destination);
			SaDebug.log("*********************");
		}
		else
		{
			// Without a profile no destination can be found, so this is as fatal as a missing
			// entry.
			SaDebug.log("SaMessageDrivenEjbDeploymentDescriptor.initialize: cannot get SaProfile.");
			throw new SaCannotCreateDescriptorException("Unable to get SaProfile reference.");
		}
	}
	
	private void handleDestinationType(Node node)
						throws SaCannotCreateDescriptorException
	{
		String destinationType = 
				XMLUtils.getTextFromTagName(node, "jms-destination-type");
		// Because this is the first step in initialize, a missing type stops construction before
		// any other field is parsed.
		if (destinationType == null)
		{
			SaDebug.log("SaMessageDrivenEjbDeploymentDescriptor.initialize: deployment descriptor missing jms-destination-type.");
			SaDebug.log("This field is not required by the spec, but it is required for this iteration of the MDB implementation.");
			throw new SaCannotCreateDescriptorException("SaMessageDrivenEjbDeploymentDescriptor.initialize: deployment descriptor missing jms-destination-type.");
		}
		else if (destinationType.equals("javax.jms.Topic"))
		{
			// Only the exact string javax.jms.Topic selects a topic; any other value, including
			// javax.jms.Queue or a misspelling, leaves m_isTopic false and the bean is treated as
			// a queue listener.
			m_isTopic = true;
		}
		SaDebug.log("**********************");
		if (m_isTopic)
			SaDebug.log("Destination Type: topic.");
		else
			SaDebug.log("Destination Type: queue.");
		SaDebug.log("**********************");
	}
	
	private void handleDurability(Node node)
	{
		// Relies on handleDestinationType having run; for queues the subscription-durability
		// element is ignored and m_isDurable stays false.
		if (isTopic())
		{
			String durability = 
				XMLUtils.getTextFromTagName(node, "jms-subscription-durability");
			// Only the exact text durable sets the flag; an absent element or other values such as
			// non-durable keep it false.
			if ((durability != null) && ("durable".equals(durability)))
				m_isDurable = true;
		}
	}
	
	private void handleEjbName(Node node)
						throws SaCannotCreateDescriptorException
	{
		// Must run before handleDestinationName, which uses this name as a profile lookup key.
		m_ejbName = 
				XMLUtils.getTextFromTagName(node, "ejb-name");
		if (m_ejbName == null)
		{
			SaDebug.log("SaMessageDrivenEjbDeploymentDescriptor.initialize: deployment descriptor missing ejb-name.");
			throw new SaCannotCreateDescriptorException("SaMessageDrivenEjbDeploymentDescriptor.initialize: deployment descriptor missing ejb-name.");
		}
		SaDebug.log("*********************");
		SaDebug.log("EJB Name: "+ m_ejbName);
		SaDebug.log("*********************");
	}
	
	private void handleSecurity(Node node)
	{
		// getElementsByTagName searches all descendants, not just direct children, and the cast
		// requires node to be an Element or ClassCastException is thrown.
		NodeList nodeList = 						
			((Element) node).getElementsByTagName("runAs-specified-identity");		
		int length = nodeList.getLength();
		
		//-- A run-as role is recorded only when the descriptor names one
		if(length == 0)
		{
			m_runAsSpecified = false;
			SaDebug.log("*************");
			SaDebug.log("runAs-specified-identity absent in XML.");
			SaDebug.log("*************");
		}
		else
		{
			// Only the first match is consulted; any further run-as elements are ignored.
			m_role = XMLUtils.getTextFromTagName(nodeList.item(0), "role-name");
			// A run-as element without role-name leaves m_runAsSpecified false, so callers see the
			// same result as when the element is absent.
			if(m_role == null)
			{
				SaDebug.log("************");
				SaDebug.log("role-name null. MDB will run without principle association.");
				SaDebug.log("************");
			}
			else
			{
				m_runAsSpecified = true;
				SaDebug.log("**************");
				SaDebug.log("runAs role name: " + m_role);
				SaDebug.log("**************");
			}	
		}
	}
	
	private void handleSelector(Node node)
	{
		// m_selector stays null when the element is absent; hasSelector reports the same fact.
		m_selector = 
				XMLUtils.getTextFromTagName(node, "jms-message-selector");
		if (m_selector != null)
			m_hasSelector = true;
					
	}
	
	private void handleTransactionAttribute(SaAssemblyDescriptor assemblyDesc)
	{
		// m_transactionType must already be non-null, which handleTransactionType guarantees. The
		// match is case-sensitive, so only Bean selects bean-managed; Container or any other text
		// takes the container branch.
		if (m_transactionType.equals("Bean"))
			m_transactionAttribute = 
				new SaTx_MessageDriven_BeanManaged();
					
		else
		{	
			// The attribute is read from element 0 of the assembly descriptor's container
			// transaction list.
			Vector allTransactions = 
					assemblyDesc.getContainerTransactions();
			SaContainerTransaction conTransaction = 
				(SaContainerTransaction)allTransactions.elementAt(0);
			String transAttribute = conTransaction.getTransactionAttribute();
			// Required yields a transacted session; NotSupported and anything unrecognized,
			// including a null attribute, end up as NotSupported with no transacted session.
			if ("Required".equals(transAttribute))
				{
					m_transactionAttribute = 
							new SaTx_MessageDriven_Required();
					m_transactedSession = true;
				}
			else if ("NotSupported".equals(transAttribute))
				m_transactionAttribute =
					new SaTx_MessageDriven_NotSupported();
			else
				{
					SaDebug.log("SaMessageDrivenEjbDeploymentDescriptor.initialize: unable to determine transaction-attribute, defaulting to NotSupported.");
					m_transactionAttribute = 
							new SaTx_MessageDriven_NotSupported();
				}
			SaDebug.log("*********************");
			SaDebug.log("Transaction Attribute: "+m_transactionAttribute);
			SaDebug.log("*********************");
		}
	}
	
	private void handleTransactionType(Node node)
	{
		m_transactionType = 
				XMLUtils.getTextFromTagName(node, "transaction-type");
		// An absent transaction-type is treated as bean-managed, so handleTransactionAttribute
		// then skips the assembly descriptor entirely.
		if (m_transactionType == null)
				m_transactionType = "Bean";
		SaDebug.log("*********************");
		SaDebug.log("Transaction Type: "+m_transactionType);
		SaDebug.log("*********************");
	}

	private void handleTypeName(Node node)
						throws SaCannotCreateDescriptorException
	{
		// The ejb-class text is kept as-is; no class loading or validation happens here.
		m_typeName = XMLUtils.getTextFromTagName(node, "ejb-class");
		if (m_typeName == null)
		{
			SaDebug.log("SaMessageDrivenEjbDeploymentDescriptor.initialize: deployment descriptor missing ejb-class.");
			throw new SaCannotCreateDescriptorException("SaMessageDrivenEjbDeploymentDescriptor.initialize: deployment descriptor missing ejb-class.");
		}
		SaDebug.log("*********************");
		SaDebug.log("Type Name: "+m_typeName);
		SaDebug.log("*********************");
	}
	
	public boolean	hasSelector()
	{
		return m_hasSelector;
	}
	
	/**
	 * Required order: handleDestinationType before handleDurability, which tests isTopic;
	 * handleEjbName before handleDestinationName, which keys lookups on the name;
	 * handleTransactionType before handleTransactionAttribute, which dereferences the type. An
	 * exception stops the chain, leaving later fields at their defaults.
	 */
	public void initialize(Node node,SaAssemblyDescriptor assemblyDesc)
									throws SaCannotCreateDescriptorException
	{
		handleDestinationType(node);
		handleTypeName(node);
		handleEjbName(node);
		handleDestinationName(node);
		handleTransactionType(node);
		handleTransactionAttribute(assemblyDesc);
		handleAckSemantics(node);
		handleSelector(node);
		handleDurability(node);
		handleSecurity(node);
		setupEnvironmentForJNDI(node);
	}
	
	public boolean isDurable()
	{
		return m_isDurable;
	}
	
	public boolean	isTopic()
	{
		return m_isTopic;
	}
	
	public boolean runAsSpecified()
	{
		return m_runAsSpecified;
	}
	
	private void setupEnvironmentForJNDI(Node node)
	{
		//-- Get the env-entry elements and load the beans java:comp namespace
		Element enventry = null;
		// The four blocks below share one pattern: a null enumeration means no such children and
		// is skipped; otherwise each child element is wrapped and stored in the inherited table,
		// keyed by the name its wrapper reads.
		Enumeration eEnvEntries = XMLUtils.getChildrenWithTagName(node,"env-entry");
		if(eEnvEntries != null)
		{
	  		while( eEnvEntries.hasMoreElements())
	  		{
				enventry = (Element)eEnvEntries.nextElement();
		      	SaEnvEntry saEnvEntry = new SaEnvEntry(enventry);
				m_envEntries.put(saEnvEntry.getEnvEntryName(),saEnvEntry);
	  		}
		}

	  	//-- Get the ejb-ref elements and load the beans EJB RefTable
	  	Element ejbref = null;
	  	Enumeration eEjbRefs = XMLUtils.getChildrenWithTagName(node,"ejb-ref");
	  	if(eEjbRefs != null)
	  	{
		  	while(eEjbRefs.hasMoreElements())
		  	{
			 	ejbref = (Element)eEjbRefs.nextElement();
			 	SaEjbRef saEjbRef = new SaEjbRef(ejbref);
				m_ejbRefs.put(saEjbRef.getEjbRefName(), saEjbRef);
		  	}
	  	}

	  	//-- Get the security-role-ref elements and load the bean table
	  	Element securityRef = null;
	  	Enumeration eSecurityRefs = XMLUtils.getChildrenWithTagName(node,"security-role-ref");
	  	if(eSecurityRefs != null)
	  	{
		  	while(eSecurityRefs.hasMoreElements())
		  	{
			 	securityRef = (Element)eSecurityRefs.nextElement();
			 	SaSecurityRoleRef saSecurityRef = new SaSecurityRoleRef(securityRef);
				m_securityRoleRefs.put(saSecurityRef.getRoleName(), saSecurityRef);
		  	}
	  	}

	  	//-- Get the resource-ref entries and load the bean table
	  	Element resourceRef = null;
	  	Enumeration eResourceRef = XMLUtils.getChildrenWithTagName(node,"resource-ref");
	  	if(eResourceRef != null)
	  	{
		  	while(eResourceRef.hasMoreElements())
		  	{
			 	resourceRef = (Element)eResourceRef.nextElement();
			 	SaResourceRef saResourceRef = new SaResourceRef(resourceRef);
				m_resourceRefs.put(saResourceRef.getResourceRefName(), saResourceRef);
		  	}
	  	}			  	
	}
}
