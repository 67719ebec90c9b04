package TorreNo.servlet;

import javax.servlet.ServletException;

/**
Searchlite Advantage XML Servlet Exception class.
Captures the exception that a servlet or filter may throw in a Web Application running
on the Searchlite Advantage XML Server.
*/
public class WebAppException extends ServletException
{
	/**
	 * This form carries only a message; the other constructors also carry the underlying cause.
	 */
	public WebAppException( String string )
	{
		super(string);
	}

	public WebAppException( String string, Throwable t)
	{
		super(string,t);
	}

	public WebAppException( Throwable t )
	{
		super(t);
	}
}
