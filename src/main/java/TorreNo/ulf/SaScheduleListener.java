/*
 * Runs engine processes on a timetable built from schedule definitions. listen first collects
 * definitions from three places: a schedule file named by a property, the listener's own
 * properties, and a ULF_Schedule child of the engine's node for this listener. Each definition
 * becomes a schedule element, sorted by kind into one-time, file-change and timed groups. One-time
 * elements run once at start. A loop then wakes every m_timeout milliseconds, runs timed elements
 * whose due time in m_entries has passed, and runs file-change elements whose input file is newer
 * than its marker file or last seen time. Each run reads an input document and hands it to the
 * engine with routing arguments and output properties, and stopListening sets a flag the loop
 * checks after each sleep.
 */
package TorreNo.ulf;

import TorreNo.SaAppBase;
import TorreNo.SaHashtable;
import TorreNo.SaXmlApp;

import com.tellabex.xml.XMLIParser;
import com.tellabex.xml.XMLParserFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a ULF listener which can run ULF processes based on a schedule.  Schedule definitions are stored in
 * properties of the listener or the underlying engine.
 */
public class SaScheduleListener extends SaDefaultListener
{
  // -----------------------------------------------------------------------------------------------------------------
  // Property Constants


  protected boolean m_stop;

  /**
   * Maps each timed schedule element to a Long holding its next due time in milliseconds. Elements
   * whose next time is not positive are never added or are removed, so a null or empty table means
   * nothing timed is pending.
   */
  protected Hashtable m_entries; 
  /**
   * One-time elements (kind 0), run once by handleOnStarts when listening begins; null when none
   * were defined.
   */
  protected SaScheduleElement[] m_oneTime;
  /**
   * File-change elements (kind 1), checked on every loop round by handleFileChanges; null when
   * none were defined.
   */
  protected SaScheduleElement[] m_fileChanges;
  /**
   * Timed elements (kinds 2 to 6); initFromProps seeds m_entries from this array.
   */
  protected SaScheduleElement[] m_schedules; 
  
  /**
   * Sleep between loop rounds in milliseconds (30 seconds), so a due element may start up to that
   * long after its time.
   */
  protected int m_timeout = 30 * 1000;

  /**
   * Tag name of the child node, under the engine's node for this listener, whose own children each
   * define one schedule item.
   */
  public static final String ULF_SCHEDULE = new String("ULF_Schedule");

  /**
   * Listener property naming an XML file of Schedule elements, read by initFromProps.
   */
  public static final String SCHEDULE_FILE = new String("scheduleFile");

  /**
   * Tag name searched at any depth in a schedule file's document; the attributes of each match
   * form one item's properties.
   */
  public static final String SA_SCHEDULE = new String("Schedule");

  /**
   * Chooses whether file-change detection compares against a marker file named with SA_MOD_EXT
   * (default true) or against a last-seen time kept in the element.
   */
  public static final String SA_USE_MOD_FILE = new String("useModFile");

  public static final String SA_INPUT_FILE = new String("inputFile");
  public static final String SA_OUTPUT_FILE = SaFileOutputObject.SA_OUTPUT_FILE;
  public static final String SA_INPUT_DIR = new String("inputDir");
  public static final String SA_OUTPUT_DIR = SaFileOutputObject.SA_OUTPUT_DIR;

  /**
   * Property whose value selects the schedule kind; it is compared with the type constants
   * ignoring case, and an unknown value drops the item.
   */
  public static final String SA_SCHEDULE_TYPE = new String("type");
  public static final String SA_URL_SPEC = new String("urlSpec");
  public static final String SA_DOC_TYPE = SaXmlApp.SA_XML_TYPE;
  public static final String SA_DOC_ACTION = SaXmlApp.SA_XML_ACTION;
  public static final String SA_DAY = new String("dayOfWeek");
  /**
   * Monthly items accept 0 to 31 here; other values or non-numeric text drop the item.
   */
  public static final String SA_MONTH_DAY = new String("dayOfMonth");
  public static final String SA_TIME = new String("time");
  public static final String SA_DATE = new String("date");
  public static final String SA_PERIOD = new String("period");
  /**
   * Unit for SA_PERIOD: minutes, hours or days, compared ignoring case.
   */
  public static final String SA_PERIOD_TYPE = new String("periodType");
  public static final String SA_START_TIME = new String("startTime");
  public static final String SA_END_TIME = new String("endTime");
  public static final String SA_WEEK_ENDS_ONLY = new String("weekEndsOnly");

  /**
   * The daily case tests this flag first, so it wins when both weekday and weekend flags are true.
   */
  public static final String SA_WEEK_DAYS_ONLY = new String("weekDaysOnly");

  public static final String SA_WRITE_SYNC = SaFileOutputObject.SA_WRITE_SYNC;

  // -----------------------------------------------------------------------------------------------------------------
  // Types of scheduling

  public static final String SA_DAILY = new String("daily");
  public static final String SA_WEEKLY = new String("weekly");
  public static final String SA_MONTHLY = new String("monthly");
  /**
   * Type value for periodic items; its text is the same as the SA_PERIOD property name.
   */
  public static final String SA_PERODICALLY = new String("period");
  public static final String SA_ONE_TIME = new String("one-time");
  public static final String SA_AT_TIME_DATE = new String("at-time");
  public static final String SA_FILE_CHANGE = new String("file-change");
  /**
   * Time of day used when a date is built from today with no time given.
   */
  public static final String SA_MIDNIGHT = new String("12:00 am");

  /**
   * Weekday names are matched as prefixes of the lower-cased dayOfWeek value, so "Monday" and
   * "mon" both match.
   */
  public static final String SA_MON = new String("mon");
  public static final String SA_TUES = new String("tue");
  public static final String SA_WED = new String("wed");
  public static final String SA_THURS = new String("thu");
  public static final String SA_FRI = new String("fri");
  public static final String SA_SAT = new String("sat");
  public static final String SA_SUN = new String("sun");

  public static final String SA_DAYS = new String("days");
  public static final String SA_MINUTES = new String("minutes");
  public static final String SA_HOURS = new String("hours");

  /**
   * Suffix of the marker file whose modification time records when a watched input was last
   * handled.
   */
  public static final String SA_MOD_EXT = new String(".samod");

  /**
   * Month abbreviations used to spell today's date as text for the Date(String) parser.
   */
  public static final String SA_JAN = new String("jan");
  public static final String SA_FEB = new String("feb");
  public static final String SA_MAR = new String("mar");
  public static final String SA_APR = new String("apr");
  public static final String SA_MAY = new String("may");
  public static final String SA_JUN = new String("jun");
  public static final String SA_JUL = new String("jul");
  public static final String SA_AUG = new String("aug");
  public static final String SA_SEP = new String("sep");
  public static final String SA_OCT = new String("oct");
  public static final String SA_NOV = new String("nov");
  public static final String SA_DEC = new String("dec");

  /**
   * Property naming a class to instantiate as the element's input provider; when set, it replaces
   * reading the input file.
   */
  public static final String SA_INPUT_SOURCE = new String("inputSource");

  // -----------------------------------------------------------------------------------------------------------------
  // Descriptive Info

  public static String[] m_dayChoices =
  {
    SA_SUN, SA_MON, SA_TUES, SA_WED, SA_THURS, SA_FRI, SA_SAT
  };

  /**
   * The order here matches the numeric kinds assigned in getScheduleElementFromProperties:
   * one-time is 0 through period at 6.
   */
  public static String[] m_scheduleTypes =
  {
    SA_ONE_TIME, SA_FILE_CHANGE, SA_AT_TIME_DATE, SA_DAILY, SA_WEEKLY, SA_MONTHLY, SA_PERODICALLY
  };

  public static String[] m_periodTypes =
  {
    SA_MINUTES, SA_HOURS, SA_DAYS
  };

  // -----------------------------------------------------------------------------------------------------------------
  // Constructors / destructors


  public SaScheduleListener()
  {
  }


  /**
   * Called when the listen loop ends; there is nothing to release in this class.
   */
  public void cleanup()
  {
  }


  protected void finalize()
  {
    // cleanup is empty here, so this does nothing unless a subclass overrides cleanup.
    cleanup();
  }


  // -----------------------------------------------------------------------------------------------------------------
  // instance methods

  public Date getDate(String date, String time)
  {
    // Instance wrapper so callers and subclasses can go through the listener rather than the
    // static helper.
    return getDateFromStrings(date, time);
  }


  // turn date and time strings into a date object
  public static Date getDateFromStrings(String date, String time)
  {
    // Any parse error is swallowed and null is returned; every caller treats null as an invalid
    // definition and drops the item.
    try
    {
      // With no date, today's date is spelled as text and parsed with the time. For example, month
      // index 4, day 7 and time "9:15 pm" give "may 7,<year> 9:15 pm", which is today at 21:15.
      if (date == null)
      {
        if (time == null)
          time = SA_MIDNIGHT;

        Date now = new Date();
        StringBuffer today = new StringBuffer();

        // getMonth is zero-based, so 0 maps to jan and 11 maps to dec.
        int month = now.getMonth();
        switch (month)
        {
        case 0:
          today.append(SA_JAN);
          break;
        case 1:
          today.append(SA_FEB);
          break;
        case 2:
          today.append(SA_MAR);
          break;
        case 3:
          today.append(SA_APR);
          break;
        case 4:
          today.append(SA_MAY);
          break;
        case 5:
          today.append(SA_JUN);
          break;
        case 6:
          today.append(SA_JUL);
          break;
        case 7:
          today.append(SA_AUG);
          break;
        case 8:
          today.append(SA_SEP);
          break;
        case 9:
          today.append(SA_OCT);
          break;
        case 10:
          today.append(SA_NOV);
          break;
        case 11:
          today.append(SA_DEC);
          break;
        }

        today.append(" ");
        // getDate here is the day of the month, from 1 to 31.
        today.append(String.valueOf(now.getDate()));
        today.append(",");
        if ((now.getYear() + 1900) < 70)
          today.append("20");
        else if ((now.getYear() + 1900) < 100)
          today.append("19");

        // getYear counts from 1900, so adding 1900 gives the full year.
        today.append(String.valueOf(now.getYear() + 1900));
        today.append(" ");

        today.append(time);
        // The deprecated Date(String) parser throws IllegalArgumentException on text it cannot
        // read, which the catch below turns into null.
        return new Date(today.toString());
      }
      else if (time == null)
        return new Date(date);
      else
        return new Date(new StringBuffer(date).append(" ").append(time).toString());
    }
    catch (Exception e)
    {
    }

    // Reached only after an exception.
    return null;
  }


  public String[][] getPropertyInfo()
  {
    // Each row gives a property name, a description, a Java type name, a default, a choice or
    // range string, and a trailing null slot.
    String[][] info =
    {
      {
        SA_MONTH_DAY, "The day of the month for monthly schedule types. Use 31 for end of the month.",
        "java.lang.String", null, null, null
      },
      {
        SA_DAY, "The day of the week for weekly schedule types.", "java.lang.String", null,
        SaUlfUtils.makeChoiceStringFromStrings(m_dayChoices), null
      },
      {
        SA_TIME,
        "The time of day to use for daily, weekly, monthly, and at-time schedule types.",
        "java.lang.String", SA_MIDNIGHT, null, null
      },
      {
        SA_DATE, "The date which the schedule item will run for at-time scheduling. Example: May 7, 1999.",
        "java.lang.String", null, null, null
      },
      {
        SA_PERIOD, "The period used for period scheduling.", "java.lang.Integer", null, ">0", null
      },
      {
        SA_PERIOD_TYPE, "The peroid type for period scheduling.", "java.lang.String", null,
        SaUlfUtils.makeChoiceStringFromStrings(m_periodTypes), null
      },
      {
        SA_START_TIME, "Not implemented.", "java.lang.String", null, null, null
      },
      {
        SA_END_TIME, "Not implemented.", "java.lang.String", null, null, null
      },
      {
        SCHEDULE_FILE, "The filename of the schedule file to use.", "java.lang.String", null, null, null
      },
      {
        SA_INPUT_FILE, "The name of the input file for the schedule element. This is also used for the "
+ "file-change schedule type.", "java.lang.String", null, null, null
      },
      {
        SA_OUTPUT_FILE, "The name of the output file for the schedule element. This only works for the "
+ "SaFileOutputObject.", "java.lang.String", null, null, null
      },
      {
        SA_INPUT_DIR, "The directory of the input file for the schedule element. This is also used for the "
+ "file-change schedule type.", "java.lang.String", null, null, null
      },
      {
        SA_OUTPUT_DIR, "The name of the output directory for the schedule element. This only works for the "
+ "SaFileOutputObject.", "java.lang.String", null, null, null
      },
      {
        SA_SCHEDULE_TYPE, "The type of scheduling for this element.", "java.lang.String", null,
        SaUlfUtils.makeChoiceStringFromStrings(m_scheduleTypes), null
      },
      {
        SA_URL_SPEC, "Specifies the app server that will process request(example entry-> /state.class )",
        "java.lang.String", null, null, null
      },
      {
        SA_DOC_TYPE, "Specifies what document type to treat input as. If not, determined from doc",
        "java.lang.String", null, null, null
      },
      {
        SA_DOC_ACTION, "Specifies what action to perform on doc. If not, determined from doc or default action.",
        "java.lang.String", null, null, null
      },
      {
        SA_WEEK_ENDS_ONLY, "If true, daily schedule types will only run on weekends.", "java.lang.Boolean",
        "false", SaUlfUtils.TRUE_FALSE, null
      },
      {
        SA_WEEK_DAYS_ONLY, "If true, daily schedule types will only run on weekdays. Takes precedence over "
        + SA_WEEK_ENDS_ONLY, "java.lang.Boolean",
        "false", SaUlfUtils.TRUE_FALSE, null
      },
      {
        SA_WRITE_SYNC, "If true, synchronize output file writing.  This only works for the SaFileOutputObject.",
        "java.lang.Boolean", "false", SaUlfUtils.TRUE_FALSE, null
      },
      {
        SA_USE_MOD_FILE, "d",
        "java.lang.Boolean", "true", SaUlfUtils.TRUE_FALSE, null
      }
    };

    return info;
  }


  /**
   * Copies a Vector into an array of the same length. Entries that are not schedule elements leave
   * null slots, so callers skip nulls. A null or empty vector returns null, which callers read as
   * "this group is empty".
   */
  public SaScheduleElement[] getScheduleElementArrayFromVector(Vector vec)
  {
    if (vec == null)
      return null;

    int size = vec.size();
    if (size < 1)
      return null;

    SaScheduleElement[] els = new SaScheduleElement[size];
    for (int i = 0; i < size; i++)
    {
      Object ob = vec.elementAt(i);
      if ((ob != null) && (ob instanceof SaScheduleElement))
        els[i] = (SaScheduleElement) ob;
    }

    return els;
  }

  /**
   * Builds one element from one item's properties. It returns null when the type is missing or
   * unknown, or when that kind's required values are absent or invalid. Input file, output file
   * and input source come only from the item. The other shared fields go through getPropFromProps,
   * which receives both the item's and the listener's properties.
   */
  public SaScheduleElement getScheduleElementFromProperties(Properties props, long now)
  {
    if (props == null)
      return null;

    SaScheduleElement el = new SaScheduleElement();

    String val = props.getProperty(SA_INPUT_FILE);
    el.m_inputFileName = val;

    val = SaUlfUtils.getPropFromProps(SA_INPUT_DIR, props, m_props);
    el.m_inputDirName = val;

    val = props.getProperty(SA_OUTPUT_FILE);
    el.m_outputFileName = val;

    val = SaUlfUtils.getPropFromProps(SA_OUTPUT_DIR, props, m_props);
    el.m_outputDirName = val;

    val = SaUlfUtils.getPropFromProps(SA_URL_SPEC, props, m_props);
    el.m_urlSpec = val;

    val = SaUlfUtils.getPropFromProps(SA_DOC_TYPE, props, m_props);
    el.m_docType = val;

    val = SaUlfUtils.getPropFromProps(SA_DOC_ACTION, props, m_props);
    el.m_docAction = val;

    val = SaUlfUtils.getPropFromProps(SA_WRITE_SYNC, props, m_props);
    el.m_sync = SaUlfUtils.getBooleanFromString(val, false);

    val = SaUlfUtils.getPropFromProps(SA_USE_MOD_FILE, props, m_props);
    el.m_useMod = SaUlfUtils.getBooleanFromString(val, true);
    
    val = props.getProperty(SA_INPUT_SOURCE);
    el.m_inputSource = val;

    try
    {
      // With no inputSource, Class.forName gets null and throws, so m_input stays null. A class
      // that cannot load or is not an SaIScheduleInput also leaves m_input null, and
      // handleScheduleElement then refuses to run that element.
      el.m_input = (SaIScheduleInput) Class.forName(el.m_inputSource).newInstance();
    }
    catch (Throwable e)
    {
    }

    val = props.getProperty(SA_SCHEDULE_TYPE);
    if (val == null)
      return null;

    // kinds: 0 one-time, 1 file-change, 2 at-time, 3 daily, 4 weekly, 5 monthly, 6 period
    if (val.equalsIgnoreCase(SA_ONE_TIME))
      el.m_kind = 0;
    else if (val.equalsIgnoreCase(SA_FILE_CHANGE))
    {
      el.m_kind = 1;
      // A file-change item must name the file to watch.
      if (el.m_inputFileName == null)
        return null;
    }
    else if (val.equalsIgnoreCase(SA_AT_TIME_DATE))
    {
      el.m_kind = 2;

      String d = props.getProperty(SA_DATE);
      String t = props.getProperty(SA_TIME);
      // The date is required; a null time makes getDateFromStrings parse the date text alone.
      if (d == null)
        return null;

      Date dt = getDate(d, t);
      if (dt == null)
        return null;

      // A moment already past drops the item, so at-time elements are only created for future
      // runs.
      if (now > dt.getTime())
        return null;

      el.m_time = dt.getTime();
      el.m_date = dt;
    }
    else if (val.equalsIgnoreCase(SA_DAILY))
    {
      el.m_kind = 3;
      String t = props.getProperty(SA_TIME);
      if (t == null)
        return null;

      // The time is put on today's date; for example, "9:15 pm" gives today at 21:15.
      Date dt = getDate(null, t);
      if (dt == null)
        return null;

      el.m_time = dt.getTime();

      boolean weekDaysOnly = false;
      boolean weekEndsOnly = false;

      String s = props.getProperty(SA_WEEK_ENDS_ONLY);
      weekEndsOnly = SaUlfUtils.getBooleanFromString(s, false);

      s = props.getProperty(SA_WEEK_DAYS_ONLY);
      weekDaysOnly = SaUlfUtils.getBooleanFromString(s, false);

      el.m_weekDaysOnly = weekDaysOnly;
      el.m_weekEndsOnly = weekEndsOnly;

      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(el.m_time));
      // Moves the first run off the weekend: Sunday plus 1 and Saturday plus 2 both land on
      // Monday. Weekdays keep today.
      if (weekDaysOnly)
      {
        int day = cal.get(Calendar.DAY_OF_WEEK);

        if (day == Calendar.SUNDAY)
          cal.add(Calendar.DAY_OF_MONTH, 1);
        else if (day == Calendar.SATURDAY)
          cal.add(Calendar.DAY_OF_MONTH, 2);
      }
      else if (weekEndsOnly)
      {
        // Moves a weekday forward to Saturday: Monday plus 5 down to Friday plus 1. Saturday and
        // Sunday keep today.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        if (day == Calendar.MONDAY)
          cal.add(Calendar.DAY_OF_MONTH, 5);
        else if (day == Calendar.TUESDAY)
          cal.add(Calendar.DAY_OF_MONTH, 4);
        else if (day == Calendar.WEDNESDAY)
          cal.add(Calendar.DAY_OF_MONTH, 3);
        else if (day == Calendar.THURSDAY)
          cal.add(Calendar.DAY_OF_MONTH, 2);
        else if (day == Calendar.FRIDAY)
          cal.add(Calendar.DAY_OF_MONTH, 1);
      }

      el.m_date = cal.getTime();
      el.m_time = el.m_date.getTime();

      // When the adjusted first run is already past, the element is asked to move past now; the
      // value returned is not stored here.
      if (now > el.m_date.getTime())
        el.getNextTime(now);

      // m_date is set back to today's date at the given time, while m_time keeps the weekday or
      // weekend adjusted moment.
      el.m_date = dt;
    }
    else if (val.equalsIgnoreCase(SA_WEEKLY))
    {
      el.m_kind = 4;

      String t = props.getProperty(SA_TIME);

      String d = props.getProperty(SA_DAY);
      if (d == null)
        return null;

      int day = -1;

      // Day numbers run from 0 for Sunday to 6 for Saturday, the same numbering as Date.getDay
      // used below.
      d = d.toLowerCase();
      if (d.startsWith(SA_SUN))
        day = 0;
      else if (d.startsWith(SA_MON))
        day = 1;
      else if (d.startsWith(SA_TUES))
        day = 2;
      else if (d.startsWith(SA_WED))
        day = 3;
      else if (d.startsWith(SA_THURS))
        day = 4;
      else if (d.startsWith(SA_FRI))
        day = 5;
      else if (d.startsWith(SA_SAT))
        day = 6;
      else
        return null;

      // A missing time gives today at midnight.
      Date dt = getDate(null, t);
      if (dt == null)
        return null;

      int today = dt.getDay();

      // The distance to the target weekday wraps by a week. If today is Friday (5) and the target
      // is Monday (1), then 1 + 7 - 5 = 3 days ahead. The same weekday gives 0, which keeps today.
      if (today > day)
        day += 7;

      int days = (day - today);

      Calendar cal = Calendar.getInstance();
      cal.setTime(dt);
      // Adding calendar days keeps the same wall-clock time across daylight-saving changes, which
      // adding fixed milliseconds would not.
      cal.add(Calendar.DAY_OF_MONTH, days);
      dt = cal.getTime();

      el.m_time = dt.getTime();

      if (now > dt.getTime())
        el.getNextTime(now);

    }
    else if (val.equalsIgnoreCase(SA_MONTHLY))
    {
      el.m_kind = 5;

      String t = props.getProperty(SA_TIME);

      String d = props.getProperty(SA_MONTH_DAY);
      if (d == null)
        return null;

      int ival = -1;
      try
      {
        // 0 to 31 is accepted; the info row describes 31 as end of month. The actual date is
        // worked out by the element from m_monthDayNum and m_timeStr.
        ival = Integer.parseInt(d);
        if (ival < 0)
          return null;
        if (ival > 31)
          return null;
      }
      catch (Exception e)
      {
        return null;
      }

      el.m_monthDayNum = ival;
      el.m_timeStr = t;
      // Unlike the other timed kinds, monthly stores the time text and lets the element compute
      // its first due time.
      el.m_time = el.getNextTime(now);
    }
    else if (val.equalsIgnoreCase(SA_PERODICALLY))
    {
      el.m_kind = 6;

      String p = props.getProperty(SA_PERIOD);
      String pt = props.getProperty(SA_PERIOD_TYPE);

      long t = now;
      long period = 0;
      long tv = 0;

      if (pt == null)
        return null;

      if (p == null)
        return null;

      int itv;

      try
      {
        itv = Integer.parseInt(p);
        // Zero, a negative value or non-numeric text drops the item.
        if (itv <= 0)
          return null;
      }
      catch (Exception e)
      {
        return null;
      }

      tv = itv;

      // tv is a long, so the product is computed in long arithmetic. For example, 2 hours gives
      // 7,200,000 ms and 15 minutes gives 900,000 ms.
      if (pt.equalsIgnoreCase(SA_DAYS))
        period = 86400000l * tv;
      else if (pt.equalsIgnoreCase(SA_HOURS))
        period = 3600000l * tv;
      else if (pt.equalsIgnoreCase(SA_MINUTES))
        period = 60000l * tv;
      else
        return null;

      // should start now
      el.m_time = now;
      // The first due time is now.
      el.m_period = period;
    }
    else
      return null;

    // Properties are attached only to an element that passed every check for its kind.
    el.m_props = props;

    return el;
  }

  /**
   * Collects every Schedule element in document order, wherever it is nested; slot i holds the
   * attributes of match i.
   */
  public Properties[] getSchedulePropertiesFromDoc(Document doc)
  {
    if (doc == null)
      return null;

    NodeList list = doc.getElementsByTagName(SA_SCHEDULE);
    if ((list == null) || (list.getLength() < 1))
      return null;

    int length = list.getLength();
    Node n = null;
    Properties props = null;

    Properties[] propsList = new Properties[length];

    for (int i = 0; i < length; i++)
    {
      n = list.item(i);
      if (n != null)
      {
        NamedNodeMap map = n.getAttributes();
        props = SaUlfUtils.getPropsFromAttributes(map);
        propsList[i] = props;
      }
    }

    return propsList;
  }

  public Properties[] getSchedulePropertiesFromFile(String fileName)
  {
    if ((fileName == null) || (fileName.length() < 1))
      return null;

    // The file is read whole into a string, with a null directory and the name as given, and then
    // parsed.
    String c = SaAppBase.SaReadFileToString(null, fileName);

    if ((c == null) || (c.length() < 1))
      return null;

    return getSchedulePropertiesFromString(c);
  }

  /**
   * Uses only the first direct child named ULF_Schedule and converts each of its children. Text or
   * comment children return null from DOM getAttributes and carry no type attribute, so they yield
   * no element later.
   */
  public Properties[] getSchedulePropertiesFromNode(Node node)
  {
    if (node == null)
      return null;

    NodeList children = node.getChildNodes();
    if (children == null)
      return null;

    Node theSched = null;
    Node s = null;
    int sz = children.getLength();
    for (int c = 0; c < sz; c++)
    {
      s = children.item(c);
      if ((s != null) && ULF_SCHEDULE.equals(s.getNodeName()))
      {
        theSched = s;
        break;
      }
    }

    if (theSched == null)
      return null;

    NodeList list = theSched.getChildNodes();
    if ((list == null) || (list.getLength() < 1))
      return null;

    int length = list.getLength();
    Node n = null;
    Properties props = null;

    Properties[] propsList = new Properties[length];

    for (int i = 0; i < length; i++)
    {
      n = list.item(i);
      if (n != null)
      {
        NamedNodeMap map = n.getAttributes();
        props = SaUlfUtils.getPropsFromAttributes(map);
        propsList[i] = props;
      }
    }

    return propsList;
  }

  public Properties[] getSchedulePropertiesFromString(String c)
  {
    if ((c == null) || (c.length() < 1))
      return null;

    Document doc = null;
    try
    {
      // A missing parser or any parse exception returns null, which callers treat as "no items
      // from this source".
      XMLIParser parser = XMLParserFactory.makeIParser();
      if (parser == null)
        return null;

      doc = parser.parse("thisxml.xml", c);
    }
    catch (Exception e)
    {
      return null;
    }

    if (doc == null)
      return null;

    return getSchedulePropertiesFromDoc(doc);
  }

  /**
   * Runs each timed element whose stored due time has arrived, then reschedules it or removes it.
   * Changes are collected in two vectors and applied after the enumeration, so the table is not
   * changed while its keys are being enumerated. Returns false only when there is no table.
   */
  public boolean handleEntries(long now)
  {
    if (m_entries == null)
      return false;

    Vector rvec = new Vector();
    Vector cvec = new Vector();

    Enumeration keys = m_entries.keys();
    if (keys == null)
      return false;

    Object ob;
    SaScheduleElement el;
    long t;

    while (keys.hasMoreElements())
    {
      ob = keys.nextElement();
      if ((ob == null) || !(ob instanceof SaScheduleElement))
        continue;

      el = (SaScheduleElement) ob;
      ob = m_entries.get(el);

      if ((ob != null) && (ob instanceof Long))
      {
        Long last = (Long) ob;
        t = last.longValue();
        if (now >= t)
        {
          // The engine result is ignored; the element counts as run either way.
          handleScheduleElement(el);
          // A non-positive next time means the element will not recur, so it is queued for removal
          // instead of being rescheduled.
          t = el.getNextTime(now);
          if (t <= 0)
            rvec.addElement(el);
          else
            cvec.addElement(el);
        }
      }
    }

    // reset the current time
    int sz;
    SaScheduleElement[] els = getScheduleElementArrayFromVector(cvec);
    if (els != null)
    {
      sz = els.length;
      for (int i = 0; i < sz; i++)
      {
        if (els[i] != null)
        {
          // The stored due time comes from a second getNextTime call made with the same now.
          t = els[i].getNextTime(now);
          m_entries.put(els[i], new Long(t));
        }
      }
    }

    // remove entries
    els = getScheduleElementArrayFromVector(rvec);
    if (els != null)
    {
      sz = els.length;
      for (int i = 0; i < sz; i++)
      {
        if (els[i] != null)
          m_entries.remove(els[i]);
      }

      return true;
    }

    return true;
  }

  /**
   * For each watched file, decides whether it changed since it was last handled and runs the
   * element if so. A missing array returns false; otherwise the result is true whatever the runs
   * returned.
   */
  public boolean handleFileChanges(long now)
  {
    if (m_fileChanges == null)
      return false;

    int size = m_fileChanges.length;

    boolean f = true;
    SaScheduleElement el;
    long accessTime;
    long modFileAccessTime;
    for (int i = 0; i < size; i++)
    {
      el = m_fileChanges[i];
      if (el == null)
        continue;

      // A non-positive time, such as for a file that cannot be found, skips the element this
      // round.
      accessTime = SaUlfUtils.getAccessTime(el.m_inputDirName, el.m_inputFileName);
      if (accessTime <= 0)
        continue;

      if (el.m_useMod)
      {
        // check and see if the mod file exists
        modFileAccessTime = SaUlfUtils.getAccessTime(el.m_inputDirName, new StringBuffer(
          String.valueOf(el.m_inputFileName)).append(SA_MOD_EXT).toString());

        // On the first check a one-byte marker is written, so its time becomes the baseline. The
        // input runs this round only if its time is not older than the new marker.
        if (modFileAccessTime <= 0)
        {
          SaAppBase.SaWriteBinaryToFile(el.m_inputDirName, new StringBuffer(String.valueOf(el.m_inputFileName))
            .append(SA_MOD_EXT).toString(), new byte[1]);

          modFileAccessTime = SaUlfUtils.getAccessTime(el.m_inputDirName, new StringBuffer(
            String.valueOf(el.m_inputFileName)).append(SA_MOD_EXT).toString());
        }

        if (modFileAccessTime <= 0)
          continue;

        // An input older than its marker has not changed since it was last handled.
        if (accessTime < modFileAccessTime)
          continue;

        // The marker is rewritten before the run so its time is now; the next round fires only if
        // the input is modified after this point.
        SaAppBase.SaWriteBinaryToFile(el.m_inputDirName, new StringBuffer(String.valueOf(el.m_inputFileName))
          .append(SA_MOD_EXT).toString(), new byte[1]);
      }
      else
      {
        // Without a marker, the first sighting only records the time and does not run, so a file
        // that already exists does not fire at startup.
        if (el.m_lastAccess <= 0)
        {
          el.m_lastAccess = accessTime;
          continue;
        }

        // Only a strictly newer time triggers a run; an equal time does not.
        if (accessTime <= el.m_lastAccess)
          continue;

        el.m_lastAccess = accessTime;
      }

      f = handleScheduleElement(el);
    }

    return true;
  }

  /**
   * Runs every one-time element once, ignoring each result; handleScheduleElement rejects null
   * slots.
   */
  public boolean handleOnStarts()
  {
    if (m_oneTime == null)
      return false;

    int size = m_oneTime.length;

    boolean f = true;
    for (int i = 0; i < size; i++)
      f = handleScheduleElement(m_oneTime[i]);

    return true;
  }

  /**
   * Builds the request for one element and passes it to the engine. The document comes from the
   * input provider when an input source is named, otherwise from the input file, and otherwise
   * stays the empty string.
   */
  public boolean handleScheduleElement(SaScheduleElement el)
  {
    if (el == null)
      return false;

    Properties props = new Properties();

    String docString = "";
    if (el.m_inputSource != null)
    {
      // A named source whose class failed to load never runs.
      if (el.m_input == null)
        return false;

      docString = el.m_input.getInputDoc(el, this);
    }
    else if (el.m_inputFileName != null)
    {
      docString = SaAppBase.SaReadFileToString(el.m_inputDirName, el.m_inputFileName);
    }

    // A failed read or a provider returning null stops the run before the engine is called.
    if (docString == null)
      return false;

    // env carries PATH_INFO for routing, args carries the document type and action, and props
    // carries the output settings.
    SaHashtable env = new SaHashtable();
    SaHashtable args = new SaHashtable();

    if (el.m_urlSpec != null)
      env.put("PATH_INFO", el.m_urlSpec);

    if (el.m_docType != null)
      args.put(SA_DOC_TYPE, el.m_docType);

    if (el.m_docAction != null)
      args.put(SA_DOC_ACTION, el.m_docAction);

    if (el.m_outputFileName != null)
      props.put(SA_OUTPUT_FILE, el.m_outputFileName);

    if (el.m_outputDirName != null)
      props.put(SA_OUTPUT_DIR, el.m_outputDirName);

    // The flag is passed as the string "true".
    if (el.m_sync)
      props.put(SA_WRITE_SYNC, "" + true);

    // The engine's result is returned; the callers in this class ignore it.
    boolean f = m_engine.process(docString, env, args, this, null, props);

    return f;
  }

  // initialize things here
  public boolean initFromProps(long now)
  {
    // get the xml fragment, and initialize stuff
    if (m_props == null)
      return false;

    // Becomes true if any source yields a valid element; false makes listen return without
    // starting.
    boolean found = false;

    Vector one_times = new Vector();
    Vector file_changes = new Vector();

    // Sources are read in order: schedule file, then the listener's own properties, then the
    // engine node. Each valid element goes to the group for its kind.
    String filename = m_props.getProperty(SCHEDULE_FILE);
    Vector entries = new Vector();
    if (filename != null)
    {
      Properties[] multiprops = getSchedulePropertiesFromFile(filename);
      if ((multiprops != null) && (multiprops.length > 0))
      {
        int size = multiprops.length;
        SaScheduleElement el;

        for (int i = 0; i < size; i++)
        {
          el = getScheduleElementFromProperties(multiprops[i], now);

          if (el != null)
          {
            found = true;
            if (el.m_kind == 0)
              one_times.addElement(el);
            else if (el.m_kind == 1)
              file_changes.addElement(el);
            else
              entries.addElement(el);
          }
        }
      }
    }

    // The listener's own properties are also tried as a single item, so a listener carrying a type
    // property schedules itself.
    SaScheduleElement el = getScheduleElementFromProperties(m_props, now);

    if (el != null)
    {
      found = true;
      if (el.m_kind == 0)
        one_times.addElement(el);
      else if (el.m_kind == 1)
        file_changes.addElement(el);
      else
        entries.addElement(el);
    }

    Node sub = null;

    // With no engine, sub stays null and the node source contributes nothing.
    if (m_engine != null)
      sub = m_engine.getNodeForListener(this);

    Properties[] multiprops = getSchedulePropertiesFromNode(sub);
    if ((multiprops != null) && (multiprops.length > 0))
    {
      int size = multiprops.length;
      for (int i = 0; i < size; i++)
      {
        el = getScheduleElementFromProperties(multiprops[i], now);

        if (el != null)
        {
          found = true;
          if (el.m_kind == 0)
            one_times.addElement(el);
          else if (el.m_kind == 1)
            file_changes.addElement(el);
          else
            entries.addElement(el);
        }
      }
    }

    // Each group is null when empty; later code tests for null rather than length.
    m_oneTime = getScheduleElementArrayFromVector(one_times);
    m_fileChanges = getScheduleElementArrayFromVector(file_changes);
    m_schedules = getScheduleElementArrayFromVector(entries);

    if (m_schedules == null)
      return found;

    int sz = m_schedules.length;
    long next;
    for (int i = 0; i < sz; i++)
    {
      if (m_schedules[i] == null)
        continue;

      // The table is created only when there is a timed element, and a non-positive next time
      // keeps that element out. listen relies on a null table to skip the loop when nothing else
      // needs polling.
      if (m_entries == null)
        m_entries = new Hashtable();

      next = m_schedules[i].getNextTime(now);
      if (next > 0)
        m_entries.put(m_schedules[i], new Long(next));
    }

    return found;
  }

  /**
   * Returns false when no valid item is found. If there is nothing to poll after the one-time
   * runs, it returns true at once. Otherwise it polls until the engine is gone (false), stop is
   * requested (true), or an exception ends the loop (true).
   */
  public boolean listen()
  {
    long now = System.currentTimeMillis();

    // get the xml fragment, and initialize stuff
    if (!initFromProps(now))
      return false;

    // handle applications that start as soon as the listener starts
    handleOnStarts();

    // check to see if all we do is handle thread that are over right away
    if ((m_fileChanges == null) && (m_entries == null))
      return true;

    long timeout = m_timeout;
    try
    {
      // Each round reads the clock once and uses that value for both timed and file-change checks.
      for (;;)
      {
        // A missing engine ends the loop with cleanup and a false result.
        if (m_engine == null)
        {
          cleanup();
          return false;
        }

        now = System.currentTimeMillis();

        // process entries
        try
        {
          // Errors are printed and the loop goes on, so one failing round does not stop the
          // listener.
          handleEntries(now);
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }

        // process file-changes
        try
        {
          handleFileChanges(now);
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }

        // The stop flag is checked only after the sleep, so stopListening takes effect up to
        // m_timeout later. An InterruptedException here reaches the outer catch and ends listen
        // with true, without calling cleanup.
        Thread.sleep(timeout);

        // check if we have been told to stop
        synchronized (this)
        {
          // Reading inside synchronized pairs with the write in stopListening, so the loop thread
          // sees the flag set by another thread.
          if (m_stop)
          {
            cleanup();
            return true;
          }
        }
      }
    }
    catch (Exception e)
    {
    }

    return true;
  }

  // --------------------------------------------------------------------------
  // Testing

  public static void main(String[] args)
  {
    // Prints parse results for a hand check of the date handling.
    System.err.println("NOW");
    Date d = new Date();
    printDate(d);

    System.err.println("May 7, 1999  9:15 pm");
    d = new Date("May 7, 1999 9:15 pm");
    printDate(d);

    System.err.println("9:15 pm");
    SaScheduleListener sl = new SaScheduleListener();
    d = sl.getDate(null, "9:15 pm");
    printDate(d);

    Date now = new Date();
    System.err.println(now.toString());

    Calendar cal = Calendar.getInstance();
    cal.setTime(now);
    // Steps through 52 weeks, printing each gap in milliseconds. A gap differs from 604,800,000
    // when a daylight-saving change falls inside it. Each step also prints Calendar.DAY_OF_WEEK (1
    // to 7 from Sunday) next to Date.getDay (0 to 6).
    for (int i = 0; i < 52; i++)
    {
      long t1 = cal.getTime().getTime();
      cal.add(Calendar.DAY_OF_MONTH, 7);
      long t2 = cal.getTime().getTime();
      System.err.println(cal.getTime().toString());
      System.err.println(String.valueOf(t2 - t1));
      System.err.println(String.valueOf(cal.get(Calendar.DAY_OF_WEEK)));

      System.err.println(String.valueOf(cal.getTime().getDay()));
    }

  }

  /**
   * Prints deprecated Date fields: the month is zero-based and the year counts from 1900. Returns
   * false only for null.
   */
  public static boolean printDate(Date d)
  {
    if (d == null)
      return false;

    System.err.println(new StringBuffer("MonthDay:").append(d.getDate()).toString());
    System.err.println(new StringBuffer("DayofWeek:").append(d.getDay()).toString());
    System.err.println(new StringBuffer("Month:").append(d.getMonth()).toString());
    System.err.println(new StringBuffer("Hours:").append(d.getHours()).toString());
    System.err.println(new StringBuffer("Minutes:").append(d.getMinutes()).toString());
    System.err.println(new StringBuffer("Year:").append(d.getYear()).toString());
    System.err.println(new StringBuffer("Time:").append(d.getTime()).toString());
    System.err.println(new StringBuffer("Str:").append(d.toString()).toString());
    return true;
  }

  /**
   * Only sets the flag; the loop acts on it after its current sleep.
   */
  public boolean stopListening()
  {
    synchronized (this)
    {
      m_stop = true;
    }

    return true;
  }

}
