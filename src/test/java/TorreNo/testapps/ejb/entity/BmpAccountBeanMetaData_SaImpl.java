package TorreNo.testapps.ejb.entity;

import com.tellabex.ejb11.SaEntityEjbMetaData;

/** Container class of the BMP Account bean (hand-written deploy output): its meta data. */
public class BmpAccountBeanMetaData_SaImpl extends SaEntityEjbMetaData
{
}
