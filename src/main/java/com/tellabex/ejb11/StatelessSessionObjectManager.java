/*
 * Adapts a stateless session home to the object pool: the pool calls it to create, check and
 * destroy bean container objects, and creation is delegated to the home.
 */
package com.tellabex.ejb11;

import com.alsalia.common.util.objectpool.DefaultObjectDescription;
import com.alsalia.common.util.objectpool.ObjectDescription;
import com.alsalia.common.util.objectpool.ObjectManager;
import com.alsalia.common.util.objectpool.ObjectPoolEntry;
import com.alsalia.common.util.objectpool.ObjectPoolException;
import com.alsalia.common.util.objectpool.ObjectRequest;

import javax.ejb.CreateException;

public class StatelessSessionObjectManager implements ObjectManager
{
    SaStatelessSessionEjbHome m_home;


    public StatelessSessionObjectManager(SaStatelessSessionEjbHome home)
    {
	m_home = home;
    }


    public boolean checkObject(ObjectPoolEntry entry)
    {
	SaStatelessSessionEjbBean bean = (SaStatelessSessionEjbBean) entry.getObject();

	// A discarded bean fails the check.
	if (bean.isDiscarded())
	    return false;
	else
	    return true;
    }

    public ObjectDescription createObject(ObjectRequest request) throws ObjectPoolException
    {
	try
	{
	    return new DefaultObjectDescription(m_home.blsw_createContainerImplementation(), null, null, 1, 0L);
	}
	catch (CreateException e)
	{
	    // Creation failures are rethrown as pool exceptions that wrap the CreateException.
	    throw new ObjectPoolException("com.tellabex.ejb11.ejb", 1, e);
	}
    }

    public void destroyObject(ObjectPoolEntry entry)
    {
	SaStatelessSessionEjbBean bean = (SaStatelessSessionEjbBean) entry.getObject();

	// Removal is bracketed by the before and after hooks.
	bean.onBeforeRemove();
	try
	{
	    bean.processRemove();
	}
	finally
	{
	    // This runs in finally, so it still happens when processRemove throws.
	    bean.onAfterRemove();
	}
    }
}
