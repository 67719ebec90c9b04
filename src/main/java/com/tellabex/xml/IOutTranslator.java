package com.tellabex.xml;

import org.w3c.dom.Document;

/**
 * Translation code needed to output document
 */
public interface IOutTranslator
{
  public Document transform(Document doc);
  public String transform(String statusText);
  /**
   * The context is an untyped Object, so this interface fixes no type for it.
   */
  public void setTranslationContext(Object context);
}
