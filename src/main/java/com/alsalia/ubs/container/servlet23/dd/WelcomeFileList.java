/*
 * An ordered list of WelcomeFile entries for a deployment descriptor, kept in a Vector in the
 * order they are put.
 */
package com.alsalia.ubs.container.servlet23.dd;

import java.util.Enumeration;
import java.util.Vector;

public class WelcomeFileList extends AbstractDeploymentEntity
{
    public WelcomeFileList( DeploymentDescriptor deploymentDescriptor )
    {
        super( deploymentDescriptor );
    }

    public WelcomeFile createWelcomeFile()
    {
        // Creates a welcome file bound to the same deployment descriptor without adding it;
        // putWelcomeFile stores it.
        WelcomeFile welcomeFile = new WelcomeFile( getDeploymentDescriptor() );
        return( welcomeFile );
    }

    public int getWelcomeFileCount() { return m_welcomeFiles.size(); }

    public Enumeration getWelcomeFiles() { return m_welcomeFiles.elements(); }

    protected Vector getWelcomeFilesStore() { return m_welcomeFiles; }

    public boolean hasWelcomeFile( WelcomeFile welcomeFile ) { return( m_welcomeFiles.contains( welcomeFile ) ); }

    /**
     * Appends without a duplicate check, so one entry can appear more than once; hasWelcomeFile
     * relies on the element's equals.
     */
    public void putWelcomeFile( WelcomeFile welcomeFile ) { m_welcomeFiles.addElement( welcomeFile ); }

    public void removeWelcomeFiles() { m_welcomeFiles.clear(); }

    public String toString()
    {
        return getClass().getName() + "[deploymentDescriptor=" + getDeploymentDescriptor() +
            ", welcomeFiles=" + getWelcomeFilesStore() + "]";
    }

    private Vector m_welcomeFiles = new Vector();

    public static final String CLASS = WelcomeFileList.class.getName();
}
