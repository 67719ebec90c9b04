/*
 * Matching and substitution contract for a pattern that is set before use.
 */
package com.tellabex.common.regexp;

public interface RegExp
{
  public boolean isMatch(String input);
  public void setPattern(String pattern);
  public String substitute(String input, String replace);
  public String substituteAll(String input, String replace);
}
