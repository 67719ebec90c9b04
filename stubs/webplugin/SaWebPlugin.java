/**
 * Stand-in for the web server and its UBS plug-in, which are not part of this project: an
 * HTTP server on 127.0.0.1 that turns each request into the CGI environment the plug-in sends and
 * hands it to the project's load balancer (TorreNo.SaProxyLBB), which forwards it to the UBS
 * instances of an apserver file. The reply's headers and page go back as the HTTP response, with
 * the status the application set (its BLUESTONE_STATUS header; a redirect without one is a 302).
 * Arguments: port lbb-settings apserver-file.
 */
package webplugin;

import TorreNo.SaHashtable;
import TorreNo.SaIiopAppCFOut;
import TorreNo.SaProxyLBB;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

public class SaWebPlugin
{
	public static HttpServer start(int port, String settings, String apserver) throws IOException
	{
		SaProxyLBB lbb = new SaProxyLBB();
		if (!lbb.localInit(settings, apserver))
			throw new IOException("can't load " + settings + " or " + apserver);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			URI uri = ex.getRequestURI();
			SaHashtable env = new SaHashtable();
			env.put("REQUEST_METHOD", ex.getRequestMethod());
			env.put("PATH_INFO", uri.getRawPath());
			env.put("QUERY_STRING", uri.getRawQuery() == null ? "" : uri.getRawQuery());
			env.put("SERVER_NAME", "127.0.0.1");
			env.put("SERVER_PORT", String.valueOf(http.getAddress().getPort()));
			env.put("SERVER_PROTOCOL", "HTTP/1.0");
			env.put("SCRIPT_NAME", "");
			env.put("REMOTE_ADDR", ex.getRemoteAddress().getAddress().getHostAddress());
			ex.getRequestHeaders().forEach((name, values) -> env.put(
				name.equalsIgnoreCase("Content-type") ? "CONTENT_TYPE" : "HTTP_" + name.toUpperCase().replace('-', '_'), values.get(0)));
			String post = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
			SaIiopAppCFOut out = new SaIiopAppCFOut();
			lbb.SaProcessRequest(out, env, post);
			String head = out.getHeaders().toString();
			if (head.indexOf("\n\n") >= 0)
				head = head.substring(0, head.indexOf("\n\n"));
			int status = 200;
			for (String line : head.split("\n"))
			{
				int colon = line.indexOf(':');
				if (colon <= 0)
					continue;
				String name = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
				if (name.equalsIgnoreCase("BLUESTONE_STATUS"))
					status = Integer.parseInt(value.split(" ")[0]);
				else
				{
					if (name.equalsIgnoreCase("Location") && status == 200)
						status = 302;
					ex.getResponseHeaders().add(name, value);
				}
			}
			byte[] body = out.getOutput().toString().getBytes("ISO-8859-1");
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("SaWebPlugin on http://127.0.0.1:" + args[0] + "/");
	}
}
