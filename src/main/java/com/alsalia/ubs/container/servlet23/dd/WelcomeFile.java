/*
 * A single welcome file name of a deployment descriptor, checked by a static rule before it is
 * stored.
 */
package com.alsalia.ubs.container.servlet23.dd;

import com.tellabex.common.lang.LocalizedIllegalArgumentException;

public class WelcomeFile extends AbstractDeploymentEntity
{
    public WelcomeFile( DeploymentDescriptor deploymentDescriptor )
    {
        super( deploymentDescriptor );
    }

    public String getFileName() { return m_fileName; }

    public static boolean isValidWelcomeFile( String fileName )
    {
        boolean welcomeFileIsValid = false;

        // Accepts only a non-empty relative name with no trailing slash, no '*' and no '..'
        // anywhere: 'index.html' passes, while '/index.html', 'docs/' and 'a..b' fail.
        if( fileName != null && fileName.length() > 0 && !fileName.startsWith( "/" ) &&
            !fileName.endsWith( "/" ) && fileName.indexOf( '*' ) == -1 && fileName.indexOf( ".." ) == -1 )
        {
            welcomeFileIsValid = true;
        }

        return welcomeFileIsValid;
    }

    public void setFileName( String fileName )
    {
        // Null is let through to clear the name; an invalid name throws before the assignment, so
        // the earlier name stays.
        if( fileName != null && !isValidWelcomeFile( fileName ) )
        {
            throw new LocalizedIllegalArgumentException( CLASS, 1, fileName );
        }

        m_fileName = fileName;
    }

    public String toString()
    {
        return getClass().getName() + "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", fileName=" + getFileName() + "]";
    }

    private String m_fileName = null;

    public static final String CLASS = WelcomeFile.class.getName();
}
