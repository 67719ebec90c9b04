/*
 * Groups one security constraint: a display name, the web resource collections it covers, and
 * optional authorization and user-data constraints. Path matching is delegated entirely to the
 * owned WebResourceCollections, which the constructor creates so it is never null. The two
 * optional parts stay null until set; the create methods only build them with this constraint's
 * deployment descriptor, and the caller attaches one with the matching setter.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class SecurityConstraint extends AbstractDeploymentEntity
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "SecurityConstraint" ).getName();
  private String m_displayName = null;
  private WebResourceCollections m_webResourceCollections;
  private AuthorizationConstraint m_authorizationConstraint;
  private UserDataConstraint m_userDataConstraint;

  public SecurityConstraint( DeploymentDescriptor deploymentDescriptor )
  {
    super( deploymentDescriptor );
    // Built from the constructor argument, so the collections share the deployment descriptor
    // passed in here.
    m_webResourceCollections = new WebResourceCollections( deploymentDescriptor );
    m_authorizationConstraint = null;
    m_userDataConstraint = null;
  }

  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException cnfe )
    {
      throw new NoClassDefFoundError( cnfe.getMessage() );
    }
  }

  public AuthorizationConstraint createAuthorizationConstraint()
  {
    return new AuthorizationConstraint( getDeploymentDescriptor() );
  }

  public UserDataConstraint createUserDataConstraint()
  {
    return new UserDataConstraint( getDeploymentDescriptor() );
  }

  public AuthorizationConstraint getAuthorizationConstraint()
  {
    return m_authorizationConstraint;
  }

  public String getDisplayName()
  {
    return m_displayName;
  }

  /**
   * Passes both arguments on unchanged; the meaning of the returned int comes from
   * WebResourceCollections.getMatchForPathAndMethod.
   */
  public int getMatchForPathAndMethod( String path, String httpMethod )
  {
    return getWebResourceCollections().getMatchForPathAndMethod( path, httpMethod );
  }

  public UserDataConstraint getUserDataConstraint()
  {
    return m_userDataConstraint;
  }

  public WebResourceCollections getWebResourceCollections()
  {
    return m_webResourceCollections;
  }

  /**
   * Stores the argument as given, so null removes the authorization constraint; the constraint's
   * deployment descriptor is not changed here.
   */
  public void setAuthorizationConstraint( AuthorizationConstraint authorizationConstraint )
  {
    m_authorizationConstraint = authorizationConstraint;
  }

  public void setDisplayName( String displayName )
  {
    m_displayName = displayName;
  }

  public void setUserDataConstraint( UserDataConstraint userDataConstraint )
  {
    m_userDataConstraint = userDataConstraint;
  }

  public String toString()
  {
    return new StringBuffer()
      .append( getClass().getName() )
      .append( "[deploymentDescriptor=" ).append( getDeploymentDescriptor() )
      .append( ", webResourceCollections=" ).append( getWebResourceCollections() )
      .append( ", authorizationConstraint=" ).append( getAuthorizationConstraint() )
      .append( ", userDataConstraint=" ).append( getUserDataConstraint() )
      .append( ']' )
      .toString();
  }
}
