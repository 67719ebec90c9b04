/*
 * Builds HTTP responses by turning servlet calls into header, status and state operations on the
 * SaApp passed at construction, held in m_app. Header setters funnel into addHeader or setHeader,
 * which drop null input, and date headers are formatted in GMT first. Cookies with a positive max
 * age become Set-cookie headers with an expiry from formatCalendar, while other cookies are stored
 * as app state variables. sendError and sendRedirect follow one pattern: fail if the response is
 * committed, set the status, write an HTML body through the open output stream or else the writer,
 * then mark the response committed.
 */
package TorreNo.servlet.http;

import TorreNo.SaApp;
import TorreNo.servlet.SaServletResponse;
import TorreNo.servlet.WebAppUtils;

import com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptor;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * This implementation of HttpServletResponse writes headers, cookies,
 * errors and redirects through the SaApp of the current request.
 */
public class SaHttpServletResponse
    extends SaServletResponse
    implements HttpServletResponse
{
    /**
     * Used as the message whenever sendError gets none, both from the one-argument overload and
     * when msg is null.
     */
    protected static final String DEFAULT_ERROR_MSG =
        "Servlet error encountered";

    /**
     * Last status set through setStatus or sendError, kept alongside the status pushed to the app.
     */
    protected int m_statusCode;


    /**
     * Create a new servlet response.
     */
    public SaHttpServletResponse(SaApp app, String application) {
        super(app, application);
    }

    public void addCookie(Cookie c) {
        // A null cookie is ignored without error.
        if (c != null) {
            // Cookies with a positive max age are sent as a Set-cookie header;
            // all others are stored as state variables of the application.
            int expiration = c.getMaxAge();
            if (expiration > 0) {
                String header = null;
                String domain = c.getDomain();
                String path = c.getPath();
                String comment = c.getComment();
                boolean secure = c.getSecure();
                int version = c.getVersion();

                // Attributes are appended only when present, in the order name=value, domain,
                // path, comment, secure, expires, version; for example name id, value 42 and path
                // / give "id=42; path=/; expires=..." with no version part.
                StringBuffer sb = new StringBuffer();
                sb.append(new StringBuffer()
                    .append(c.getName())
                    .append("=")
                    .append(c.getValue())
                    .toString()
                );
                if (domain != null)
                    sb.append(new StringBuffer()
                        .append("; domain=")
                        .append(domain)
                        .toString()
                    );
                if (path != null)
                    sb.append(new StringBuffer()
                        .append("; path=")
                        .append(path)
                        .toString()
                    );
                if (comment != null)
                    sb.append(new StringBuffer()
                        .append("; comment=")
                        .append(comment)
                        .toString()
                    );
                if (secure)
                    sb.append("; secure");
                // The expiry is now plus maxAge seconds in GMT, so a maxAge of 3600 yields a time
                // one hour ahead, and formatCalendar makes the text end in the zone ID GMT.
                Calendar expirationDate = Calendar.getInstance(
                    TimeZone.getTimeZone("GMT")
                );
                expirationDate.add(Calendar.SECOND, expiration);
                sb.append(new StringBuffer()
                    .append("; expires=")
                    .append(formatCalendar(expirationDate))
                    .toString()
                );
                // A version of 0 adds no version attribute.
                if (version > 0)
                    sb.append(new StringBuffer()
                        .append("; version=")
                        .append(version)
                        .toString()
                    );
                header = sb.toString();

                m_app.SaAddHeader("Set-cookie", header);
            } else
                m_app.SaSetStateVar(c
                    .getName(), c
                    .getValue());
        }
    }

    /**
     * The value is an HTTP date in GMT.
     */
    public void addDateHeader(String name, long date) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state; the
        // US locale fixes English day and month names whatever the default locale is.
        DateFormat format = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        addHeader(name, format.format(new Date(date)));
    }

    public void addHeader(String name, String value) {
        // Null names or values are dropped silently; this appends a value, while setHeader
        // replaces one.
        if (name != null && value != null)
            m_app.SaAddHeader(name, value);
    }

    public void addIntHeader(String name, int value) {
        addHeader(name, Integer.toString(value));
    }

    public boolean containsHeader(String header) {
        // A null header gives false; otherwise the result is true whenever the app's SaGetHeader
        // returns non-null for that name.
        boolean valueArrived = false;
        if (header != null)
            valueArrived = m_app.SaGetHeader(header) != null;
        return valueArrived;
    }

    public String encodeRedirectURL(String redirect) {
        // No encoding is done.
        return redirect;
    }

    public String encodeRedirectUrl(String redirect) {
        return encodeRedirectURL(redirect);
    }

    public String encodeURL(String url_out) {
        // No encoding is done.
        return url_out;
    }

    public String encodeUrl(String url_out) {
        return encodeURL(url_out);
    }

    /**
     * Internal use only!
     * Format the Calendar taking the TimeZone into account.
     */
    public String formatCalendar(Calendar cal) {
        // The pattern gives the full day name, day, abbreviated month, four-digit year and time,
        // and its trailing space separates the zone ID appended after it, such as GMT.
        Date date = cal.getTime();
        TimeZone timeZone = cal.getTimeZone();
        DateFormat format =
            new SimpleDateFormat("EEEE, d-MMM-yyyy HH:mm:ss ", Locale.US);
        format.setTimeZone(timeZone);

        String s = new StringBuffer()
            .append(format.format(date))
            .append(timeZone.getID())
            .toString();

        return s;
    }

    public void sendError(int sc)
        throws IOException
    {
        sendError(sc, DEFAULT_ERROR_MSG);
    }

    public void sendError(int sc, String msg)
        throws IOException
    {
        StringBuffer html = new StringBuffer();

        // Once the response is committed, its status and body can no longer change, so the call
        // fails instead.
        if (isCommitted()) {
            throw new IllegalStateException(
                "Cannot send error when response is committed"
            );
        } else {
            boolean useDefault = true;
            // The status is set before any body is written.
            m_statusCode = sc;
            setStatus(sc);

            if (msg == null)
                msg = DEFAULT_ERROR_MSG;

            ErrorPageDescriptor epd = null;
            // An error page configured for this exact status code replaces the built-in body.
            epd = WebAppUtils.getCurrentServletContext().
                getErrorPageDescriptors().getErrorPageDescriptor(sc);
            if (epd != null) {
                useDefault = false;
                String content, page = epd.getLocation();
                String contentType = "text/html";
                try {
                    // The page location is joined to the current web app name with the platform
                    // file separator, so app "shop" and location "err.html" give "shop/err.html"
                    // on Unix-like systems.
                    content = m_app.SaReadFileToString(new StringBuffer()
                        .append(WebAppUtils.getCurrentWebAppName())
                        .append(File.separator)
                        .append(page)
                        .toString()
                    );

                    // Content-length is the character count of the page text.
                    int length = content.length();
                    // The configured page is sent through the byte stream when one is open, else
                    // through the writer.
                    addHeader("Content-type", contentType);
                    addHeader("Content-length", String.valueOf(length));
                    if (m_outputStream != null) {
                        ((ServletOutputStream)m_outputStream).print(content);
                    } else {
                        // getWriter is called first when no writer is held, because the text is
                        // printed through m_printWriter.
                        if (m_printWriter == null)
                            getWriter();
                        m_printWriter.print(content);
                    }
                }
                catch (Exception exc) {
                    // Any failure while reading or writing the page falls back to the built-in
                    // HTML body.
                    useDefault=true;
                }
            }

            if (useDefault) {
                html.append("<HTML>\n");
                html.append("\t<HEAD>\n");
                html.append("\t\t<TITLE>Servlet Error</TITLE>\n");
                html.append("\t</HEAD>\n");
                html.append("\t<BODY>\n");
                html.append("\t\t<H2>Servlet Error</H2>\n");
                // The message is HTML-escaped before it goes into the page, so status 404 with
                // message "a<b" writes "404: a&lt;b".
                html.append(new StringBuffer()
                    .append("\t\t<P>")
                    .append(sc).append(": ").append(escapeHtml(msg))
                    .append("\n")
                    .toString()
                );
                html.append("\t<BODY>\n");
                html.append("</HTML>\n");

                if (m_outputStream != null)
                    ((ServletOutputStream)m_outputStream).println(html.toString());
                else {
                    if (m_printWriter == null)
                        getWriter();
                    m_printWriter.println(html.toString());
                }
            }

            // Marking the response committed makes later sendError or sendRedirect calls throw
            // IllegalStateException.
            m_committed = true;
        }
    }

    public void sendRedirect(String redirect)
        throws IOException
    {
        if (isCommitted()) {
            throw new IllegalStateException(
                "Cannot send redirect when response is committed"
            );
        } else {
            // SC_MOVED_TEMPORARILY is status 302. The Location header carries the raw URL, and the
            // body also carries an immediate meta refresh to the escaped URL.
            setStatus(SC_MOVED_TEMPORARILY);
            setHeader("Location", redirect);

            if (m_outputStream != null)
                ((ServletOutputStream)m_outputStream).
                    println(new StringBuffer()
                    .append("<META HTTP-EQUIV=\"refresh\" CONTENT=\"0;URL=")
                    .append(escapeHtml(redirect))
                    .append("\"> ")
                    .toString()
                );
            else {
                if (m_printWriter == null)
                    getWriter();
                m_printWriter.println(new StringBuffer()
                    .append("<META HTTP-EQUIV=\"refresh\" CONTENT=\"0;URL=")
                    .append(escapeHtml(redirect))
                    .append("\"> ")
                    .toString()
                );
            }

            m_committed = true;
        }
    }

    /**
     * Escape the characters that are special in HTML text and attributes.
     */
    private static String escapeHtml(String text) {
        // Null passes through unchanged; each of & < > " ' is replaced by its entity, so a&"b
        // becomes a&amp;&quot;b.
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    public void setDateHeader(String name, long date) {
        DateFormat format = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setHeader(name, format.format(new Date(date)));
    }

    public void setHeader(String name, String value) {
        // Replaces any existing value through SaSetHeader; null names or values are ignored.
        if (name != null && value != null)
            m_app.SaSetHeader(name, value);
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, Integer.toString(value));
    }

    public void setStatus(int sc) {
        // Pushes the code to the web server through the app and also records it locally.
        m_app.setWebServerStatus(sc);
        m_statusCode =sc;
    }

    public void setStatus(int sc, String sm) {
        // Delegates to sendError, so it also writes an error body and commits the response; any
        // exception, including the one thrown for an already committed response, is swallowed.
        try {
            sendError(sc, sm);
        } catch (Exception ex) { }
    }
}
