package TorreNo.servlet;

import TorreNo.SaApp;
import TorreNo.SaDebug;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;

/**
 * Title:        	SaServletRequest
 * Description:  	This class implements the ServletRequest interface specified
 *                	by the Java Servlet API.
 */
public class SaServletRequest implements ServletRequest
{

    //
    // Application Framework methods
    //

    /**
     * Constructor
     *
     * This method constructs a SaServletRequest object.
     *
     * @param   app        A SaApp object.
     * @param   application The name of the current application.
     */

    public SaServletRequest (SaApp app, String application)
    {
        // m_app must be assigned before setSSLAttributes runs, because setAttribute stores through
        // it.
        m_app = app;
        m_application = application;
        setCharacterEncoding (app);
        m_inputStream = null;
        m_bufferedReader = null;

        /* Set the secure socket layer attributes if we're running under
         * Enterprise Server.
         */
        String server = app.SaGetenv ("SERVER_SOFTWARE");
        // SSL attributes are read only when SERVER_SOFTWARE begins with "netscape", in any letter
        // case. Other servers get no cipher, key-size or certificate attributes.
        if (server != null && server.toLowerCase().startsWith ("netscape"))
            {
                setSSLAttributes (app);
            }
    }


    /**
     * Get app method
     *
     * This method returns the SaApp object associated with this request.
     *
     * @return  The SaApp object associated with this request.
     */

    public SaApp getApp()
    {
        return (m_app);
    }


    /**
     * Get attribute method
     *
     * This method returns the value of the named attribute as an Object,
     * or null if no attribute of the given name exists.
     *
     * @param   name The name of the attribute.
     * @return  The value of the named attribute as an Object.
     */
    public Object getAttribute (String name)
    {
        Object retVal = null;

        // Attributes live in the SaApp temp storage, not in this object, so anything else using
        // the same SaApp sees them. A null name gives null.
        if (name != null) retVal = m_app.getTempObject (name);

        return (retVal);
    }


    /**
     * Get attribute names method
     *
     * This method returns an Enumeration containing the attribute names.
     *
     * @return  An Enumeration containing the attribute names.
     */

    public Enumeration getAttributeNames()
    {
        // Names come from the same temp storage that setAttribute and removeAttribute change.
        return (m_app.getTempStorage().keys());
    }


    /**
     * Get character encoding method
     *
     * This method returns a string value indicating the character encoding
     * used in the body of this request.
     *
     * @return A string value indicating the character encoding used.
     */

    public String getCharacterEncoding()
    {
        return (m_characterEncoding);
    }


    /**
     * Get content length method
     *
     * This method returns the length of the request body.
     *
     * @return The length of the request body.
     */

    public int getContentLength()
    {
        // Returns -1 when CONTENT_LENGTH is absent or not an integer. Surrounding blanks are
        // trimmed first, so " 42 " gives 42.
        int retVal = -1;

        String content_length = m_app.SaGetenv ("CONTENT_LENGTH");
        if (content_length != null)
            {
                try
                    {
                        retVal = Integer.parseInt (content_length.trim());
                    }
                catch (NumberFormatException nfe)
                    {
                    }
            }

        return (retVal);
    }


    /**
     * Get content type method
     *
     * This method returns a string value indicating what type of body is
     * included in the request, or null if the type is unknown.
     *
     * @return  A string value indicating what type of body is included in
     *          the request, or null if the type is unknown.
     */

    public String getContentType()
    {
        return (m_app.SaGetenv ("CONTENT_TYPE"));
    }


    /**
     * Get from dispatcher method
     *
     * This method returns a boolean value indicating whether this is a
     * dispatched request (created by a RequestDispatcher).
     *
     * @return  A boolean value indicating whether this is a dispatched
     *          request.
     */
    public boolean getFromDispatcher()
    {
        return (m_fromDispatcher);
    }


    /**
     * Get input stream method
     *
     * This method returns an input stream.
     *
     * @return  An input stream.
     * @exception IOException If an I/O error occurs.
     */

    public ServletInputStream getInputStream() throws IOException
    {
        // Stream and reader are mutually exclusive: once getReader has run, this throws
        // IllegalStateException. Repeated calls return the same stream.
        if (m_bufferedReader == null)
            {
                if (m_inputStream == null)
                    {
                        DataInputStream dataInputStream = m_app.getDataInputStream();
                        // With no raw body available, the body is rebuilt from the parsed form
                        // arguments as a URL-encoded string. Example: a=1, a=2, b="x y" gives
                        // "a=1&a=2&b=x+y".
                        if (dataInputStream == null)
                            {
                                StringBuffer buf = new StringBuffer ();

                                int count = 0;
                                for (int i = 0; i < m_app.SaGetNumFormArgs(); i ++)
                                    {
                                        String raw_name = m_app.SaGetNthFormArgName (i);
                                        String name = URLEncoder.encode (raw_name);
                                        String values[] = getParameterValues (raw_name);
                                        for (int j = 0; j < values.length; j ++)
                                            {
                                                // The separator goes before every pair but the
                                                // first.
                                                if (count > 0) buf.append ("&");
                                                buf.append (new StringBuffer (name).append ("=").append (URLEncoder.encode (values[j])).toString());
                                                count ++;
                                            }
                                    }
                                m_inputStream = new SaServletInputStream (buf.toString());
                            }
                        else
                            {
                                // getContentLength may be -1 here when the header is missing or
                                // malformed.
                                m_inputStream = new SaServletDataInputStream (dataInputStream, getContentLength());
                            }
                    }
            }
        else throw new IllegalStateException ("Cannot get input stream after reader has been obtained");

        return (m_inputStream);
    }


    /**
     * Get locale method
     *
     * This method returns the preferred locale that the client will accept
     * content in, based on the Accept-Language header.
     *
     * @return  The preferred locale that the client will accept
     *          content in, based on the Accept-Language header.
     */

    public Locale getLocale()
    {
        Locale retVal;

        // Get the accepted locales.  If there's at least one
        // entry, then choose that one.  Otherwise return the
        // default locale.

        Enumeration locales = getLocales();
        // The first entry is the first range in the header, not the one with the highest q value.
        if (locales.hasMoreElements())
            {
                retVal = (Locale) locales.nextElement();
            }
        else
            {
                retVal = Locale.getDefault();
            }

        return (retVal);
    }


    /**
     * Get locales method
     *
     * This method returns an Enumeration of Locale objects indicating, in
     * decreasing order starting with the preferred locale, the locales that
     * are acceptable to the client based on the Accept-Language header.
     *
     * @return  An Enumeration of Locale objects.
     */

    public Enumeration getLocales()
    {
        Vector accepted_locales = new Vector();

        /*
        Get locale from HTTP Accept-Language header, if any.
        From RFC 2616, the header is in this format:

        Accept-Language = "Accept-Language" ":"
                                1#( language-range [ ";" "q" "=" qvalue ] )
        language-range  = ( ( 1*8ALPHA *( "-" 1*8ALPHA ) ) | "*" )


        Example:
        en-gb,en-sa;q=0.8,de
        */

        String lang_header = m_app.SaGetenv ("HTTP_ACCEPT_LANGUAGE");
        // Ranges keep header order, and q values are dropped rather than used for sorting.
        // Example: "en-gb,en-sa;q=0.8,de" gives (en, gb), (en, sa), (de, de).
        if (lang_header != null)
            {
                StringTokenizer tokens = new StringTokenizer (lang_header, ",");
                while (tokens.hasMoreTokens())
                    {
                        // each token is a language range, optionally followed
                        // by a quality value.

                        String nextToken = tokens.nextToken().trim();

                        // ignore quality values

                        int pos = nextToken.indexOf (';');
                        // pos > 0 keeps a token that begins with ';' whole.
                        if (pos > 0)
                            {
                                nextToken = nextToken.substring (0, pos);
                            }

                        // extract language and country
                        String lang;
                        String country;
                        pos = nextToken.indexOf ('-');
                        // Only the first '-' splits, so everything after it becomes the country.
                        if (pos > 0)
                            {
                                // We have a language and a country.

                                lang = nextToken.substring (0, pos);
                                country = nextToken.substring (pos + 1);
                            }
                        else
                            {
                                // We do not have a language and a country.

                                lang = nextToken;
                                // A bare language is reused as its own country, so "de" becomes
                                // (de, de) and "*" becomes (*, *).
                                country = lang;
                            }

                        Locale element = new Locale (lang, country);
                        accepted_locales.addElement (element);
                    }
            }

        // If no locale was specified in HTTP_ACCEPT_LANGUAGE, then
        // return the default locale.
        if (accepted_locales.size() == 0)
            {
                // A missing or empty header yields the JVM default locale as the single entry.
                accepted_locales.addElement (Locale.getDefault());
            }

        return (accepted_locales.elements());
    }


    /**
     * Get parameter method
     *
     * This method returns the value of a request parameter as a String,
     * or null if the parameter does not exist.
     *
     * @param   name The name of the parameter.
     * @return  The value of a request parameter as a String.
     */
    public String getParameter (String name)
    {
        String retVal = null;

        // A null name yields null without consulting the form arguments.
        if (name != null) retVal = m_app.SaGetInputValue (name);

        return (retVal);
    }


    /**
     * Get parameter names method
     *
     * This method returns an Enumeration of String objects containing the
     * names of the parameters contained in this request.
     *
     * @return  An Enumeration of String objects.
     */

    public Enumeration getParameterNames()
    {
        Vector names = new Vector();

        for (int i = 0; i < m_app.SaGetNumFormArgs(); i ++)
            {
                String name = m_app.SaGetNthFormArgName (i);
                // Duplicate names are dropped, so each name appears once, in first-seen order.
                if (!names.contains (name)) names.addElement (name);
            }

        return (names.elements());
    }


    /**
     * Get parameter values method
     *
     * This method returns an array of String objects containing all of the
     * values the given request parameter has, or null if the parameter does
     * not exist.
     *
     * @param   name The name o the parameter.
     * @return  An array of String objects.
     */

    public String[] getParameterValues (String name)
    {
        String[] retVal = null;

        if (name != null)
            {
                // Returns null, not an empty array, when the parameter has no values or the name
                // is null.
                int length = m_app.SaGetNumInputValues (name);
                if (length > 0)
                    {
                        retVal = new String [length];
                        for (int i = 0; i < length; i ++)
                            {
                                retVal[i] = m_app.SaGetNInputValue (name, i);
                            }
                    }
            }

        return (retVal);
    }


    /**
     * Get protocol method
     *
     * This method returns the name and version of the protocol the request
     * uses in the form protocol/majorVersion.minorVersion, for example,
     * HTTP/1.1.
     *
     * @return  A string value indicating the name and version of the protocol.
     */

    public String getProtocol()
    {
        return (m_app.SaGetenv ("SERVER_PROTOCOL"));
    }


    /**
     * Get reader method
     *
     * This method returns a BufferedReader for reading the body of this
     * request.
     *
     * @return  A BufferedReader for reading the body of this request.
     * @exception IOException If an I/O error occurs.
     */

    public BufferedReader getReader() throws IOException
    {
        // This mirrors getInputStream: after getInputStream has run, this throws
        // IllegalStateException.
        if (m_inputStream == null)
            {
                if (m_bufferedReader == null)
                    {
                        m_bufferedReader = new BufferedReader (new InputStreamReader (getInputStream()));
                        // getInputStream has just filled m_inputStream. Clearing it lets later
                        // getReader calls pass the check above, while the non-null reader makes
                        // getInputStream throw. The reader decodes with the platform default
                        // charset, not m_characterEncoding.
                        m_inputStream = null;
                    }
            }
        else throw new IllegalStateException ("Cannot get reader after input stream has been obtained");

        return (m_bufferedReader);
    }


    /**
     * Get real path method
     *
     * This method returns a String containing the real path for a given
     * virtual path.
     *
     * @param   path The virtual path to be translated to a real path.
     * @return  A String representing the real path for the given
     *          virtual path.
     */

    public String getRealPath (String path)
    {
        String retVal;

        // Inside a web application the servlet context resolves the path. Otherwise the path is
        // joined to the SaApp HTML directory.
        if (WebAppUtils.isWebApp())
            {
                retVal = WebAppUtils.getCurrentServletContext().getRealPath (path);
            }
        else
            {
                if (path != null)
                    {
                        // the virtual path always starts with a forward slash, which
                        // we should get rid of.
                        if (path.startsWith ("/")) retVal = path.substring (1);
                        else retVal = path;

                        retVal.replace ('/', File.separatorChar);

                        String html_dir = m_app.SaGetHtmlDir();
                        // When SaGetHtmlDir returns null, the result is the path without its
                        // leading slash.
                        if (html_dir != null)
                            {
                                // Only one trailing separator is removed. Example: html dir
                                // "/srv/html/" and path "/a.html" give "/srv/html" +
                                // File.separator + "a.html".
                                if (html_dir.endsWith ("/") || html_dir.endsWith ("\\"))
                                    {
                                        html_dir = html_dir.substring (0, html_dir.length() - 1);
                                    }

                                retVal = new StringBuffer (html_dir).append (File.separator).append (retVal).toString();
                            }
                    }
                else retVal = null;
            }

        return (retVal);
    }


    /**
     * Get remote address method
     *
     * This method returns a string representing the Internet Protocol (IP)
     * address of the computer on which the request originated.
     *
     * @return  A string representing the Internet Protocol (IP) address.
     */

    public String getRemoteAddr()
    {
        return (m_app.SaGetenv ("REMOTE_ADDR"));
    }


    /**
     * Get remote host method
     *
     * This method returns the fully qualified hostname of the computer
     * from which the request originated.
     *
     * @return  The fully qualified hostname of the computer from which
     *          the request originated.
     */

    public String getRemoteHost()
    {
        return (m_app.SaGetenv ("REMOTE_HOST"));
    }


    /**
     * Get request dispatcher method
     *
     * This method returns a RequestDispatcher object for a servlet defined by
     * the path. The path must begin with a ´/´ and is interpreted as relative to
     * the current context root.
     *
     * @param   path The path to be transfered to a RequestDispatcher.
     * @return  The RequestDispatcher object for a servlet defined by the path.
     */

    public RequestDispatcher getRequestDispatcher (String path)
    {
        RequestDispatcher retVal;

        retVal = SaRequestDispatcherFactory.getRequestDispatcher (path, m_application);

        return (retVal);
    }


    /**
     * Get scheme method
     *
     * This method returns the name of the scheme used to make this request,
     * for example, http, https, or ftp.
     *
     * @return  The name of the scheme used to make this request.
     */

    public String getScheme()
    {
        // The order is fixed. HTTPS set to "on" wins. Otherwise SERVER_PROTOCOL is used, falling
        // back to "http".
        boolean https_test = true;
        String scheme = m_app.SaGetenv ("HTTPS");
        if (scheme != null)
            {
                if (scheme.equalsIgnoreCase ("on"))
                    {
                        scheme = "https";
                        https_test = false;
                    }
            }

        if (https_test)
            {
                    {
                        scheme = m_app.SaGetenv ("SERVER_PROTOCOL");
                        if (scheme != null)
                            {
                                scheme = scheme.toLowerCase();
                                // "HTTP/1.1" lower-cases to "http/1.1" and maps to "http". Only a
                                // protocol starting with "https" maps to "https".
                                if (scheme.startsWith ("https"))
                                    {
                                        scheme = "https";
                                    }
                                else
                                    {
                                        scheme = "http";
                                    }
                            }
                        else
                            {
                                scheme = "http";
                            }
                    }
            }

        return (scheme);
    }

    /**
     * Get server name method
     *
     * This method returns the host name of the server to which the request was sent.
     *
     * @return  The host name of the server to which the request was sent.
     */

    public String getServerName()
    {
        return (m_app.SaGetenv ("SERVER_NAME"));
    }

    /**
     * Get server port method
     *
     * This method returns the port number to which the request was sent.
     *
     * @return  The port number to which the request was sent.
     */

    public int getServerPort()
    {
        // Returns 80 when SERVER_PORT is absent or not an integer. Unlike the content length, the
        // value is not trimmed.
        int retVal = 80;

        String server_port = m_app.SaGetenv ("SERVER_PORT");
        if (server_port != null)
            {
                try
                    {
                        retVal = Integer.parseInt (server_port);
                    }
                catch (NumberFormatException e)
                    {
                    }
            }

        return (retVal);
    }

    /**
     * Is Secure method
     *
     * This method returns a boolean indicating whether this request was made using
     * a secure channel, such as HTTPS.
     *
     * @return  true if the request was made using a secure mechanism.
     */

    public boolean isSecure()
    {
        // Secure requires both HTTPS set to "on" in any case and a non-empty HTTPS_SECRETKEYSIZE.
        // HTTPS alone is not enough.
        boolean retVal = false;
        String https = m_app.SaGetenv ("HTTPS");
        if (https != null)
            {
                if (https.equalsIgnoreCase ("ON"))
                    {
                        String client_certificate_key_size = m_app.SaGetenv ("HTTPS_SECRETKEYSIZE");

                        if (client_certificate_key_size != null && client_certificate_key_size.length() > 0)
                            {
                                retVal = true;
                            }
                    }
            }

        return (retVal);
    }

    /**
     * Remove attribute method
     *
     * This method removes an attribute from this request.
     *
     * @param   name The name of the attribute to remove.
     */

    public void removeAttribute (String name)
    {
        if (name != null)
            {
                m_app.removeTempObject (name);
            }
    }

    /**
     * Set attribute method
     *
     * This method stores an attribute in this request.
     *
     * @param   name The name of the attribute.
     * @param   object The value of the attribute.
     */

    public void setAttribute (String name, Object object)
    {
        // A null name or null value is ignored. A null value does not remove an existing
        // attribute; removeAttribute does that.
        if (name != null && object != null)
            {
                m_app.setTempObject (name, object);
            }
    }

    /**
     * Set the character encoding method
     *
     * This method determines the character encoding of the request.
     *
     * @param   app The SaApp object implementing the application.
     */

    public void setCharacterEncoding (SaApp app)
    {
        // Get the content type. If there's a character
        // type specifier, then use it.

        String content_type = app.SaGetenv ("CONTENT_TYPE");
        // The text after "charset=" is taken and trimmed, so "text/html; charset=UTF-8" gives
        // "UTF-8". pos > 0 means a type that starts with "charset=" is not matched. With no
        // charset the request encoding stays null, unlike the response.
        if (content_type != null && content_type.length() > 0)
            {
                // find the character type specifier, if any.
                int pos = content_type.indexOf ("charset=");
                if (pos > 0)
                    {
                        m_characterEncoding = content_type.substring (pos + "charset=".length()).trim();
                    }
            }

        if (m_characterEncoding != null && !"".equals (m_characterEncoding))
            {
            }
    }

    /**
     * Set a flag that indicates that the request was created by a RequestDispatcher
     *
     * @param   from_dispatcher true if the caller is a RequestDispatcher, false otherwise.
     */

    public void setFromDispatcher (boolean from_dispatcher)
    {
        m_fromDispatcher = from_dispatcher;
    }


    /**
     * Set the secure socket layer attributes of the SaApp object
     *
     * This method determines the appropriate secure socket layer attributes
     * of the SaApp object.
     *
     * @param   app The SaApp object implementing the application.
     */

    protected void setSSLAttributes (SaApp app)
    {
        // This implementation lacks generality because it assumes
        // that the communication channel is a Netscape Enterprise
        // Server.

        // set the cipher suite

        String cipher = app.SaGetenv ("HTTPS_CIPHER");
        // A null cipher is skipped by setAttribute, so the attribute is then simply absent.
        setAttribute ("javax.servlet.request.cipher-suite", cipher);


        // set the key size

        try
            {
                // A missing HTTPS_KEYSIZE also raises NumberFormatException, so it is logged the
                // same way as a malformed one.
                Integer key_size = new Integer (app.SaGetenv ("HTTPS_KEYSIZE"));
                setAttribute ("javax.servlet.request.key-size", key_size);
            }
        catch (NumberFormatException nfe)
            {
                SaDebug.log (this, new StringBuffer ("Error initialzing key-size: ").append (nfe.getMessage()).toString());
            }

        // set the client certificate

        try
            {
                // The certificate text is written to a file in the servlet context temp directory,
                // named with the current millisecond time, and parsed back. Any failure, including
                // a missing CLIENT_CERT, only logs and leaves the attribute unset.
                CertificateFactory cf = CertificateFactory.getInstance ("X.509");
                String x509cert = app.SaGetenv ("CLIENT_CERT");
                File tempDir = (File) WebAppUtils.getCurrentServletContext().getAttribute ("javax.servlet.context.tempdir");
                File tempCertFile = new File (tempDir, new StringBuffer ("tempCertFile").append (System.currentTimeMillis()).toString());
                try
                    {
                        FileWriter fr = new FileWriter (tempCertFile);
                        try
                            {
                                fr.write (x509cert);
                                fr.flush();
                            }
                        finally
                            {
                                fr.close();
                            }
                        FileInputStream fis = new FileInputStream (tempCertFile);
                        X509Certificate certificate;
                        try
                            {
                                certificate = (X509Certificate) cf.generateCertificate (fis);
                            }
                        finally
                            {
                                fis.close();
                            }
                        setAttribute ("javax.servlet.request.X509Certificate", certificate);
                    }
                finally
                    {
                        tempCertFile.delete();
                    }
            }
        catch (Exception e)
            {
                SaDebug.log (this, new StringBuffer ("Error initializing SSL certificate: ").append (e.getMessage()).toString());
            }
    }


    //
    // Member variables
    //

    protected SaApp m_app;
    protected String m_application;

    protected String m_characterEncoding;
    /**
     * At most one of the stream and the reader is handed out; see getInputStream and getReader.
     */
    protected ServletInputStream m_inputStream;
    protected BufferedReader m_bufferedReader;
    /**
     * True only while forward or include is servicing this request; the dispatcher resets it
     * afterwards.
     */
    protected boolean m_fromDispatcher = false;
}
