/*
 * Starts a UBS with no extra settings and sends one raw GET to XmlStoreApp, whose reply must show
 * the stored record found through the xml manager; shutdown runs in finally so that a failed
 * assertion still stops the server.
 */
package TorreNo;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The xml manager of the persistence toolkit: from an application in the UBS, the requests go as
 * documents to the application's doc handler page (XmlStoreApp, CustomerDocHandler_S).
 */
public class XmlPersistenceTest
{
	@Test
	public void xmlManagerInsertsFindsAndQueriesThroughTheDocHandler() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start(null);
		try
		{
			String env = "PATH_INFO=/TorreNo.testapps.XmlStoreApp.class\004REQUEST_METHOD=GET\004QUERY_STRING=id=41&name=Gil";
			// env.length() serves as the byte count because every character of env is ASCII.
			String reply = ubs.send(("Env-Length = " + env.length() + "\nPost-Length = 0\n\n" + env).getBytes("ISO-8859-1"));
			assertTrue(reply, reply.contains("found Gil, 1 in all"));
		}
		finally
		{
			ubs.shutdown();
		}
	}
}
