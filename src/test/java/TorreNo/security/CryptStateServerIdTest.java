/*
 * Sends two requests through ubs.request, the second carrying the cookie taken from the first
 * reply, then one through ubs.send with a hand-built request from another remote address. The
 * count in each reply shows whether the stored state was found.
 */
package TorreNo.security;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import TorreNo.UbsTestSupport;

/**
 * The state-server id in the SA_USER_ cookie, encrypted by the class named in stateServerIdCryptClass
 * (CryptFactory, CryptStateServerId): sent back from the same address it finds the state, from
 * another address it is refused.
 */
public class CryptStateServerIdTest
{
	@Test
	public void encryptedStateIdIsBoundToTheClientAddress() throws Exception
	{
		UbsTestSupport ubs = UbsTestSupport.start("[TorreNo.testapps.InProcStateApp.class]\n"
			+ "stateServerIdCryptClass=TorreNo.security.CryptStateServerId\n");
		try
		{
			String path = "/TorreNo.testapps.InProcStateApp.class";
			String reply = ubs.request(path, null, null, null);
			assertTrue(reply, reply.contains("count=1"));
			Matcher m = Pattern.compile("Set-cookie: (SA_USER_[^=]+=([0-9a-f]+))").matcher(reply);
			assertTrue(reply, m.find());
			// With the ten-character prefix, at least one id digit and the eight key bytes, the
			// minimum is 2*(10+1+8) = 38 hex digits.
			String cookie = m.group(1);
			// the hex text carries "127.0.0.1,<id>" and an 8-byte key, not the plain id
			assertTrue(cookie, m.group(2).length() >= 2 * ("127.0.0.1,".length() + 1 + 8));

			reply = ubs.request(path, null, cookie, null);
			assertTrue(reply, reply.contains("count=2"));

			// the harness names 127.0.0.1 itself, so this request is written here
			String env = "PATH_INFO=" + path + "\004REQUEST_METHOD=GET\004REMOTE_ADDR=10.1.2.3\004HTTP_COOKIE=" + cookie;
			// Env-Length counts the environment block's characters, which equal its bytes in
			// ISO-8859-1, and Post-Length 0 means no body. count=1 shows a fresh state, so the
			// cookie was refused.
			reply = ubs.send(("Env-Length = " + env.length() + "\nPost-Length = 0\n\n" + env).getBytes("ISO-8859-1"));
			assertTrue(reply, reply.contains("count=1"));
		}
		finally
		{
			ubs.shutdown();
		}
	}
}
