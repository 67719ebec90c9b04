/*
 * Plain record of one site in an HTML page, held in public fields.
 */
package TorreNo;

// Information about a site in an html page.
public class SaSiteStruct
{
	public String m_site;
	public String m_temp;
	public int m_kind;
	public SaSiteCallback m_func;
	public Object m_client;
	public String m_value;
}
