/*
 * Holds one bound argument: its name, type name, numeric type id and value, plus a raw list of
 * option strings. Callers set the fields and the option list through setOpts, then call
 * processOpts. processOpts turns the "name:value" strings into the options table and fills an
 * empty value from a "Default" option. The check-failed flag and last error are only stored here
 * for callers to read back.
 */
package TorreNo;

public class SgeArgBind
{
   protected String argname;
   protected String argval;
   protected int type_id;
   protected String argtype;
   protected java.util.Hashtable options;
   protected java.util.Vector    m_opts;
   protected boolean m_checkFailed;
   protected String m_lastError;
   
   public String getArgName()
   {
      return argname;
   }

   public String getArgType()
   {
      return argtype;
   }
   
   public String getArgVal()
   {
      return argval;
   }
   
   public boolean getCheckFailed() { return m_checkFailed; }
   
   public String getLastError() { return m_lastError; }
   
   public java.util.Hashtable getOptions()
   {
      return options;
   }

   public int getTypeId()
   {
      return type_id;
   }
                                
   public boolean processOpts()
   {
    // Every call starts from a fresh table, so a table given to setOptions is replaced here. The
    // table stays null when no option list was set.
    options = null;      
    if ( m_opts != null )
      {
         // parse strings of the form name:value and put into Hashtable - options
         if ( options == null ) options = new java.util.Hashtable();
         int size = m_opts.size();   
         for (int i = 0; i < size; i++ )
         {
            Object ob = m_opts.elementAt(i);
            if( ob instanceof java.lang.String )
            {
                if (ob != null)
                {
                    String str = (String) ob;
                    int pos = str.indexOf(':');
                    // Splits at the first colon only and needs a non-empty name and at least one
                    // character after the colon. For example, "Default: 5" gives name "Default"
                    // and value "5", and "a:b:c" gives "a" and "b:c". The strings ":x" and "a:"
                    // are skipped.
                    if (pos > 0 && pos + 1 < str.length() )
                    {
                        String nm = str.substring(0,pos);
                        String val = str.substring(pos + 1);
                        nm = nm.trim();
                        val = val.trim();
                        if ( val != null && nm != null )
                        {
                             // A repeated name overwrites the earlier value, and non-String
                             // elements of the list were already ignored above.
                             options.put(nm,val);
                        }
                    }
                }
            } 
         }
      }
      // The table is null here only when no option list was set, so no default is applied in that
      // case.
      if ( options == null ) return true;
      // now check for default
      if ( argval == null || argval.length() < 1 )
      {
          // The default is used only when the current value is null or empty, so a value already
          // set always wins.
          Object ob = options.get("Default");
          if ( ob != null && ob instanceof String )
          {
              String val = (String) ob;
              argval = val;
          }
      }
      return true;
   }
  
   public boolean setArgName(String name)
   {
      argname = name;
      return true;
   }

   public boolean setArgType(String nm)
   {
      argtype = nm;
      return true;
   }
   
   public boolean setArgVal(String nm)
   {
      argval = nm;
      return true;
   }
  
   public void setCheckFailed(boolean flag) {  m_checkFailed = flag; }
   
   public void setLastError(String flag) {  m_lastError = flag; }
   
   public boolean setOptions(java.util.Hashtable op)
   {
      options = op;
      return true;
   }
   
   public void setOpts(java.util.Vector opts    )
   {
      m_opts = opts;
   }
   public boolean setTypeId(int nm)
   {
      type_id = nm;
      return true;
   }
   
   public boolean setValues(int tid, String nm, String val)
   {
      argval = val;
      argname = nm;
      type_id = tid;
      return true;
   }
}
