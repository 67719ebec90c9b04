/*
 * Container-side JMS listener for one message-driven bean descriptor. Each onMessage takes a bean
 * instance from this listener's own pool and binds the current bean in the JNDI context manager.
 * It then sets up run-as security and transaction ops and delivers the message. On success it
 * commits and returns the instance; on a RuntimeException it removes the instance and rolls back.
 * Run-as security is built on the first message and cached in fields, so later messages reinstall
 * the same app and RMI user. The descriptor's transaction attribute object handles setup, commit
 * and rollback, and it also stores the JMS session passed to setSession.
 */
package com.tellabex.ejb11;

import TorreNo.SaApp;
import TorreNo.SaAppLookup;
import TorreNo.SaDebug;
import TorreNo.SaXmlApp;
import TorreNo.security.SaACLException;
import TorreNo.security.SaIACLGroupProvider;
import TorreNo.security.SaUser;

import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.ejb11.mdb.SaIPluggableJMS;
import com.tellabex.ejb11.security.SaEjbSecurityManager;
import com.tellabex.rmi.SaRmiClientLoginCallback;
import com.tellabex.rmi.SaRmiSecurityManager;
import com.tellabex.rmi.SaRmiUser;
import com.tellabex.security.AuthenticationFailedException;

import java.util.StringTokenizer;

import javax.ejb.MessageDrivenBean;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * Ties together a specific Message Driven bean and a connection and session listener.
 */
public class SaMessageEjbBean implements MessageListener, SaEjbBeanMarker
{

    /**
     * Each listener builds its own pool in the constructor, so bean instances are never shared
     * between listeners.
     */
    private MessageDrivenBeanPool m_pool;

    /**
     * A single context object, chosen once by transaction type, is passed to the pool for every
     * instance this listener obtains.
     */
    protected SaMessageDrivenContext m_context;

    protected SaMessageDrivenEjbDeploymentDescriptor m_dd;

    /**
     * Pseudo app that holds the run-as user; it is created on the first attempt and set back to
     * null when that attempt throws.
     */
    private SaApp m_app;

    /**
     * Set only in the failure path of setupAppSecurity, so that later messages skip the login
     * attempt.
     */
    boolean m_triedToSetPrincipal = false;

    /**
     * Once true, every later message only reinstalls m_app as the current app.
     */
    private boolean m_authenticationSucceeded = false;

    /**
     * These two flags are both set during the one RMI attempt, so the RMI user is built at most
     * once.
     */
    private boolean m_triedToSetRMIUser = false;

    private boolean m_setRMIUser = false;

    private SaRmiClientLoginCallback m_rmiClientLoginCallback = null;

    private SaRmiUser m_saRmiUser = null;

    private SaIPluggableJMS m_pluggableJMS = null;

    private Connection m_connection = null;

    private boolean m_usingUlf = false;

    /**
     * Only the exact, case-sensitive value "Container" selects the CMT context. Any other value,
     * null included, gives the BMT context, because equals is called on the literal.
     */
    public SaMessageEjbBean(SaMessageDrivenEjbDeploymentDescriptor dd)
    {
        m_pool = new MessageDrivenBeanPool();
        m_dd = dd;
        if ("Container".equals(dd.getTransactionType()))
        {
            m_context = new SaCmtMessageDrivenContext();
        }
        else
        {
            m_context = new SaBmtMessageDrivenContext();
        }
    }

    protected void SaSetupMessageTransaction()
    {
        SaDebug.log("SaMessageEjbBean.SaSetupMessageTransaction called.");
        // The transaction attribute receives this listener, so the session, connection and
        // pluggable JMS set on it are reachable from there.
        m_dd.getTransactionAttribute().setupOps(this);
    }

    // the "ejbRunAs" entry holds "user,password"
    protected String findPasswordFromRole(String role)
    {
        // Looks up the descriptor's role as the key in the ejbRunAs section; if the entry is
        // missing, the result is null.
        String userAndPassword =
            SaStartEjbServer.SaGetEjbServer().getProfile().getString(
                "ejbRunAs", m_dd.getRole(), null);
        if(userAndPassword == null){
            return null;
        }
        StringTokenizer st = 
            new StringTokenizer(userAndPassword,",");
        // Skips the user token and returns the second one: "u1,pw1" gives "pw1". An entry with no
        // comma makes the second nextToken throw NoSuchElementException.
        st.nextToken();
        return st.nextToken();
    }

    protected String findUserNameFromRole(String role)
    {
        String userAndPassword =
            SaStartEjbServer.SaGetEjbServer().getProfile().getString(
                "ejbRunAs", m_dd.getRole(), null);
        if(userAndPassword == null){
            return null;
        }
        StringTokenizer st = 
            new StringTokenizer(userAndPassword,",");
        // Returns the text before the first comma, or the whole entry when it has no comma:
        // "u1,pw1" gives "u1".
        return st.nextToken();
    }

    protected MessageDrivenBean getBeanInstanceFromPool()
    {
        // Requests an instance by the descriptor's type name and passes this listener's single
        // context object.
        return m_pool.getBeanInstance(m_dd.getTypeName(), m_context);
    }

    public Connection getConnection()
    {
        return m_connection;
    }

    public SaMessageDrivenEjbDeploymentDescriptor getDeploymentDescriptor()
    {
        return m_dd;
    }
    public SaIPluggableJMS getPluggableJMS()
    {
        return m_pluggableJMS;
    }

    public boolean isUsingUlf()
    {
        return m_usingUlf;
    }

    protected void onAfterMessage(MessageDrivenBean msgBean)
    {
        // Undoes the setCurrentBean call from onBeforeMessage; onMessage calls it from its finally
        // block after tearDownSecurity.
        SaEjbJndiContextManager.unsetBean();
    }

    protected void onBeforeMessage(MessageDrivenBean msgBean)
    {
        // The order is: bind the current bean, then establish security, then start transaction
        // ops. The finally block in onMessage undoes the first two.
        SaEjbJndiContextManager.setCurrentBean(m_dd.getEjbName().toString(), this);
        setSecurity();
        SaSetupMessageTransaction();
    }

    public void onMessage(Message msg)
    {
        SaDebug.log("SaMessageEjbBean: container listener received message.");

        MessageDrivenBean bean = getBeanInstanceFromPool();

        onBeforeMessage(bean);

        try
        {
            ((MessageListener) bean).onMessage(msg);
            // The instance goes back to the pool only once the message and its commit succeed. On
            // a RuntimeException it is removed instead, so a failed instance is never reused.
            m_dd.getTransactionAttribute().commitOps(this);
            m_pool.returnBeanInstance(bean);
        }
        catch (RuntimeException re)
        {
            SaDebug.log("SaMessageEjbBean: runtime exception during message processing.");
            // Only RuntimeException is handled here; the bean is removed and the transaction
            // rolled back instead of committed.
            onNonAppException(re, bean);
        }
        finally
        {
            // Runs whether delivery succeeded or failed, so the run-as app and RMI context never
            // stay installed between messages.
            tearDownSecurity();
            onAfterMessage(bean);
        }

    }

    protected void onNonAppException(RuntimeException re, MessageDrivenBean bean)
    {
        SaDebug.log(
            new StringBuffer(
                "SaMessageEjbBean.onNonAppException: caught runtime exeption ").append(
                re).toString());
        // ejbRemove runs before the rollback, and the instance is not returned to the pool.
        bean.ejbRemove();
        m_dd.getTransactionAttribute().rollbackOps(this, re);
    }

    public void setConnection(Connection conn)
    {
        m_connection = conn;
    }

    public void setPluggableJMS(SaIPluggableJMS pluggableJMS)
    {
        m_pluggableJMS = pluggableJMS;
    }

    protected void setSecurity()
    {
        SaDebug.log("SaMessageEjbBean.setSecurity called.");
        setupAppSecurity();
        setupRMISecurity();
    }

    public void setSession(Session session)
    {
        // The session is held by the descriptor's transaction attribute rather than by a field in
        // this class.
        m_dd.getTransactionAttribute().setSession(session);
    }

    public void setUsingUlf(boolean usingUlf)
    {
        m_usingUlf = usingUlf;
    }

    /**
     * The first successful login caches m_app, and later calls only reinstall it. Otherwise a
     * login is attempted only when run-as is specified, app security is enabled and no earlier
     * attempt has failed.
     */
    private void setupAppSecurity()
    {
        if (m_authenticationSucceeded)
        {
            SaAppLookup.SaSetCurrentApp(m_app);
        }
        else
        {
            if (m_dd.runAsSpecified()
                && SaEjbSecurityManager.isAppSecurityEnabled()
                && !m_triedToSetPrincipal)
            {
                SaDebug.log("SaMessageEjbBean.setupAppSecurity: attempting to create run-as principal.");
                try
                {
                    //create the pseudo app object if it doesnt already exist
                    if (m_app == null)
                    {
                        // Builds the pseudo app from the server profile and makes it current
                        // before the user is created, because the group provider comes from the
                        // app.
                        m_app = new SaXmlApp();
                        m_app.SaSetConfig(SaStartEjbServer.SaGetEjbServer().getProfile());
                        m_app.SaSetUseDefaultFlag();

                        SaAppLookup.SaSetCurrentApp(m_app);
                        SaIACLGroupProvider gp = m_app.getGroupProvider();
                        SaUser sauser = gp.createNewUser(m_app);
                        m_app.setCurrentUser(sauser);
                        // Credentials come from the ejbRunAs entry for the descriptor's role.
                        sauser.set(SaUser.PASSWORD,findPasswordFromRole(m_dd.getRole()));
                        sauser.set(SaUser.LOGINID,findUserNameFromRole(m_dd.getRole()));
                        boolean validLogin = false;

                        try
                        {
                            validLogin = gp.validateLogin(sauser, m_app);
                            m_authenticationSucceeded = true;
                        }
                        catch (SaACLException e) //the ACL datasource could not be accessed
                        {
                            SaDebug.log("SaMessageEjbBean.setUpAppSecurity: Error accessing ACL datasource.");
                            // Throwing here sends the ACL access failure to the outer catch, like
                            // an invalid login, so the app is dropped and no retry happens.
                            throw new AuthenticationFailedException("error accessing ACL datasource");
                        }

                        if (!validLogin)
                        {
                            SaDebug.log("SaMessageEjbBean.setUpAppSecurity: invalid username or password.");
                            throw new AuthenticationFailedException("invalid username/password");
                        }

                        // The user's state is written only after validateLogin has accepted the
                        // credentials.
                        sauser.writeToState();

                    }
                }
                catch (Exception ex) //TODO catch less generic exception
                {
                    SaDebug.log(new StringBuffer("Exception: ").append(ex).toString());
                    ex.printStackTrace();
                    SaDebug.log(
                        new StringBuffer(
                            "SaMessageEjbBean.setSecurity: Authentication of user for role ").append(
                            m_dd.getRole()).append(
                            " failed.").toString());
                    SaDebug.log(
                        new StringBuffer(
                            "SaMessageEjbBean.setSecurity: Cannot establish principle for Message Driven Bean ").append(
                            m_dd.getEjbName()).append(
                            " . Executing MDB with no principle.").toString());
                    // Clears the current app so the bean runs with no principal, and the flag
                    // stops retries on later messages.
                    SaAppLookup.SaSetCurrentApp(null);
                    m_app = null;
                    m_triedToSetPrincipal = true;
                }
            }
        }
    }

    /**
     * Builds an SaRmiUser from the ejbRunAs entry once and installs it; later calls reinstall the
     * cached user.
     */
    private void setupRMISecurity()
    {
        if (m_setRMIUser)
        {
            SaRmiSecurityManager.setSecurityContext(m_saRmiUser);
        }
        else
        {
            if (m_dd.runAsSpecified()
                && SaEjbSecurityManager.isRemoteSecurityEnabled()
                && !m_triedToSetRMIUser)
            {
                // The attempt is marked before the user is built, so an exception while building
                // it still prevents any retry.
                m_triedToSetRMIUser = true;
                m_saRmiUser = new SaRmiUser();
                m_saRmiUser.setName(findUserNameFromRole(m_dd.getRole()));
                m_saRmiUser.setPassword(findPasswordFromRole(m_dd.getRole()));
                SaRmiSecurityManager.setSecurityContext(m_saRmiUser);
                m_setRMIUser = true;
            }
        }

    }

    private void tearDownSecurity()
    {
        // Resets both the current app and the RMI security context to null, undoing setSecurity
        // after each message.
        SaAppLookup.SaSetCurrentApp(null);
        SaRmiSecurityManager.setSecurityContext(null);
    }

}
