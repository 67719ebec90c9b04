/*
 * Turns the web-app element of a web.xml into descriptor objects and serves them through getters.
 * The Document constructor walks the children section by section. For each section it asks the
 * owning collection to create an entry, fills the entry from the trimmed texts of its child
 * elements through the static helpers, then puts it back into that collection. Every entity gets
 * this descriptor as its owner. A missing single-valued element leaves null and a missing section
 * leaves its collection empty, while the session-config and login-config objects exist only when
 * their elements appear.
 */
package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.xml.XMLUtils;

import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The top level entity of a web application's deployment descriptor. It reads
 * the <code>web-app</code> element of a web.xml document into the deployment
 * entities of this package and owns every one of them.
 */
public class DeploymentDescriptor
    extends AbstractDescriptor
{
    public final static String CLASS = DeploymentDescriptor.class.getName();

    /** whether the web application is distributable */
    private boolean m_distributable = false;
    /**
     * The collections are created with the object and have no setters, so their getters never
     * return null, even when the web.xml leaves a section out.
     */
    private EjbReferences m_ejbReferences = new EjbReferences(this);
    private EnvironmentEntries m_environmentEntries = new EnvironmentEntries(this);
    private ErrorPageDescriptors m_errorPageDescriptors = new ErrorPageDescriptors(this);
    private FilterDescriptors m_filterDescriptors = new FilterDescriptors(this);
    private FilterMappings m_filterMappings = new FilterMappings(this);
    private ListenerDescriptors m_listenerDescriptors = new ListenerDescriptors(this);
    /** stays <code>null</code> when the web.xml has no login-config */
    private LoginConfiguration m_loginConfiguration = null;
    private MimeMappings m_mimeMappings = new MimeMappings(this);
    private ResourceReferences m_resourceReferences = new ResourceReferences(this);
    private SecurityConstraints m_securityConstraints = new SecurityConstraints(this);
    private SecurityRoles m_securityRoles = new SecurityRoles(this);
    private ServletDescriptors m_servletDescriptors = new ServletDescriptors(this);
    private ServletMappings m_servletMappings = new ServletMappings(this);
    /** stays <code>null</code> when the web.xml has no session-config */
    private SessionConfiguration m_sessionConfiguration = null;
    private TagLibraryDescriptors m_tagLibraryDescriptors = new TagLibraryDescriptors(this);
    private WelcomeFileList m_welcomeFileList = new WelcomeFileList(this);

    /**
     * Constructs an empty deployment descriptor.
     */
    public DeploymentDescriptor()
    {
        super();
        // The context parameters are an InitParameters owned by this descriptor, which the
        // Document constructor fills from context-param elements.
        setInitParameters(new InitParameters(this));
    }

    /**
     * Constructs the deployment descriptor from a parsed web.xml document.
     * 
     * @param document the web.xml document whose root is <code>web-app</code>
     */
    public DeploymentDescriptor(Document document)
    {
        // Runs the empty constructor first so that all collections and the context parameters
        // exist before they are filled.
        this();
        // The document element is read as the web-app element.
        Element webApp = document.getDocumentElement();

        // Icon, display name and description of the application itself; each stays null when its
        // element is absent.
        readIcon(webApp, this);
        setDisplayName(getChildText(webApp, "display-name"));
        setDescription(getChildText(webApp, "description"));
        // distributable has no content; its presence alone makes the application distributable.
        m_distributable = getChild(webApp, "distributable") != null;
        // Each context-param becomes an InitParameter with a name, a value and a description.
        readInitParameters(webApp, "context-param", getInitParameters());

        // Filters are read in document order, and each gets a fresh InitParameters for its own
        // init-param elements.
        Vector elements = getChildren(webApp, "filter");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            // The collection creates the entry, and the entry is put back only after all its
            // fields are set.
            FilterDescriptor filter = m_filterDescriptors.createFilterDescriptor();
            readIcon(element, filter);
            filter.setName(getChildText(element, "filter-name"));
            filter.setDisplayName(getChildText(element, "display-name"));
            filter.setDescription(getChildText(element, "description"));
            filter.setClassName(getChildText(element, "filter-class"));
            filter.setInitParameters(new InitParameters(this));
            readInitParameters(element, "init-param", filter.getInitParameters());
            m_filterDescriptors.putFilterDescriptor(filter);
        }

        // Whichever of url-pattern and servlet-name is absent stays null; the filter name is kept
        // as text and is not resolved to a filter descriptor here.
        elements = getChildren(webApp, "filter-mapping");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            FilterMapping mapping = m_filterMappings.createFilterMapping();
            mapping.setName(getChildText(element, "filter-name"));
            mapping.setURLPattern(getChildText(element, "url-pattern"));
            mapping.setServletName(getChildText(element, "servlet-name"));
            m_filterMappings.putFilterMapping(mapping);
        }

        // Only the listener class is read from each listener element.
        elements = getChildren(webApp, "listener");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            ListenerDescriptor listener = m_listenerDescriptors.createListenerDescriptor();
            listener.setClassName(getChildText(element, "listener-class"));
            m_listenerDescriptors.putListenerDescriptor(listener);
        }

        // Each servlet gets its icon, names, class or JSP file, its own init parameters, its
        // load-on-startup value and its security role references.
        elements = getChildren(webApp, "servlet");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            ServletDescriptor servlet = m_servletDescriptors.createServletDescriptor();
            readIcon(element, servlet);
            servlet.setName(getChildText(element, "servlet-name"));
            servlet.setDisplayName(getChildText(element, "display-name"));
            servlet.setDescription(getChildText(element, "description"));
            servlet.setClassName(getChildText(element, "servlet-class"));
            // Both are read, and whichever of servlet-class and jsp-file is absent leaves its
            // field null.
            servlet.setJspFile(getChildText(element, "jsp-file"));
            servlet.setInitParameters(new InitParameters(this));
            readInitParameters(element, "init-param", servlet.getInitParameters());

            // an empty or negative load-on-startup lets the container load the servlet when it chooses
            String loadOnStartup = getChildText(element, "load-on-startup");
            // "2" sets 2 and "-1" sets nothing; text that is not an integer throws
            // NumberFormatException out of the constructor.
            if (loadOnStartup != null && loadOnStartup.length() > 0 && Integer.parseInt(loadOnStartup) >= 0)
            {
                servlet.setLoadOnStartup(Integer.parseInt(loadOnStartup));
            }

            // Each servlet gets its own role reference list, even when it has no security-role-ref
            // element.
            SecurityRoleReferences roleReferences = new SecurityRoleReferences(this);
            Vector references = getChildren(element, "security-role-ref");
            for (int j = 0; j < references.size(); j++)
            {
                Element reference = (Element) references.elementAt(j);
                SecurityRoleReference roleReference = roleReferences.createSecurityRoleReference();
                roleReference.setDescription(getChildText(reference, "description"));
                roleReference.setName(getChildText(reference, "role-name"));
                // The role name and its link to an application role are both kept as plain text.
                roleReference.setLink(getChildText(reference, "role-link"));
                roleReferences.putSecurityRoleReference(roleReference);
            }
            servlet.setSecurityRoleReferences(roleReferences);
            m_servletDescriptors.putServletDescriptor(servlet);
        }

        // Each servlet mapping pairs a servlet name with a URL pattern; the name is not resolved
        // to a servlet descriptor here.
        elements = getChildren(webApp, "servlet-mapping");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            ServletMapping mapping = m_servletMappings.createServletMapping();
            mapping.setName(getChildText(element, "servlet-name"));
            mapping.setURLPattern(getChildText(element, "url-pattern"));
            m_servletMappings.putServletMapping(mapping);
        }

        // Without session-config the session configuration stays null; with it but with no
        // timeout, the configuration exists and its timeout is never set.
        Element child = getChild(webApp, "session-config");
        if (child != null)
        {
            m_sessionConfiguration = new SessionConfiguration(this);
            String timeout = getChildText(child, "session-timeout");
            if (timeout != null && timeout.length() > 0)
            {
                // "30" sets a timeout of 30, and non-numeric text throws NumberFormatException.
                m_sessionConfiguration.setTimeout(Integer.parseInt(timeout));
            }
        }

        // Each mime-mapping pairs an extension with a MIME type, for example "txt" with
        // "text/plain".
        elements = getChildren(webApp, "mime-mapping");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            MimeMapping mapping = m_mimeMappings.createMimeMapping();
            mapping.setExtension(getChildText(element, "extension"));
            mapping.setType(getChildText(element, "mime-type"));
            m_mimeMappings.putMimeMapping(mapping);
        }

        child = getChild(webApp, "welcome-file-list");
        if (child != null)
        {
            // Welcome files keep document order, and each file name is the trimmed text of one
            // welcome-file element.
            elements = getChildren(child, "welcome-file");
            for (int i = 0; i < elements.size(); i++)
            {
                WelcomeFile welcomeFile = m_welcomeFileList.createWelcomeFile();
                welcomeFile.setFileName(getText((Element) elements.elementAt(i)));
                m_welcomeFileList.putWelcomeFile(welcomeFile);
            }
        }

        elements = getChildren(webApp, "error-page");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            ErrorPageDescriptor errorPage = m_errorPageDescriptors.createErrorPageDescriptor();
            String errorCode = getChildText(element, "error-code");
            // The code is parsed only when its element exists, and an empty or non-integer
            // error-code throws NumberFormatException.
            if (errorCode != null)
            {
                errorPage.setStatusCode(Integer.parseInt(errorCode));
            }
            // exception-type is kept as a class name string; whichever of it and error-code is
            // absent stays unset.
            errorPage.setException(getChildText(element, "exception-type"));
            errorPage.setLocation(getChildText(element, "location"));
            m_errorPageDescriptors.putErrorPageDescriptor(errorPage);
        }

        // Each taglib pairs a URI with the location of its tag library descriptor.
        elements = getChildren(webApp, "taglib");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            TagLibraryDescriptor tagLibrary = m_tagLibraryDescriptors.createTagLibraryDescriptor();
            tagLibrary.setURI(getChildText(element, "taglib-uri"));
            tagLibrary.setLocation(getChildText(element, "taglib-location"));
            m_tagLibraryDescriptors.putTagLibraryDescriptor(tagLibrary);
        }

        // Each resource-ref keeps its name, type and res-auth as text, along with its description.
        elements = getChildren(webApp, "resource-ref");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            ResourceReference reference = m_resourceReferences.createResourceReference();
            reference.setDescription(getChildText(element, "description"));
            reference.setName(getChildText(element, "res-ref-name"));
            reference.setType(getChildText(element, "res-type"));
            reference.setAuthorization(getChildText(element, "res-auth"));
            m_resourceReferences.putResourceReference(reference);
        }

        // A constraint gathers its web resource collections, an optional auth-constraint and an
        // optional user-data-constraint.
        elements = getChildren(webApp, "security-constraint");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            SecurityConstraint constraint = m_securityConstraints.createSecurityConstraint();
            constraint.setDisplayName(getChildText(element, "display-name"));

            Vector collections = getChildren(element, "web-resource-collection");
            for (int j = 0; j < collections.size(); j++)
            {
                Element collectionElement = (Element) collections.elementAt(j);
                // Created through the constraint's own collection list, so the collection belongs
                // to that constraint.
                WebResourceCollection collection =
                    constraint.getWebResourceCollections().createWebResourceCollection();
                collection.setName(getChildText(collectionElement, "web-resource-name"));
                collection.setDescription(getChildText(collectionElement, "description"));
                Vector patterns = getChildren(collectionElement, "url-pattern");
                for (int k = 0; k < patterns.size(); k++)
                {
                    // Each url-pattern becomes its own WebResourceMapping, owned by this
                    // descriptor.
                    WebResourceMapping mapping = new WebResourceMapping(this);
                    mapping.setURLPattern(getText((Element) patterns.elementAt(k)));
                    collection.putMapping(mapping);
                }
                // A collection without http-method elements gets no methods added.
                Vector methods = getChildren(collectionElement, "http-method");
                for (int k = 0; k < methods.size(); k++)
                {
                    collection.putHttpMethod(getText((Element) methods.elementAt(k)));
                }
                constraint.getWebResourceCollections().putWebResourceCollection(collection);
            }

            Element constraintElement = getChild(element, "auth-constraint");
            // setAuthorizationConstraint is called only when the element exists; an
            // auth-constraint with no role-name sets a constraint with no roles.
            if (constraintElement != null)
            {
                AuthorizationConstraint authorization = constraint.createAuthorizationConstraint();
                authorization.setDescription(getChildText(constraintElement, "description"));
                Vector roles = getChildren(constraintElement, "role-name");
                for (int k = 0; k < roles.size(); k++)
                {
                    // Role names are added as trimmed text, in document order.
                    authorization.putRoleName(getText((Element) roles.elementAt(k)));
                }
                constraint.setAuthorizationConstraint(authorization);
            }

            constraintElement = getChild(element, "user-data-constraint");
            if (constraintElement != null)
            {
                UserDataConstraint userData = constraint.createUserDataConstraint();
                userData.setDescription(getChildText(constraintElement, "description"));
                // transport-guarantee is kept as given, for example "CONFIDENTIAL".
                userData.setTransportGuarantee(getChildText(constraintElement, "transport-guarantee"));
                constraint.setUserDataConstraint(userData);
            }
            m_securityConstraints.putSecurityConstraint(constraint);
        }

        // Only the first login-config is read; without one, getLoginConfiguration returns null.
        child = getChild(webApp, "login-config");
        if (child != null)
        {
            m_loginConfiguration = new LoginConfiguration(this);
            m_loginConfiguration.setAuthorizationMethod(getChildText(child, "auth-method"));
            m_loginConfiguration.setRealmName(getChildText(child, "realm-name"));
            Element formElement = getChild(child, "form-login-config");
            // The form pages are read only when a form-login-config element is present.
            if (formElement != null)
            {
                FormLoginConfiguration form = new FormLoginConfiguration(this);
                form.setLoginPage(getChildText(formElement, "form-login-page"));
                form.setErrorPage(getChildText(formElement, "form-error-page"));
                m_loginConfiguration.setFormLoginConfiguration(form);
            }
        }

        // Each security role is a role name the application declares, with its description.
        elements = getChildren(webApp, "security-role");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            SecurityRole role = m_securityRoles.createSecurityRole();
            role.setDescription(getChildText(element, "description"));
            role.setName(getChildText(element, "role-name"));
            m_securityRoles.putSecurityRole(role);
        }

        // env-entry values are kept as strings together with their declared type, and nothing here
        // converts them.
        elements = getChildren(webApp, "env-entry");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            EnvironmentEntry entry = m_environmentEntries.createEnvironmentEntry();
            entry.setDescription(getChildText(element, "description"));
            entry.setName(getChildText(element, "env-entry-name"));
            entry.setValue(getChildText(element, "env-entry-value"));
            entry.setType(getChildText(element, "env-entry-type"));
            m_environmentEntries.putEnvironmentEntry(entry);
        }

        // EJB references keep the home and remote interface names and the ejb-link as text.
        elements = getChildren(webApp, "ejb-ref");
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            EjbReference reference = m_ejbReferences.createEjbReference();
            reference.setDescription(getChildText(element, "description"));
            reference.setName(getChildText(element, "ejb-ref-name"));
            reference.setType(getChildText(element, "ejb-ref-type"));
            reference.setHome(getChildText(element, "home"));
            reference.setRemote(getChildText(element, "remote"));
            reference.setLink(getChildText(element, "ejb-link"));
            m_ejbReferences.putEjbReference(reference);
        }
    }

    /**
     * Gets the first child element of the given name.
     */
    protected static Element getChild(Element parent, String name)
    {
        // The constructor and getChildText treat a null result as an absent element.
        return XMLUtils.getFirstChildElementByTagName(parent, name);
    }

    /**
     * Gets the child elements of the given name, in document order.
     */
    protected static Vector getChildren(Element parent, String name)
    {
        // Collections.list copies the enumeration into a list, and the Vector copies it again, so
        // callers can index the result freely.
        return new Vector(Collections.list(XMLUtils.getChildrenWithTagName(parent, name)));
    }

    /**
     * Gets the trimmed text of the first child element of the given name or
     * <code>null</code> if there is no such child.
     */
    protected static String getChildText(Element parent, String name)
    {
        Element child = getChild(parent, name);
        // An empty element gives "" rather than null, so <load-on-startup/> gives "" and callers
        // can tell an empty element from a missing one.
        return (child == null) ? null : getText(child);
    }

    /**
     * Gets the trimmed text of an element.
     */
    protected static String getText(Element element)
    {
        // getTextContent joins the text of all descendants and trim removes surrounding
        // whitespace, so "  /index.jsp\n" becomes "/index.jsp".
        return element.getTextContent().trim();
    }

    /**
     * Reads the icon element of the given parent into the descriptor.
     */
    protected static void readIcon(Element parent, Descriptor descriptor)
    {
        Element icon = getChild(parent, "icon");
        if (icon != null)
        {
            // A missing small-icon or large-icon leaves that icon null; without an icon element
            // both setters are skipped.
            descriptor.setSmallIcon(getChildText(icon, "small-icon"));
            descriptor.setLargeIcon(getChildText(icon, "large-icon"));
        }
    }

    /**
     * Reads the parameter elements of the given name into the parameters.
     */
    protected static void readInitParameters(Element parent, String name, InitParameters parameters)
    {
        // Shared by context-param and init-param, which have the same param-name, param-value and
        // description children.
        Vector elements = getChildren(parent, name);
        for (int i = 0; i < elements.size(); i++)
        {
            Element element = (Element) elements.elementAt(i);
            InitParameter parameter = parameters.createInitParameter();
            parameter.setName(getChildText(element, "param-name"));
            parameter.setValue(getChildText(element, "param-value"));
            parameter.setDescription(getChildText(element, "description"));
            parameters.putInitParameter(parameter);
        }
    }

    public EjbReferences getEjbReferences()
    {
        return m_ejbReferences;
    }

    public EnvironmentEntries getEnvironmentEntries()
    {
        return m_environmentEntries;
    }

    public ErrorPageDescriptors getErrorPageDescriptors()
    {
        return m_errorPageDescriptors;
    }

    public FilterDescriptors getFilterDescriptors()
    {
        return m_filterDescriptors;
    }

    public FilterMappings getFilterMappings()
    {
        return m_filterMappings;
    }

    public ListenerDescriptors getListenerDescriptors()
    {
        return m_listenerDescriptors;
    }

    public LoginConfiguration getLoginConfiguration()
    {
        return m_loginConfiguration;
    }

    public MimeMappings getMimeMappings()
    {
        return m_mimeMappings;
    }

    public ResourceReferences getResourceReferences()
    {
        return m_resourceReferences;
    }

    public SecurityConstraints getSecurityConstraints()
    {
        return m_securityConstraints;
    }

    public SecurityRoles getSecurityRoles()
    {
        return m_securityRoles;
    }

    public ServletDescriptors getServletDescriptors()
    {
        return m_servletDescriptors;
    }

    public ServletMappings getServletMappings()
    {
        return m_servletMappings;
    }

    public SessionConfiguration getSessionConfiguration()
    {
        return m_sessionConfiguration;
    }

    public TagLibraryDescriptors getTagLibraryDescriptors()
    {
        return m_tagLibraryDescriptors;
    }

    public WelcomeFileList getWelcomeFileList()
    {
        return m_welcomeFileList;
    }

    public boolean isDistributable()
    {
        // True only when the document had a distributable element or setDistributable(true) was
        // called.
        return m_distributable;
    }

    public void setDistributable(boolean distributable)
    {
        m_distributable = distributable;
    }

    /* (non-Javadoc)
     * @see com.alsalia.ubs.container.servlet23.dd.AbstractDescriptor#toString()
     */
    public String toString()
    {
        // The owned entities print this descriptor, so they are left out here.
        return getClass().getName() +
            "[displayName=" + getDisplayName() +
            ", description=" + getDescription() +
            ", distributable=" + isDistributable() +
            "]";
    }
}
