/*
 * Holds one resource reference as four strings: description, name, type and authorization. None is
 * validated, and each is null until set. The name doubles as the key, so ResourceReferences
 * indexes references by name, and a reference needs a name before it is stored.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class ResourceReference extends AbstractDeploymentEntity
  implements KeyedObject
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "ResourceReference" ).getName();
  private String m_description = null;
  private String m_name = null;
  private String m_type = null;
  private String m_authorization = null;

  public ResourceReference( DeploymentDescriptor deploymentDescriptor )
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

  public String getAuthorization()
  {
    return m_authorization;
  }

  public String getDescription()
  {
    return m_description;
  }

  /**
   * Reads the name at call time; KeyedStore keeps the key captured at put, so renaming a stored
   * reference leaves it filed under the old name.
   */
  public String getKey()
  {
    return getName();
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public void setAuthorization( String authorization )
  {
    m_authorization = authorization;
  }

  public void setDescription( String description )
  {
    m_description = description;
  }

  public void setName( String name )
  {
    m_name = name;
  }

  public void setType( String type )
  {
    m_type = type;
  }

  /**
   * Lists every field, and StringBuffer prints null values as "null".
   */
  public String toString()
  {
    return new StringBuffer()
      .append( getClass().getName() )
      .append( "[deploymentDescriptor=" ).append( getDeploymentDescriptor() )
      .append( ", description=" ).append( getDescription() )
      .append( ", name=" ).append( getName() )
      .append( ", type=" ).append( getType() )
      .append( ", authorization=" ).append( getAuthorization() )
      .append( ']' )
      .toString();
  }
}
