/*
 * Contract for sending a request on a caller's behalf and returning the reply strings.
 */
package TorreNo;

public interface SaIClientRequestHandler
{
    public String[]  SaProcessRequest(SaServerBean caller, String method, SaHashtable envVars, String urlSpec, SaHashtable postData, String queryStr);
}
