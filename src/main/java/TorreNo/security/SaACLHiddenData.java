/*
 * Wraps an object so its text is masked: toString gives one asterisk per character of the wrapped
 * value's text, while equals compares the wrapped values.
 */
package TorreNo.security;

public class SaACLHiddenData
{
    private Object m_RealData = null;

    public SaACLHiddenData (Object anObject)
    {
        m_RealData = anObject;
    }

    public Object SaGetData ()
    {
        return (m_RealData);
    }

    public void SaSetData (Object anObject)
    {
        m_RealData = anObject;
    }
    
    public boolean   equals (Object anObject)
    {
        if (anObject instanceof SaACLHiddenData)
        {
            Object lData = ((SaACLHiddenData) anObject).SaGetData ();
            // Two wrappers that both hold null are equal, and a non-wrapper argument is never
            // equal.
            return (m_RealData == null ? lData == null : m_RealData.equals (lData));
        }
        return (false);
    }

    public String    toString ()
    {
        // Null data keeps the length at zero, so the result is an empty string; data printing as
        // "abc" gives "***".
        int lSize = 0;

        if (m_RealData != null)
        {
            String lString = m_RealData.toString ();
            lSize = lString.length ();
        }

        StringBuffer lBuf = new StringBuffer ();
        
        for (int i = 0; i < lSize; i++)
            lBuf.append ('*');
            
        String lStr = lBuf.toString ();

        return (lStr);
    }
}
