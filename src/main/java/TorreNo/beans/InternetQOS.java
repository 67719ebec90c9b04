/*
 * Bean property QualityOfService whose get and set forward straight to the object from getApp,
 * holding no value itself.
 */
package TorreNo.beans;

import java.io.Serializable;

// ---------------------------------
// InternetQOS
// ---------------------------------
public class InternetQOS extends SaBaseBean implements Serializable
{
public int getQualityOfService() 
{
    return(getApp().getQualityOfService()); 
}

public void setQualityOfService(int QOS) 
{
    getApp().setQualityOfService(QOS);
}

} // End class InternetQOS
