/*
 * Keeps values in a Hashtable keyed by "type|handle" with a last-use time for each, and drops
 * entries not read or written for m_timeoutLimit ms. Create, query, update and delete all lock the
 * table; query and update refresh the time stamp. A Timeout background thread, started by init()
 * and stopped by done(), works in passes: it snapshots the keys, then checks them in batches and
 * removes those that are too old. When m_cloneValues is set, values are copied on update and on
 * query, so callers never share stored objects.
 */
package TorreNo.state;

import TorreNo.SaCountId;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaStateCache implements SaIStateStore
{
   /**
    * Here -1 means use a default and 0 means no limit, the reverse of SaBackgroundThread.
    */
   public static final int DEFAULT = -1;
   public static final int UNLIMITED = 0;
   /**
    * 900000 ms for the limit and 66000 ms between Timeout runs; the default batch 0 equals
    * UNLIMITED, so a pass checks all keys in one run.
    */
   public static final int DEFAULT_TIMEOUT_LIMIT = 15 * 60 * 1000;
   public static final int DEFAULT_TIMEOUT_FREQ = 55 * 1200;
   public static final int DEFAULT_TIMEOUT_DELAY = 100;
   public static final int DEFAULT_TIMEOUT_BATCH = 0;

   protected int m_hashSize;
   protected float m_hashLoad;
   protected boolean m_cloneValues;
   protected Hashtable m_state;
   protected SaCountId m_ids;
   protected Timeout m_timeoutThread;

   // timeout parameters for cached state items
   protected int m_timeoutLimit;
   protected int m_timeoutFreq;
   protected int m_timeoutDelay;
   protected int m_timeoutBatch;

   /**
    * Any timing argument of -1 is replaced by its DEFAULT_ constant; hashSize and hashLoad go
    * straight to the Hashtable.
    */
   public SaStateCache (int timeoutLimit, int timeoutFreq, int timeoutDelay, int timeoutBatch,
         int hashSize, float hashLoad, boolean cloneValues)
   {
      m_state = null;
      m_ids = new SaCountId ();
      m_timeoutThread = null;

      m_timeoutLimit = DEFAULT;
      m_timeoutFreq = DEFAULT;
      m_timeoutDelay = DEFAULT;
      m_timeoutBatch = DEFAULT;


      m_hashSize = hashSize;
      m_hashLoad = hashLoad;
      m_cloneValues = cloneValues;

      m_timeoutLimit = timeoutLimit;
      m_timeoutFreq = timeoutFreq;
      m_timeoutDelay = timeoutDelay;
      m_timeoutBatch = timeoutBatch;

      m_timeoutThread = new Timeout ();
      m_state = new Hashtable (m_hashSize, m_hashLoad);

      // Make sure all the parameters are set.
      if (m_timeoutLimit == -1)
         m_timeoutLimit = DEFAULT_TIMEOUT_LIMIT;
      if (m_timeoutFreq == -1)
         m_timeoutFreq = DEFAULT_TIMEOUT_FREQ;
      if (m_timeoutDelay == -1)
         m_timeoutDelay = DEFAULT_TIMEOUT_DELAY;
      if (m_timeoutBatch == -1)
         m_timeoutBatch = DEFAULT_TIMEOUT_BATCH;
   }

   public void clear ()
   {
      synchronized (m_state)
      {
         m_state.clear ();
      }
   }

   public String create (String handle, String type, Object value)
   {
      String lookup;

      Entry entry = new Entry ();

      // Create the new lookup-handle and entry to be
      // added to the cache
      lookup = type + "|" + handle;
      entry.m_value = value;
      entry.m_stamp = System.currentTimeMillis ();

      // Make sure we have a valid handle.. (guard against
      // two processes updating at once...)
      synchronized (m_state)
      {
         // A null or empty handle, or one already in use for this type, is replaced by a new
         // counter id until the key is unused; callers must keep the returned handle, since it may
         // differ from the one passed in.
         while ((handle == null)
               || (handle.length () <= 0)
               || (m_state.get (lookup) != null))
         {
            handle = Long.toString (m_ids.getNextId ());
            lookup = type + "|" + handle;
         }
         // create() stores the value as given; only update() and query() clone.
         m_state.put (lookup, entry);
      }
      return handle;
   }

   public String createBytes (String handle, String type, byte[] value)
   {
      String lookup;

      Entry entry = new Entry ();

      // Create the new lookup-handle and entry to be
      // added to the cache
      lookup = type + "|" + handle;
      entry.m_value = value;
      entry.m_stamp = System.currentTimeMillis ();

      // Make sure we have a valid handle.. (guard against
      // two processes updating at once...)
      synchronized (m_state)
      {
         while ((handle == null)
               || (handle.length () <= 0)
               || (m_state.get (lookup) != null))
         {
            handle = Long.toString (m_ids.getNextId ());
            lookup = type + "|" + handle;
         }
         m_state.put (lookup, entry);
      }
      return handle;
   }

   public Object delete (String handle, String type)
   {
      Entry entry = null;
      Object value = null;
      String lookup = type + "|" + handle;

      // remove the object....
      synchronized (m_state)
      {
         // Returns the stored object itself, never a copy, or null when no entry exists.
         entry = (Entry) m_state.remove (lookup);
      }
      if (entry != null)
         value = entry.m_value;
      return value;
   }

   public byte[] deleteBytes (String handle, String type)
   {
      Entry entry = null;
      byte[] value = null;
      String lookup = type + "|" + handle;

      // remove the object....
      synchronized (m_state)
      {
         entry = (Entry) m_state.remove (lookup);
      }
      if (entry != null)
         value = (byte[]) entry.m_value;
      return value;
   }

   public boolean done ()
   {
      // The join passes -1, which the background thread treats as no limit, so done() blocks until
      // the Timeout thread has left run(); only then is the table cleared.
      m_timeoutThread.stop ();
      m_timeoutThread.join (-1);
      m_state.clear ();
      return true;
   }

   public boolean init ()
   {
      // The interval goes to SaBackgroundThread, where 0 means its own 1000 ms default and -1
      // means wait until stopped.
      m_timeoutThread.start (m_timeoutFreq, 4);
      return true;
   }

   public Object query (String handle, String type)
   {
      Entry entry = null;
      Object value = null;
      String lookup = type + "|" + handle;

      // The table is locked only for the lookup and the time stamp
      // update; other threads may use it again afterwards.
      synchronized (m_state)
      {
         entry = (Entry) m_state.get (lookup);
         if (entry != null)
         {
            if (m_cloneValues)
               value = SaObjectStream.cloneObj (entry.m_value);
            else
               value = entry.m_value;
            // Reading counts as use: each hit pushes the entry's expiry back by a full
            // m_timeoutLimit.
            entry.m_stamp = System.currentTimeMillis ();
         }
      }
      return value;
   }

   public byte[] queryBytes (String handle, String type)
   {
      Entry entry = null;
      byte[] value = null;
      String lookup = type + "|" + handle;

      // The table is locked only for the lookup and the time stamp
      // update; other threads may use it again afterwards.
      synchronized (m_state)
      {
         entry = (Entry) m_state.get (lookup);
         if (entry != null)
         {
            if (m_cloneValues)
               value = ((byte[]) entry.m_value).clone ();
            else
               value = (byte[]) entry.m_value;
            entry.m_stamp = System.currentTimeMillis ();
         }
      }
      return value;
   }

   // if the handle and type match an existing entry, it is updated;
   // otherwise a new entry is created with the given type and handle.
   public String update (String handle, String type, Object value)
   {
      Entry entry = null;
      String lookup = type + "|" + handle;

      // Cloned before taking the lock, so the serialization cost does not hold up other threads.
      if (m_cloneValues)
         value = SaObjectStream.cloneObj (value);

      synchronized (m_state)
      {
         entry = (Entry) m_state.get (lookup);
         if (entry == null)
         {
            // create() locks m_state again, which Java monitors allow for the same thread; the
            // handle it returns may be a new id when the given one was null or empty.
            handle = create (handle, type, value);
         }
         else
         {
            entry.m_value = value;
            entry.m_stamp = System.currentTimeMillis ();
         }
      }
      return handle;
   }

   public String updateBytes (String handle, String type, byte[] value)
   {
      Entry entry = null;
      String lookup = type + "|" + handle;

      if (m_cloneValues)
         value = value.clone ();

      synchronized (m_state)
      {
         entry = (Entry) m_state.get (lookup);
         if (entry == null)
         {
            handle = createBytes (handle, type, value);
         }
         else
         {
            entry.m_value = value;
            entry.m_stamp = System.currentTimeMillis ();
         }
      }
      return handle;
   }

   /**
    * m_stamp holds the last create, query or update time in ms from System.currentTimeMillis().
    */
   public class Entry
   {
      long m_stamp;
      Object m_value;
   }

   /**
    * Each execute() call either takes a key snapshot or checks a batch of snapshot keys; m_keys
    * and m_index carry the position from one call to the next and are used only by this thread.
    */
   protected class Timeout extends SaBackgroundThread
   {
      Vector m_keys = null;
      int m_index = 0;

      public Timeout ()
      {
         super ();
         m_keys = new Vector ();
      }

      public void execute ()
      {
         Object key = null;
         Entry entry = null;
         long age = 0;

         // If the key list is empty, take a new snapshot of the
         // keys in the state table and start over at the beginning.

         if (m_keys.size () == 0)
         {
            synchronized (m_state)
            {
               m_index = 0;
               m_keys.setSize (m_state.size ());
               for (Enumeration e = m_state.keys (); e.hasMoreElements ();)
                  m_keys.addElement (e.nextElement ());
            }
            // The snapshot call returns without checking; checking starts on the next run, one
            // interval later.
            return;
         }

         // check the next batch of keys (all of them when the batch
         // is UNLIMITED) and destroy the entries in the state table
         // that have timed out...
         for (int i = 0; (m_timeoutBatch == SaStateCache.UNLIMITED) || (i < m_timeoutBatch); i++)
         {
            synchronized (m_state)
            {
               key = m_keys.elementAt (m_index);
               // Null slots in the snapshot are skipped, and so are keys deleted since the
               // snapshot, which give a null entry; keys added after the snapshot wait for the
               // next pass.
               if (key != null)
               {
                  entry = (Entry) m_state.get (key);
                  if (entry != null)
                  {
                     // How old is this key?
                     age = System.currentTimeMillis () - entry.m_stamp;
                     // Example: with the 900000 ms default, an entry last used 1000000 ms ago has
                     // age 1000000 and is removed.
                     if (age > m_timeoutLimit)
                     {
                        System.err.println ("StateServer: Destroy "
                              + key + ", " + m_state.size ());
                        m_state.remove (key);
                     }
                  }
               }
            }
            m_index++;
            if (m_index >= m_keys.size ())
            {
               // Emptying the list makes the next execute() take a fresh snapshot and start a new
               // pass.
               m_keys.removeAllElements ();
               break;
            }
            // sleep a bit before the next one
            if (m_timeoutDelay != 0)
            {
               try
               {
                  Thread.sleep (m_timeoutDelay);
               }
               catch (InterruptedException e)
               {
               }
            }
         }
      }
   }
}
