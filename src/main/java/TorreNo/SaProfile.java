package TorreNo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  An SaProfile is an object wrapper for the INI file. The program using the 
  SaProfile can use the methods in this class to get information from an INI
  file. This class is a general plug in class to get common 
  functionality that is needed by Standalone and Lbb Servlet.
*/

public class SaProfile
{

   // section name -> Vector of raw "name=value" lines
   protected Hashtable m_table = null;

   // section name -> Hashtable of upper-cased names to values
   protected Hashtable m_tableTables = null;

   // cache of file path
   protected String m_filepath = null;

   // last time profile was read from disk (milliseconds from epoch)
   protected long m_lastModified;


   /**
     Constructs an operational but empty Profile object
   */
   public SaProfile()
   {
      m_table = null;
   }


   /**
     Returns a shallow copy of this Profile; the section tables are
     copied, the sections themselves are shared.
   */
   public Object clone()
   {
      // Both tables are copied only when present, so an unloaded profile clones to an unloaded
      // one; the section Vectors and name tables inside stay shared between the two profiles.
      SaProfile newProfile = new SaProfile();
      
      newProfile.m_filepath     = m_filepath;
      newProfile.m_lastModified = m_lastModified;

      if ( m_table != null )
          newProfile.m_table = (Hashtable) m_table.clone();
      if ( m_tableTables != null )
          newProfile.m_tableTables = (Hashtable) m_tableTables.clone();

      return newProfile;
   }


   /**
     Retrieves a boolean value from the INI file.
   
      If the value isn't found or there's an error, then defaultBool
   */
   public boolean getBoolean(String section, String variable,
                                                 boolean defaultBool)
   {
      String sBoolean;
      boolean retVal;

      sBoolean = getString(section, variable, null);

      if (sBoolean == null)
         retVal = defaultBool;
      else 
      {
         try
         {
            // Boolean.valueOf gives true only for "true" in any case and false for any other text,
            // so "yes" or "1" yields false, not defaultBool.
            retVal = Boolean.valueOf(sBoolean).booleanValue();
         }
         catch (Exception e)
         {
            retVal = defaultBool;
         }
      }

      return retVal;
   }

/** puts the key=value pairs from a string into an array */
protected String[] getEntriesFromString(String val)
{
    String[] ret = null;
    int pos;

    if (val == null)
        return ( ret );

    if (val.length() < 1)
        return ( ret );

    int length = val.length();

    pos = val.indexOf('=');
    // No '=' at all, or a line starting with '=', has no name and gives null.
    if (pos <= 0)
        return ( ret );

    ret = new String[2];

    // Only the first '=' splits, so "a=b=c" gives name "A" and value "b=c".
    ret[0] = val.substring(0, pos);
    // Names are upper-cased here and getString upper-cases its lookup to match; " Port = 80 "
    // gives {"PORT", "80"}.
    ret[0] = ret[0].toUpperCase().trim();
    if (ret[0] == null)
        ret[0] = "";

    // A trailing '=' gives an empty value, so "debug=" gives {"DEBUG", ""}.
    if (pos >= length-1)
    {
        ret[1] = "";
    }
    else
    {
        ret[1] = val.substring(pos + 1);
        ret[1] = ret[1].trim();
        if (ret[1] == null)
            ret[1] = "";
    }

    return ( ret );
}


   /**
     Retrieves an integer value from the INI file.
   
      If the value isn't found or there's an error, then defValue
   */
   public int getInt(String section, String variable, int defValue)
   {
      int retVal;
      String sInt;

      sInt = getString(section, variable, null);

      if (sInt == null)
         retVal = defValue;
      else 
      {
         try
         {
            // A value that is not a whole number or is outside int range, such as "3000000000",
            // yields defValue.
            retVal = Integer.parseInt(sInt);
         }
         catch (Exception e)
         {
            retVal = defValue;
         }
      }

      return retVal;
   }   

   /**
     Retrieves the section specified by section from the INI file.
   
      If the section isn't found then SectionDef is returned
   */
   public Vector getSection(String section, Vector SectionDef)
   {
      Vector SectionVec = null;
      Vector RetSection = SectionDef;

      if ( m_table == null )
          return ( RetSection );

      // Returns the Vector held by the profile itself, so a caller's changes show in later
      // lookups; the section name must match exactly, case included.
      SectionVec = (Vector) m_table.get(section);
      if (SectionVec != null )
          RetSection = SectionVec;

      return RetSection;
   }

   // returns a hashtable for the named section only
   public Hashtable getSectionNameValuePairs(String section,
                                             Hashtable defaultSection)
   {
       Hashtable retVal;

       // Only m_table decides whether the profile is loaded.
       if (!loaded())
        return ( defaultSection );

       Hashtable inHash = (Hashtable) m_tableTables.get(section);
       if (inHash == null)
        retVal = defaultSection;
       else
        retVal = (Hashtable) inHash.clone();

       return ( retVal );
   }

   public synchronized String[] getSectionNames()
   {
       String ret[] = null;
       int i;
       Object obj;
       String str;

       if (m_table == null)
        return ( null );

       int size = m_table.size();
       if (size < 1)
            return ( null );

       ret = new String[size];

       i = 0;
       // Names come in Hashtable order, not file order, and a key that is not a String leaves a
       // null entry.
       for (Enumeration e = m_table.keys(); e.hasMoreElements(); i++ )
       {
            obj = e.nextElement();
            str = null;
            if (obj != null && obj instanceof String)
                str = (String) obj;

            // Keeps the index inside the array should the enumeration yield more keys than size
            // reported.
            if (i >= size)
                break;

            ret[i] = str;
       }

       return ( ret );
   }

   /**
     Retrieves a string value from the INI file.
   
      If the value isn't found, then defaultStr is returned
   */
   public String getString(String section, String variable,
                                             String defaultStr)
   {
        Vector SectionVec = null;
        String RetString = defaultStr;
        int i, size, cmdPos;
        String key;
        Object ob = null;
        String tmp = null;

        // A null section or variable returns the default.
        if ((m_table == null) || (section == null) || (variable == null))
            return RetString;

        if (m_tableTables != null)
        {
            // When the section has a name table, it alone answers and the line scan below is never
            // reached.
            ob = m_tableTables.get(section);
            // use hashtable retrieval
            if (ob != null && ob instanceof Hashtable)
            {
                Hashtable ht = (Hashtable)ob;
                // The table holds upper-cased names, so lookups are case-insensitive.
                variable = variable.toUpperCase();
                ob = ht.get(variable);
                if (ob != null && ob instanceof String)
                {
                    tmp = (String)ob;
                    return ( tmp );
                }
                else
                    return ( RetString );
            }
        }

        // The line scan serves sections that have lines but no name table, as built by
        // load(Hashtable) when a section is absent from m_tableTables.
        SectionVec = (Vector) m_table.get(section);

        if (SectionVec == null)
            return RetString;

        size = SectionVec.size();
        for (i = 0; i < size; i++)
        {
            tmp = (String) SectionVec.elementAt(i);
            cmdPos = tmp.indexOf("=");
            key = new String(tmp.substring(0, cmdPos).trim());
            // The loop does not stop at a match, so of duplicate names the last line wins, the
            // same as the table put in load.
            if (key.equalsIgnoreCase(variable))
                RetString = new String(tmp.substring(cmdPos + 1).trim());
        }

        return RetString;
   }


   /**
     Returns true if the profile is empty (contains no sections)
   */
   public boolean isEmpty()
   {
      if ( !loaded() )
        return true;

      return ( (m_table.isEmpty()) && (m_tableTables.isEmpty() ) );
   }

   /** loads a profile from a data input stream */
   public boolean load(DataInputStream fData)
   {
      boolean retVal = true;

      try
      {
         String sLine, sSection = null;
         String[] strVals = null;
         int cmdPos;
         Vector SectionVec = null;
         Hashtable t = null;
         char firstChar;

         // Fresh tables replace any earlier content, so a reload never merges with old data.
         m_table = new Hashtable();
         m_tableTables = new Hashtable();

         // DataInputStream.readLine maps each byte to one char, so the input is read as
         // single-byte text.
         sLine = fData.readLine();
         while (sLine != null)
         {
            // Empty lines are skipped, but a line holding only blanks is not empty.
            if (sLine.length() == 0)
            {
               sLine = fData.readLine();
               continue;
            }

            // Headers and ';' comments are recognised only in the first column.
            firstChar = sLine.charAt(0);
            if (firstChar == '[')
            {
               sSection = null;
               SectionVec = null;
               // A header without ']' takes the rest of the line as its name, so "[Main" opens
               // "Main".
               cmdPos = sLine.indexOf(']');
               if (cmdPos == -1)
                  cmdPos = sLine.length();
               // "[]" opens no section; since SectionVec was cleared above, the lines after it are
               // dropped until the next valid header.
               if (cmdPos > 1)
               {
                  // The name is not trimmed, so "[ A ]" is section " A ".
                  sSection = new String(sLine.substring(1, cmdPos));

                  SectionVec = (Vector) m_table.get(sSection);
                  t = (Hashtable) m_tableTables.get(sSection);


                  // A repeated header reopens the existing section, so its lines append to the
                  // earlier ones.
                  if (SectionVec == null)
                  {
                     SectionVec = new Vector();
                     t = new Hashtable();
                     m_table.put(sSection, SectionVec);
                     m_tableTables.put(sSection, t);
                  }

               }
            }
            else if (SectionVec == null)
            {
               // Lines before the first valid header are dropped.
               sLine = fData.readLine();
               continue;
            }
            else if (firstChar != ';')
            {
               // Every non-comment line goes into the Vector, including lines without '='; only
               // lines with a name reach the table.
               SectionVec.addElement(sLine.trim());
               strVals = getEntriesFromString(sLine);
               if (strVals != null && strVals.length == 2 &&
                    strVals[0] != null && strVals[1] != null &&
                    t != null)
               {
                   // A later duplicate name overwrites the earlier value.
                   t.put(strVals[0], strVals[1]);
               }

            }
            sLine = fData.readLine();
         }
      }
      catch (IOException e)
      {
         retVal = false;
         // After a read error loaded() reports false.
         m_table = null;
      }

      return retVal;
   }

   /**
     Loads data from a profile file located at filepath.
   */
   public boolean load(String filepath)
   {
      boolean retVal = false;

      try
      {
         // The File is used only to read the timestamp.
         File file = new File(filepath);
         FileInputStream fStream = new FileInputStream(filepath);
         DataInputStream in = new DataInputStream(fStream);

         retVal = load(in);
         // Path and time are cached only on success, so refreshProfile keeps comparing against the
         // last good read.
         if ( retVal )
         {
            // cache read file path
            m_filepath = filepath;
            // cache read file time
            m_lastModified = file.lastModified();
         }
         in.close();
      }
      catch (FileNotFoundException e) 
      {
         retVal = false;
      }
      catch (IOException e)
      {
          retVal = false;
      }

      return retVal;
   }

   /**
     Loads data from a profile located on another server,
     read over a socket connection.
   */
   public boolean load(String hostname, int port)
   {
       boolean retVal = false;

       try
       {
           // load reads until end of stream, so the peer must close the connection after sending
           // the profile.
           Socket profileSocket = new Socket(hostname, port);
           DataInputStream in = new DataInputStream(
                                    profileSocket.getInputStream());

           retVal = load(in);

           profileSocket.close();
       }
       catch (FileNotFoundException e)
       {
            retVal = false;
       }
       catch (IOException e)
       {
           retVal = false;
       }

       return retVal;
   }

   /**
     Load data from a profile which is a normal string buffer
   */
   public boolean load(StringBuffer ini)
   {
       if (ini == null)
        return ( false );

       // StringBufferInputStream passes on only the low eight bits of each char, so characters
       // beyond that range change.
       StringBufferInputStream sbis = new StringBufferInputStream(
                                                 ini.toString());
       DataInputStream in = new DataInputStream(sbis);

       return ( load(in) );
   }

   /**
    * Expects section name mapped to a Hashtable of name to String value.
    */
   public boolean load(Hashtable profTable)
   {
        m_table = new Hashtable();
        m_tableTables = new Hashtable();

        // An empty table still leaves a loaded, empty profile.
        if (profTable.isEmpty())
            return ( true );

        Enumeration eSections = profTable.keys();
        while (eSections.hasMoreElements())
        {
            String sectionName = (String) eSections.nextElement();
            Vector vSection = new Vector();
            Hashtable htSection = (Hashtable) profTable.get(sectionName);
            // Names are stored upper-cased, as load(DataInputStream) does, so getString finds them
            // in any case.
            Hashtable htUpper = new Hashtable();
            m_tableTables.put(sectionName, htUpper);

            Enumeration eNames = htSection.keys();
            while (eNames.hasMoreElements())
            {
                String name = (String) eNames.nextElement();
                String value = (String) htSection.get(name);
                htUpper.put(name.toUpperCase(), value);

                // Lines are rebuilt as "name=value" in Hashtable order.
                vSection.addElement( (new StringBuffer(name)).append(
                    "=").append(value).toString());
            }

            m_table.put(sectionName, vSection);
        }

        return ( true );
   }

   /** Returns whether a profile is currently loaded or not. */
   public boolean loaded()
   {
       return ( (m_table != null) );
   }

   /** re-reads the profile file if it changed since it was last read. */
   public boolean refreshProfile()
   {
      synchronized ( this )
      {
         boolean result = false;
         if ( m_filepath != null )
         {
            // File.lastModified gives 0 for a missing file; that differs from the cached time, so
            // a reload is tried, fails and the old data is restored.
            long currentModified = new File(m_filepath).lastModified();
            // if profile didn't change just return (false)
            if ( currentModified == m_lastModified )
               return result;
            // The file is read into a separate profile, so the current tables stay in place and
            // complete until the new ones are ready.
            SaProfile fresh = new SaProfile();
            // On success the cached time is updated; on failure the old time stays, so the
            // next call tries again.
            if ( fresh.load( m_filepath ) )
            {
               // if load file worked!
               m_tableTables  = fresh.m_tableTables;
               m_table        = fresh.m_table;
               m_lastModified = fresh.m_lastModified;
               result = true;
            }
         }
         return result;
      }
   }

   /**
     Returns a string representation of this profile.
   */
   public String toString()
   {
      if ( m_table == null )
         return new String("");

      Object key = null;
      Vector vec = null;
      StringBuffer sLine = new StringBuffer();

      // Output follows Hashtable order with the stored lines, trimmed and without comments, so it
      // need not match the source file.
      for (Enumeration e = m_table.keys(); e.hasMoreElements(); )
      {
         key = e.nextElement();
         vec = (Vector)m_table.get(key);
         if ( vec != null )
         {
            sLine.append(new StringBuffer("[").append(key).append("]\n").
                 toString());
            for (int pos=0, max=vec.size(); pos < max; pos++ )
               sLine.append((new StringBuffer(String.valueOf(vec.elementAt(
                                   pos)))).append("\n").toString());
         }
      }
      return sLine.toString();
   }

} // end of SaProfile class
