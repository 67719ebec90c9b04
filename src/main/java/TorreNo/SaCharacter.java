/*
 * Holds one mutable char, set from a char, int, Character or another holder.
 */
package TorreNo;

public class SaCharacter {

  protected char m_char;

  public SaCharacter ()
  {
    m_char = 0;
  }

  public SaCharacter (char ch)
  {
    m_char = ch;
  }

  /**
   * Keeps only the low 16 bits, so 0x10041 becomes 0x41.
   */
  public SaCharacter (int ch)
  {
    m_char = (char)ch;
  }

  public SaCharacter (SaCharacter ch)
  {
    m_char = ch.get ();
  }
  public SaCharacter (Character ch)
  {
    m_char = ch.charValue ();
  }

  public char get ()
  {
    return (m_char);
  }

  public void set (char ch)
  {
    m_char = ch;
  }

  public void set (int ch)
  {
    m_char = (char)ch;
  }

  public void set (SaCharacter ch)
  {
    m_char = ch.m_char;
  }

  public void set (Character ch)
  {
    m_char = ch.charValue ();
  }

}
