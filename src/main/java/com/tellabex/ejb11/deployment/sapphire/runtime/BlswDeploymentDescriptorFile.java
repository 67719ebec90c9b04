package com.tellabex.ejb11.deployment.sapphire.runtime;

import TorreNo.SaDebug;

import com.tellabex.xml.XMLUtils;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds one runtime descriptor for each enterprise-bean element, keyed by ejb name in m_dds. The
 * bean's kind comes from the standard descriptor, not from this XML.
 */
public class BlswDeploymentDescriptorFile {
	public HashMap m_dds = new HashMap();

	public BlswDeploymentDescriptorFile(
		SaEjbJarDeploymentDescriptor ejbJarDeploymentDescriptor,
		String blswDeploymentDescriptorXml) {
		createDeploymentDescriptors(
			ejbJarDeploymentDescriptor,
			blswDeploymentDescriptorXml);
	}

	public final void createDeploymentDescriptors(
		SaEjbJarDeploymentDescriptor ejbJarDeploymentDescriptor,
		String blswDeploymentDescriptor) {

		// With null or empty XML, m_dds stays empty and getBeanDescriptor returns null for every
		// bean.
		if (blswDeploymentDescriptor == null
			|| blswDeploymentDescriptor.equals("")) {
			SaDebug.log(
				"BlswDeploymentDescriptorFile.createDeploymentDescriptors: BLSW proprietary XML not in jar.");
			//
			// if there is no deployment information in the specified file bail out
			//
			return;
		}

		//
		// get the xml dom tree
		//
		Document dom =
			XMLUtils.getDocFromXMLString(
				"blsw ejb jar deployment descriptor",
				blswDeploymentDescriptor);
		// A document with no child nodes is handled the same as a parse failure.
		if (dom == null || dom.hasChildNodes() == false) {
			SaDebug.log(
				"BlswDeploymentDescriptorFile.createDeploymentDescriptors: unable to create deployment descriptors from XML in jar.");
			return;
		}

		//
		// get a reference to the root of the xml document
		//
		Element element = dom.getDocumentElement();

		//
		// look for enterprise beans
		//
		NodeList nodes = element.getElementsByTagName("enterprise-bean");
		// getElementsByTagName searches all descendants, not just direct children of the root.
		int numNodes = nodes.getLength();
		String ejbName = null;
		for (int idx = 0; idx < numNodes; ++idx) {
			Node node = nodes.item(idx);
			// A repeated ejb-name replaces the earlier entry, since each create method puts by
			// name.
			ejbName = XMLUtils.getTextFromTagName(node, "ejb-name");

			//
			// determine what type of bean this is
			//
			Object theBean = ejbJarDeploymentDescriptor.getBeanDescriptor(ejbName);
			// A name that is absent from the standard descriptor, or is of another kind, is logged
			// and gets no entry.
			if (theBean instanceof SaMessageDrivenEjbDeploymentDescriptor) {
				createMessageDrivenDeploymentDescriptor(ejbName, node);
			} else if (theBean instanceof SaSessionDescriptor) {
				boolean stateful = ((SaSessionDescriptor) theBean).isStateful();
				if (stateful) {
					createStatefulSessionDeploymentDescriptor(ejbName, node);
				} else {
					createStatelessSessionDeploymentDescriptor(ejbName, node);
				}
			} else if (theBean instanceof SaEntityDescriptor) {
				createEntityDeploymentDescriptor(ejbName, node);
			} else {
				//
				// nothing to create here (either didn't find in standard ejb jar
				// deployment xml or unknown type of bean (so we can't process it)
				//
				SaDebug.log(
					"BlswDeploymentDescriptorFile.createDeploymentDescriptors: could not find information in ejb jar deployment descriptor for " + ejbName);
			}
		}
	}

	/**
	 * Entity beans get the pool settings plus their own two flags.
	 */
	protected final void createEntityDeploymentDescriptor(String ejbName, Node node) {

		BlswEntityDeploymentDescriptor dd = new BlswEntityDeploymentDescriptor();
		dd.setEjbName(ejbName);

		//
		// common across stateless & entity pool attributes
		//
		setPooledAttributes(dd, node);

		//
		// now set entity bean specific parameters
		//
		String argVal = XMLUtils.getTextFromTagName(node, "passivation-enabled");
		// Boolean.valueOf is true only for "true", ignoring case; text such as "yes" sets false.
		// An absent tag keeps the default.
		if (argVal != null) {
			dd.setPassivationEnabledFlag(Boolean.valueOf(argVal).booleanValue());
		}

		argVal = XMLUtils.getTextFromTagName(node, "read-only");
		if (argVal != null) {
			dd.setReadOnlyFlag(Boolean.valueOf(argVal).booleanValue());
		}

		//
		// store the descriptor in the map
		//
		m_dds.put(ejbName, dd);
	}

	protected final void createMessageDrivenDeploymentDescriptor(String ejbName, Node node) {

		BlswMessageDrivenDeploymentDescriptor dd = new BlswMessageDrivenDeploymentDescriptor();
		dd.setEjbName(ejbName);

		//
		// what is the destination this bean is listening on?
		//
		String destination = XMLUtils.getTextFromTagName(node, "destination");
		// Without a destination the bean gets no entry at all, so getBeanDescriptor returns null
		// for it.
		if (destination != null) {
			dd.setDestination(destination);
		} else {
			//
			// nothing to process without a destination name
			//
			return;
		}

		//
		// what is the JMS server this bean will get its messages from?
		// defaults to SonicJMS
		//
		String pluggableJMS = XMLUtils.getTextFromTagName(node, "pluggableJms");
		// If the tag is absent, the descriptor keeps its default JMS setting.
		if (pluggableJMS != null) {
			dd.setPluggableJMS(pluggableJMS);
		}

		//
		// store the descriptor in the map
		//
		m_dds.put(ejbName, dd);
	}

	protected final void createStatefulSessionDeploymentDescriptor(String ejbName, Node node) {

		BlswStatefulSessionDeploymentDescriptor dd = new BlswStatefulSessionDeploymentDescriptor();
		dd.setEjbName(ejbName);

		//
		// enable passivation for this ejb?
		//
		String argVal = XMLUtils.getTextFromTagName(node, "passivation-enabled");
		if (argVal != null) {
			dd.setPassivationEnabledFlag(Boolean.valueOf(argVal).booleanValue());
		}

		//
		// passivation threshold
		//
		argVal = XMLUtils.getTextFromTagName(node, "passivation-threshold");
		if (argVal != null) {
			// Long.valueOf throws NumberFormatException on text such as "10s". Nothing here
			// catches it, so the whole pass ends and later beans get no descriptor.
			dd.setPassivationThreshold(Long.valueOf(argVal).longValue());
		}

		//
		// maximum number of remotes
		//
		argVal = XMLUtils.getTextFromTagName(node, "maximum-remotes");
		if (argVal != null) {
			dd.setMaximumRemotes(Long.valueOf(argVal).longValue());
		}

		//
		// session timeout
		//
		argVal = XMLUtils.getTextFromTagName(node, "session-timeout");
		if (argVal != null) {
			dd.setSessionTimeout(Long.valueOf(argVal).longValue());
		}

		//
		// store the descriptor in the map
		//
		m_dds.put(ejbName, dd);
	}

	protected final void createStatelessSessionDeploymentDescriptor(String ejbName, Node node) {

		BlswStatelessSessionDeploymentDescriptor dd =
			new BlswStatelessSessionDeploymentDescriptor();
		dd.setEjbName(ejbName);

		//
		// common across stateless & entity pool attributes
		//
		setPooledAttributes(dd, node);

		//
		// store the descriptor in the map
		//
		m_dds.put(ejbName, dd);
	}

	/**
	 * Returns null for any bean that got no entry.
	 */
	public final BlswDeploymentDescriptor getBeanDescriptor(String ejbName) {
		return (BlswDeploymentDescriptor) m_dds.get(ejbName);
	}

	/**
	 * Shared by entity and stateless session beans; stateful beans have no pool settings.
	 */
	protected final void setPooledAttributes(
		BlswPooledEjbDeploymentDescriptor dd,
		Node node) {
		//
		// the initial pool size
		//
		String argVal = XMLUtils.getTextFromTagName(node, "initial-pool-size");
		if (argVal != null) {
			// Integer.valueOf throws on non-numeric text, which ends the whole pass just as the
			// Long fields do.
			dd.setInitialPoolSize(Integer.valueOf(argVal).intValue());
		}

		//
		// the pool cache limit
		//
		argVal = XMLUtils.getTextFromTagName(node, "pool-cache-limit");
		if (argVal != null) {
			dd.setPoolCacheLimit(Integer.valueOf(argVal).intValue());
		}

		//
		// use the pool reaper
		//
		argVal = XMLUtils.getTextFromTagName(node, "use-pool-reaper");
		if (argVal != null) {
			dd.setUseReaperFlag(Boolean.valueOf(argVal).booleanValue());
		}
	}
}
