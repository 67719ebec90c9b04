package TorreNo.simext;

import TorreNo.SaIOutPut;

/**
 * Simple string buffer output device.
 * <p>
 * This provides an output device that collects the printed data in a
 * string buffer.
 */
public class StringBufOutDevice implements SaIOutPut
{
    StringBuffer m_data;

   /**
    * String buffer constructor.
    */

    public StringBufOutDevice(StringBuffer buf)
    {
        // The buffer is kept by reference, so printed text is visible through the caller's
        // StringBuffer. It may be null.
        m_data=buf;
    }

    /**
      * Output data to string buffer output.
      * <p>
      * This is used to store the data in a string buffer.
      */
    public boolean SaPrint(String str) {
        // A null buffer is created on first print with capacity 2048, so getBuffer returns null
        // until then.
        if (m_data == null) m_data=new StringBuffer(2048);
        m_data.append(str);
        return true;
    }

    /**
     * Get the internal string buffer.
     * @return internal string buffer
     */

    public StringBuffer getBuffer()
    {
        return m_data;
    }

    /**
     * Set the internal string buffer.
     * @param buf - string buffer to be set.
     */

    public void setBuffer(StringBuffer buf)
    {
        m_data=buf;
    }
}
