/*
 * Unchecked exception, so callers need not declare or catch it; it optionally carries a message.
 */
package com.tellabex.beanWizard.gui;

public class GuiException extends RuntimeException {
  public GuiException() {
    super();
  }

  public GuiException(String msg) {
    super(msg);
  }
}
