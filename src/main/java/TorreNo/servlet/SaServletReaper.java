/*
 * Background thread that periodically destroys idle servlets from the shared servlet cache and,
 * once deactivated, destroys every servlet still in it. Each pass waits the reap interval. It then
 * collects and removes reapable descriptors while holding the cache's lock, and calls destroy on
 * them after releasing it. setActive(false) ends the loop once the current wait returns.
 */
package TorreNo.servlet;

import TorreNo.SaAppData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.Servlet;

/**
 * SaServletReaper
 */
public class SaServletReaper extends Thread
{
  protected long m_reapInterval;
  protected long m_maxIdleAge;
  protected boolean m_active;

  public SaServletReaper(long p_reapInterval, long p_maxIdleAge)
  {
    // The interval is given in seconds, clamped to between 10 seconds and 4 hours, then stored in
    // milliseconds; e.g. 5 becomes 10000 ms.
    if (p_reapInterval < 10)
    {
        // 10 seconds
        p_reapInterval = 10L;
        System.out.println("Adjusted reap interval to 10 seconds");
    }
    else if (p_reapInterval > 4 * 3600)
    {
        p_reapInterval = 4 * 3600L;
        System.out.println("Adjusted reap interval to 4 hours");
    }
    m_reapInterval = (p_reapInterval * 1000);

    // The idle age has a 60-second floor and no ceiling, and is stored in milliseconds.
    if (p_maxIdleAge < 60)
    {
        // 1 minute
        p_maxIdleAge = 60;
        System.out.println("Adjusted max idle age to 1 minute");
    }
    m_maxIdleAge = (p_maxIdleAge * 1000);
  }


  public boolean isActive()
  {
      return(m_active);
  }


  public boolean isGrim()
  {
      return(true);
  }


  protected void reapServlets(Vector p_servlets)
  {
    int i;
    SaServletDescriptor descriptor;
    Servlet servlet;

    for (i = 0; i < p_servlets.size(); i++)
    {
        descriptor = (SaServletDescriptor)p_servlets.elementAt(i);
        servlet = descriptor.getServlet();
        try
        {
            // Errors from one servlet's destroy are swallowed, so the rest are still destroyed.
            servlet.destroy();
        }
        catch(Throwable e)
        {
        }
    }
  }


  public void run()
  {
    boolean done = false;
    Vector v;
    SaServletDescriptor descriptor;
    Hashtable cache;
    String key;

    setActive(true);
    while (! done)
    {
        try
        {
           synchronized(this)
           {
               // Waiting on this object lets a thread holding its monitor call notify to end the
               // wait early, e.g. right after setActive(false).
               this.wait(m_reapInterval);
           }
        }
        catch(InterruptedException e)
        {
        }

        if (isActive())
        {
          cache = (Hashtable)SaAppData.getGlobalObject("TorreNo.servlet.SaServletUtils.SERVLET_CACHE");
          if (cache != null)
          {
            synchronized(cache)
            {
              v = new Vector();
              Enumeration e = cache.keys();
              while (e.hasMoreElements())
              {
                key = (String)e.nextElement();
                descriptor = (SaServletDescriptor)cache.get(key);
                if (shouldReap(descriptor))
                {
                  cache.remove(key);
                  v.addElement(descriptor);
                }
              }
            }
            if (v.size() > 0)
            {
                // Destroy runs after the cache lock is released, so slow servlet shutdowns do not
                // hold up other users of the cache.
                reapServlets(v);
            }
          }
        }
        done = ! isActive();
    }

    // now do grim reaping!
    cache = (Hashtable)SaAppData.getGlobalObject("TorreNo.servlet.SaServletUtils.SERVLET_CACHE");
    if (cache != null)
    {
        v = new Vector();
        Enumeration e = cache.keys();
        while (e.hasMoreElements())
        {
            key = (String)e.nextElement();
            descriptor = (SaServletDescriptor)cache.get(key);
            v.addElement(descriptor);
        }
        if (v.size() > 0)
        {
            reapServlets(v);
        }
    }
  }


  public void setActive(boolean p_active)
  {
      m_active = p_active;
  }


  /**
   * Never reaps load-on-startup servlets or ones with a non-zero use count. A last-used time of
   * zero means never used, and such a servlet is reaped on the next pass. Otherwise, with a 60000
   * ms idle age, a servlet last used at time t becomes reapable on the first pass after t + 60000.
   */
  protected boolean shouldReap(SaServletDescriptor p_descriptor)
  {
    boolean isOk;
    boolean result = false;
    long now;

    isOk = ! p_descriptor.isLoadOnStartup();
    if (! isOk)
    {
        result = false;
    }
    else
    {
      isOk = (p_descriptor.getUseCount() == 0);
      if (isOk)
      {
        if (p_descriptor.getLastUsed() == 0)
        {
            // never used
            result = true;
        }
        else
        {
          now = System.currentTimeMillis();
          if (now > p_descriptor.getLastUsed() + m_maxIdleAge)
          {
            result = true;
          }
        }
      }
    }
    return(result);
  }
}
