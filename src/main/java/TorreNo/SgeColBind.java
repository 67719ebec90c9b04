/*
 * Holds one column bind: the values from setValues and setDetail, the raw option strings from
 * setOpts and, after processOpts, the parsed option table and an optional format object.
 * getPopCall turns the stored callback name into a loaded callback by trying several package
 * prefixes. processOpts should run after setOpts, since it rebuilds the options from the raw
 * strings.
 */
package TorreNo;

import Sa.SaFormat;
import Sa.SaUtil;

/**
 * A column bind of a SaRequest: where a result column goes (dest), its group and order in the
 * group, the populate callback that shows it and the column details.
 */
public class SgeColBind
{
   protected String dest;
   protected int group;
   protected int order;
   protected int size;
   protected String popCallName;
   protected Object client;
   protected int type_id;
   protected int compute_id;
   protected int assoc_col;
   protected int format_code;
   protected String type_name;
   protected String column_name;
   /**
    * Maps option names to values; processOpts replaces it whenever m_opts is set, so a table given
    * with setOptions only survives when m_opts is null.
    */
   protected java.util.Hashtable options;
   /**
    * Raw option strings of the form name:value, parsed by processOpts.
    */
   protected java.util.Vector    m_opts;
   // Set by SaRequest while making the callbacks
   protected int colNum;
   protected boolean handled;
   protected SaCbs cbs;
   protected SaFormat m_formatObject;

   public SaCbs getCbs()
   {
      return cbs;
   }

   public Object getClient()
   {
      return client;
   }

   public String getColName()
   {
      return column_name;
   }

   public String getDest()
   {
      return dest;
   }

   /**
    * Loads the populate callback by its name: as given, in TorreNo, in the utility package, then
    * in the application package. Null when none is named or found.
    */
   public SaIPopCall getPopCall(String utilPackage, String packageName)
   {
      if ( popCallName == null ) return null;
      // The first name that loads wins; e.g. with name "ShowCol" and utility package "U", the
      // tries are "ShowCol", "TorreNo.ShowCol", "U.ShowCol", then the same name in the application
      // package.
      SaIPopCall pop = SaCbs.loadSaIPopCall(popCallName);
      if ( pop == null )
         pop = SaCbs.loadSaIPopCall("TorreNo." + popCallName);
      if ( pop == null && utilPackage != null )
         pop = SaCbs.loadSaIPopCall(utilPackage + "." + popCallName);
      if ( pop == null && packageName != null )
         pop = SaCbs.loadSaIPopCall(packageName + "." + popCallName);
      return pop;
   }

   /**
    * Parses the options of the form name:value; the option Format names the SaFormat class
    * applied to the column's values.
    */
   public boolean processOpts()
   {
      if ( m_opts != null )
      {
         options = new java.util.Hashtable();
         // This local count hides the size field.
         int size = m_opts.size();
         for (int i = 0; i < size; i++ )
         {
            Object ob = m_opts.elementAt(i);
            if( ob instanceof java.lang.String )
            {
               String str = (String) ob;
               int pos = str.indexOf(':');
               // An entry needs a name before its first colon and at least one character after it:
               // "a:" and ":b" are skipped, and "Format : X" maps Format to "X". A later duplicate
               // name replaces an earlier one, and non-String elements are ignored.
               if (pos > 0 && pos + 1 < str.length() )
                  options.put(str.substring(0,pos).trim(),str.substring(pos + 1).trim());
            }
         }
      }
      if ( options == null ) return true;
      Object ob = options.get("Format");
      // Only a String Format value loads a format object; otherwise any format object loaded
      // earlier is kept.
      if ( ob instanceof String )
         m_formatObject = SaUtil.loadFormatObj((String) ob);
      return true;
   }

   public void setDest(String nm)
   {
      dest = nm;
   }

   public boolean setDetail(int type_id, int compute_id, int assoc_col, int format_code, String type_name, String column_name)
   {
      this.type_id = type_id;
      this.compute_id = compute_id;
      this.assoc_col = assoc_col;
      this.format_code = format_code;
      this.type_name = type_name;
      this.column_name = column_name;
      return true;
   }

   public boolean setOptions(java.util.Hashtable op)
   {
      options = op;
      return true;
   }

   public void setOpts(java.util.Vector opts)
   {
      m_opts = opts;
   }

   public boolean setValues(String dest, int group, int order, int size, String cbfunc, Object client)
   {
      this.dest = dest;
      this.group = group;
      this.order = order;
      this.size = size;
      // The callback name stored here is what getPopCall resolves.
      this.popCallName = cbfunc;
      this.client = client;
      return true;
   }
}
