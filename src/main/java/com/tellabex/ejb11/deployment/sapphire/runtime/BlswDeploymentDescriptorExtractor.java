/*
 * Returns the proprietary descriptor XML stored in the META-INF entry of a given jar as a string,
 * using the inherited jar-reading helper.
 */
package com.tellabex.ejb11.deployment.sapphire.runtime;

import com.tellabex.ejb11.util.XMLJarExtractor;

import java.io.File;

public class BlswDeploymentDescriptorExtractor extends XMLJarExtractor {

	private static final String BLSW_EJB_DD = "META-INF/blsw-ejb-jar.xml";

	public BlswDeploymentDescriptorExtractor(File jarFile) {
		m_jar = jarFile;
	}

	public String getDeploymentDescriptor() {
		return loadXmlFromJar(BLSW_EJB_DD);
	}
}
