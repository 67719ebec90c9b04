package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaSessionEjbMetaData;

/** Container class of the Counter bean (hand-written deploy output): its meta data. */
public class CounterBeanStatefulMetaData_SaImpl extends SaSessionEjbMetaData
{
}
