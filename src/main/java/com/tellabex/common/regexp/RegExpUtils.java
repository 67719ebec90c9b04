/*
 * Static helpers that load a RegExp implementation by class name, set its pattern, and delegate
 * matching or substitution to it; each helper call builds a fresh instance.
 */
package com.tellabex.common.regexp;

import com.tellabex.common.util.ClassUtils;

public abstract class RegExpUtils
{
  static Class classForName(String className)
  { try { return (Class.forName(className)); } catch (ClassNotFoundException cnfe) { throw (new NoClassDefFoundError(cnfe.getMessage())); } }

  public static final String CLASS = (RegExpUtils.regExpUtilsClass != null ? RegExpUtils.regExpUtilsClass : (RegExpUtils.regExpUtilsClass = classForName("com.tellabex.common.regexp.RegExpUtils"))).getName();

  public static RegExp getRegExp(String pattern)
  {
    RegExp regExp = null;

    try
    {
      // The RegExp interface class, cached lazily in regExpClass, is passed to
      // ClassUtils.loadClass with the implementation name.
      Class regExpImplClass = ClassUtils.loadClass((regExpClass != null ? regExpClass : (regExpClass = classForName("com.tellabex.common.regexp.RegExp"))), "com.alsalia.common.regexp.RegExpImpl");
      regExp = (RegExp)(regExpImplClass.newInstance());
      regExp.setPattern(pattern);
    }
    catch (Throwable t)
    {
      // Any failure, including a missing implementation or a failed cast, is printed and turned
      // into a null result instead of being thrown.
      t.printStackTrace();
      regExp = null;
    }

    return (regExp);
  }

  public static boolean isMatch(String pattern, String input)
  {
    // A null from getRegExp makes the next line throw NullPointerException.
    RegExp regExp = getRegExp(pattern);
    return (regExp.isMatch(input));
  }

  public static String substitute(String pattern, String input, String replace)
  {
    RegExp regExp = getRegExp(pattern);
    return (regExp.substitute(input, replace));
  }

  public static String substituteAll(String pattern, String input, String replace)
  {
    RegExp regExp = getRegExp(pattern);
    return (regExp.substituteAll(input, replace));
  }

  static Class regExpClass;
  static Class regExpUtilsClass;
}
