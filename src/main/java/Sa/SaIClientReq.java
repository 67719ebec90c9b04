/*
 * Client request contract: get a handle, send requests that carry an id, interface, operation and
 * payload, then return the handle.
 */
package Sa;

public interface SaIClientReq {

	public void getHandle(String val, String id, Object ob)
		throws SaIClientReqException;

	public String doRequest(String id, String ifc, String op, String payload)
		throws SaIClientReqException;

	public void returnHandle(Object ob) throws SaIClientReqException;

}
