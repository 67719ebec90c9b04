/*
 * Keeps a static, process-wide registry of connection pools, one Connections object per vendor
 * name, and passes each request on to the matching pool or to every pool. Every method is static
 * synchronized, so all calls share one class-level lock. A vendor's pool exists only after
 * addConnection or setNumCache(String, int) creates it. getConnection never creates a pool, so it
 * returns null for a vendor until a connection has been added. Per-client operations (commit,
 * rollback, return, list) run over every registered pool.
 */
package com.alsalia.db.jdbc;

import com.tellabex.debug.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConnManager
{
  // vendor name is the key; the value holds the Connections for that vendor

  protected static Hashtable m_connections = new Hashtable ();

  /**
   * Cache size given to pools that addConnection creates. Changing it affects only pools created
   * afterwards.
   */
  protected static int m_numCache = 4;

  /**
   * The first call for a vendor creates its pool, registers it and gives it the default cache size
   * before adding. Later calls reuse that pool. A null vendor returns false. Otherwise the result
   * is whatever the pool's addConnection reports.
   */
  public synchronized static boolean addConnection (IConnection conn, String vendorName)
  {
    Debug.showMessage ("ConnManger.addConnection(" + conn + ", " + vendorName + ")");
     Connections theConns = null;

     if (vendorName == null)
     {
       return false;
     }

     Object conns = m_connections.get (vendorName);

     if (conns == null)
     {
       theConns = new Connections ();

       m_connections.put (vendorName, theConns);

       theConns.setNumCache (m_numCache);
     }
     else
     {
       // If the stored value is not a Connections, the cast fails, theConns stays null and the
       // check below returns false.
       try {
         theConns = (Connections)conns;
       }
       catch (Exception e)
       {
       }
     }

     if (theConns == null)
     {
       return false;
     }

     Debug.showMessage ("ConnManager.addConnection:  adding " + conn + " to " + theConns.m_connections);
     return theConns.addConnection (conn);
  }

  /**
   * Passes an empty class name to each pool's cleanUnused.
   */
  public synchronized static void cleanUnused ()
  {
     Debug.showMessage ("ConnManager.cleanUnused");

     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         Debug.showMessage ("ConnManager.cleanUnused: calling cleanUnused on " +
                            ((Connections)obj).m_connections);
         ((Connections)obj).cleanUnused ("");
       }
     }
  }

  /**
   * A vendor with no pool is ignored silently.
   */
  public synchronized static void cleanUnused (String vendorName, String impClass)
  {
    Debug.showMessage ("ConnManager.cleanUnused(" + vendorName + ", " + impClass + ")");

     Object conns = m_connections.get (vendorName);

     if (conns == null)
     {
       return;
     }

     if (conns instanceof Connections)
     {
       Debug.showMessage ("ConnManager.cleanUnused: calling cleanUnused on " +
                          ((Connections)conns).m_connections);
       ((Connections)conns).cleanUnused (impClass);
     }
  }

  /**
   * Closes each pool's connections and then discards every pool. After this, getConnection returns
   * null for every vendor until addConnection registers it again.
   */
  public synchronized static void closeAllConnections ()
  {
     Debug.showMessage ("ConnManager.closeAllConnections");

     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         Debug.showMessage ("ConnManager.closeAllConnections: calling closeAllConnections on " +
                            ((Connections)obj).m_connections);
         ((Connections)obj).closeAllConnections ();
       }
     }

     m_connections = new Hashtable ();
  }

  /**
   * Closes this vendor's connections but leaves its pool registered, unlike the no-argument form.
   */
  public synchronized static void closeAllConnections (String vendorName)
  {
    Debug.showMessage ("ConnManager.closeAllConnections(" + vendorName + ")");

     Object conns = m_connections.get (vendorName);

     if (conns == null)
     {
       return;
     }

     if (conns instanceof Connections)
     {
       Debug.showMessage ("ConnManager.closeAllConnections: calling closeAllConnections on " +
                          ((Connections)conns).m_connections);
       ((Connections)conns).closeAllConnections ();
     }
  }

  /**
   * Returns false only for a null client. Otherwise it commits in every pool and returns true,
   * even when no pools exist.
   */
  public synchronized static boolean commitConnections (Object cli)
  {
     if (cli == null)
     {
       return false;
     }

     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         ((Connections)obj).commitConnections (cli);
       }
     }

     return true;
  }

  /**
   * Returns null if the vendor has no pool or the stored value is not a Connections. The password
   * is masked in the log line.
   */
  public synchronized static IConnection
    getConnection (Object cli, String vendorName, String dsn, String user,
                   String pass, String className)
  {
    Debug.showMessage ("ConnManager.getConnection(" + cli + ", " + vendorName + ", " +
                       dsn + ", " + user + ", " +  "****" + ", " + className + ")");
     Connections theConns = null;

     Object conns = m_connections.get (vendorName);

     if (conns == null)
     {
       return null;
     }

     try {
       theConns = (Connections)conns;
     }
     catch (Exception e)
     {
       return null;
     }

     IConnection conn = theConns.getConnection (cli, dsn, user, pass, className);

     Debug.showMessage ("ConnManager.getConnection"
       + ": returning " + conn);
     return conn;
  }

  /**
   * Merges each pool's list for this client, in table enumeration order. For example, pools
   * returning 2 and 1 connections give a Vector of 3. Returns null, not an empty Vector, when the
   * client is null or no pool returns a list.
   */
  public synchronized static Vector getMyConnections (Object cli)
  {
     Vector ret = null;

     Vector inst = null;

     if (cli == null)
     {
       return null;
     }

     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         inst = ((Connections)obj).getMyConnections (cli);

         if (inst != null)
         {
           if (ret == null)
           {
             ret = new Vector ();
           }

           int size = inst.size ();

           for (int i = 0; i < size; i++)
           {
             Object ob = inst.elementAt (i);

             ret.addElement (ob);
           }
         }
       }
     }

     return ret;
  }

  /**
   * Appends a vendor line for each key, followed by that pool's own statistics. A null buffer does
   * nothing.
   */
  public synchronized static void getStats (StringBuffer buffer)
  {
     if (buffer == null)
     {
       return;
     }

     String nm = null;

     Enumeration enumeration = m_connections.keys ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       nm = null;

       if (obj instanceof String)
       {
         nm = (String)obj;

         buffer.append ("vendor name-" + nm + "\n");
       }

       // Replaces the key in obj with its pool before the type check.
       obj = m_connections.get (obj);

       if (obj instanceof Connections)
       {
         ((Connections)obj).getStats (buffer);
       }
     }
  }

  public synchronized static void printOut ()
  {
     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         ((Connections)obj).printOut ();
       }
     }
  }

  /**
   * Passes the connection to this vendor's pool. An unknown vendor is ignored.
   */
  public synchronized static void returnConn (IConnection saconn, String vendorName)
  {
    Debug.showMessage ("ConnManager.returnConn (" + saconn + ", " + vendorName + ")");

     Object conns = m_connections.get (vendorName);

     if (conns == null)
     {
       return;
     }

     if (conns instanceof Connections)
     {
       Debug.showMessage ("ConnManager.returnConn: calling returnConn on " +
                          ((Connections)conns).m_connections);
       ((Connections)conns).returnConn (saconn);
     }
  }

  /**
   * Same fan-out as commitConnections. The result depends only on whether the client is null.
   */
  public synchronized static boolean returnConnections (Object cli)
  {
     Debug.showMessage ("ConnManager.returnConnections(" + cli + ")");

     if (cli == null)
     {
       return false;
     }

     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         Debug.showMessage ("ConnManager.returnConnections: calling returnConnections on " +
                            ((Connections)obj).m_connections);
         ((Connections)obj).returnConnections (cli);
       }
     }

     return true;
  }

  /**
   * Only clears the connection's client. No pool or vendor entry is consulted or changed here.
   */
  public synchronized static void returnToPool (IConnection saconn)
  {
    Debug.showMessage ("ConnManager.returnToPool(" + saconn + ")");

    if (saconn != null)
    {
      saconn.setClient (null);
    }
  }

  /**
   * Mirrors commitConnections: false only for a null client.
   */
  public synchronized static boolean rollbackConnections (Object cli)
  {
     if (cli == null)
     {
       return false;
     }

     Enumeration enumeration = m_connections.elements ();

     while (enumeration.hasMoreElements ())
     {
       Object obj = enumeration.nextElement ();

       if (obj instanceof Connections)
       {
         ((Connections)obj).rollbackConnections (cli);
       }
     }

     return true;
  }

  /**
   * Accepts 0 through 100 inclusive. For example, 101 returns false and leaves the default
   * unchanged. Existing pools keep their sizes.
   */
  public synchronized static boolean setNumCache (int num)
  {
    Debug.showMessage ("ConnManager.setNumCache(" + num + ")");

     if (num >= 0 && num <= 100)
     {
         m_numCache = num;
         return true;
     }

     return false;
  }

  /**
   * The range check comes first, so an out-of-range size returns false without creating a pool. A
   * pool created here skips the default cache size and receives num directly.
   */
  public synchronized static boolean setNumCache (String vendorName, int num)
  {
     Debug.showMessage ("ConnManager.setNumCache(" + vendorName + ", " + num + ")");
     if (num >= 0 && num <= 100)
     {
       Connections theConns = null;

       if (vendorName == null)
       {
         return false;
       }

       Object conns = m_connections.get (vendorName);

       if (conns == null)
       {
         theConns = new Connections ();

         m_connections.put (vendorName, theConns);
       }
       else
       {
         try {
           theConns = (Connections)conns;
         }
         catch (Exception e)
         {
         }
       }

       if (theConns == null)
       {
         return false;
       }

       return theConns.setNumCache (num);
     }
     else
     {
       return false;
     }
  }
}
