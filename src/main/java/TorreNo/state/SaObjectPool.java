/*
 * Hands out objects from a shared free list, blocking callers until one is present. All methods
 * lock m_free, and adding or returning an object wakes one waiting acquirer.
 */
package TorreNo.state;

import java.util.Vector;

// Maintains a pool of objects
public class SaObjectPool
{
   protected String m_label = "";
   protected Vector m_free;

   public SaObjectPool (String label)
   {
      m_free = new Vector ();
      m_label = label;
   }

   // acquire and remove an object from the free list, waiting
   // until one is available.
   public Object acquireObject ()
   {
      Object object = null;

      synchronized (m_free)
      {
         // Rechecked in a loop because another acquirer may take the object between the notify and
         // this thread waking.
         while (m_free.size () == 0)
         {
            try
            {
               System.err.println ("Waiting for object " + m_label);
               m_free.wait ();
               System.err.println ("Acquired object " + m_label);
            }
            catch (InterruptedException e)
            {
               // ignore the interrupt and continue
            }
         }
         // Takes from the front, where releaseObject() puts returned objects, so recently released
         // objects are reused first.
         object = m_free.firstElement ();
         m_free.removeElementAt (0);
      }
      return object;
   }

   public void insertObject (Object object)
   {
      synchronized (m_free)
      {
         // Appends at the back, unlike releaseObject(), so newly inserted objects are handed out
         // after returned ones.
         m_free.addElement (object);
         m_free.notify ();
      }
   }

   // return an object back into the free list
   public void releaseObject (Object object)
   {
      synchronized (m_free)
      {
         m_free.insertElementAt (object, 0);
         m_free.notify ();
      }
   }

   // remove an object from the pool.
   public void removeObject (Object object)
   {
      synchronized (m_free)
      {
         // Only removes a free object; nothing is notified.
         m_free.removeElement (object);
      }
   }
}
