package TorreNo.servlet;

import javax.servlet.ServletException;

/**
 * Title:        TransportGuaranteeException
 * Description:  This class implements an exception that is used to transfer a
 *               security exception from a DD access control context to a servlet.
 */

public class TransportGuaranteeException extends ServletException {

  /**
   * Constructor method
   * @param   message The message associated with the exception.
   */
  public TransportGuaranteeException(String message)
  {
    // Only the message is kept. Catching this type separates it from other ServletException
    // failures.
    super(message);
  }
}
