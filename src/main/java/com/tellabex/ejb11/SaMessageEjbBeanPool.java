/*
 * Synchronized pool of SaMessageEjbBean listeners for one descriptor. getListenerInstance removes
 * the oldest returned listener, or builds a new one when the pool is empty. returnListenerInstance
 * appends to the end, so listeners are reused in oldest-first order.
 */
package com.tellabex.ejb11;

import TorreNo.SaDebug;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;

import java.util.LinkedList;

public class SaMessageEjbBeanPool
{
    private int m_initialSize = 0;
    private int m_maxSize = -1;
    private LinkedList m_pool = new LinkedList();
    private SaMessageDrivenEjbDeploymentDescriptor m_dd;

    public SaMessageEjbBeanPool(SaMessageDrivenEjbDeploymentDescriptor dd)
    {
        super();
        m_dd = dd;
    }

    public synchronized SaMessageEjbBean getListenerInstance()
    {
        SaMessageEjbBean bean;

        // An empty pool creates a new listener instead of waiting, so a get only waits for the
        // pool's lock.
        if (m_pool.isEmpty())
        {
            SaDebug.log("SaMessageEjbBeanPool.getListenerInstance(): pool is empty.");
            bean = new SaMessageEjbBean(m_dd);
        }
        else
        {
            bean = (SaMessageEjbBean) m_pool.removeFirst();
        }

        return bean;
    }

    public synchronized void returnListenerInstance(SaMessageEjbBean instance)
    {
        SaDebug.log("SaMessageEjbBeanPool.returnBeanInstance called.");
        m_pool.add(instance);
    }
}
