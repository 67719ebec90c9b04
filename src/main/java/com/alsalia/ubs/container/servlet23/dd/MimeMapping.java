/*
 * Maps one file extension to a type, and the extension is its key in MimeMappings. Neither setter
 * validates, so a null extension is accepted here but makes KeyedStore.put fail once the mapping
 * is stored.
 */
package com.alsalia.ubs.container.servlet23.dd;

public class MimeMapping extends AbstractDeploymentEntity
  implements KeyedObject
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "MimeMapping" ).getName();
  private String m_extension = null;
  private String m_type = null;

  public MimeMapping( DeploymentDescriptor deploymentDescriptor )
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

  public String getExtension()
  {
    return m_extension;
  }

  /**
   * The extension is read at call time, but the Hashtable keeps the key captured at put, so
   * changing the extension of a stored mapping leaves it under its old key.
   */
  public String getKey()
  {
    return getExtension();
  }

  public String getType()
  {
    return m_type;
  }

  public void setExtension( String extension )
  {
    m_extension = extension;
  }

  public void setType( String type )
  {
    m_type = type;
  }

  public String toString()
  {
    return new StringBuffer()
      .append( getClass().getName() )
      .append( "[deploymentDescriptor=" ).append( getDeploymentDescriptor() )
      .append( ", extension=" ).append( getExtension() )
      .append( ", type=" ).append( getType() )
      .append( ']' )
      .toString();
  }
}
