package TorreNo.beans;

import org.w3c.dom.Document;

/**
 * Holder pairing a stored document with its last-modified time.
 */
public class SaTimeStampedDocument
{
  public long m_lastMod; // last modified time of stored document
  public Document m_doc; // sa stored document
}
