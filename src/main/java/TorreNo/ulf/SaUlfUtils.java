/*
 * Provides static helpers shared by the ULF components for reading settings, plus a command-line
 * tool that reports what a component class is and which properties it accepts. The string helpers
 * normalise application names, interpret loosely written booleans, look up a property in a primary
 * set before a fallback, and turn DOM attributes into Properties. main loads the named class by
 * reflection and tests it against each ULF interface. It prints the rows returned by
 * getPropertyInfo through printParamInfo, whose six columns match the rows the components build.
 */
package TorreNo.ulf;

import TorreNo.SaCommandLine;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SaUlfUtils
{

    /**
     * A choice list in the pipe-separated form that makeChoiceStringFromStrings produces.
     */
    public static final String TRUE_FALSE = new String("true|false");

    public SaUlfUtils() {}

    // returns msecs
    public static long getAccessTime(String dirname, String fileName)
    {
        // Null or empty names give -1, which is distinct from the 0 that File.lastModified gives
        // for a missing file.
        if (fileName == null) return -1L;
        if (fileName.length() < 1) return -1L;

        File f = null;
        try
        {
            File fchk = new File(fileName);
            // An absolute name ignores the directory: ("/tmp", "a.txt") reads /tmp/a.txt, but
            // ("/tmp", "/data/a.txt") reads /data/a.txt, because File with a null parent uses the
            // name alone.
            if (fchk.isAbsolute()) dirname = null;

            f = new File(dirname, fileName);
            return f.lastModified();

        }
        catch(Exception e) { return -1L; }
    }


    public static String getAppNameFromString(String appName)
    {
        if (appName == null) return null;
        int len = appName.length();
        if (len < 1) return appName;

        // Adds a leading slash and a .class suffix only where they are missing: "state" becomes
        // "/state.class" and "/state.class" is returned unchanged, while an empty string is
        // returned as it came.
        String name = appName;

        if (! name.startsWith("/")) name = new StringBuffer("/").append(name).toString();
        if (! name.endsWith(".class")) name = new StringBuffer(name).append(".class").toString();

        return name;
    }


    public static boolean getBooleanFromString(String value, boolean def)
    {
        if (value != null)
        {
            if (value.length() >= 1)
            {
                // Only the first letter is checked, and only against the opposite of the default.
                // With def false, just t or T gives true; with def true, just f or F gives false.
                // So "yes" yields false or true depending on def.
                if (! def)
                {
                    if ((value.startsWith("t")) || (value.startsWith("T")) ) return true;
                    else return false;
                }
                else
                {
                    if ((value.startsWith("f")) || (value.startsWith("F")) ) return false;
                    else return true;
                }
            }
        }

        // Null or empty input falls through to the default.
        return def;
    }



    public static String getPropFromProps(String propName, Properties primary, Properties fallback)
    {
        if (propName == null) return null;

        String val = null;

        // A value in primary wins even when fallback also has one; null comes back only when
        // neither set has the name or propName is null.
        if (primary != null)
        {
            val = primary.getProperty(propName);
            if (val != null) return val;
        }
        if (fallback != null)
        {
            val = fallback.getProperty(propName);
            if (val != null) return val;
        }


        return null;
    }


    public static Properties getPropsFromAttributes(NamedNodeMap map)
    {
        Properties props = new Properties();

        // A null map yields an empty set rather than null, so callers can read from the result
        // directly.
        if (map == null) return props;

        int length = map.getLength();
        for (int i=0; i<length; i++)
        {
            Node n = map.item(i);
            if (n != null)
            {
                String nm = n.getNodeName();
                String val = n.getNodeValue();
                // Attributes lacking a name or value are left out instead of stored, since
                // Properties rejects null keys and values.
                if (nm != null && val != null) props.put(nm, val);
            }
        }

        return props;
    }

    public static void main(String[] args)
    {
        SaCommandLine cmd = new SaCommandLine(args);
        String clsName = cmd.argValueString("help");
        if ((clsName == null) || (clsName.length() < 1))
        {
            printUsage();
            return;
        }

        System.out.println("className : "+clsName);


        Object ob = null;

        try
        {
            // The class needs a public no-argument constructor; any failure is printed and then
            // reported again as Cannot load below.
            Class cls = Class.forName(clsName);
            ob = cls.newInstance();
        }
        catch(Throwable e)
        {
            System.out.println("ERROR : "+e.toString());
        }

        if (ob == null)
        {
            System.out.println("ERROR : Cannot load");
            return;
        }

        boolean found = false;
        String[][] params = null;

        // The checks are independent, so a class implementing several ULF interfaces prints a
        // section for each.
        if (ob instanceof SaIListener)
        {
            SaIListener listener = (SaIListener)ob;
            found = true;
            System.out.println("TYPE : TorreNo.ulf.SaIListener");
            System.out.println("ULF TAG : Listener");
            params = listener.getPropertyInfo();
            printParamInfo(params);
        }

        if (ob instanceof SaIInputObject)
        {
            SaIInputObject input = (SaIInputObject)ob;
            found = true;
            System.out.println("TYPE : TorreNo.ulf.SaIInputObject");
            System.out.println("ULF TAG : InputDevice");
            params = input.getPropertyInfo();
            printParamInfo(params);
        }

        if (ob instanceof SaIOutputObject)
        {
            SaIOutputObject output = (SaIOutputObject)ob;
            found = true;
            System.out.println("TYPE : TorreNo.ulf.SaIOutputObject");
            System.out.println("ULF TAG : OutputDevice");
            params = output.getPropertyInfo();
            printParamInfo(params);
        }

        if (ob instanceof SaIListenerEngine)
        {
            SaIListenerEngine engine = (SaIListenerEngine)ob;
            found = true;
            System.out.println("TYPE : TorreNo.ulf.SaIListenerEngine");
            // Engines print no property table, since no getPropertyInfo call is made for them.
            System.out.println("NO ULF TAG");
        }

        if (ob instanceof SaIRequestHandler)
        {
            SaIRequestHandler handler = (SaIRequestHandler)ob;
            found = true;
            System.out.println("TYPE : TorreNo.ulf.SaIRequestHandler");
            System.out.println("ULF TAG : RequestHandler");
            params = handler.getPropertyInfo();
            printParamInfo(params);
        }

        if (ob instanceof SaIRequestExecutor)
        {
            SaIRequestExecutor executor = (SaIRequestExecutor)ob;
            found = true;
            System.out.println("TYPE : TorreNo.ulf.SaIRequestExecutor");
            System.out.println("ULF TAG : Executor");
            params = executor.getPropertyInfo();
            printParamInfo(params);
        }


        if (! found)
        {
            System.out.println("The class is not part of the base ULF framework.");
            System.out.println("It is not a TorreNo.ulf.SaIListener");
            System.out.println("It is not a TorreNo.ulf.SaIListenerEngine");
            System.out.println("It is not a TorreNo.ulf.SaIInputObject");
            System.out.println("It is not a TorreNo.ulf.SaIOutputObject");
            System.out.println("It is not a TorreNo.ulf.SaIRequestHandler");
            System.out.println("It is not a TorreNo.ulf.SaIRequestExecutor");
        }
    }


    public static String makeChoiceStringFromStrings(String[] strs)
    {
        if (strs == null) return null;

        StringBuffer sb = new StringBuffer();
        int sz = strs.length;
        // Null entries leave an empty slot between separators: {"a", null, "b"} gives "a||b", and
        // an empty array gives an empty string.
        for (int i=0; i<sz; i++)
        {
            if (strs[i] != null) sb.append(strs[i]);
            if (i < (sz - 1)) sb.append("|");
        }
        return sb.toString();
    }

    public static void printParamInfo(String[][] info)
    {
        System.out.println("");
        if ((info == null) || (info.length < 1))
        {
            System.out.println("No property info found");
            return;
        }

        System.out.println("Property INFO");
        System.out.println("");
        int len = info.length;

        for (int i=0; i<len; i++)
        {
            String[] el = info[i];
            // Rows that are null or empty are skipped, and missing or null columns print as blank,
            // so a two-column row still prints all six labels.
            if (el == null) continue;
            int size = el.length;
            if (size < 1) continue;

            String val = el[0];
            if (val == null) val = "";
            System.out.println("Property Name : "+val);

            val = null;
            if (size > 1) val = el[1];
            if (val == null) val = "";
            System.out.println("Decsrciption : "+val);

            val = null;
            if (size > 2) val = el[2];
            if (val == null) val = "";
            System.out.println("Java Type : "+val);

            val = null;
            if (size > 3) val = el[3];
            if (val == null) val = "";
            System.out.println("Default Value : "+val);

            val = null;
            if (size > 4) val = el[4];
            if (val == null) val = "";
            System.out.println("Choices : "+val);

            val = null;
            if (size > 5) val = el[5];
            if (val == null) val = "";
            System.out.println("Editor Class Name : "+val);

            System.out.println("");
        }

    }

    public static void printUsage()
    {
        // Written to standard error, unlike the report itself.
        System.err.println("Usage : java TorreNo.ulf.SaUlfUtils -help className");
    }


}
