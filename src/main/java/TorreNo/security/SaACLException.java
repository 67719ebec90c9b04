package TorreNo.security;

//
// Class used for exception handling during API calls.
//

public class SaACLException
    extends Exception 
{
        
    /**
     * Both constructors pass straight through to Exception.
     */
    public SaACLException()
    {
        super();
    }
    
    public SaACLException (String aMsg)
    {
        super(aMsg);
    }
}
