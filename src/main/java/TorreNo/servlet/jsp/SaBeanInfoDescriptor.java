/*
 * Pairs a class's cached BeanInfo with a last-used timestamp that SaBeanInfoReaper compares
 * against its idle limit to decide eviction.
 */
package TorreNo.servlet.jsp;

import java.beans.BeanInfo;

public class SaBeanInfoDescriptor {
    protected Class m_clazz;
    protected BeanInfo m_beanInfo;
    /**
     * Stays 0 until setLastUsed is called, so such an entry is removed on the reaper's next sweep.
     */
    protected long m_lastUsed;

    public SaBeanInfoDescriptor(Class clazz, BeanInfo beanInfo) {
        m_clazz = clazz;
        setBeanInfo(beanInfo);
    }

    public BeanInfo getBeanInfo() {
        return m_beanInfo;
    }

    public long getLastUsed() {
        return m_lastUsed;
    }

    public void setBeanInfo(BeanInfo beanInfo) {
        m_beanInfo = beanInfo;
    }

    public void setLastUsed(long lastUsed) {
        m_lastUsed = lastUsed;
    }

    public String toString() {
        return getClass().getName() + "[clazz=" + m_clazz + ", lastUsed=" + m_lastUsed + "]";
    }
}
