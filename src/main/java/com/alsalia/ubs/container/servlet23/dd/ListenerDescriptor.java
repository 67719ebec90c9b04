/*
 * Describes one listener by its class name, and that name also serves as its key when stored in
 * ListenerDescriptors.
 */
package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;
import com.tellabex.common.util.ClassUtils;

public class ListenerDescriptor extends AbstractDeploymentEntity
  implements KeyedObject
{
  public static final String CLASS = loadClass( "com.alsalia.ubs.container.servlet23.dd." +
                                                "ListenerDescriptor" ).getName();
  private String m_className = null;

  public ListenerDescriptor( DeploymentDescriptor deploymentDescriptor )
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

  public String getClassName()
  {
    return m_className;
  }

  public String getKey()
  {
    return getClassName();
  }

  public static boolean isValidClassName( String className )
  {
    return ClassUtils.isValidClassName( className );
  }

  /**
   * Null is allowed and clears the name. Any other value must pass ClassUtils.isValidClassName, or
   * a LocalizedIllegalArgumentException with message index 1 and the rejected name is thrown and
   * the old name stays.
   */
  public void setClassName( String className )
  {
    if ( ( className != null ) && !isValidClassName( className ) )
    {
      throw new LocalizedIllegalArgumentException( CLASS, 1, className );
    }

    m_className = className;
  }

  public String toString()
  {
    return new StringBuffer()
      .append( getClass().getName() )
      .append( "[deploymentDescriptor=" ).append( getDeploymentDescriptor() )
      .append( ", className=" ).append( getClassName() )
      .append( ']' )
      .toString();
  }
}
