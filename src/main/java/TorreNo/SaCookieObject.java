package TorreNo;

import java.util.Hashtable;

/**
 * SaCookieObject holds the two Hashtables for the cookie.
 */
public class SaCookieObject
{
    /**
     * Both tables start null. Nothing in this class creates or fills them.
     */
    public Hashtable m_hashTable1;
    public Hashtable m_hashTable2;
	
}
