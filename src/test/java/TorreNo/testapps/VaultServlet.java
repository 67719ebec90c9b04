package TorreNo.testapps;

import java.io.IOException;
import java.io.PrintWriter;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A protected servlet: shows the logged-in user, a linked role and its java:comp/env entries. */
public class VaultServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		PrintWriter out = response.getWriter();
		out.println("vault for " + request.getRemoteUser() + " manager=" + request.isUserInRole("manager"));
		try
		{
			Context env = (Context) new InitialContext().lookup("java:comp/env");
			out.println("env " + env.lookup("greeting") + " " + env.lookup("limit").getClass().getSimpleName()
				+ "=" + env.lookup("limit"));
		}
		catch (NamingException e)
		{
			out.println("env error " + e);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet(request, response);
	}
}
