package com.tellabex.codegeneration;

/**
 * This defines the minimum methods that a template loader(really, any loader)
 * must fullfill
 * 
 */
public interface ITemplateLoader
{

	/**
	 * Template text stored under the given name.
	 */
	public Object getModule(String moduleName);

	/**
	 * Number of templates in play order.
	 */
	public int getModuleCount();

	/**
	 * Name at a play number. The in-memory loader gives null when the number is out of range.
	 */
	public String getModuleName(int moduleNumber);

	/**
	 * retreives the template name for the specified play number
	 * 
	 * @param moduleNumber
	 *           The play number of the module that should be retreived
	 * @return The name of the template for the specified moduleNumber
	 */
	public String getTemplateName(int moduleNumber);

	/**
	 * Gets the total list of template files that this loader knows about(i.e.
	 * addTemplate, addTemplateFromSystemResources, etc)
	 */
	public int getTemplateNameCount();

	/**
	 * The in-memory loader ignores this.
	 */
	public void initializeFromXml(Object xmlObject);

};
