package com.tellabex.beanWizard.generator;

/**
 * ScriptException
 */
public class ScriptException extends RuntimeException {

  /** constructor
   */
   public ScriptException() {
    // Unchecked, so it propagates without throws clauses.
    super();
  }

  /** constructor
   * @param message error message
   */
  public ScriptException(String message) {
    super(message);
  }
}
