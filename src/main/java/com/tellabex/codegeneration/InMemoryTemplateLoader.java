package com.tellabex.codegeneration;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * This will allow for the dynamic use of templates during the run-time of an
 * application.
 */
public class InMemoryTemplateLoader implements ITemplateLoader
{
	/**
	 * Name to template text. A repeated name replaces its text.
	 */
	Hashtable m_nameToTemplateTable = new Hashtable();
	/**
	 * Play number, as a decimal string, to name. There is one entry per add, so a repeated name
	 * appears under several numbers.
	 */
	Hashtable m_templatePlayTable = new Hashtable();
	/**
	 * Number to path. Only the three-argument add fills this, so getTemplateNameCount can be lower
	 * than getModuleCount.
	 */
	Hashtable m_templateNameList = new Hashtable();

	/**
	 * This will add the template to the loader so it can be retreived later to
	 * match the template name
	 */
	public void addTemplate(String templateName, String template)
	{
		m_nameToTemplateTable.put(templateName, template);
		m_templatePlayTable.put(String.valueOf(m_templatePlayTable.size()),
				templateName);
	}

	/**
	 * This will add the full path and template to the loader so it can be
	 * retreived later to match the template name
	 */
	public void addTemplate(String path, String templateName, String template)
	{
		m_templateNameList.put(String.valueOf(m_templateNameList.size()),
				path);
		m_nameToTemplateTable.put(templateName, template);
		m_templatePlayTable.put(String.valueOf(m_templatePlayTable.size()),
				templateName);
	}

	/**
	 * This will add a template from any system resources loaded from this code
	 * base
	 */
	public void addTemplateFromSystemResources(String templateName,
			String filename)
	{
		StringBuffer sb;

		sb = new StringBuffer();

		// Any failure here, including a resource that is not found (a null stream), is swallowed
		// and leaves the loader unchanged.
		try
		{
			InputStream is;
			byte aBuffer[];
			int nAvail;

			// this will use the system class loader
			is = ClassLoader.getSystemResourceAsStream(filename);

			// Each chunk of up to 4096 bytes is decoded with the platform default charset.
			aBuffer = new byte[4096];
			nAvail = 0;

			while ((nAvail = is.read(aBuffer)) > 0)
				sb.append(new String(aBuffer, 0, nAvail));

			// The resource file name is recorded as the template's path.
			addTemplate(filename, templateName, sb.toString());
		}
		catch (Exception e)
		{
		}
	}

	public Object getModule(String templateName)
	{
		return m_nameToTemplateTable.get(templateName);
	}

	/**
	 * Gets the number of templates added to this loader
	 */
	public int getModuleCount()
	{
		return m_templatePlayTable.size();
	}

	/**
	 * retreives the module name for the specified play number
	 * 
	 * @param moduleNumber
	 *           The play number of the module that should be retreived
	 * @return The name of the module for the specified moduleNumber
	 */
	public String getModuleName(int moduleNumber)
	{
		String templateName = null;

		if ((moduleNumber >= 0) && (moduleNumber < getModuleCount()))
			templateName = (String) m_templatePlayTable.get(String
					.valueOf(moduleNumber));

		return templateName;
	}

	/**
	 * retreives the template name for the specified play number
	 * 
	 * @param moduleNumber
	 *           The play number of the template that should be retreived
	 * @return The name of the template for the specified moduleNumber
	 */
	public String getTemplateName(int moduleNumber)
	{
		String templateName = null;

		if ((moduleNumber >= 0) && (moduleNumber < getTemplateNameCount()))
			templateName = (String) m_templateNameList.get(String
					.valueOf(moduleNumber));

		return templateName;
	}

	/**
	 * Gets the total list of template files that this loader knows about(i.e.
	 * addTemplate, addTemplateFromSystemResources, etc)
	 */
	public int getTemplateNameCount()
	{
		return m_templateNameList.size();
	}

	public void initializeFromXml(Object xmlObject)
	{
	}
};
