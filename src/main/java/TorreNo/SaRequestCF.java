/*
 * Factory whose getRequest returns a new SaRequest on every call, with no caching or shared state.
 */
package TorreNo;

public class SaRequestCF {

//******************************************************************************
//*******                      Public Methods                         **********
//******************************************************************************

  public SaRequest getRequest()
  {
    return new SaRequest();
  }

}
