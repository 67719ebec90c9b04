package TorreNo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Replaces the quoted URL after each marker made of SA_COMMENT, a key and SA_UNCOMMENT; the marker
 * text itself is dropped from the output.
 */
public class SaUrlPreProc implements SaPreProc
{
  public static final String SA_URL_DS = "url";

  protected String[] m_dataSites;
  protected String[] m_replacements;
  /**
   * The buffer and pointer hold per-call state, so one instance serves one call at a time.
   */
  protected StringBuffer m_newContents;
  protected int m_currentPtr;
  protected boolean m_appendPathInfo;

  public SaUrlPreProc(String replacement_str)
  {
    // the true says that we are appending path info
    this(replacement_str,true);
  }

  public SaUrlPreProc(String replacement_str,boolean append_path_info)
  {
    super();

    m_dataSites = new String[1];
    m_dataSites[0] = SaAppBase.SA_COMMENT + SA_URL_DS + SaAppBase.SA_UNCOMMENT;
    m_replacements = new String[1];
    m_replacements[0] = replacement_str;
    m_appendPathInfo = append_path_info;
    m_newContents = null;
  }

  public SaUrlPreProc(Hashtable replacements)
  {
    this(replacements,true);
  }

  public SaUrlPreProc(Hashtable repl_htable,boolean append_path_info)
  {
    super();

    m_replacements = null;
    m_dataSites = null;
    m_appendPathInfo = append_path_info;
    m_newContents = null;

    if (repl_htable == null)
    {
      return;
    }

    // A null or empty table leaves both arrays null, and getContents then returns its input
    // unchanged.
    if (repl_htable.size() > 0)
    {
      m_dataSites = new String[repl_htable.size()];
      m_replacements = new String[repl_htable.size()];
    }
    else
    {
      return;
    }

    int i = 0;
    Enumeration all_keys = repl_htable.keys();

    while (all_keys.hasMoreElements())
    {
      Object key = all_keys.nextElement();
      m_dataSites[i] =
            SaAppBase.SA_COMMENT + key.toString() + SaAppBase.SA_UNCOMMENT;
      m_replacements[i] = repl_htable.get(key).toString();
      i++;
    }
  }

  public String getContents(SaApp app,String orig_contents)
  {
    if ((app == null) ||
        (orig_contents == null))
    {
      return orig_contents;
    }

    // if we have no replacements then return the original contents
    if ((m_dataSites == null) ||
        (m_dataSites.length < 1) ||
        (m_replacements == null) ||
        (m_replacements.length < 1) ||
        (m_dataSites.length != m_replacements.length))
    {
      return orig_contents;
    }

    String path_info;
    if (m_appendPathInfo)
    {
      path_info = app.SaGetenv("PATH_INFO");
      if (path_info == null)
      {
        path_info = "";
      }
      // Escaped because it lands inside a quoted attribute; for example a"b becomes a&quot;b.
      path_info = escapeAttributeValue(path_info);
    }
    else
    {
      path_info = "";
    }

    // If we've got to this point then we have some processing that needs
    // to be done, so initialize everything and have at it!!!
    m_newContents = new StringBuffer();
    m_currentPtr = 0;
    int orig_contents_length = orig_contents.length();

    while (m_currentPtr < orig_contents_length)
    {
      int index;

      // finds the next occurrence of SA_COMMENT in the original contents
      index = (orig_contents.indexOf(SaAppBase.SA_COMMENT,
            m_currentPtr));
      if (index <= -1)
      {
        // There are no more localized URL's on this page!!!
        break;
      }

      // Text before the marker is copied unchanged.
      m_newContents.append(orig_contents.substring(m_currentPtr,index));

      m_currentPtr = index;
      String new_url = getReplacementString(orig_contents);
      if (new_url != null)
      {
        // note that we're adding the length of the string so we
        // can ignore it in replaceQuotedURL
        m_currentPtr = (orig_contents.indexOf(SaAppBase.SA_UNCOMMENT,
              m_currentPtr + 1) + SaAppBase.SA_UNCOMMENT.length());

        replaceQuotedUrl(orig_contents,new_url + path_info);
      }
      else
      {
        // An SA_COMMENT with no matching key is kept, and scanning resumes just after it.
        m_newContents.append(SaAppBase.SA_COMMENT);

        // note that we're adding the length of the string so we
        // can ignore it.

        m_currentPtr = index + SaAppBase.SA_COMMENT.length();
      }
    }

    // If we bailed on the loop above because there were no more URL's to
    // process then we have the rest of the original contents left to
    // process.
    // Even if we went through the loop the entire contents of the original
    // string will still be hanging out waiting to be trimmed back down to
    // size, so send it all along.
    m_newContents.append(orig_contents.substring(m_currentPtr));

    String ret_val = m_newContents.toString();

    // this lets us re-use the replacer object in cases where we're
    // auto-generating it
    m_newContents = null;
    m_currentPtr = 0;

    return ret_val;
  }

  // This is where we determine what string we should be replacing the
  // URL we've found in the original contents with.  We'll compare the
  // substring starting at m_currentPtr with the data site strings
  // that we have been given.
  // If a match is found then return the appropriate replacement string
  // otherwise return null.
  protected String getReplacementString(String orig_contents)
  {
    String replacement_str = null;

    for (int i=0;
         i<m_dataSites.length;
         ++i)
    {
      // The first matching key wins, in the table's enumeration order.
      if (orig_contents.startsWith(m_dataSites[i],m_currentPtr))
      {
        replacement_str = m_replacements[i];
        break;
      }
    }

    return replacement_str;
  }

  private static String escapeAttributeValue(String value)
  {
    StringBuffer out = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '\"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Copies up to and including the opening quote, writes the replacement and resumes at the
   * closing quote or the first '?', so the query string is kept. With "/new" and path info "/p",
   * href="old?sid=9" becomes href="/new/p?sid=9".
   */
  protected boolean replaceQuotedUrl(String orig_contents,
                                       String replacement_str)
  {
    // This method will replace the quoted URL following the current
    // position in the supplied contents with the given replacement string.

    int start_quote_ptr = orig_contents.indexOf((int)'\"',m_currentPtr);
    // With no quote left it returns false, and the rest is copied from just after the marker.
    if (start_quote_ptr < m_currentPtr)
    {
      return false;
    }

    //check if maybe the url has session id and end quote not just at the end
    int question_mark_ptr = orig_contents.indexOf((int)'?',start_quote_ptr+1);

    // if that quote was the last char in the string then we'll ignore it
    int end_quote_ptr = orig_contents.indexOf((int)'\"',start_quote_ptr+1);

     if (end_quote_ptr < m_currentPtr)
     {
       return false;
     }

     if (question_mark_ptr > start_quote_ptr && question_mark_ptr < end_quote_ptr)
     {
        end_quote_ptr = question_mark_ptr;
     }

    // add the first part of the quoted url
    m_newContents.append(orig_contents.substring(m_currentPtr,
    start_quote_ptr + 1));

    m_newContents.append(replacement_str);

    m_currentPtr = end_quote_ptr;

    return true;
  }
}
