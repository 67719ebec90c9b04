/*
 * Maps type names to converters that turn values into strings and back, filled at class load with
 * primitive names, full java.lang names and short names such as "Integer". Converters can be added
 * or removed at run time, also from newline-separated "type=class" text. The lookup uses the
 * object's runtime class name, and an optional table keeps objects that have no converter so they
 * can be returned unchanged on the way back.
 */
package Sa;

import SaC.SaConvertBoolean;
import SaC.SaConvertChar;
import SaC.SaConvertDouble;
import SaC.SaConvertFloat;
import SaC.SaConvertInt;
import SaC.SaConvertInteger;
import SaC.SaConvertJavaLangBoolean;
import SaC.SaConvertJavaLangCharacter;
import SaC.SaConvertJavaLangDouble;
import SaC.SaConvertJavaLangFloat;
import SaC.SaConvertJavaLangLong;
import SaC.SaConvertJavaLangShort;
import SaC.SaConvertLong;
import SaC.SaConvertShort;
import SaC.SaConvertString;
import SaC.SaConvertStringBuffer;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class SaConverters
{
    protected static Hashtable m_converters = new Hashtable();

    static
    {
	LoadConverters();
    }

    /**
     * Putting the same key again replaces the old converter, so the short names share converter
     * classes with their java.lang names.
     */
    protected static synchronized void LoadConverters()
    {
	if(m_converters == null)
	    m_converters = new Hashtable();
	m_converters.put("int", new SaConvertInt());
	m_converters.put("long", new SaConvertLong());
	m_converters.put("float", new SaConvertFloat());
	m_converters.put("double", new SaConvertDouble());
	m_converters.put("short", new SaConvertShort());
	m_converters.put("boolean", new SaConvertBoolean());
	m_converters.put("char", new SaConvertChar());
	m_converters.put("java.lang.Integer", new SaConvertInteger());
	m_converters.put("java.lang.String", new SaConvertString());
	m_converters.put("java.lang.StringBuffer", new SaConvertStringBuffer());
	m_converters.put("java.lang.Long", new SaConvertJavaLangLong());
	m_converters.put("java.lang.Double", new SaConvertJavaLangDouble());
	m_converters.put("java.lang.Short", new SaConvertJavaLangShort());
	m_converters.put("java.lang.Float", new SaConvertJavaLangFloat());
	m_converters.put("java.lang.Boolean", new SaConvertJavaLangBoolean());
	m_converters.put("java.lang.Character", new SaConvertJavaLangCharacter());

	m_converters.put("String", new SaConvertString());
	m_converters.put("Integer", new SaConvertInteger());
	m_converters.put("StringBuffer", new SaConvertStringBuffer());
	m_converters.put("Long", new SaConvertJavaLangLong());
	m_converters.put("Double", new SaConvertJavaLangDouble());
	m_converters.put("Short", new SaConvertJavaLangShort());
	m_converters.put("Float", new SaConvertJavaLangFloat());
	m_converters.put("Boolean", new SaConvertJavaLangBoolean());
    }

    /**
     * The type is mapped only when SaUtil.loadObj returns an object that implements SaIConverter;
     * otherwise the table is not changed and the method returns false.
     */
    public static synchronized boolean registerConverter(
	String typeName,
	String coverterClass)
    {
	if(typeName == null || coverterClass == null)
	    return false;
	if(m_converters == null)
	    m_converters = new Hashtable();
	Object ob = SaUtil.loadObj(coverterClass);
	if(ob == null)
	    return false;
	if(! (ob instanceof SaIConverter))
	    return false;
	m_converters.put(typeName, ob);
	return true;
    }

    /**
     * Returns true even when the type had no converter.
     */
    public static synchronized boolean unregisterConverter(String typeName)
    {
	if(typeName == null)
	    return false;
	if(m_converters == null)
	    return false;
	m_converters.remove(typeName);
	return true;
    }

    public static synchronized SaIConverter getConverter(String typeName)
    {
	if(typeName == null)
	    return null;
	if(m_converters == null)
	    return null;
	Object ob = m_converters.get(typeName);
	if(ob instanceof SaIConverter)
	    return (SaIConverter) ob;
	return null;
    }

	public static String SaGetStringFromObject(Object ob)
	{
		return SaGetStringFromObject(ob,null);
	}

    /**
     * A boxed Integer looks up "java.lang.Integer", not "int", because getName gives the full
     * class name.
     */
    public static String SaGetStringFromObject(Object ob,Hashtable store)
    {
	try
	{
	    if(ob == null)
		return null;
	    Class c = ob.getClass();
	    if(c == null)
		return null;
	    String tname = c.getName();
	    if(tname == null)
		return null;
	    SaIConverter iconv = getConverter(tname);
	    if(iconv == null)
	    {
		// With no converter, a java.util.Date is kept under "java.util.Date::SA_TEMP_STORE" and
		// its toString is returned.
		if(store != null)
		{
		    store.put(tname+"::SA_TEMP_STORE",ob);
		}
		return ob.toString();
	    }
	    String ret = iconv.getAsString(ob);

	    return ret;
	} 
	catch (Throwable e)
	{
		return null;
	}
    }

	public static Object SaGetObjectFromString(
			String str,
			String typeName)
	{
		return SaGetObjectFromString(str,typeName,null);
	}

    public static Object SaGetObjectFromString(
			String str,
			String typeName,
			Hashtable store)
    {
		try
		{
			if(typeName == null)
			return null;
	    	SaIConverter iconv = getConverter(typeName);
	    	if(iconv == null)
			{
				// Returns the kept object for that type, or null, and ignores str, so a type with
				// no converter comes back as the same object it was stored as.
				if(store != null)
				{
					Object sob = store.get(typeName+"::SA_TEMP_STORE");
					return sob;
				}
				return null;
			}
			Object ret = iconv.setAsString(str);
			return ret;
		} 
		catch (Throwable e)
		{
			return null;
		}
    }

    public static boolean LoadConvertersFromConfigString(String str)
    {
		if(str == null)
			return false;
		// StringTokenizer skips empty tokens, so blank lines and a missing value never reach
		// registerConverter.
		StringTokenizer st = new StringTokenizer(str, "\n");
		int num_elements = st.countTokens();
		if (num_elements < 1)
		{
		    return false;
		}
		for(int i = 0; i < num_elements; i++)
		{
		    String first_token = st.nextToken();
	    	if(first_token == null)
				continue;
	    	if(first_token.length() > 0)
			{
		    	StringTokenizer ist = new StringTokenizer(first_token,"=");
		    	int inum_elements = ist.countTokens();
		    	// "a=b=c" registers type a with class b and ignores c; a line without "=" is
		    	// skipped.
		    	if(inum_elements >= 2)
		    	{
					String ifirst_token = ist.nextToken();
					String second_token = ist.nextToken();
					if(ifirst_token == null || ifirst_token.length() < 1)
						continue;
					if(second_token == null)
						second_token = "";
					registerConverter(ifirst_token,second_token);
		    	}
			}
		}
		// Returns true once there is at least one line, even if every registration failed.
		return true;
    }
}
