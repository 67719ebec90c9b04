package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* The command line handler.
*<p>
*Parses the command line given the following specs:
* <p>
*<ol>
* <li>First letter of the option name must be a dash.
* <li>Option names cannot contain spaces.
* <li>There must be a space (at least) between options. Option values cannot start with
*     the dash character.
* <li>Multiple instances or an option keep the last one.
* <li>Multiple values for an option are taken as the option. Separated by a space.
* <li>If an option is valueless, then the option value is set to "".
*</ol>
*<p>
*An example command
*<p>
*<pre>
*  blah.exe -switch -num 25 -name joe Bob bla joe
*</pre>
*<p>
*Would yeild three options.
*<ol>
* <li>switch
* <li>num  yielding 25
* <li>name yielding "joe Bob bla joe"
*</ol>
*<p>
*If an array of strings is given to the SaCommandLine constructor which has an error,
*then the parsedOK() method will return an indicator that the parse did not work without
*error.
*/
public final class SaCommandLine
{

  /**
  * Number of arguments parsed.
  *
  * @serial
  */
  private int numargs;

  /**
  * Set if the command line is malformed.
  *
  * @serial
  */
  private boolean malformed;

  /**
  * The command list.
  *
  * @serial
  */
  private Hashtable lookup;

  /**
   * Private, so every instance is built by parsing an array; this one would leave lookup null.
   */
  private SaCommandLine()
  {
  }

  /**
  * Builds a new commandline object.
  * <p>
  * Build the commandline immediately.
  * <p>
  * When you want to find out about the commandline, you should always check that parsedOK()
  * reports true.  If not, your commandline parse was malformed in some way, and boggles
  * will occur.
  * <p>
  * Note that the two command lines
  * <br>
  *   run -file data
  * <br>
  *   run -file  data
  * <p>
  * produce the exact same result.  The parse normalizes the spacing between the param
  * and values and treats is atomically.
  * <p>
  * This class will not capture a malformed commandline with no leading switch.  Like the
  * following:
  * <br>
  *    run -file data  foo  -num 25
  * <p>
  * is bogus because of the foo between the file data and -num.  Also, the following
  * commandlines are not valid:
  * <br>
  *     run foo -num 25
  * <br>
  *     run -num a -num
  * <br>
  *     run -num 25 -
  * <br>
  *     run -num 25 -  this is the arg
  * <br>
  *     run -num 25 this is the arg -
  * <p>
  * @param args the arguements array
  */
  public SaCommandLine(String[] args)
  {
				this.numargs = 0;

				// A null array is reported as malformed but still gets an empty table, so lookups
				// answer false or null.
				if(args == null)
				{
								lookup = new Hashtable(1);
								malformed = true;
				} else
				{
								lookup = new Hashtable();
								malformed = false;
								parseList(args);
				}
  }

  /**
  * Returns true if the argument exists in the commandline.
  * <p>
  * Use this method to determine if a particular arg exists.
  *<p>
  * For instance,
  *<pre>
  * if(cl.argExists("debug"))
  *     TurnOnDebug();
  *</pre>
  *<p>
  *  If the above code returns true, then a -debug argument was given.
  *<p>
  *  Notice that the arg name is "debug" not "-debug".  This is is a case where the
  *  name was given as follows.
  *<p>
  *<pre>
  *   c:> myprogram -debug
  *</pre>
  *<p>
  *  Then "debug" would be the argument name.
  *<p>
  *  @param arg the arguement to lookup
  */
  public boolean argExists(String arg)
  {
				// Keys are stored without the leading dash: -debug is found as "debug".
				return lookup.containsKey(arg);
  }

  /**
  * Returns a list of all the arguments.
  *<p>
  *  Returns a list of all the arguments in the command line.  Useful for enumerating all
  *  the argumnets without knowing enough to use the argExists() method.
  *<p>
  *
  */
  public synchronized String[] argList()
  {
				Enumeration e = lookup.keys();
				// Order follows the table's enumeration, not the order on the command line.
				String[] ret = new String[lookup.size()];

				for(int i=0; i<lookup.size(); i++)
								ret[i] = (String) e.nextElement();

				return ret;
  }

  /**
  *  Looks up a command.
  *<p>
  *  Looks up the passed command.  If present, returns the value of the commandline
  *  arguement as a string.  If the command is value-less, will return an empty string.
  *  If the command isn't present, returns null.
  *<p>
  * Often, you will want to check if a command exists first using the argExists, and
  * then you don't have to check the return value for null.
  *<p>
  * Example:
  *<p>
  *   c:> myprogram -file data
  *<p>
  *   ...
  *   cl.argValue("file");  // will return "data"
  *   ...
  *<p>
  * @param arg the arguement to lookup
  */
  public String argValue(String arg)
  {
				return argValueString(arg);
  }

  /**
  *  Returns a boolean.
  *<p>
  * Yields true if:
  *<ol>
  *  <li>The value of the param is not false, 0, off, or no
  *</ol>
  *<p>
  * Yields false if:
  *<ol>
  *  <li>The value is false, 0, off, or no
  *</ol>
  *<p>
  * @param arg the arguement to lookup
  */
  public boolean argValueBoolean(String arg)
  {
				if (lookup.containsKey(arg))
				{
								// A value-less option is stored as "", which is not in the false
								// list, so a bare -flag reads as true.
								arg = ((String) lookup.get(arg)).toLowerCase();

								if ((arg.equals("false")) || (arg.equals("0")) || (arg.equals("off")) || (arg.equals("no")))
												return false;
								else
												return true;
				} else
				{
								return false;
				}
  }

  /**
  *  Returns an integer.
  *<p>
  *  Returns the value of the command as an integer.  If the command doesn't exist, throws
  *  a number format exception.  It also throws this is if the arg value can't be parsed
  *  as a numeric value (i.e. if the comand is present but isn't a real number).
  *<p>
  * @param arg the arguement to lookup
  */
  public int argValueInteger(String arg) throws NumberFormatException
  {
				if (lookup.containsKey(arg))
				{
								// A value-less option holds "", which parseInt rejects: "-num"
								// alone throws NumberFormatException.
								return (Integer.parseInt((String) lookup.get(arg)));
				} else
				{
								throw new NumberFormatException();
				}
  }

  /**
  *  Returns an long.
  *<p>
  *  Returns the value of the command as a long.  If the command doesn't exist, throws
  *  a number format exception.  It also throws this is if the arg value can't be parsed
  *  as a numeric value (i.e. if the comand is present but isn't a real number).
  *<p>
  * @param arg the arguement to lookup
  */
  public long argValueLong(String arg) throws NumberFormatException
  {
				if (lookup.containsKey(arg))
				{
								return (Long.parseLong((String) lookup.get(arg)));
				} else
				{
								throw new NumberFormatException();
				}
  }

  /**
  *  Returns a string.
  *<p>
  * Yields a string.
  *<p>
  * @param arg the arguement to lookup
  */
  public String argValueString(String arg)
  {
				if (lookup.containsKey(arg))
				{
								return (String) lookup.get(arg);
				} else
				{
								return null;
				}
  }

  /**
  * parses a list of commandline arguments into this class.
  *<p>
  * Marks the command line as malformed if the first entry is not an option or if an
  * option name is empty.  See the class spec for a description of what a correctly
  * formed commandline is.  Options parsed before an empty option name are not stored.
  *
  * @param args list of the command line options
  */
  protected void parseList(String[] args)
  {
				int i, j;

				String[] lArg = new String[args.length];
				// Indexed by option slot j, not by argument position; there are never more options
				// than arguments.
				String[] lValue = new String[args.length];

				// Remove all nulls from commandline.
				for (i = 0; i < args.length; i++)
				{
								if (args[i] == null)
								{
												// A null becomes an empty value word, so it is
												// appended to the current option's value with a
												// space.
												args[i] = new String("");
								}
				}

				// Zero length
				if (args.length == 0)
								return;

				// First arg doesn't start with a - error
				if (!args[0].startsWith("-"))
				{
								malformed = true;
								return;
				}

				// j is the slot of the option currently taking values; -1 until the first option.
				j = -1;
				for (i = 0; i < args.length; i++)
				{
								if (args[i].startsWith("-"))
								{
												j++;
												String s = args[i].substring(1);
												// A lone "-" stops the parse before the copy, so
												// nothing is stored and size() stays 0.
												if (s.equals(""))
												{
																malformed = true;
																return;
												}
												// A repeated option takes a new slot; the copy below
												// puts the later slot last, so its value wins.
												lArg[j] = new String(s);
								} else
								{
												if (lValue[j] == null)
												{
																lValue[j] = new String(args[i]);
												} else
												{
																// Extra words are joined with one space: -name joe
																// Bob gives "joe Bob".
																lValue[j] = lValue[j] + " " + args[i];
												}
								}
				}
				// Turns the last slot index into a count: -a -b leave j at 1, giving 2.
				j++;

				// Do the copy
				for (i = 0; i < j; i++)
				{
								if (lValue[i] == null)
												lValue[i] = new String("");
								lookup.put(lArg[i], lValue[i]);
								// Repeats are counted too: -n 1 -n 2 gives size() 2 but one key.
								numargs++;
				}
  }

  /**
  * Did the parse attempt of the command line succeed.
  *
  */
  public boolean parsedOK()
  {
				return !malformed;
  }

  /**
  *  Returns the number of arguments in this command line.
  */
  public int size()
  {
				return numargs;
  }

}
