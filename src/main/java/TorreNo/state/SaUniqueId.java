/*
 * Hands out increasing long ids from one static counter shared by every instance and guarded by a
 * class-level lock; the counter starts at the milliseconds elapsed since a fixed base time.
 */
package TorreNo.state;

import java.util.Date;

public class SaUniqueId
{
   private static long m_baseId = new Date(99,1,1).getTime();
   private static long m_nextId = System.currentTimeMillis() - m_baseId;
   
   public synchronized long get()
   {
      synchronized (SaUniqueId.class) {
      long id   = m_nextId;
      // If the counter has run ahead of the clock, for example next id 5000 with 4998 ms elapsed,
      // the call sleeps 2 ms, so ids never outpace elapsed milliseconds.
      long wait = m_nextId - (System.currentTimeMillis() - m_baseId);
      
      if (wait > 0)
      {
         try
         {
            Thread.sleep(wait);
         }
         catch (InterruptedException e) {}
      }
      m_nextId += 1;
      
      return id;
      }
   }
   public synchronized long get(int inc)
   {
      synchronized (SaUniqueId.class) {
      long id   = m_nextId;
      long wait = m_nextId - (System.currentTimeMillis() - m_baseId);
      
      if (wait > 0)
      {
         try
         {
            Thread.sleep(wait);
         }
         catch (InterruptedException e) {}
      }
      // Reserves inc consecutive ids and returns the first of them.
      m_nextId += inc;
      
      return id;
      }
   }
}
