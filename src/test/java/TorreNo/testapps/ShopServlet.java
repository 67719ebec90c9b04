package TorreNo.testapps;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** A web application's servlet: init parameter, request parameters, headers, cookies, session, include/forward, a failure. */
public class ShopServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		String action = request.getParameter("do");
		if ("forward".equals(action))
		{
			getServletContext().getRequestDispatcher("/part").forward(request, response);
			return;
		}
		if ("fail".equals(action))
			throw new IllegalStateException("out of stock");
		if ("cancel".equals(action))
			throw new java.util.concurrent.CancellationException("order cancelled");
		response.setContentType("text/plain");
		Cookie sent = new Cookie("basket", "apples");
		sent.setMaxAge(3600);
		response.addCookie(sent);
		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession(true);
		Integer visits = (Integer) session.getAttribute("visits");
		visits = Integer.valueOf(visits == null ? 1 : visits.intValue() + 1);
		session.setAttribute("visits", visits);
		String basket = null;
		Cookie[] cookies = request.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++)
			if (cookies[i].getName().equals("basket"))
				basket = cookies[i].getValue();
		out.println(getInitParameter("greeting") + " " + request.getParameter("name")
			+ " to " + getServletContext().getInitParameter("shopName")
			+ " agent=" + request.getHeader("User-Agent") + " basket=" + basket + " visits=" + visits
			+ " path=" + request.getServletPath() + "|" + request.getPathInfo());
		if ("include".equals(action))
			getServletContext().getRequestDispatcher("/part").include(request, response);
		out.println("end");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet(request, response);
	}
}
