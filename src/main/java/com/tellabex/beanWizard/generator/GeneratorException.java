package com.tellabex.beanWizard.generator;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * GeneratorException
 */
public class GeneratorException extends RuntimeException {

  /** constructor
   */
   public GeneratorException() {
    super();
  }

  /** constructor
   * @param source object identifying the source of the error.
   */
  public GeneratorException(Object source)
  {
    // A null source gives an empty message.
    this(source == null ? "" : source.getClass().getName());
  }

  /** constructor
   * @param source object identifying the source of the error.
   * @param message the error message
   */
  public GeneratorException(Object source, String message) {
    // The condition covers the whole concatenation, so a null source drops the message too.
    this(source == null ? "" : source.getClass().getName() + " : " + message);
  }

  /** constructor
   * @param message error message
   */
  public GeneratorException(String message) {
    super(message);
  }

  /** getThrower - return the (supposed) name of the Exception's creator, for
   * debugging purposes.
   */
  public String getThrower(){
    try {
      StringWriter w = new StringWriter();
      PrintWriter pw = new PrintWriter(w);
      this.printStackTrace(pw);
      String exceptName = w.toString();
      w.close();
      pw.close();
      StringReader r = new StringReader(exceptName);
      BufferedReader br = new BufferedReader(r);
      // The second line is the top stack frame, for example "\tat com.x.Foo.bar(Foo.java:12)",
      // giving "com.x.Foo.bar: ".
      br.readLine(); // skip the first line, since it describes the exception
      String line = br.readLine();
      br.close();
      r.close();
      int begin = line.indexOf("at ") + 3;
      int end = line.indexOf("(");
      return line.substring(begin, end) + ": ";
    } catch (Exception e) {
      // Any failure here, such as a missing frame or no "(" in the line, gives an empty string.
      System.err.println(" **************** " + e.toString());
      return "";
    }
  }
}
