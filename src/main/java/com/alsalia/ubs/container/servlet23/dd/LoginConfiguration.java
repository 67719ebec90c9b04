/*
 * Holds a deployment's login settings: an authentication method, a realm name and an optional form
 * login configuration. The method and realm are checked by the static isValid helpers whenever
 * they are set to a non-null value, and setting null clears them.
 */
package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

public class LoginConfiguration extends AbstractDeploymentEntity
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "LoginConfiguration" ).getName();
  /**
   * The only values setAuthorizationMethod accepts; matching is exact and case-sensitive.
   */
  private static final String [] s_authorizationMethods =
    { "BASIC", "DIGEST", "FORM", "CLIENT-CERT" };
  private String m_authorizationMethod = null;
  private String m_realmName = null;
  private FormLoginConfiguration m_formLoginConfiguration = null;

  public LoginConfiguration( DeploymentDescriptor deploymentDescriptor )
  {
    super( deploymentDescriptor );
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

  public String getAuthorizationMethod()
  {
    return m_authorizationMethod;
  }

  public FormLoginConfiguration getFormLoginConfiguration()
  {
    return m_formLoginConfiguration;
  }

  public String getRealmName()
  {
    return m_realmName;
  }

  public static boolean isValidAuthorizationMethod( String authorizationMethod )
  {
    boolean result = false;

    // Null or empty gives false. Otherwise the loop stops at the first equal entry, so "FORM"
    // gives true while "form" or "Form" gives false.
    if ( ( authorizationMethod != null ) && ( authorizationMethod.length() > 0 ) )
    {
      for ( int i = 0; ( i < s_authorizationMethods.length ) && ( result == false ); i++ )
      {
        result =
          s_authorizationMethods[ i ].equals( authorizationMethod );
      }
    }

    return result;
  }

  public static boolean isValidRealmName( String realmName )
  {
    boolean result = false;

    // Any non-empty string is a valid realm; only null and empty strings fail.
    if ( ( realmName != null ) && ( realmName.length() > 0 ) )
    {
      result = true;
    }

    return result;
  }

  public void setAuthorizationMethod( String authorizationMethod )
  {
    // A rejected value raises message index 1 with that value and leaves the previous method in
    // place.
    if ( ( authorizationMethod != null ) && !isValidAuthorizationMethod( authorizationMethod ) )
    {
      throw new LocalizedIllegalArgumentException( CLASS, 1, authorizationMethod );
    }

    m_authorizationMethod = authorizationMethod;
  }

  /**
   * The given configuration is rebound to this object's deployment descriptor, so the argument
   * must not be null.
   */
  public void setFormLoginConfiguration( FormLoginConfiguration formLoginConfiguration )
  {
    m_formLoginConfiguration = formLoginConfiguration;
    m_formLoginConfiguration.setDeploymentDescriptor( getDeploymentDescriptor() );
  }

  public void setRealmName( String realmName )
  {
    // An empty realm fails here with message index 2, while null skips the check and clears the
    // realm.
    if ( ( realmName != null ) && !isValidRealmName( realmName ) )
    {
      throw new LocalizedIllegalArgumentException( CLASS, 2, realmName );
    }

    m_realmName = realmName;
  }

  public String toString()
  {
    return new StringBuffer()
      .append( getClass().getName() )
      .append( "[deploymentDescriptor=" ).append( getDeploymentDescriptor() )
      .append( ", authorizationMethod=" ).append( getAuthorizationMethod() )
      .append( ", realmName=" ).append( getRealmName() )
      .append( ", formLoginConfiguration=" ).append( getFormLoginConfiguration() )
      .append( ']' )
      .toString();
  }
}
