package TorreNo.testapps.ejb;

import com.tellabex.ejb11.SaSessionEjbMetaData;

/** Container class of the Greeter bean (hand-written deploy output): its meta data. */
public class GreeterBeanStatelessMetaData_SaImpl extends SaSessionEjbMetaData
{
}
