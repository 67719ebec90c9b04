/*
 * Adapts java.util.regex to the RegExp interface: setPattern compiles once and the other methods
 * reuse that Pattern.
 */
package com.alsalia.common.regexp;

import com.tellabex.common.regexp.RegExp;

import java.util.regex.Pattern;

/**
 * The regular expression implementation that RegExpUtils loads by name, on java.util.regex.
 * A pattern matches an input only as a whole; substitution replaces the matched parts, where
 * the replacement may refer to groups as $1, $2, ...
 */
public class RegExpImpl implements RegExp
{
  private Pattern m_pattern;

  public void setPattern(String pattern)
  {
    // An invalid pattern throws PatternSyntaxException, and setPattern must run before any match
    // or substitution.
    m_pattern = Pattern.compile(pattern);
  }

  public boolean isMatch(String input)
  {
    return m_pattern.matcher(input).matches();
  }

  public String substitute(String input, String replace)
  {
    // Only the first match is replaced: pattern "a" on input "banana" with "o" gives "bonana".
    return m_pattern.matcher(input).replaceFirst(replace);
  }

  public String substituteAll(String input, String replace)
  {
    return m_pattern.matcher(input).replaceAll(replace);
  }
}
