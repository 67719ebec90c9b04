/*
 * Steps through every value under every key of an SaHashtable, one value per nextElement call, in
 * key order and then in list order. The m_next fields hold a position that findNextElement found
 * ahead of time, so hasMoreElements only reports whether that lookahead succeeded; nextElement
 * copies the position into the m_curr fields and looks ahead again. Keys whose list is absent or
 * empty are skipped. Each list is read from the live table when the walk reaches its key.
 */
package TorreNo;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SaHashtableEnumeration implements Enumeration
{
    private SaHashtable m_table       = null;
    private Enumeration m_keys        = null;
    /**
     * Key, list and index of the value most recently returned, read by currentKey and
     * currentValue; null and -1 before the first nextElement.
     */
    private Object      m_currKey     = null;
    /**
     * Lookahead position of the value nextElement returns next; index -1 means no element of that
     * list has been taken yet.
     */
    private Object      m_nextKey     = null;
    private Vector      m_currVector  = null;
    private Vector      m_nextVector  = null;
    private int         m_currIndex   = -1;
    private int         m_nextIndex   = -1;
    private boolean     m_done        = false;

    public SaHashtableEnumeration(SaHashtable table)
    {
        m_table       = table;
        m_keys        = table.keys();
        m_nextKey     = null;
        m_nextVector  = null;
        m_nextIndex   = -1;
        m_currKey     = null;
        m_currVector  = null;
        m_currIndex   = -1;
        m_done        = false;
        findNextElement(); // advance to first element
    }
    public Object currentKey()
    {
        if (m_currKey == null)
        {
            NoSuchElementException exc = new NoSuchElementException("Before first or after last element.");
            throw exc;
        }
        return m_currKey;
    }
    public Object currentValue()
    {
        Object  val = null;

        if ((m_currVector == null) || (m_currIndex<0) || (m_currIndex>=m_currVector.size()))
        {
            NoSuchElementException exc = new NoSuchElementException("Before first or after last element.");
            throw exc;
        }
            val = m_currVector.elementAt(m_currIndex);
        return val;
    }
	/**
	 * Moves the lookahead on by one value. For a key holding [a,b], the index goes from -1 to 0
	 * and then from 0 to 1; from 1 it reaches 2, so the key is dropped and the loop continues with
	 * the next key. When no key is left, m_done is set and false is returned.
	 */
	private boolean findNextElement()
    {
        boolean res = false;

        while (!m_done && !res)
        {
            if (m_nextKey==null)
            {
                if (!m_keys.hasMoreElements())
                {
                    m_done = true;
                    return res;
                }
                m_nextKey     = m_keys.nextElement();
                m_nextVector  = null;
                m_nextIndex   = -1;
            }
            if (m_nextVector==null)
            {
                m_nextVector  = m_table.getVector(m_nextKey);
                m_nextIndex   = -1;
                if ((m_nextVector == null) || (m_nextVector.size() == 0))
                {
                    m_nextKey = null;
                    continue;
                }
            }
            if (m_nextIndex<m_nextVector.size())
            {
                m_nextIndex++;
                if (m_nextIndex >= m_nextVector.size())
                {
                    m_nextKey     = null;
                    m_nextVector  = null;
                    m_nextIndex   = -1;
                    continue;
                }
            }
            res = true;
        }
        return res;
    }
    public boolean hasMoreElements()
    {
        return !m_done;
    }
    /**
     * Returns the looked-ahead value and prefetches the one after it; throws
     * NoSuchElementException once the lookahead has run out.
     */
    public Object nextElement()
    {
        if (m_done)
        {
            NoSuchElementException exc = new NoSuchElementException("Before first or after last element.");
            throw exc;
        }
        else
        {
            m_currKey      = m_nextKey;
            m_currVector   = m_nextVector;
            m_currIndex    = m_nextIndex;

            findNextElement();
            return currentValue();
        }
    }
}
