package TorreNo.servlet;

import javax.servlet.ServletException;

/**
 * This class implements an exception that is used to
 * transfer a security exception from a DD access control
 * context to a servlet.
 */

public class UnauthorizedUserException extends ServletException
{

	//
    // Constructors
    //

    /**
     * Constructor method
     *
     * @param   message The message associated with the exception.
     */

    public UnauthorizedUserException(String message)
    {
        // Only the message is kept. Catching this type separates it from other ServletException
        // failures.
        super(message);
    }
}
