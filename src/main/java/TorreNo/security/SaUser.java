package TorreNo.security;

import TorreNo.C;
import TorreNo.SaApp;
import TorreNo.SaDebug;
import TorreNo.SaHashtable;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Helper class to keep track of a user and also punt it to a State variables
 * that will persist over a session.
 */
public class SaUser 
  implements Serializable
{
  /**
   * Keys for m_vars and the state variables; EXPIRES names the state variable that holds the
   * expiry time in seconds.
   */
  public static final String PASSWORD = new String("pw");
  public static final String LOGINID = new String("lid");
  public static final String DN = new String("dn");
  public static final String ROLES = new String("roles");
  public static final String EXPIRES = new String("exp");
  public static final String EMAIL = new String("eMaIl");
	
  private String[] m_array;         //some users want string array access to this info
  private String m_name;              //login name
  private boolean m_authenticated;        //user authentocated?

  protected SaHashtable m_vars;                    //used to store info
  protected Vector m_stateVars;                   //list of items to punt to state vars
  protected SaApp m_app;                          //application this is associated with
  protected Vector m_timeOutVars;                      //vars that will timeout
  private long m_timeOutDuration;           //duration the timeout will last


  /**
   * Constructor for SaUser.  Push variables to state, will
   * automatically persist over any session timeout, but using the addTimeOutToStateVar
   * method, you can keep them around only for the duration of the time out.
   */
  public SaUser(SaApp appPtr) 
  {
    // This is in seconds, since writeToState adds it to the time in seconds: a write at second
    // 1000 gives an expiry of 1080.
    m_timeOutDuration = 80;
    m_vars = new SaHashtable();
    m_timeOutVars = new Vector();
    m_stateVars = new Vector();
    m_authenticated = false;
    m_app = appPtr;
  }



  /**
   * Adds a state variable name
   * @param s State variable name
   */
  public void addStateVarName(String s) {
    m_stateVars.addElement(s);
  }



  /**
   * Sets up a timeout for a state variable
   * @param s State variable name
   */
  public void addTimeOutToStateVar(String s) {
    m_timeOutVars.addElement(s);
  }

  

  /**
   * Does the attribute contain any of these values
   * @param attributeName Name of the attribute
   * @param values Values to check to see if any of these values are in the attribute
   * @return true if any of the enclosed values are in the attribute, false if not
   */
  public boolean attributeContains(String attributeName, Vector values) 
  {
    // An unset attribute has no list, so nothing can match.
    Vector allprops = getCSV(attributeName);
    if (allprops == null) return false;
    
    int sizemain = values.size();
    int size = allprops.size();

    // The first match ends the search, and null entries on either side never match.
    for (int i=0; i<sizemain; i++) 
    {
      String s = (String)(values.elementAt(i));
      if (s != null) 
	  {
        for (int j=0; j<size; j++) 
		{
          String s2 = (String)(allprops.elementAt(j));
          if ((s2 != null) && (s2.equals(s)))
            return true;
        }
      }
    }

    return false;
  }



  /**
   * Clears all user variables
   */
  public void clear() 
  {
    m_vars.clear();
    m_array = null;
    // Only names registered through addStateVarName are removed from the application's state;
    // other state variables are left in place.
    int num = m_stateVars.size();
    for (int i=0; i<num; i++) 
    {
	  // clear all the enc state vars used for a user 
      m_app.SaDeleteEncInternalStateVar((String)m_stateVars.elementAt(i));
    }
    m_app.SaSetEncInternalStateVar("dummy", "bugfixer");   //placeholder state var written after the deletes
  }



  /**
   * Gets the value of an attribute
   * @param attrib Name of the attribute
   * @return value of the attribute
   */
  public String get(String attrib) 
  {
    return (String)m_vars.get(attrib);
  }



  /**
   * Gets the Comma value of an attribute
   * @param attrib Name of the attribute
   * @return value of the attribute
   */
  public Vector getCSV(String attrib) {
    // Returns null when the attribute is unset; any other value is split on commas.
    String s = get(attrib);
    if (s == null) return null;

    Vector propList = C.SaParseFileString(s, ",", "\"", false);
    return propList;
  }



  /**
   * Gets the user name
   * @return user name
   */
  public String getName() 
  {
    return m_name;
  }

  

  /**
   * Gets the state variables
   * @return vector of state variable names
   */
  public Vector getStateVarNames() 
  {
    // This is the live vector, not a copy: names a caller adds here are read by readFromState and
    // written by writeToState.
    return m_stateVars;
  }



  /**
   * Gets the data as a string array
   * @return string array value
   */
  public String[] getStringArray() 
  {
    // Returns the same array given to setStringArray; clear drops it.
    return m_array;
  }



  /**
   * Returns the timeout duration for the enc vars
   * @return the timeout duration for the enc vars
   */
  public long getTimeOutDuration() 
  {
    return m_timeOutDuration;
  }



  /**
   * User authenticated
   * @return true is the user is authenticated, false if not
   */
  public boolean isAuthenticated() 
  {
    return m_authenticated;
  }


  
  /**
   * Call this to read from state
   * @return true is success, false if not
   */
  public boolean readFromState() 
  {
    SaDebug.log("SaUser reading from state\n");

    // The expiry is seconds since the epoch, as a decimal string written by writeToState.
    String expires_str = m_app.SaGetEncInternalStateVar(SaUser.EXPIRES);
    if (expires_str != null) 
    {
      SaDebug.log("expires = "+expires_str);

      long current_time = (new Date()).getTime()/1000;
      SaDebug.log(" current time = "+current_time+"\n");
      long expires_time;
      try {
        expires_time = Long.parseLong(expires_str);
      }
      catch (Exception e) 
	  {
        // An unparseable expiry counts as now, which the strict test below does not treat as
        // expired.
        expires_time = current_time;
      }

      // The expiry passes only once the current second is past it: an expiry of 1080 still holds
      // at 1080.
      if (current_time > expires_time) 
	  {
        int num = m_timeOutVars.size();
        for (int i=0; i<num; i++) 
		{
          String varName = (String)m_timeOutVars.elementAt(i);
          SaDebug.log("deleting "+varName+"\n");
          m_app.SaDeleteEncInternalStateVar(varName);
        }

        // Removing the expiry lets the next writeToState stamp a new one.
        m_app.SaDeleteEncInternalStateVar(SaUser.EXPIRES);
      }
    }

    // This runs after the expired deletions, so timed-out values are not copied back into m_vars.
    int num = m_stateVars.size();
    for (int i=0; i<num; i++) {
      String stateVarName = (String)m_stateVars.elementAt(i);
      String s = m_app.SaGetEncInternalStateVar(stateVarName);
      SaDebug.log("setting "+stateVarName+"\n");
      // A missing state variable leaves any value already in m_vars.
      if (s != null) 
      {
        set(stateVarName, s);
      }
    }

    // Always reports success.
    return true;
  }



  /**
   * Sets the value of an attribute
   * @param attrib Name of the attribute
   * @param val Value to set the attribute to
   */
  public void set(String attrib, String val) 
  {
    // Replaces any earlier value, unlike setCSV, which appends to it.
    m_vars.remove(attrib);
    m_vars.add(attrib, val);
  }



  /**
   * Sets the authenticated fl;ag
   * @param b Flag value
   */
  public void setAuthenticated(boolean b) 
  {
    m_authenticated = b;
  }



  /**
   * Add a new comma separated value
   * @param attrib Name of the attribute
   * @param val Value to set the attribute to
   */
  public void setCSV(String attrib, String val) 
  {
    // Appends with a comma: an existing "a" and val "b" give "a,b"; an absent or empty value gives
    // just "b".
    String orig_s = (String)m_vars.remove(attrib);
    if ((orig_s == null) || (orig_s.length() == 0)) 
	{
      m_vars.add(attrib, val);
    } 
    else 
    {
      m_vars.add(attrib, orig_s + "," + val);
    }
  }



  /**
   * Sets the username
   * @param n User name
   */
  public void setName(String n) 
  {
    m_name = n;
  }



  /**
   * Sets the data as a string array
   * @param array String array
   */
  public void setStringArray(String[] array) 
  {
    m_array = array;
  }



  /**
   * Sets the timeout duration for any enc state vars
   * @param t Timeout duration for enc state vars
   */
  public void setTimeOutDuration(long t) 
  {
    m_timeOutDuration = t;
  }



  /**
   * Call this to write to state vars
   * @return true if success, false if not
   */
  public boolean writeToState() 
  {
    Enumeration enc_list = m_stateVars.elements();
    String name;
    boolean status = true;

    SaDebug.log("SaUser Writing to state\n");

    // A failed name is logged and clears status, and the loop moves on to the rest.
    while (enc_list.hasMoreElements()) 
	{
      try 
      {
        name = (String)enc_list.nextElement();
        // A name with no value in m_vars is written as null.
        String value = (String)m_vars.get(name);
        SaDebug.log("setting name = "+name+"\n");
        m_app.SaSetEncInternalStateVar(name, value);
      }
      catch (Exception e) 
	  {
        SaDebug.log("Error writing user profile to state ", e);
        status = false;
      }
    }

    long current_time = (new Date()).getTime()/1000;

    // An expiry is stamped only when some variable is set to time out.
    if (m_timeOutVars.size() > 0) 
	{
      String expires_str = m_app.SaGetEncInternalStateVar(SaUser.EXPIRES);
      // The expiry is set only when absent or "-1", so later writes do not push it back: at second
      // 1000 with a duration of 80 it stays 1080.
      if ((expires_str == null) || (expires_str.equals("-1"))) 
      {
        long expires_time = m_timeOutDuration + current_time;
        m_app.SaSetEncInternalStateVar(SaUser.EXPIRES, String.valueOf(expires_time));
      }
    }

    return status;
  }

}
