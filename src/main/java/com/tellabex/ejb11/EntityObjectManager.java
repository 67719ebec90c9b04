/*
 * Pool callbacks for one SaEntityEjbHome. createObject asks the home for a new container
 * implementation, checkObject rejects an entry whose bean's destroyBean() returns true, and
 * destroyObject calls the bean's processRemove.
 */
package com.tellabex.ejb11;

import com.alsalia.common.util.objectpool.DefaultObjectDescription;
import com.alsalia.common.util.objectpool.ObjectDescription;
import com.alsalia.common.util.objectpool.ObjectManager;
import com.alsalia.common.util.objectpool.ObjectPoolEntry;
import com.alsalia.common.util.objectpool.ObjectPoolException;
import com.alsalia.common.util.objectpool.ObjectRequest;

import javax.ejb.CreateException;

public class EntityObjectManager implements ObjectManager{
    
    SaEntityEjbHome m_home;
    
    public EntityObjectManager(SaEntityEjbHome home) {
        m_home = home;
    }

    public boolean checkObject(ObjectPoolEntry entry) {
        // unwrap and get the bean
        SaEntityEjbBean bean = (SaEntityEjbBean)entry.getObject();
        
        // if the bean has been destroyed, then return false
        if(bean.destroyBean()) {
            return false;
        }
        
        return true;
    }

    public ObjectDescription createObject(ObjectRequest request) throws ObjectPoolException {
      // A CreateException from the home is wrapped as the cause of an ObjectPoolException, so the
      // pool sees only its own exception type.
      try {
          // create a new implementation object
          return new DefaultObjectDescription(m_home.blsw_createContainerImplementation(), null, null, 1, 0);
      }
      catch (CreateException e) {
          // wrap this and re-throw!
          throw new ObjectPoolException("CSF logging not utilized.", 0, e);
      }
    }

    public void destroyObject(ObjectPoolEntry entry) {
        // unwrap and destroy the bean
        SaEntityEjbBean bean = (SaEntityEjbBean)entry.getObject();
        bean.processRemove();
    }

}
