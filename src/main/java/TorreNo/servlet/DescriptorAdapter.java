/*
 * Declares an interface for reading the sections of a web deployment descriptor. It uses the
 * descriptor model types from the servlet 2.3 container package: the whole descriptor, EJB and
 * resource references, environment entries, error pages, filters and their mappings, listeners,
 * login and session settings, MIME and servlet mappings, security constraints and roles, tag
 * libraries and the welcome file list. Besides these getters it declares a setter for the
 * descriptor and a getter and setter for the distributable flag.
 */
package TorreNo.servlet;

import com.alsalia.ubs.container.servlet23.dd.DeploymentDescriptor;
import com.alsalia.ubs.container.servlet23.dd.EjbReferences;
import com.alsalia.ubs.container.servlet23.dd.EnvironmentEntries;
import com.alsalia.ubs.container.servlet23.dd.ErrorPageDescriptors;
import com.alsalia.ubs.container.servlet23.dd.FilterDescriptors;
import com.alsalia.ubs.container.servlet23.dd.FilterMappings;
import com.alsalia.ubs.container.servlet23.dd.ListenerDescriptors;
import com.alsalia.ubs.container.servlet23.dd.LoginConfiguration;
import com.alsalia.ubs.container.servlet23.dd.MimeMappings;
import com.alsalia.ubs.container.servlet23.dd.ResourceReferences;
import com.alsalia.ubs.container.servlet23.dd.SecurityConstraints;
import com.alsalia.ubs.container.servlet23.dd.SecurityRoles;
import com.alsalia.ubs.container.servlet23.dd.ServletDescriptors;
import com.alsalia.ubs.container.servlet23.dd.ServletMappings;
import com.alsalia.ubs.container.servlet23.dd.SessionConfiguration;
import com.alsalia.ubs.container.servlet23.dd.TagLibraryDescriptors;
import com.alsalia.ubs.container.servlet23.dd.WelcomeFileList;

/**
 * DescriptorAdapter
 * common interface for web deployment descriptor info
 */
public interface DescriptorAdapter {

  public DeploymentDescriptor getDescriptor();

  public EjbReferences getEjbReferences();

  public EnvironmentEntries getEnvironmentEntries();

  public ErrorPageDescriptors getErrorPageDescriptors();

  public FilterDescriptors getFilterDescriptors();

  public FilterMappings getFilterMappings();

  public ListenerDescriptors getListenerDescriptors();

  public LoginConfiguration getLoginConfiguration();

  public MimeMappings getMimeMappings();

  public ResourceReferences getResourceReferences();

  public SecurityConstraints getSecurityConstraints();

  public SecurityRoles getSecurityRoles();

  public ServletDescriptors getServletDescriptors();

  public ServletMappings getServletMappings();

  public SessionConfiguration getSessionConfiguration();

  public TagLibraryDescriptors getTagLibraryDescriptors();

  public WelcomeFileList getWelcomeFileList();

  public boolean isDistributable();

  /**
   * Paired with getDescriptor; the interface does not say whether setting a descriptor changes
   * what the section getters return.
   */
  public void setDescriptor(DeploymentDescriptor dd);

  /**
   * Sets the flag that isDistributable reports.
   */
  public void setDistributable(boolean b);
  
}
