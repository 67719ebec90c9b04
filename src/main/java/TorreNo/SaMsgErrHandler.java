package TorreNo;

/**
 * Lets instances of SaApp hand error messages
 * to a handler.
 * 
 **/

public interface SaMsgErrHandler {
	
	/**
	 * Process an error message
	 * 
	 * @param app                the SaApp instance
	 * @param errCode			 the error code
	 * @param severity			 the severity
	 * @param source             the error source
	 * @param errMsg             the error message
	 * @param line				 the line number
	 * @param column			 the column number
	 * @returns                  <b>true</b> if message 
	 *                           has been processed, 
	 *                           <b>false</b> otherwise
	 * 
	 **/	
	public boolean handleError(SaApp app, int errCode, int severity,
						int source, String errMsg, 
						int line, int column);
	
	
}		// end SaMsgErrHandler
