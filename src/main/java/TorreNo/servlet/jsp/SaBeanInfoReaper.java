/*
 * A background thread that evicts stale descriptors from the cache returned by
 * SaJspBeanManager.getCache(). Each cycle sleeps one reap interval, then locks the cache and
 * removes every entry idle longer than the max idle age. The loop ends only when it finds itself
 * inactive after a sweep.
 */
package TorreNo.servlet.jsp;

import java.util.Enumeration;
import java.util.Hashtable;

public class SaBeanInfoReaper extends Thread {
    protected long m_reapInterval = 0;
    protected long m_maxIdleAge = 0;
    protected boolean m_active = false;

    public SaBeanInfoReaper(long reapInterval, long maxIdleAge) {
        // Interval is clamped to 10 seconds through 4 hours, e.g. 5000 ms becomes 10000; idle age
        // is raised to at least one minute.
        if (reapInterval < 10000) {
            reapInterval = 10000;
            System.out.println("Adjusted reap interval to 10 seconds");
        } else if (reapInterval > 4 * 60 * 60 * 1000) {
            reapInterval = 4 * 60 * 60 * 1000;
            System.out.println("Adjusted reap interval to 4 hours");
        }
        m_reapInterval = reapInterval;

        if (maxIdleAge < 1 * 60 * 1000) {
            maxIdleAge = 1 * 60 * 1000;
            System.out.println("Adjusted max idle age to 1 minute");
        }
        m_maxIdleAge = maxIdleAge;
    }

    public boolean isActive() {
        return m_active;
    }

    public boolean isGrim() {
        return true;
    }

    public void run() {
        setActive(true);

        // An interrupt is swallowed and the sweep still runs, and setActive(false) takes effect
        // only after the next sleep and sweep.
        while (true) {
            try {
                Thread.sleep(m_reapInterval);
            } catch (InterruptedException ie) {
            }

            Hashtable cache = SaJspBeanManager.getCache();
            if (cache != null) {
                // Holding the Hashtable's own monitor blocks its synchronized methods elsewhere
                // while entries are examined and removed.
                synchronized(cache) {
                    Enumeration keys = cache.keys();
                    while (keys.hasMoreElements()) {
                        Class clazz = (Class) keys.nextElement();
	                    SaBeanInfoDescriptor beanInfoDescriptor = (SaBeanInfoDescriptor)cache.get(clazz);
                        if (shouldReap(beanInfoDescriptor)) {
                            cache.remove(clazz);
                        }
                    }
                }
            }

            if (!isActive()) {
                break;
            }
        }
    }

    public void setActive(boolean active) {
        m_active = active;
    }

    protected boolean shouldReap(SaBeanInfoDescriptor beanInfoDescriptor) {
        long now = System.currentTimeMillis();
        // Strictly greater: with lastUsed 1000 and maxIdleAge 60000, now 61000 keeps the entry and
        // 61001 reaps it.
        if (now > (beanInfoDescriptor.getLastUsed() + m_maxIdleAge)) {
            return true;
        }

        return false;
    }
}
