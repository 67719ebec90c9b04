package com.alsalia.common.util.objectpool;

import com.tellabex.common.util.ConversionException;
import com.tellabex.common.util.ExecutionContext;
import com.tellabex.common.util.logging.LogChannel;
import com.tellabex.common.util.logging.LogChannelFactory;
import com.tellabex.common.util.logging.LogMessage;
import com.alsalia.common.util.PeriodicExecutor;
import com.alsalia.common.util.SpinLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 * ObjectPool is a synchronized, reentrant implementation of ObjectPoolService for pooling
 * objects.
 * </p>
 */
public class ObjectPool
implements ObjectPoolCommon,ObjectPoolService,ObjectPoolControl
{
   // class

   /**
    * CLASS is a constant representing the name of this class. It is used for logging, etc.
    */
   public static final String CLASS = ObjectPool.class.getName();

   /**
    * m_channel is the LogChannel for this class.
    */
   private LogChannel m_channel = LogChannelFactory.getChannel(CLASS);

   // constants

   /**
    * DEFAULT_START_LIMIT is the default start limit for the pool.
    */
   public static final int DEFAULT_START_LIMIT = 0;

   /**
    * DEFAULT_MINIMUM_LIMIT is the default minimum limit for the pool.
    */
   public static final int DEFAULT_MINIMUM_LIMIT = 0;

   /**
    * DEFAULT_CACHE_LIMIT is the default cache limit for the pool.
    */
   public static final int DEFAULT_CACHE_LIMIT = -1;

   /**
    * DEFAULT_MAXIMUM_LIMIT is the default maximum limit for the pool.
    */
   public static final int DEFAULT_MAXIMUM_LIMIT = -1;

   /**
    * DEFAULT_CYCLE_LIMIT is the default cycle limit for the pool.
    */
   public static final int DEFAULT_CYCLE_LIMIT = -1;

   /**
    * DEFAULT_CONCURRENT_CREATE_LIMIT is the default limit for concurrent creation.
    */
   public static final int DEFAULT_CONCURRENT_CREATE_LIMIT = -1;

   /**
    * DEFAULT_WEIGHT_LIMIT is the default weight limit for the pool.
    */
   public static final int DEFAULT_WEIGHT_LIMIT = -1;

   /**
    * DEFAULT_IDLE_TIMEOUT is the default idle timeout value for the pool (< 0 means no timeout).
    */
   public static final long DEFAULT_IDLE_TIMEOUT = -1L;

   /**
    * DEFAULT_LIFE_TIMEOUT is the default life timeout value for the pool (< 0 means no timeout).
    */
   public static final long DEFAULT_LIFE_TIMEOUT = -1L;

   /**
    * DEFAULT_LOST_TIMEOUT is the default lost timeout value for the pool (< 0 means no timeout).
    */
   public static final long DEFAULT_LOST_TIMEOUT = -1L;

   /**
    * DEFAULT_ACQUIRE_TIMEOUT is the default acquire timeout value for the pool (< 0 means no timeout).
    */
   public static final long DEFAULT_ACQUIRE_TIMEOUT = -1L;

   /**
    * DEFAULT_REAPER_FREQUENCY is the default frequency for running the reaper (in milliseconds).
    */
   public static final int DEFAULT_REAPER_FREQUENCY = 180000;

   /**
    * NULL_KEY is the default key for use when there is no key.
    */
   private static final Object NULL_KEY = new Object();

   // members

   /**
    * m_active is true if the pool has been started and not stopped.
    */
   private boolean m_active = false;

   /**
    * m_lock is used for synchronization of this pool.
    */
   private Object m_lock = new Object();

   /**
    * m_name is the name of this pool.
    */
   private String m_name = "ObjectPool";

   /**
    * m_entryByObject maps poolable objects to their entries.
    */
   private HashMap m_entryByObject = new HashMap();

   /**
    * m_entriesAvailableByKey maps a key to its available ObjectPoolEntryImpl instances.
    */
   private GroupMap m_entriesAvailableByKey = new GroupMap();

   /**
    * m_manager is the object manager used by this pool.
    */
   protected ObjectManager m_manager = new DefaultObjectManager();

   /**
    * m_listeners is the list of object pool listeners for this pool.
    */
   protected ArrayList m_listeners = new ArrayList();

   /**
    * m_reaper is the Reaper instance used by this pool.
    */
   private Reaper m_reaper = null;

   /**
    * m_reaperEnabled is true if the reaper is enabled for this pool.
    */
   private boolean m_reaperEnabled = true;

   /**
    * m_reaperAsync is true if the reaping should be performed asynchronously
    */
   private boolean m_reaperAsync = true;

   /**
    * m_reaperTime is the absolute time in milliseconds (1970 based) of the last reap attempt.
    */
   private long m_reaperTime = 0;

   /**
    * m_defaultKey is the default key to use for pool entries.
    */
   private Object m_defaultKey = null;

   /**
    * m_startLimit is the limit of the pool used when starting.
    */
   private int m_startLimit = DEFAULT_START_LIMIT;

   /**
    * m_minimumLimit is the minimum limit of the pool.
    */
   private int m_minimumLimit = DEFAULT_MINIMUM_LIMIT;

   /**
    * m_cacheLimit is the cache limit of the pool.
    */
   private int m_cacheLimit = DEFAULT_CACHE_LIMIT;

   /**
    * m_maximumLimit is the limit of the total pool size.
    */
   private int m_maximumLimit = DEFAULT_MAXIMUM_LIMIT;

   /**
    * m_cycleLimit is the limit for the number of times an object is acquired and released
    * before being destroyed.
    */
   private int m_cycleLimit = DEFAULT_CYCLE_LIMIT;

   /**
    * m_concurrentCreateLock is the lock used for synchronizing object creation through
    * the object manager for the pool.
    */
   private SpinLock m_concurrentCreateLock = new SpinLock(DEFAULT_CONCURRENT_CREATE_LIMIT);

   /**
    * m_weightLimit is the limit of the total weight of the pool.
    */
   private long m_weightLimit = DEFAULT_WEIGHT_LIMIT;

   /**
    * m_idleTimeout is the time in milliseconds to consider an idle object valid.
    */
   private long m_idleTimeout = DEFAULT_IDLE_TIMEOUT;

   /**
    * m_lifeTimeout is the time in milliseconds to consider any object valid.
    */
   private long m_lifeTimeout = DEFAULT_LIFE_TIMEOUT;

   /**
    * m_lostTimeout is the time in milliseconds to consider an object lost.
    */
   private long m_lostTimeout = DEFAULT_LOST_TIMEOUT;

   /**
    * m_acquireTimeout is the time in milliseconds to wait when acquiring an object.
    */
   private long m_acquireTimeout = DEFAULT_ACQUIRE_TIMEOUT;

   /**
    * m_idleTimeoutAtMinimumEnabled is true if idle timeout should be applied when at the
    * minimum limit of the pool.
    */
   private boolean m_idleTimeoutAtMinimumEnabled = false;

   /**
    * m_lifeTimeoutAtMinimumEnabled is true if life timeout should be applied when at the
    * minimum limit of the pool.
    */
   private boolean m_lifeTimeoutAtMinimumEnabled = true;

   /**
    * m_cycleLimitAtMinimumEnabled is true if cycle limit should be applied when at the
    * minimum limit of the pool.
    */
   private boolean m_cycleLimitAtMinimumEnabled = true;

   /**
    * m_checkOnAcquire is true if objects should be checked when acquired.
    */
   private boolean m_checkOnAcquire = false;

   /**
    * m_checkOnRelease is true if objects should be checked when released.
    */
   private boolean m_checkOnRelease = false;

   /**
    * m_checkOnIdle is true if objects should be checked when idle and reaped.
    */
   private boolean m_checkOnIdle = true;

   /**
    * m_destroyIfLost is true to destroy a lost object that has not been released.
    */
   private boolean m_destroyIfLost = false;

   /**
    * m_weightTotal is the total of the weights of all objects in the pool.
    */
   public long m_weightTotal = 0;

   /**
    * m_reservedCount is the number of reserved entries.
    */
   private int m_reservedCount = 0;

   /**
    * m_createdCount is the number of objects that have been created.
    */
   protected long m_createdCount = 0;

   /**
    * m_destroyedCount is the number of objects that have been destroyed.
    */
   protected long m_destroyedCount = 0;

   /**
    * m_acquiredCount is the number of objects that have been acquired.
    */
   protected long m_acquiredCount = 0;

   /**
    * m_releasedCount is the number of objects that have been released.
    */
   protected long m_releasedCount = 0;

   /**
    * m_waitedCount is the number of times acquire had to wait before creating an object.
    */
   protected long m_waitedCount = 0;

   /**
    * m_waitingCount is the number of threads currently waiting in acquire.
    */
   protected long m_waitingCount = 0;

   /**
    * m_cacheOverflowCount is the number of objects that overflowed the cache.
    */
   protected long m_cacheOverflowCount = 0;

   /**
    * m_weightOverflowCount is the number of objects that overflowed the weight limit.
    */
   protected long m_weightOverflowCount = 0;

   /**
    * m_checkFailedCount is the number of objects that failed checks for validity.
    */
   protected long m_checkFailedCount = 0;

   /**
    * m_acquireTimeoutCount is the number of objects that exceeded the acquired timeout.
    */
   protected long m_acquireTimeoutCount = 0;

   /**
    * m_lostTimeoutCount is the number of objects that exceeded the lost timeout.
    */
   protected long m_lostTimeoutCount = 0;

   /**
    * m_cycleLimitCount is the number of objects that exceeded the cycle limit.
    */
   protected long m_cycleLimitCount = 0;

   /**
    * m_lifeTimeoutCount is the number of objects that exceeded the life timeout.
    */
   protected long m_lifeTimeoutCount = 0;

   /**
    * m_idleTimeoutCount is the number of objects that exceeded the idle timeout.
    */
   protected long m_idleTimeoutCount = 0;

   // life cycle methods

   /**
    * ObjectPool constructor.
    */
   public ObjectPool()
   {
      // init

      m_reaper = new Reaper(this);
   }

   /**
    * ObjectPool constructor.
    * @param manager is the object manager for this pool.
    */
   public ObjectPool(ObjectManager manager)
   {
      // init

      m_reaper = new Reaper(this);

      // object manager

      setObjectManager(manager);
   }

   // ObjectPoolService methods

   /**
    * @see ObjectPoolService#acquire(java.lang.Object,java.lang.Object,java.lang.Object,long)
    */
   public Object acquire(Object owner,Object intent,Object key,long timeout)
   throws ObjectPoolException
   {
      // check

      if (! m_active)
         throw new ObjectPoolException(CLASS,5);

      // init

      ObjectPoolEntryImpl entry = null;
      // Chosen under m_lock from the cache state at that moment, but used by createEntry after the
      // lock is released, so it travels in a local.
      int createReason = 0;
      boolean destroy = false;
      // Counts waits only far enough to tell the first one apart. The wait event and the waited
      // count are recorded once per acquire call, not once per wake-up.
      long waitCount = 0;
      long waitTime = 0;
      long waitStart = 0;
      long waitTotal = 0;
      long waitTimeout = 0;
      long acquireTimeout = 0;

      // validate

      if (timeout == -2)
      {
         // -2 asks for the pool's configured acquire timeout. getAcquireTimeout maps a stored -2
         // to -1, so the result is either a real timeout or -1 for no limit.
         timeout = getAcquireTimeout();
         if (timeout == -2)
            timeout = -1;
      }

      // setup

      waitTimeout = timeout;
      // acquireTimeout keeps the caller's value so that -1 means "wait forever". waitTimeout
      // counts down the time left. With any other value the loop runs only while waitTimeout is
      // above zero. A timeout of 0 never enters the loop and ends in the acquire-timeout
      // exception.
      acquireTimeout = timeout;

      // loop while waiting for an available entry or until the timeout has been reached

      while ((entry==null) && ((acquireTimeout==-1) || (waitTimeout>0)))
      {
         // synchronized

         synchronized (m_lock)
         {
            // attempt to get an available entry

            entry = getAvailableEntry(key);
            // Reserving and updating availability under the same hold of m_lock means no other
            // acquirer can get the same available entry.
            if (entry != null)
            {
               // reserve

               entry.reserve();
               // Runs after reserve so the available map matches the entry's new state before
               // m_lock is let go.
               updateAvailability(entry,false);
            }

            // otherwise:

            else
            {
               // wait if have hit the maximum limit

               if ((getMaximumLimit()!=-1) && (getPooledCount()+getReservedCount()>=getMaximumLimit()))
               {
                  // attempt to reap synchronously if configured

                  if (reapEntriesSync())
                     continue;

                  // increment the waiting count

                  incWaitingCount();

                  // possibly notify listeners of the wait

                  if (waitCount == 0)
                  {
                     // dispatch

                     dispatchEvent(400,0,null,key);

                     // increment the count

                     waitCount++;

                     // increment the waited count

                     incWaitedCount();
                  }

                  // wait for the available condition

                  waitStart = System.currentTimeMillis();

                  // wait gives up m_lock, so releasers and creators can get in. notifyAll from
                  // updateAvailability wakes this thread. An interrupt is swallowed and the loop
                  // simply tries again. The waiting count is decremented in finally so it stays
                  // balanced on every exit.
                  try
                  {
                     // wait(0) would mean "forever", but when acquireTimeout is not -1 the loop
                     // condition already ensures waitTimeout is positive here.
                     if (acquireTimeout == -1)
                        m_lock.wait();
                     else
                        m_lock.wait(waitTimeout);
                  }
                  catch (InterruptedException e)
                  {
                     // do nothing
                  }
                  finally
                  {
                     // decrement

                     decWaitingCount();
                  }

                  // update the wait time

                  waitTime = System.currentTimeMillis() - waitStart;

                  // Remaining wait time shrinks by the time actually spent waiting. Example:
                  // timeout 500, first wait returns after 320 ms, so 180 ms are left for the next
                  // pass. Early wake-ups from notifyAll still count against the budget.
                  waitTimeout = waitTimeout - waitTime;

                  // update the wait total

                  waitTotal = waitTotal + waitTime;

                  // check for shutdown while waiting

                  if (! m_active)
                  {
                     // stop() clears m_active while holding m_lock. A waiter that wakes after
                     // shutdown must fail rather than take an entry from a pool that is being
                     // emptied.
                     throw new ObjectPoolException(CLASS,6);
                  }

                  // wrap back and try to acquire again

                  continue;
               }

               // otherwise:

               else
               {
                  // check for cache overflow

                  if ((getCacheLimit()!=-1) && (getPooledCount()>getCacheLimit()))
                  {
                     // trace

                     m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,16);

                     // increment the cache overflow count

                     incCacheOverflowCount();

                     // when at cache capacity, objects are marked invalid

                     createReason = 203;
                  }
                  else
                  {
                     // when not at capacity, objects are valid

                     createReason = 202;
                  }


                  // reserve for creation

                  incReservedCount();
               }
            }
         }
         // exit synchronized(m_lock)

         // create outside synchronize

         if (entry == null)
         {
            // incReservedCount ran under the lock to hold a place for this creation. The
            // pooled-plus-reserved check against the maximum limit relies on that. The finally
            // block gives the place back whether creation succeeds, fails or is skipped. If the
            // concurrent-create lock is not granted, entry stays null and the loop goes round
            // again. waitTimeout is reduced only by real waits.
            try
            {
               // attempt to create the entry using the concurrent lock

               if (m_concurrentCreateLock.acquire(key))
               {
                  // catch creation failure so the lock is released

                  try
                  {
                     // create

                     entry = createEntry(owner,intent,key,createReason,true,false);
                  }
                  catch (ObjectPoolException exception)
                  {
                     // rethrow

                     throw exception;
                  }
                  catch (Throwable throwable)
                  {
                     // rethrow

                     throw new ObjectPoolException(CLASS,26,throwable,key);
                  }
                  finally
                  {
                     // release concurrent lock

                     m_concurrentCreateLock.release(key);
                  }
               }
            }
            finally
            {
               // decrement

               decReservedCount();
            }
         }

         // check

         if (entry != null)
         {
            // check for valid object - this should be done at this point so that once the lock
            //	is acquired the object is seen as valid by all.

            boolean dead = m_checkOnAcquire && (! m_manager.checkObject(entry));
            // The object check runs outside m_lock because it calls into the manager. Only the
            // state change is done under the lock. The entry stays reserved meanwhile, so no one
            // else can take it.
            if (dead)
            {
               // trace

               m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,17);

               // synchronized

               synchronized (m_lock)
               {
                  // invalidate the entry

                  entry.invalidate(807);
                  // Invalidation must remove the entry from the available group before the lock is
                  // released. Otherwise another acquirer could pick it up before destroyEntry
                  // runs.
                  updateAvailability(entry,false);
               }

               // destroy outside of the synchronize

               if ((! entry.isValid()) && entry.isIdle())
                  destroyEntry(entry);

               // null the entry since it is invalid

               entry = null;

               // continue to retry for an entry

               continue;
            }

            // synchronized

            synchronized (m_lock)
            {
               // increment the acquired count (before using the entry)

               incAcquiredCount();

               // unreserve

               entry.unreserve();

               // update entry

               entry.acquired(owner,intent);
               // The entry was reserved while the check ran. Unreserving and marking it acquired
               // happen together, so other threads never see it as free.
               updateAvailability(entry,false);
            }
         }
      }

      // throw exception if entry was not obtained

      if (entry == null)
      {
         // increment

         incAcquireTimeoutCount();

         // dispatch

         dispatchEvent(500,502,null,null,waitTotal);

         // throw exception

         throw new ObjectPoolException(CLASS,7,new Long(waitTotal));
      }

      // dispatch

      dispatchEvent(500,501,entry,null,waitTotal);

      // return valid object

      return entry.getObject();
   }

   /**
    * @see ObjectPoolService#addObjectPoolListener(ObjectPoolListener)
    */
   public void addObjectPoolListener(ObjectPoolListener listener)
   {
      // synchronized

      synchronized (m_listeners)
      {
         // add the listener

         m_listeners.add(listener);
      }
   }

   /**
    * createEntry creates a valid or invalid object.
    */
   protected ObjectPoolEntryImpl createEntry(Object owner,Object intent,Object key,int reason,boolean reserved,boolean notify)
   throws ObjectPoolException
   {
      // init

      boolean valid = true;

      // init

      ObjectRequest request = null;
      ObjectDescription descr = null;
      ObjectPoolEntryImpl entry = null;

      // init

      Object object = null;
      Object name = null;

      // create request

      request = new Request(this,owner,intent,(key!=NULL_KEY)?key:null);

      // create the object

      descr = m_manager.createObject(request);

      // Verify valid (not NULL) object description

      if(descr == null)
         return null;

      // get the object

      object = descr.getObject();

      // verify object

      if (object == null)
      {
         // Used only for the exception text. If the type table cannot name the reason, the number
         // itself is shown.
         String reasonName = null;
         try
         {
            // get the name of the reason

            reasonName = ObjectPoolEvent.getTypeTable().getName(reason);
         }
         catch (ConversionException exception)
         {
            // just use the integer value

            reasonName = Integer.toString(reason);
         }

         // throw exception

         throw new ObjectPoolException(CLASS,24,reasonName);
      }

      // get the entry name

      name = descr.getName();

      // if no name is specified, use the count of created objects as an index number

      if (name == null)
         name = new Long(getCreatedCount());

      // get the key

      key = descr.getKey();

      // make sure the key is valid

      if (key == null)
         key = NULL_KEY;

      // create the entry

      entry = new ObjectPoolEntryImpl(this);

      // Set before the first event, so listeners and getKey, getObject and getWeight all read from
      // this description.
      entry.setDescription(descr);

      // dispatch after object creation

      dispatchEvent(200,reason,entry);

      // synchronized

      synchronized (m_lock)
      {
         // increment the created count (must be before availability is updated)

         incCreatedCount();

         // validate

         if (getEntry(object) != null)
            valid = false;
      }

      // throw exception if not valid

      if (! valid)
      {
         // dispatch

         dispatchEvent(800,809,entry);

         // The object was a duplicate and is already in the pool

         m_manager.destroyObject(entry);

         // clear

         entry.clear();

         // throw exception

         throw new ObjectPoolException(CLASS,4);
      }

      // synchronized

      synchronized (m_lock)
      {
         // entry attached

         entry.setAttached(true);

         // reserve

         if (reserved)
            entry.reserve();

         // add to pools

         m_entryByObject.put(object,entry);

         // update weight total

         modWeightTotal(entry.getWeight());

         // update availability

         updateAvailability(entry,notify);
      }

      // dispatch

      dispatchEvent(300,0,entry);

      // return entry

      return entry;
   }

   /**
    * Decrement the acquired count.
    */
   protected void decAcquiredCount()
   {
      // synchronize

      synchronized (m_lock)
      {
         // change

         m_acquiredCount--;
      }
   }

   /**
    * Decrement the reserved count.
    */
   protected void decReservedCount()
   {
      // synchronize

      synchronized (m_lock)
      {
         // decrement

         m_reservedCount--;
      }
   }

   /**
    * Decrement the waiting count.
    */
   protected void decWaitingCount()
   {
      // synchronize

      synchronized (m_lock)
      {
         // change

         m_waitingCount--;
      }
   }

   /**
    * destroyEntry destroys specified entry and its object.
    */
   protected void destroyEntry(ObjectPoolEntryImpl entry)
   throws ObjectPoolException
   {
      // init

      Object key = entry.getKey();
      // Read before destroyEntry clears the entry. The key is needed for the refill at the end,
      // and the reason decides which counter moves.
      Object object = entry.getObject();
      int reason = entry.getDestroyReason();
      // Every reason destroys the object except a lost timeout when destroyIfLost is off.
      boolean destroy = true;

      // dispatch

      dispatchEvent(700,0,entry);

      // synchronized

      synchronized (m_lock)
      {
         // the object is no longer attached

         entry.setAttached(false);

         // remove from pools

         m_entryByObject.remove(object);

         // update weight total

         modWeightTotal(-entry.getWeight());

         // remove from availability

         updateAvailability(entry,false);

         // check for reason

         switch (reason)
         {
            // Each invalidation reason set elsewhere in this class bumps its own counter here,
            // under the same lock that removes the entry. Counters and pool contents never
            // disagree.
            case 802:

               // increment the count

               incIdleTimeoutCount();

               break;

            case 803:

               // increment the count

               incLifeTimeoutCount();

               break;

            case 804:

               // increment the count

               incCycleLimitCount();

               break;

            // For a lost entry, the entry still leaves the pool's maps and its weight is taken
            // off. Only the manager's destroyObject call and the destroyed count are skipped, so
            // the object is dropped from the pool but not destroyed.
            case 806:

               // increment the count

               incLostTimeoutCount();

               // keep the object unless lost objects are to be destroyed

               if (! getDestroyIfLost())
                  destroy = false;

               break;

            case 807:

               // increment the count

               incCheckFailedCount();

               break;

            default:

               // do nothing

               break;
         }

         // increment the destroyed count

         if (destroy)
            incDestroyedCount();
      }

      // destroy the object if needed

      if (destroy)
      {
         // destroy the object

         m_manager.destroyObject(entry);

         // dispatch

         dispatchEvent(800,reason,entry);
      }

      // clear the entry

      entry.clear();

      // refill the pool with another default entry (unless closing)

      if (reason != 810)
         refill(key);
   }

   /**
    * dispatchEvent dispatches an event to all interested listeners.
    */
   protected void dispatchEvent(int eventType,int eventSubType)
   {
      // All overloads funnel into the five-argument form. Missing entry and parameters become
      // null, and the time becomes 0.
      dispatchEvent(eventType,eventSubType,null,null,0);
   }

   /**
    * dispatchEvent dispatches an event to all interested listeners.
    */
   protected void dispatchEvent(int eventType,int eventSubType,ObjectPoolEntry entry)
   {
      dispatchEvent(eventType,eventSubType,entry,null,0);
   }

   /**
    * dispatchEvent dispatches an event to all interested listeners.
    */
   protected void dispatchEvent(int eventType,int eventSubType,ObjectPoolEntry entry,Object objectParameter)
   {
      dispatchEvent(eventType,eventSubType,entry,objectParameter,0);
   }

   /**
    * dispatchEvent dispatches an event to all interested listeners.
    */
   protected void dispatchEvent(int eventType,int eventSubType,ObjectPoolEntry entry,Object objectParameter,long timeParameter)
   {
      // init

      Iterator iter = null;
      // Listeners are called while m_listeners is held, and sometimes while m_lock is held too, as
      // in start and stop. A listener must not add or remove listeners from inside its callback.
      // The same thread can re-enter the monitor, and changing the ArrayList during iteration
      // makes its iterator throw ConcurrentModificationException.
      ObjectPoolListener listener = null;
      ObjectPoolEvent event = null;

      // synchronized

      synchronized (m_listeners)
      {
         // loop through all the listeners:

         if (m_listeners.size() > 0)
         {
            // create the event

            event = new ObjectPoolEvent(this,eventType,eventSubType,entry,objectParameter,timeParameter);

            //get an iterator from the list of registered listeners

            iter = m_listeners.iterator();

            //process all listeners

            while (iter.hasNext())
            {
               //get the listener

               listener = (ObjectPoolListener) iter.next();

               //invoke callback of the listener

               listener.handleObjectPoolEvent(event);
            }
         }
      }
   }

   /**
    * Print a listing of human-readable pool data that is useful for debugging a pool.
    */
   public void dump()
   {
      // Writes the same text toString builds, one line per entry after the summary.
      System.out.println(toString());
   }

   /**
    * @see java.lang.Object#finalize()
    */
   protected void finalize()
   {
      // try

      try
      {
         // make sure the pool is stopped

         stop();
      }
      catch (ObjectPoolException exception)
      {
         // always trace errors

         LogMessage message = m_channel.getMessage(LogChannel.LOG_LEVEL_WARNING);

         // A failure to stop during finalization can only be logged. There is no caller to pass it
         // to.
         message.setBaseName(CLASS);
         message.setKey(21);
         message.setThrowable(exception);
         message.log();
      }
   }

   /**
    * @see ObjectPoolCommon#getAcquireTimeout()
    */
   public long getAcquireTimeout()
   {
      // init

      long acquireTimeout = (m_acquireTimeout==-2)?-1:m_acquireTimeout;

      // return the acquireTimeout

      return acquireTimeout;
   }

   /**
    * @see ObjectPoolCommon#getAcquireTimeoutCount()
    */
   public long getAcquireTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_acquireTimeoutCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getAcquiredCount()
    */
   public long getAcquiredCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_acquiredCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getActiveCount()
    */
   public int getActiveCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return getPooledCount()-getIdleCount();
      }
   }

   /**
    * Get the number of available entries.
    * @return the number of available entries.
    */
   protected int getAvailableCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_entriesAvailableByKey.size();
      }
   }

   /**
    * Get the number of available entries for the specified key.
    * @param key is the key to get the number of entries for.
    * @return the number of available entries for the given key.
    */
   protected int getAvailableCount(Object key)
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_entriesAvailableByKey.size(key);
      }
   }

   /**
    * Get an available entry.
    * @param key is the key for the entry.
    * @return an available entry for the given key.
    */
   protected ObjectPoolEntryImpl getAvailableEntry(Object key)
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return(ObjectPoolEntryImpl)m_entriesAvailableByKey.get(key);
      }
   }

   /**
    * @see ObjectPoolCommon#getCacheLimit()
    */
   public int getCacheLimit()
   {
      // init

      int cacheLimit = (m_cacheLimit == -2) ? -1 : m_cacheLimit;
      // A stored -2 means "unset" and falls back to the default meaning: -1 for cache and maximum,
      // 0 for the minimum.
      int minimumLimit = (m_minimumLimit == -2) ? 0 : m_minimumLimit;
      int maximumLimit = (m_maximumLimit == -2) ? -1 : m_maximumLimit;

      // ensure limit within minimum/maximum limits

      cacheLimit = (int)ObjectPoolUtils.minimum(cacheLimit,maximumLimit);
      // Clamped down to the maximum limit first, then up to the minimum. When the two conflict,
      // the minimum wins.
      cacheLimit = (int)ObjectPoolUtils.maximum(cacheLimit,minimumLimit);

      // return the limit

      return cacheLimit;
   }

   /**
    * @see ObjectPoolCommon#getCacheOverflowCount()
    */
   public long getCacheOverflowCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_cacheOverflowCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getCheckFailedCount()
    */
   public long getCheckFailedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_checkFailedCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getCheckOnAcquire()
    */
   public boolean getCheckOnAcquire()
   {
      // return the value

      return m_checkOnAcquire;
   }

   /**
    * @see ObjectPoolCommon#getCheckOnIdle()
    */
   public boolean getCheckOnIdle()
   {
      // return the value

      return m_checkOnIdle;
   }

   /**
    * @see ObjectPoolCommon#getCheckOnRelease()
    */
   public boolean getCheckOnRelease()
   {
      // return the value

      return m_checkOnRelease;
   }

   /**
    * @return the concurrent creation limit for the pool.
    */
   public int getConcurrentCreateLimit()
   {
      // return the concurrent creation limit

      return m_concurrentCreateLock.getLimit();
   }

   /**
    * @see ObjectPoolCommon#getCreatedCount()
    */
   public long getCreatedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_createdCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getCycleLimit()
    */
   public int getCycleLimit()
   {
      // init

      int cycleLimit = (m_cycleLimit==-2)?-1:m_cycleLimit;

      // return the cycle limit

      return cycleLimit;
   }

   /**
    * @see ObjectPoolCommon#getCycleLimitAtMinimum()
    */
   public boolean getCycleLimitAtMinimum()
   {
      // return the value

      return m_cycleLimitAtMinimumEnabled;
   }

   /**
    * @see ObjectPoolCommon#getCycleLimitCount()
    */
   public long getCycleLimitCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_cycleLimitCount;
      }
   }

   /**
    * The key start uses to fill the pool, and the key a reap refills with when it destroyed
    * nothing. It may be null.
    */
   public Object getDefaultKey()
   {
      return m_defaultKey;
   }

   /**
    * @see ObjectPoolControl#getDestroyIfLost()
    */
   public boolean getDestroyIfLost()
   {
      // return the value

      return m_destroyIfLost;
   }

   /**
    * Get the number of destroyed objects.
    * @return the number of destroyed objects.
    */
   public long getDestroyedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         return m_destroyedCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getEntries()
    */
   public Object[] getEntries()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the entries

         return m_entryByObject.values().toArray();
      }
   }

   /**
    * @see ObjectPoolCommon#getEntry(java.lang.Object)
    */
   public ObjectPoolEntry getEntry(Object object)
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the object

         return(ObjectPoolEntry)m_entryByObject.get(object);
      }
   }

   /**
    * @see ObjectPoolCommon#getIdleCount()
    */
   public int getIdleCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // init

         int count = 0;

         // init

         ObjectPoolEntryImpl entry = null;

         // loop through the entries

         for (Iterator iter=m_entryByObject.values().iterator(); iter.hasNext();)
         {
            // next

            entry = (ObjectPoolEntryImpl)iter.next();

            // check if idle

            if (entry.isIdle())
               count++;
         }

         // return

         return count;
      }
   }

   /**
    * @see ObjectPoolCommon#getIdleTimeout()
    */
   public long getIdleTimeout()
   {
      // init

      long idleTimeout = (m_idleTimeout == -2) ? -1 : m_idleTimeout;
      // The idle timeout is capped by the life timeout, which also receives the -2 mapping.
      long lifeTimeout = (m_lifeTimeout == -2) ? -1 : m_lifeTimeout;

      // the idleTimeout cannot be greater than the lifeTimeout

      idleTimeout = ObjectPoolUtils.minimum(idleTimeout,lifeTimeout);

      // return the timeout

      return idleTimeout;
   }

   /**
    * @see ObjectPoolCommon#getIdleTimeoutAtMinimum()
    */
   public boolean getIdleTimeoutAtMinimum()
   {
      // return the value

      return m_idleTimeoutAtMinimumEnabled;
   }

   /**
    * @see ObjectPoolCommon#getIdleTimeoutCount()
    */
   public long getIdleTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_idleTimeoutCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getLifeTimeout()
    */
   public long getLifeTimeout()
   {
      // init

      long lifeTimeout = (m_lifeTimeout == -2) ? -1 : m_lifeTimeout;

      // return the timeout

      return lifeTimeout;
   }

   /**
    * @see ObjectPoolCommon#getLifeTimeoutAtMinimum()
    */
   public boolean getLifeTimeoutAtMinimum()
   {
      // return the value

      return m_lifeTimeoutAtMinimumEnabled;
   }

   /**
    * @see ObjectPoolCommon#getLifeTimeoutCount()
    */
   public long getLifeTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_lifeTimeoutCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getLostTimeout()
    */
   public long getLostTimeout()
   {
      // init

      long lostTimeout = (m_lostTimeout == -2) ? -1 : m_lostTimeout;

      // return the timeout

      return lostTimeout;
   }

   /**
    * @see ObjectPoolCommon#getLostTimeoutCount()
    */
   public long getLostTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_lostTimeoutCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getMaximumLimit()
    */
   public int getMaximumLimit()
   {
      // init

      int maximumLimit = (m_maximumLimit==-2)?-1:m_maximumLimit;

      // return the maximumLimit

      return(int)ObjectPoolUtils.maximum(maximumLimit,getMinimumLimit());
   }

   /**
    * @see ObjectPoolCommon#getMinimumLimit()
    */
   public int getMinimumLimit()
   {
      // init

      int minimumLimit = (m_minimumLimit==-2)?0:m_minimumLimit;

      // return the limit

      return minimumLimit;
   }

   /**
    * @see ObjectPoolCommon#getName()
    */
   public String getName()
   {
      // return the name

      return m_name;
   }

   /**
    * @see ObjectPoolControl#getObjectManager()
    */
   public ObjectManager getObjectManager()
   {
      // return the object manager instance for this pool

      return m_manager;
   }

   /**
    * @see ObjectPoolCommon#getObjects()
    */
   public Object[] getObjects()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the objects

         return m_entryByObject.keySet().toArray();
      }
   }

   /**
    * @see ObjectPoolCommon#getPooledCount()
    */
   public int getPooledCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_entryByObject.size();
      }
   }

   /**
    * Get the reaper "asynchronous" setting.
    * @return the reaper asynchronous running setting.
    */
   public boolean getReaperAsynchronous()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the setting

         return m_reaperAsync;
      }
   }

   /**
    * Get the reaper "enabled" status.
    * @return the reaper enabled/disabled flag.
    */
   public boolean getReaperEnabled()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return

         return m_reaperEnabled;
      }
   }

   /**
    * Get the frequency that the pool runs the reaper (in milliseconds).
    * @return the reap frequency (in milliseconds).
    */
   public int getReaperFrequency()
   {
      // return

      return m_reaper.getExecuteFrequency();
   }

   /**
    * Get the time that the reaper will run next.
    * @return the reaper run time in milliseconds (1970-based).
    */
   public long getReaperTime()
   {
      // synchronized

      synchronized (m_reaper)
      {
         // return the reaper time plus the frequency

         return m_reaperTime+m_reaper.getExecuteFrequency();
      }
   }

   /**
    * @see ObjectPoolCommon#getReleasedCount()
    */
   public long getReleasedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_releasedCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getReservedCount()
    */
   public long getReservedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return count

         return m_reservedCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getStartLimit()
    */
   public int getStartLimit()
   {
      // init

      int startLimit = (m_startLimit == -2) ? 0 : m_startLimit;
      // Same -2 mapping as the cache limit. The start limit then gets the same clamping: maximum
      // first, then minimum.
      int minimumLimit = (m_minimumLimit == -2) ? 0 : m_minimumLimit;
      int maximumLimit = (m_maximumLimit == -2) ? -1 : m_maximumLimit;

      // ensure limit within minimum/maximum

      startLimit = (int)ObjectPoolUtils.minimum(startLimit,maximumLimit);
      // A minimum above the requested start limit makes start create the minimum number of
      // entries.
      startLimit = (int)ObjectPoolUtils.maximum(startLimit,minimumLimit);

      // return the limit

      return startLimit;
   }

   /**
    * Get the count of the number of Waited counts for this ObjectPool
    */
   public long getWaitedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_waitedCount;
      }
   }

   /**
    * Get the number of threads waiting for an entry.
    */
   public long getWaitingCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_waitingCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getWeightLimit()
    */
   public long getWeightLimit()
   {
      // return the weight limit

      return m_weightLimit;
   }

   /**
    * @see ObjectPoolCommon#getWeightOverflowCount()
    */
   public long getWeightOverflowCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the count

         return m_weightOverflowCount;
      }
   }

   /**
    * @see ObjectPoolCommon#getWeightTotal()
    */
   public long getWeightTotal()
   {
      // synchronized

      synchronized (m_lock)
      {
         // return the total

         return m_weightTotal;
      }
   }

   /**
    * Increment the acquire timeout count.
    */
   protected void incAcquireTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_acquireTimeoutCount++;
      }
   }

   /**
    * Increment the acquired count.
    */
   protected void incAcquiredCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_acquiredCount++;
      }
   }

   /**
    * Increment the cache overflow count
    */
   protected void incCacheOverflowCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // increment the count

         m_cacheOverflowCount++;
      }
   }

   /**
    * Increment the check failed count.
    */
   protected void incCheckFailedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_checkFailedCount++;
      }
   }

   /**
    * Increment the created count for this ObjectPool
    */
   protected void incCreatedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // increment the count

         m_createdCount++;
      }
   }

   /**
    * Increment the cycle limit count.
    */
   protected void incCycleLimitCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_cycleLimitCount++;
      }
   }

   /**
    * Increment the number of destroyed objects for this ObjectPool
    */
   protected void incDestroyedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // increment the count

         m_destroyedCount++;
      }
   }

   /**
    * Increment the idle timeout count.
    */
   protected void incIdleTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_idleTimeoutCount++;
      }
   }

   /**
    * Increment the life timeout count.
    */
   protected void incLifeTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_lifeTimeoutCount++;
      }
   }

   /**
    * Increment the lost timeout count.
    */
   protected void incLostTimeoutCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_lostTimeoutCount++;
      }
   }

   /**
    * Increment the released count.
    */
   protected void incReleasedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_releasedCount++;
      }
   }

   /**
    * Increment the reserved count.
    */
   protected void incReservedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // increment

         m_reservedCount++;
      }
   }

   /**
    * Increment the waited count.
    */
   protected void incWaitedCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // increment the count

         m_waitedCount++;
      }
   }

   /**
    * Increment the waiting count.
    */
   protected void incWaitingCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // change

         m_waitingCount++;
      }
   }

   /**
    * Increment the weight overflow count
    */
   protected void incWeightOverflowCount()
   {
      // synchronized

      synchronized (m_lock)
      {
         // increment the count

         m_weightOverflowCount++;
      }
   }

   /**
    * Insert the described object into the pool (does nothing).
    */
   public void insert(ObjectDescription description)
   {
   }

   /**
    * Modify the total pool weight by the given amount.
    */
   public void modWeightTotal(long weight)
   {
      // synchronized

      synchronized (m_lock)
      {
         // augment the weight total

         m_weightTotal = m_weightTotal + weight;
      }
   }

   /**
    * @see ObjectPoolControl#reap()
    */
   public void reap()
   {
      // trace name

      final String METHOD = "reap";

      // trace

      m_channel.enter(CLASS,METHOD);

      // kick the running reaper or reap directly

      if (m_reaperAsync && m_reaper.isRunning())
      {
         // kick the reaper

         m_reaper.kick();
      }

      // otherwise:

      else
      {
         // synchronized

         synchronized (m_reaper)
         {
            // reap

            reapEntries(false);
         }
      }

      // trace

      m_channel.exit(CLASS,METHOD);
   }

   /**
    * Reap the entries of the pool, invalidating and destroying those that have expired.
    */
   protected void reapEntries(boolean slow)
   {
      // check for inactive

      if (! m_active)
         return;

      // init

      Object[] entries = null;
      // Only entry, key and the times change per pass. key keeps the key of the last entry
      // destroyed, and the final refill uses it.
      Object object = null;
      ObjectPoolEntryImpl entry = null;
      // Stays null if nothing was destroyed. The final refill then falls back to the default key.
      Object key = null;
      long now = 0;
      long delay = 0;
      long startTime = 0;
      long passTime = 0;

      // get current time for ellapsed times

      startTime = System.currentTimeMillis();

      // reset the reaper time

      resetReaperTime();

      // dispatch

      dispatchEvent(1000,0);

      // synchronized to make sure the pool does not change while we process the entries

      synchronized (m_lock)
      {
         // make copy of the entries so the count can change

         entries = m_entryByObject.values().toArray();
      }

      // calculate the slow frequency if desired

      if (slow && entries.length > 0)
         delay = m_reaper.getExecuteFrequency()/entries.length;

      // loop through the entries

      int count = entries.length;
      // Walks the snapshot, not the live map. Entries created after the copy wait for the next
      // pass. Entries destroyed meanwhile are still visited.
      for (int i=0; i<count; i++)
      {
         // get current time

         passTime = System.currentTimeMillis();

         // get the entry

         entry = (ObjectPoolEntryImpl)entries[i];

         // get the object for dispatch

         object = entry.getObject();

         // synchronized

         synchronized (m_lock)
         {
            // mark the entry not attached

            entry.setAttached(false);

            // reserve

            incReservedCount();

            // update its availability (this is required to move the entry from the available group)

            updateAvailability(entry,false);
         }

         // an entry must be idle to timeout

         if (entry.isIdle())
         {
            // check for greater than minimum

            boolean aboveMinimum = getPooledCount() > getMinimumLimit();

            // get the current time for this entry

            now = System.currentTimeMillis();

            // check lifeTimeout expired entries

            if ((getLifeTimeout()!=-1) && (ObjectPoolUtils.ellapsed(entry.getCreateTime(),now)>getLifeTimeout()) &&
            				(aboveMinimum || m_lifeTimeoutAtMinimumEnabled))
            {
               // trace

               m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,22);

               // invalidate the entry

               entry.invalidate(803);
            }

            // check idle timeout expired entries

            else if ((getIdleTimeout()!=-1) && (ObjectPoolUtils.ellapsed(entry.getReleaseTime(),now)>getIdleTimeout()) &&
            			(aboveMinimum || m_idleTimeoutAtMinimumEnabled))
            {
               // trace

               m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,10);

               // invalidate the entry if the idle timeout has been reached

               entry.invalidate(802);
            }

            // cache overflow

            else if ((getCacheLimit()!=-1) && (getPooledCount()>getCacheLimit()) && (getWaitingCount()==0))
            {
               // trace

               m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,11);

               // invalidate the entry

               entry.invalidate(801);
            }

            // weight overflow

            else if ((getWeightLimit() != -1) && (getWeightTotal() > getWeightLimit()))
            {
               // trace

               m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,25);

               // invalidate the entry

               entry.invalidate(805);
            }

            // check for invalid

            else if ((! entry.isValid()) || (m_checkOnIdle && (! m_manager.checkObject(entry))))
            {
               // trace

               m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,12);

               // invalidate the entry

               entry.invalidate(807);
            }

            // destroy the entry if not valid

            if (! entry.isValid())
            {
               // get the key for the refill

               key = entry.getKey();

               // destroy outside of the synchronize

               try
               {
                  // destroyEntry also calls refill for this key, because the reason here is never
                  // the stop reason. The pool can grow back during the pass.
                  destroyEntry(entry);
               }
               catch (ObjectPoolException exception)
               {
                  // trace

                  LogMessage message = m_channel.getMessage(LogChannel.LOG_LEVEL_WARNING);

                  // A failed destroy is logged and the pass goes on, so one bad object cannot stop
                  // the reap of the rest.
                  message.setBaseName(CLASS);
                  message.setKey(13);
                  message.setThrowable(exception);
                  message.log();
               }

               // clear the entry

               entry.clear();

               // null the entry since it is invalid

               entry = null;
            }
         }

         // otherwise (entry not idle):

         else
         {
            // entry is not idle

            now = System.currentTimeMillis();
            if ((getLostTimeout() != -1) && (ObjectPoolUtils.ellapsed(entry.getAcquireTime(),now) > getLostTimeout()))
            {
               // synchronized to prevent the entry for being inadvertently locked with no way to unlock

               synchronized (m_lock)
               {
                  // process if active (it may have been released while waiting for lock)

                  if (entry.isActive())
                  {
                     // trace

                     m_channel.log(LogChannel.LOG_LEVEL_WARNING,CLASS,14,entry.getName());

                     // the object is lost if the lostTimeout has been reached

                     entry.invalidate(806);

                     // get the key for the refill

                     key = entry.getKey();

                     // destroy the entry if not valid

                     try
                     {
                        // Called while holding m_lock. m_lock is re-entrant for this thread, so
                        // the manager's destroy and the listeners run under the pool lock. Other
                        // pool callers block until this finishes.
                        destroyEntry(entry);
                     }
                     catch (ObjectPoolException exception)
                     {
                        // trace

                        LogMessage message = m_channel.getMessage(LogChannel.LOG_LEVEL_WARNING);

                        // Same as above for lost entries. The entry name is added to the message
                        // before the entry is cleared.
                        message.setBaseName(CLASS);
                        message.setKey(15);
                        message.addValue(entry.getName());
                        message.setThrowable(exception);
                        message.log();
                     }

                     // clear the entry

                     entry.clear();

                     // null the entry since it is invalid

                     entry = null;
                  }
               }
            }


         }

         // check for entry

         if (entry != null)
         {
            // The entry survived the checks. It is re-attached and unreserved, and goes back into
            // the available group with notify set, so waiting acquirers wake up.
            synchronized (m_lock)
            {
               // entry is no longer reserved

               entry.setAttached(true);

               // unreserve

               decReservedCount();

               // update its availability

               updateAvailability(entry,true);
            }
         }
         else
         {
            // unreserve

            decReservedCount();
         }

         // check if active

         if (! m_active)
            break;

         // sleep between objects

         if (slow && i<count)
         {
            // An interrupt only cuts the current sleep short. The pass goes on unless m_active was
            // cleared.
            try
            {
               // sleep

               passTime = delay-(System.currentTimeMillis()-passTime);
               // Slow mode spreads one pass over one reaper period. Example: frequency 180000 ms
               // and 60 entries give a delay of 3000 ms. An entry that took 200 ms is followed by
               // a 2800 ms sleep. If an entry took longer than the delay, the sleep is 0.
               Thread.sleep((passTime<=0)?0:passTime);
            }
            catch (InterruptedException e)
            {
               // ignore

            }
         }
      }

      // refill the pool with another default entry

      refill((key==null)?getDefaultKey():key);

      // dispatch

      dispatchEvent(1100,0);

      // note: time of last run must be set at end of executions to ensure scheduling

      resetReaperTime();
   }

   /**
    * reapEntriesSync runs the reaper synchronously if no external reaper is running.
    */
   protected boolean reapEntriesSync()
   {
      // check for reaper

      if (getReaperEnabled() && (! getReaperAsynchronous()))
      {
         // get the current time

         long now = System.currentTimeMillis();

         // check the reaper time

         if (getReaperTime() <= now)
         {
            // Checked again after taking the reaper monitor, because another thread may have
            // reaped while this one waited for it. That reap resets the reaper time, so later
            // callers find it in the future and skip reaping until a full frequency has passed.
            synchronized (m_reaper)
            {
               // check again within synchronize

               if (getReaperTime() <= now)
               {
                  // reap

                  reapEntries(false);

                  // return if reaped

                  return true;
               }
            }
         }
      }

      // return false, not reaped

      return false;
   }

   /**
    * Refill the pool with another entry if needed.
    */
   protected void refill(Object key)
   {
      // trace

      final String METHOD = "refill";
      // Entry and exit tracing bracket the whole loop, including the failed creations logged
      // below.
      m_channel.enter(CLASS,METHOD);

      // refill while below minimum limit or while threads wait for room below the maximum

      ObjectPoolEntryImpl entry = null;
      // The loop also ends when createEntry returns null or throws, so a manager that cannot
      // create objects does not spin here.
      boolean create = true;
      // Creates while below the minimum, or while threads wait and pooled plus reserved is below
      // the maximum (or there is no maximum). Example: minimum 5, pooled 3, so two entries are
      // created if nothing else changes. The condition is re-read under m_lock on every pass,
      // because other threads change the counts.
      do
      {
         // synchronized on data

         synchronized (m_lock)
         {
            // determine if should create

            create = ((getPooledCount() < getMinimumLimit())
            			|| ((getWaitingCount() > 0)
               			&& ((getMaximumLimit() == -1) || ((getPooledCount() + getReservedCount()) < getMaximumLimit()))));
         }

         // stop if done

         if (! create)
            break;

         // add another entry outside of sync block

         try
         {
            // reserve while creating

            m_concurrentCreateLock.acquire(key,-1);

            // create an entry

            entry = createEntry(null,null,key,202,false,true);
         }
         catch (ObjectPoolException exception)
         {
            // trace

            LogMessage message = m_channel.getMessage(LogChannel.LOG_LEVEL_WARNING);

            // A failed creation is logged and not rethrown. refill runs on the release and reap
            // paths, and those must not fail because topping up failed.
            message.setBaseName(CLASS);
            message.setKey(9);
            message.setThrowable(exception);
            message.log();

            // terminate the loop

            entry = null;
         }
         finally
         {
            // release from creation

            m_concurrentCreateLock.release(key);
         }

         // continue to attempt creation

      }
      while (entry != null);

      // trace

      m_channel.exit(CLASS,METHOD);
   }

   /**
    * @see ObjectPoolService#release(java.lang.Object)
    */
   public void release(Object object)
   throws ObjectPoolException
   {
      // init

      ObjectPoolEntryImpl entry = null;
      // The release check runs before m_lock is taken, because it calls into the manager. Under
      // the lock the first matching rule wins, in this order: failed check, cycle limit, life
      // timeout, cache overflow, weight overflow. A release of an entry whose concurrent count is
      // already 0 is ignored. Only a valid entry notifies waiters. An invalid one is destroyed
      // outside the lock once it is idle.
      boolean dead = false;

      // check for empty release

      if (object == null)
         return;

      // get the entry for the object

      entry = (ObjectPoolEntryImpl)getEntry(object);

      // verify the entry

      if (entry == null)
         throw new ObjectPoolException(CLASS,8);

      // check to see if the object is dead if required

      if (m_checkOnRelease)
         dead = ! m_manager.checkObject(entry);

      // synchronized

      synchronized (m_lock)
      {
         // check for redundant release - everybody can release independently but only the last actual release returns the object to the pool

         if (entry.getConcurrentCount() == 0)
            return;

         // increment the release count

         incReleasedCount();

         // mark as not in use (releases object)

         entry.released();

         // determine if operating above the minimum limit of the pool

         boolean aboveMinimum = getPooledCount() > getMinimumLimit();

         // release

         if (dead)
         {
            // trace

            m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,17);

            // invalidate

            entry.invalidate(807);
         }

         // check for cycle limit reached

         else if ((getCycleLimit()!=-1) && ((entry.getAcquireCount()>=getCycleLimit()) && (aboveMinimum || m_cycleLimitAtMinimumEnabled)))
         {
            // trace

            m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,18);

            // invalidate

            entry.invalidate(804);
         }

         // check for lifeTimeout exceeded

         else if ((getLifeTimeout()!=-1) && ((ObjectPoolUtils.ellapsed(entry.getCreateTime())>getLifeTimeout()) &&
         												(aboveMinimum || m_lifeTimeoutAtMinimumEnabled)))
         {
            // trace

            m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,19);

            // invalidate

            entry.invalidate(803);
         }

         // check for cache overflow

         else if ((getCacheLimit()!=-1) && (getPooledCount()>getCacheLimit()) && (getWaitingCount()==0))
         {
            // trace

            m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,20);

            // invalidate

            entry.invalidate(801);
         }

         // check for weight overflow

         else if ((getWeightLimit() != -1) && (getWeightTotal() > getWeightLimit()))
         {
            // trace

            m_channel.log(LogChannel.LOG_LEVEL_INFO,CLASS,25);

            // invalidate

            entry.invalidate(805);
         }

         // update the entry's availability

         updateAvailability(entry,entry.isValid());
      }

      // dispatch the event

      dispatchEvent(600,0,entry);

      // destroy the entry if not valid

      if ((! entry.isValid()) && entry.isIdle())
         destroyEntry(entry);

      // attempt to reap synchronously if configured

      reapEntriesSync();
   }

   /**
    * Remove the object from the pool (does nothing).
    */
   public void remove(Object object)
   {
   }

   /**
    * @see ObjectPoolService#removeObjectPoolListener(ObjectPoolListener)
    */
   public void removeObjectPoolListener(ObjectPoolListener listener)
   {
      // synchronized

      synchronized (m_listeners)
      {
         // remove the listener

         m_listeners.remove(listener);
      }
   }

   /**
    * Reset the reaper time to the current time.
    */
   protected void resetReaperTime()
   {
      // synchronized

      synchronized (m_reaper)
      {
         // set the reaper time to the current time

         m_reaperTime = System.currentTimeMillis();
      }
   }

   /**
    * @see ObjectPoolControl#setAcquireTimeout(long)
    */
   public void setAcquireTimeout(long timeout)
   {
      // set the timeout

      m_acquireTimeout = timeout;
   }

   /**
    * @see ObjectPoolControl#setCacheLimit(int)
    */
   public void setCacheLimit(int cacheLimit)
   {
      // set the cache limit

      m_cacheLimit = cacheLimit;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setCheckOnAcquire(boolean)
    */
   public void setCheckOnAcquire(boolean check)
   {
      // set the value

      m_checkOnAcquire = check;
   }

   /**
    * @see ObjectPoolControl#setCheckOnIdle(boolean)
    */
   public void setCheckOnIdle(boolean check)
   {
      // set the value

      m_checkOnIdle = check;
   }

   /**
    * @see ObjectPoolControl#setCheckOnRelease(boolean)
    */
   public void setCheckOnRelease(boolean check)
   {
      // set the value

      m_checkOnRelease = check;
   }

   /**
    * @param limit is the concurrent thread creation limit for the pool.
    */
   public void setConcurrentCreateLimit(int limit)
   {
      // a limit of zero is treated as one

      if (limit == 0)
         limit = 1;

      // set the concurrent creation limit

      m_concurrentCreateLock.setLimit(limit);
   }

   /**
    * @see ObjectPoolControl#setCycleLimit(int)
    */
   public void setCycleLimit(int limit)
   {
      // set the cycle limit

      m_cycleLimit = limit;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setCycleLimitAtMinimum(boolean)
    */
   public void setCycleLimitAtMinimum(boolean enabled)
   {
      // set the cycle limit if at minimum setting

      m_cycleLimitAtMinimumEnabled = enabled;
   }

   /**
    * Set the default key to be used for creation of entries.
    */
   public void setDefaultKey(Object key)
   {
      // Takes effect on the next start or reap-driven refill. Entries already pooled keep their
      // own keys.
      m_defaultKey = key;
   }

   /**
    * @see ObjectPoolControl#setDestroyIfLost(boolean)
    */
   public void setDestroyIfLost(boolean destroy)
   {
      // set the value

      m_destroyIfLost = destroy;
   }

   /**
    * @see ObjectPoolControl#setIdleTimeout(long)
    */
   public void setIdleTimeout(long timeout)
   {
      // set the timeout

      m_idleTimeout = timeout;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setIdleTimeoutAtMinimum(boolean)
    */
   public void setIdleTimeoutAtMinimum(boolean enabled)
   {
      // set the idle timeout if at minimums setting

      m_idleTimeoutAtMinimumEnabled = enabled;
   }

   /**
    * @see ObjectPoolControl#setLifeTimeout(long)
    */
   public void setLifeTimeout(long timeout)
   {
      // set the life timeout

      m_lifeTimeout = timeout;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setLifeTimeoutAtMinimum(boolean)
    */
   public void setLifeTimeoutAtMinimum(boolean enabled)
   {
      // set the life timeout if at minimum setting

      m_lifeTimeoutAtMinimumEnabled = enabled;
   }

   /**
    * @see ObjectPoolControl#setLostTimeout(long)
    */
   public void setLostTimeout(long timeout)
   {
      // set the timeout

      m_lostTimeout = timeout;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setMaximumLimit(int)
    */
   public void setMaximumLimit(int maximumLimit)
   {
      // set the maximumLimit

      m_maximumLimit = maximumLimit;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setMinimumLimit(int)
    */
   public void setMinimumLimit(int minimumLimit)
   {
      // set the minimumLimit

      m_minimumLimit = minimumLimit;

      // reap with the new setting

      reap();
   }

   /**
    * @see ObjectPoolControl#setName(java.lang.String)
    */
   public void setName(String name)
   {
      // set the name

      m_name = name;
   }

   /**
    * @see ObjectPoolControl#setObjectManager(ObjectManager)
    */
   public void setObjectManager(ObjectManager manager)
   {
      // set the manager

      m_manager = manager;
   }

   /**
    * @see ObjectPoolControl#setReaperAsynchronous(boolean)
    */
   public void setReaperAsynchronous(boolean async)
   {
      // synchronized

      synchronized (m_lock)
      {
         // set the setting

         m_reaperAsync = async;

         // set enabled

         setReaperEnabled(getReaperEnabled());
      }
   }

   /**
    * @see ObjectPoolControl#setReaperEnabled(boolean)
    */
   public void setReaperEnabled(boolean enabled)
   {
      // synchronized

      synchronized (m_lock)
      {
         // set the enabled flag

         m_reaperEnabled = enabled;

         // check if active

         if (m_active)
         {
            // check for enabled and asynchronous

            if (enabled && m_reaperAsync && (! m_reaper.isRunning()))
               m_reaper.start();

            // disable the reaper

            else
            if ((! enabled) && m_reaperAsync && m_reaper.isRunning())
               m_reaper.stop(-1L);
         }
      }
   }

   /**
    * @see ObjectPoolControl#setReaperFrequency(int)
    */
   public void setReaperFrequency(int milliseconds)
   {
      // set the frequency

      m_reaper.setExecuteFrequency(milliseconds);
   }

   /**
    * @see ObjectPoolControl#setStartLimit(int)
    */
   public void setStartLimit(int startLimit)
   {
      // set the startLimit

      m_startLimit = startLimit;
   }

   /**
    * @see ObjectPoolControl#setWeightLimit(long)
    */
   public void setWeightLimit(long limit)
   {
      // save the value

      m_weightLimit = limit;
   }

   /**
    * @see ObjectPoolService#start()
    */
   public void start()
   throws ObjectPoolException
   {
      // synchronized

      synchronized (m_lock)
      {
         // check for active

         if (! m_active)
         {
            // dispatch

            dispatchEvent(100,101);

            // init

            ObjectPoolEntryImpl entry = null;

            // fill the pool with entries

            for (int i=0; i < getStartLimit(); i++)
            {
               // create entry

               entry = createEntry(null,null,getDefaultKey(),201,false,false);

               // verify entry

               if (entry == null)
                  throw new ObjectPoolException(CLASS,2);
            }

            // set active

            m_active = true;

            // reset the reaper time (must be here so that the reaper does not interrupt start loop)

            resetReaperTime();

            // start the reaper

            if (getReaperEnabled() && getReaperAsynchronous())
               m_reaper.start();

            // dispatch

            dispatchEvent(100,102);
         }
      }
   }

   /**
    * @see ObjectPoolService#stop()
    */
   public void stop()
   throws ObjectPoolException
   {
      // synchronized

      synchronized(m_lock)
      {
         // check for active

         if (m_active)
         {
            // dispatch

            dispatchEvent(900,901);

            // set active to false

            m_active = false;

            // interrupt the reaper

            m_reaper.getThread().interrupt();

            // stop the reaper; its pass may be waiting for m_lock, so wait on the lock (which
            // lets it in to see the pool inactive) rather than join while holding it

            m_reaper.stop();
            while (m_reaper.getThread().isAlive())
            {
               try
               {
                  m_lock.wait(10);
               }
               catch (InterruptedException exception)
               {
               }
            }

            // wait for checkin of all entries

            while (getIdleCount() < getPooledCount())
            {
               // Every entry must be idle before destruction. stop therefore blocks until all
               // acquired objects are released.
               try
               {
                  // wait gives up m_lock so that releasing threads can get in. Interrupts are
                  // ignored, and stop keeps waiting until the idle count reaches the pooled count.
                  m_lock.wait();
               }
               catch (InterruptedException exception)
               {
                  // ignore and keep waiting
               }
            }

            // init

            ObjectPoolEntryImpl entry = null;

            // copy the entries so the list can change - need to have reference to the actual entry

            Object[] entries = m_entryByObject.values().toArray();

            // destroy the entries

            for (int i=0; i < entries.length; i++)
            {
            	// get entry

               entry = (ObjectPoolEntryImpl)entries[i];

               // invalidate the entry

               entry.invalidate(810);

               // destroy the entry

               destroyEntry(entry);
            }

            // reset the internal maps

            m_entriesAvailableByKey.clear();
            // destroyEntry already removes each entry it destroys. Clearing here also drops
            // anything left in the maps, for example entries whose destroy threw midway.
            m_entryByObject.clear();

            // dispatch

            dispatchEvent(900,902);
         }
      }
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      // init

      String newline = "\n";
      // Each entry line in toString starts on a new line and is indented by this tab.
      String tab = "    ";

      // Built while holding m_lock. The getters it calls take the same lock again, which is
      // allowed for the holding thread, so the snapshot is consistent.
      StringBuffer sb = new StringBuffer();

      // synchronized

      synchronized (m_lock)
      {
         // initialize string buffer

         sb.append("ObjectPool:");
         sb.append(" name=");
         sb.append(getName());
         sb.append(" acquiredCount=");
         sb.append(getAcquiredCount());
         sb.append(" acquireTimeout=");
         sb.append(getAcquireTimeout());
         sb.append(" acquireTimeoutCount=");
         sb.append(getAcquireTimeoutCount());
         sb.append(" activeCount=");
         sb.append(getActiveCount());
         sb.append(" checkOnAcquire=");
         sb.append(getCheckOnAcquire());
         sb.append(" checkOnRelease=");
         sb.append(getCheckOnRelease());
         sb.append(" checkOnIdle=");
         sb.append(getCheckOnIdle());
         sb.append(" createdCount=");
         sb.append(getCreatedCount());
         sb.append(" cycleLimit=");
         sb.append(getCycleLimit());
         sb.append(" cycleLimitCount=");
         sb.append(getCycleLimitCount());
         sb.append(" destroyedCount=");
         sb.append(getDestroyedCount());
         sb.append(" checkFailedCount=");
         sb.append(getCheckFailedCount());
         sb.append(" idleCount=");
         sb.append(getIdleCount());
         sb.append(" idleTimeout=");
         sb.append(getIdleTimeout());
         sb.append(" idleTimeoutCount=");
         sb.append(getIdleTimeoutCount());
         sb.append(" lifeTimeout=");
         sb.append(getLifeTimeout());
         sb.append(" lifeTimeoutCount=");
         sb.append(getLifeTimeoutCount());
         sb.append(" lostTimeout=");
         sb.append(getLostTimeout());
         sb.append(" lostTimeoutCount=");
         sb.append(getLostTimeoutCount());
         sb.append(" maximumLimit=");
         sb.append(getMaximumLimit());
         sb.append(" minimumLimit=");
         sb.append(getMinimumLimit());
         sb.append(" pooledCount=");
         sb.append(getPooledCount());
         sb.append(" reaperAsynchronous=");
         sb.append(getReaperAsynchronous());
         sb.append(" reaperFrequency=");
         sb.append(getReaperFrequency());
         sb.append(" releasedCount=");
         sb.append(getReleasedCount());
         sb.append(" reservedCount=");
         sb.append(getReservedCount());
         sb.append(" cacheLimit=");
         sb.append(getCacheLimit());
         sb.append(" cacheOverflowCount=");
         sb.append(getCacheOverflowCount());
         sb.append(" weightOverflowCount=");
         sb.append(getWeightOverflowCount());
         sb.append(" startLimit=");
         sb.append(getStartLimit());
         sb.append(" waitedCount=");
         sb.append(getWaitedCount());

         // init

         ObjectPoolEntryImpl entry = null;

         // loop through the entries

         for (Iterator iter=m_entryByObject.values().iterator(); iter.hasNext();)
         {
            // next

            entry = (ObjectPoolEntryImpl)iter.next();

            // entry string

            sb.append(newline);
            sb.append(tab);
            sb.append(entry.toString());
         }
      }

      // return string

      return sb.toString();
   }

   /**
    * Update availability for the specified entry based on the entry itself.
    * @param entry is the entry to update availability status for.
    * @param notify is true if waiting threads should be notified when the entry is available.
    */
   protected void updateAvailability(ObjectPoolEntryImpl entry,boolean notify)
   {
      // synchronized

      synchronized (m_lock)
      {
         // check for availability

         if (entry.isAvailable())
         {
            // add availability by key

            m_entriesAvailableByKey.add(entry.getKey(),entry);

            // notify if requested

            if (notify)
               m_lock.notifyAll();
         }

         // otherwise, unavailable:

         else
         {
            // remove availability by key

            m_entriesAvailableByKey.remove(entry.getKey(),entry);
         }
      }
   }

   //-----------------------------------------------------------------------
   // Request

   private class Request
   implements ObjectRequest
   {
      /**
       * Holds the pool so the manager can read pool settings through ObjectPoolControl while
       * creating.
       */
      private ObjectPool m_pool;
      private Object m_owner;
      private Object m_intent;
      private Object m_key;

      /**
       * The pool's internal NULL_KEY sentinel is turned back into null before this request is
       * built, so the manager never sees the sentinel.
       */
      public Request(ObjectPool pool,Object owner,Object intent,Object key)
      {
         m_pool = pool;
         m_owner = owner;
         m_intent = intent;
         m_key = key;
      }

      public Object getIntent()
      {
         return m_intent;
      }

      public Object getKey()
      {
         return m_key;
      }

      public Object getOwner()
      {
         return m_owner;
      }

      public ObjectPoolControl getPool()
      {
         return m_pool;
      }
   }

   //-----------------------------------------------------------------------
   // GroupSet

   private static class GroupSet
   extends HashSet
   {
      /**
       * Carries the owning pool. Set membership is HashSet's own, based on the entries' equals and
       * hashCode.
       */
      private final ObjectPool pool;

      GroupSet(ObjectPool pool)
      {
         this.pool = pool;
      }
   }

   //-----------------------------------------------------------------------
   // GroupMap

   private class GroupMap
   {
      /**
       * Maps each key to either one available entry or a GroupSet of them.
       */
      private HashMap m_map;
      /**
       * Total number of available entries over all keys. It is kept up to date by add, remove and
       * clear, not counted on demand.
       */
      private int m_size;

      GroupMap()
      {
         m_map = new HashMap();
         m_size = 0;
      }

      /**
       * A key with one available entry maps straight to that entry. A GroupSet is used only once a
       * second, different entry is added for the same key. m_size counts values across all keys,
       * not keys.
       */
      public void add(Object key,Object value)
      {
         Object group = m_map.get(key);
         if (group == null)
         {
            m_map.put(key,value);
            m_size++;
         }

         else
         if (group instanceof GroupSet)
         {
            GroupSet set = (GroupSet)group;
            if (! set.contains(value))
            {
               set.add(value);
               m_size++;
            }
         }

         else
         if (group == value)
         {
            // do nothing
         }

         else
         {
            // Second distinct value for a key: the single stored value and the new one move into a
            // new GroupSet. m_size grows by one, for the new value only.
            GroupSet set = new GroupSet(ObjectPool.this);
            set.add(group);
            set.add(value);
            m_map.put(key,set);
            m_size++;
         }
      }

      public void clear()
      {
         m_map.clear();
         m_size = 0;
      }

      public Object get(Object key)
      {
         Object value = null;

         Object group = m_map.get(key);
         if (group != null)
         {
            if (group instanceof GroupSet)
            {
               GroupSet set = (GroupSet)group;
               // Any member of the set may be returned. HashSet iteration order is not defined, so
               // callers must not expect a particular available entry.
               value = set.iterator().next();
            }
            else
            {
               value = group;
            }
         }

         return value;
      }

      public void remove(Object key,Object value)
      {
         Object group = m_map.get(key);
         if (group != null)
         {
            if (group instanceof GroupSet)
            {
               GroupSet set = (GroupSet)group;

               if (set.contains(value))
               {
                  set.remove(value);
                  m_size--;
               }

               // The key is dropped once its set is empty, so get(key) returns null instead of
               // taking next() on an empty iterator.
               int size = set.size();
               if (size == 0)
               {
                  m_map.remove(key);
               }

               else
               if (size == 1)
               {
                  // When one value remains, the set is replaced by that value itself. add and get
                  // depend on this: a GroupSet never holds only one value.
                  m_map.put(key,set.iterator().next());
               }
            }

            else
            if (value == group)
            {
               // A single stored value is removed only if it is the same reference as the one
               // given. Another entry under the same key stays.
               m_map.remove(key);
            }
         }
      }

      public int size()
      {
         return m_size;
      }

      public int size(Object key)
      {
         // Number of available entries for one key: 0 if absent, 1 for a single value, else the
         // set size.
         int size = 0;

         Object group = m_map.get(key);
         if (group != null)
         {
            if (group instanceof GroupSet)
               size = ((GroupSet)group).size();
            else
               size = 1;
         }

         return size;
      }
   }

   //-----------------------------------------------------------------------
   // Reaper

   private class Reaper
   extends PeriodicExecutor
   {
      /**
       * Kept so execute can call the pool's protected reapEntries.
       */
      protected ObjectPool m_pool = null;

      /**
       * Starts at the default of 180000 ms, three minutes between passes, until setReaperFrequency
       * changes it.
       */
      protected Reaper(ObjectPool pool)
      {
         // init

         m_pool = pool;

         // set frequency to the default

         setExecuteFrequency(DEFAULT_REAPER_FREQUENCY);
      }

      /**
       * The periodic run always uses slow mode, spacing entries over one frequency period. A
       * direct reap() call runs without pauses.
       */
      public void execute(ExecutionContext context)
      {
         // reap

         m_pool.reapEntries(true);
      }
   }
}

/* eof */
