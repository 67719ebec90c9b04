package TorreNo.testapps.ejb.entity;

import com.tellabex.ejb11.SaEntityEjbMetaData;

/** Container class of the CMP Account bean (hand-written deploy output): its meta data. */
public class AccountBeanMetaData_SaImpl extends SaEntityEjbMetaData
{
}
