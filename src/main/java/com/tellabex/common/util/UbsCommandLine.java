package com.tellabex.common.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Class to parse command lines. In its simplest form, a command line
 *  (argv) has the form (-arguement value) pairs concatenated, such as
 *  (-infile foo.txt -count 4).
 *  If the command line does not have this form, this class will not
 *  provide an accurate parsing of the arguement/value pairs.<p>
 *
 *  Most methods return boolean values which test for the existance of
 *  arguments and values and the correctness of command line parsing.
 *  If your application does not check the results of the methods,
 *  your application will fail to perform proper error handling.<p>
 *
 *  Typical application use:<pre>
 *  
 *  (in main)
 *    UbsCommandLine mcs = new UbsCommandLine(argv);
 *    if( mcs.argExists("input_file") )
 *       {
 *       input_file = mcs.argValueString( "input_file" );
 *       } ...</pre>
 *
 *  It is generally a good idea to check mcs.parsedOK() which will
 *  return true unless the command line was very poorly formed and
 *  couldn't be parsed properly.  If the first item is not an argument
 *  (does not begin with '-') or an argument consists of '-' alone,
 *  parsedOK() will return false.<p>
 *
 *  Several values following one argument are joined with single spaces.
 */
public final class UbsCommandLine
{
    private Hashtable	lookup;
    private boolean	malformed;
    private int	numargs;

    /**
     *  You cannot create one of these without an argv[] array.
     */
    private UbsCommandLine()
    {
        // private contructor, you can't use it.
    }

    /**
     *  In main(), call with (String argv[]) as an argument.
     *
     *  @param list the command line from main.
     */
    public UbsCommandLine(String[] list)
    {
	// A null arglist is malformed.
	numargs = 0;
	// A null argv yields an empty table that reports malformed, and size() is 0.
	if (list == null) {
	    lookup = new Hashtable(1);
	    malformed = true;
	} else {
	    lookup = new Hashtable();
	    malformed = false;
	    parseList(list);
	}
    }

    /**
     *  Test for the existence of a specific arguement.
     *  No error checking is done on this method, it always returns
     *  true if it is able to run.
     *
     *  @param arg the arguement to search for.
     */
    public boolean argExists(String arg)
    {
	// Keys are case-sensitive and carry no leading '-'.
	return (lookup.containsKey(arg) ? true : false);
    }

    /**
     *  Get a list of all the arguments in this command line.
     *
     *  @return a String[] filled with the arguments to the command
     *	line, or a 0-length String[] if something went wrong.
     */
    public synchronized String[] argList() {
	// Order follows the Hashtable's enumeration, not the command line.
	Enumeration e = lookup.keys();
	String[] ret = new String[lookup.size()];
	for (int i=0; i<lookup.size(); i++) {
	    ret[i] = (String) e.nextElement();
	}
	return ret;
    }
    

    /**
     *  Retrieve the value as a string of an arguement.
     *  This method performs no error checking, and will return null
     *  if an invalid argument is provided.
     *
     *  @param arg the argument to search for.
     *
     *  @see #argValueString
     */
    public String argValue(String arg) {return argValueString(arg);}

    /**
     *  Retrieve the value as a boolean of an arguement.  A false value
     *	will be returned for a value of false, "0", "off" or "no".
     *	Everything else returns true (if the arguement exists).
     *	This method performs no error checking, and will return false
     *	for anything else.<br>
     * 
     *	BUG: If the arguement appears on the command line with no
     *	value, i.e. (-p -a foo) then p will always be true.
     *
     *	@param arg The arguement to retrieve.
     */
    public boolean argValueBoolean(String arg)
    {
	if ( lookup.containsKey(arg) )
	    {
		// Values are never null here, since parseList stores "" for a flag with no value. The
		// comparison ignores case, so "OFF" counts as false.
		String value = ((String)lookup.get(arg)).toLowerCase();
		if ( value.equals("false") ||
		     value.equals("0") ||
		     value.equals("off") ||
		     value.equals("no") )
		    {
			return false;
		    }
		else
		    return true;
	    }
	else
	    return false;
    }

    /**
     *  Retrieve the integer value for an arguement.
     *	This method does some error checking, and will raise a
     *	NumberFormatException if something isn't valid.
     *
     *  @param arg The arguement to retrieve the value for
     *
     *  @return The value of the arguement as an int
     */
    public int argValueInteger(String arg) throws NumberFormatException
    {
	if (lookup.containsKey(arg)) {
	    return Integer.parseInt( (String)lookup.get(arg) );
	} else {
	    // A missing argument and a non-numeric value both surface as NumberFormatException.
	    throw new NumberFormatException();
	}
    }

    /**
     *  Retrieve the long value for an arguement.
     *	This method does some error checking, and will raise a
     *	NumberFormatException if something isn't valid.
     *
     *  @param arg The arguement to retrieve the value for
     *
     *  @return The value of the arguement as a long
     */
    public long argValueLong(String arg) throws NumberFormatException
    {
	if (lookup.containsKey(arg)) {
	    return Long.parseLong( (String)lookup.get(arg) );
	} else {
	    throw new NumberFormatException();
	}
    }

    /**
     *  Retrieve the value as a string of an arguement.
     *  This method performs no error checking, and will return null
     *  if an invalid argument is provided.
     *
     *	@param arg The arguement to retrieve the String for
     */
    public String argValueString(String arg)
    {
	if ( lookup.containsKey(arg) )
	    return (String)lookup.get(arg);
	else return null;
    }
    

   public static String getRequiredCommandArg(UbsCommandLine cmd, String name, String usage)
   {
      // Treats an empty value as an error.
      return getRequiredCommandArg(cmd, name, true, usage);
   }
   
   
   public static String getRequiredCommandArg(UbsCommandLine cmd, String name, boolean emptyIsErr, String usage)
   {
      // Any failure exits the JVM with status 1, writing the error to standard error and the usage
      // text to standard output. A missing argument always exits; an empty one exits only when
      // emptyIsErr is true.
      String arg = cmd.argValueString(name);

      if (arg == null)
      {
         System.err.println(name + " is invalid");
         System.out.println(usage);
         System.exit(1);
      }
      else if (emptyIsErr && (arg.length() < 1))
      {
         System.err.println(name + " is invalid");
         System.out.println(usage);
         System.exit(1);
      }

      return(arg);
   }
    
    protected void parseList(String list[])
    {
	String[]		lArg,		// Local Arg list
			lValue;		// Local Value list
	int		i, j, k;
	String		s;

	// Deal with null values inside the arglist
	for (i=0; i<list.length; i++) {
	    // Replaces nulls in the caller's own array. The empty string then counts as a value word,
	    // so {"-a", null, "x"} gives a the value " x".
	    if (list[i] == null) {
		list[i] = new String("");
	    }
	}

	// An empty argv parses OK and holds no arguments.
	if (list.length == 0) {
		// a completely empty arglist - this is okay
		// (though you may want to check it, depending
		// on your application)
		return;
	} else if (!list[0].startsWith("-")) {
	    // Requiring a leading '-' on the first token also guarantees j is 0 or more before the
	    // value branch indexes lValue[j].
	    malformed = true;
	    return;
	}

	// There is at most one argument per token, so list.length slots always suffice.
	lArg = new String[list.length];	// Arg list
	lValue = new String[list.length];	// Value list

	j = -1;

	for(i=0; i < list.length; i++)
	    {
		// Any token starting with '-' is treated as an argument. A negative number such as "-5"
		// after -count therefore becomes its own argument named "5".
		if ( list[i].startsWith("-") )
		    {
			j++;
			s = list[i].substring(1);
			if (s.equals("")) {
			    // Returning here stores nothing, not even arguments read before the bare "-",
			    // because lookup is filled only after the loop finishes.
			    malformed = true;
			    return;
			} else {
			    lArg[j] = new String(s);
			}
		    }
		else
		    {
			// Glue together items until you find another '-'
			if (lValue[j] == null) {
			    lValue[j] = new String(list[i]);
			} else {
			    // For example, "-infile a b" stores "a b" under "infile".
			    lValue[j] = lValue[j] + " "+list[i];
			}
		    }
	    }
	// j held the index of the last argument; from here on it is the count.
	j++;
	for(k=0;k<j;k++) {
	    if (lValue[k] == null) {
		// A flag with no value maps to "". As a result, argExists returns true, argValueBoolean
		// returns true and argValueInteger throws.
		lValue[k] = new String("");
	    }
	    // A repeated argument keeps its last value but is counted each time: "-a 1 -a 2" gives a =
	    // "2" and size() 2.
	    lookup.put( lArg[k], lValue[k] );
	    numargs++;
	}
    }

    /**
     *  Check to see if command line was parsed accurately.
     */
    public boolean parsedOK() { return !malformed; }

    /**
     *  Get the number of arguements in the argument list.
     */
    public int size() { return numargs; }

}
