package com.tellabex.ejb11.mdb;

import TorreNo.SaDebug;
import TorreNo.SaProfile;

import com.tellabex.beans.InstrumentationBean;
import com.tellabex.ejb11.SaMessageEjbBean;
import com.tellabex.ejb11.deployment.sapphire.runtime.BlswDeploymentDescriptorFile;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaEjbJarDeploymentDescriptor;
import com.tellabex.ejb11.deployment.sapphire.runtime.SaMessageDrivenEjbDeploymentDescriptor;
import com.tellabex.ejb11.jndi.SaEjbJndiContextManager;
import com.tellabex.util.SaResult;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

/**
 * SaMdbServer is a class which handles all interaction with the message 
 * driven beans in the system.
 */
public class SaMdbServer implements SaIMdbConstants {

    /**
     * HashMap of Connection->List of SaMessageEjbBeans.
     *
     * When a bean is received via the processJar call, it is added to a List
     * which is appropriate for that beans connection.
     *
     * When start is called, this list of lists will be traversed and
     * the corresponding connections will be started.
     */
    private HashMap m_connections = new HashMap();


    /**  HashMap of TopicConnections that this MdbServer contains. */
    private HashMap m_topicConnections = new HashMap();


    /**  HashMap of QueueConnections that this MdbServer contains. */
    private HashMap m_queueConnections = new HashMap();

    /**  SaProfile object used to get configuration information. */
    private SaProfile m_profile = null;

    /**
     * Not referenced anywhere in this class.
     */
    private InstrumentationBean instrumentBean = new InstrumentationBean();

    /**
     * Constructor.
     *
     * @param profile is a SaProfile which contains all relevant configuration
     * information.
     */
    public SaMdbServer(SaProfile profile) {
        m_profile = profile;
    }

    public HashMap getConnections() {
        // Returns the live map, not a copy. Callers that iterate it should hold its lock, as
        // startAll and stopAll do.
        return m_connections;
    }

    /**
     * Obtain a QueueConnection that can be used to create sessions.
     *
     * This becomes the centralized QueueConnection that every call
     * to getQueueConnection uses.
     *
     * @param pluggableJmsSection is the profile section which
     * is associated with this PluginableInterface instance.
     * @param pluggableJMS is the object which has all the information
     * needed to create the QueueConnection.
     * @returns QueueConnection is the handle back to the caller
     */
    public QueueConnection getQueueConnection(
            String pluggableJmsSection,
            SaIPluggableJMS pluggableJMS)
            throws JMSException, NamingException  {
        QueueConnection conn = null;

        // The lock is held while the connection is created, so concurrent deployments using the
        // same section share a single connection instead of racing to create two.
        synchronized (m_queueConnections) {
            conn = (QueueConnection)m_queueConnections.get(pluggableJmsSection);
            // A null value also means "create", which is how resetQueueConnection forces a fresh
            // connection after a failure.
            if (conn == null) {
                QueueConnectionFactory qcf =
                pluggableJMS.getQueueConnectionFactory();

                String user =
                    m_profile.getString(pluggableJmsSection, "user", "");
                String password =
                    m_profile.getString(pluggableJmsSection, "password", "");

                // An empty or missing user opens the connection without credentials; the password
                // is ignored then.
                if((user == null) || user.equals("")) {
                    conn = qcf.createQueueConnection();
                } else {
                    conn = qcf.createQueueConnection(user, password);
                }
                // put the new connection in the list
                m_queueConnections.put(pluggableJmsSection, conn);
            }
        }
        return conn;
    }

    /**
     * Obtain a TopicConnection that can be used to create sessions.
     *
     * This becomes the centralized TopicConnection that every call
     * to getTopicConnection uses.
     *
     * @param pluggableJmsSection is the profile section which
     * is associated with this PluginableInterface instance.
     * @param pluggableJMS is the object which has all the information
     * needed to create the TopicConnection.
     * @returns TopicConnection is the handle back to the caller
     */
    public TopicConnection getTopicConnection(
            String pluggableJmsSection,
            SaIPluggableJMS pluggableJMS)
            throws JMSException, NamingException  {
        TopicConnection conn = null;

        // Same caching rules as getQueueConnection: one connection per pluggable JMS section, and
        // a null entry forces re-creation.
        synchronized (m_topicConnections) {
            conn = (TopicConnection)m_topicConnections.get(pluggableJmsSection);
            if (conn == null) {
                TopicConnectionFactory tcf =
                pluggableJMS.getTopicConnectionFactory();

                String user =
                    m_profile.getString(pluggableJmsSection, "user", "");

                String password =
                    m_profile.getString(pluggableJmsSection, "password", "");

                if((user == null) || user.equals("")) {
                    conn = tcf.createTopicConnection();
                } else {
                    conn = tcf.createTopicConnection(user, password);
                }
                // put the new connection in the list
                m_topicConnections.put(pluggableJmsSection, conn);
            }
        }
        return conn;
    }

    /**
     * Maps a SaMessageEjbBean to it's associated connection.
     *
     * One connection could hold multiple beans and each one of those beans
     * can have multiple sessions (each with their own consumers).
     *
     * In the big picture, each connection should be mapped to a List
     * of SaMessageEjbBeans which it holds.
     *
     * When a bean is processed (deployed), it will make a call
     * into this mapBeanToConnection so the connection can be mapped to
     * it's bean.
     *
     * @param bean is the handle to the SaMessageBean so we can
     *  map it to it's associated connection.
     */
    private void mapBeanToConnection(SaMessageEjbBean bean) {

        // bundle sanity check
        if (bean == null) {
            return;
        }

        // Beans deployed through the ULF path have no connection, so they are never mapped.
        // startAll and stopAll never touch them, and they get no failover listener.
        Connection conn = bean.getConnection();
        if (conn != null) {  // sanity check
            synchronized (m_connections) {
                // Did the connection already have one or more beans associated
                // with it?
                List connBeans = (List)m_connections.get(conn);

                // Only the first bean on a connection installs the exception listener, so each
                // connection ends up with exactly one listener.
                if (connBeans == null) {
                    // if not, create a new list for the connection beans
                    connBeans = new ArrayList();
                    m_connections.put(conn, connBeans);

                    // this is the first bean to use this connection
                    setExceptionListener(bean);
                }

                // We have our list, add the new bean too it
                connBeans.add(bean);
            }
        }
    }

    /**
     * Creates a ConnectionConsumer for a queue message driven bean.
     *
     * @param conn the Queue connection to be used
     * @param dd the MDB deploy descriptor
     * @param pluggableJMS the pluggable JMS used to look up the queue
     * @param sectionName the profile section of the bean
     *
     * @return the ConnectionConsumer, or null if it could not be created
     */
    protected ConnectionConsumer processConnectionConsumer(
            QueueConnection conn,
            SaMessageDrivenEjbDeploymentDescriptor dd,
            SaIPluggableJMS pluggableJMS,
            String sectionName) {

        ConnectionConsumer consumer = null;
        // Defaults to 1 message per ServerSession when the bean's section does not set it.
        int maxMessages = m_profile.getInt(sectionName,
            "connectionConsumerMaxMessages", 1);

        // Any failure returns null, and processQueueMdb then falls back to a per-bean session and
        // receiver.
        try {
            // create the connection consumer
            Queue queue = pluggableJMS.getQueue(dd.getDestination());
            consumer = conn.createConnectionConsumer(
                queue,
                dd.getSelector(),
                new SaServerSessionPool(conn, dd),
                maxMessages);
        }
        catch (Exception e) {
            SaDebug.log("SaMdbServer.processConnectionConsumer: Exception " +
                e + "encountered.");
            SaDebug.log("Assuming concurrency not supported by JMS vendor.");
        }
        return consumer;
    }

    /**
     * Creates a ConnectionConsumer for a topic message driven bean.
     *
     * @param conn the Topic connection to be used
     * @param dd the MDB deploy descriptor
     * @param pluggableJMS the pluggable JMS used to look up the topic
     * @param sectionName the profile section of the bean
     *
     * @return the ConnectionConsumer, or null if it could not be created
     */
    protected ConnectionConsumer processConnectionConsumer(
            TopicConnection conn,
            SaMessageDrivenEjbDeploymentDescriptor dd,
            SaIPluggableJMS pluggableJMS,
            String sectionName) {
        ConnectionConsumer consumer = null;

        int maxMessages = m_profile.getInt(sectionName,
                "connectionConsumerMaxMessages", 1);

        try {
            // Look up the Topic
            Topic topic = pluggableJMS.getTopic(dd.getDestination());

            // create the connection consumer
            if (dd.isDurable()) {
                // must tie the MDB ejb-name to the durable subscription name
                consumer = conn.createDurableConnectionConsumer(
                    topic,
                    dd.getEjbName(),
                    dd.getSelector(),
                    new SaServerSessionPool(conn, dd),
                    maxMessages);
            } else {
                consumer = conn.createConnectionConsumer(
                    topic,
                    dd.getSelector(),
                    new SaServerSessionPool(conn, dd),
                    maxMessages);
            }
        }
        catch (Exception e) {
            SaDebug.log(
                "SaMdbServer.processConnectionConsumer: Exception " +
                e.getMessage() + "encountered.");
            SaDebug.log("Assuming concurrency not supported by JMS vendor.");
        }
        return consumer;
    }

    /**
     * blswDd is not used here; each MDB in the jar is deployed on its own, and one failure does
     * not stop the others.
     */
    public void processJar(SaEjbJarDeploymentDescriptor dd,
        BlswDeploymentDescriptorFile blswDd) {
        // process all the message driven beans in the bundle
        if (! dd.hasMessageDrivenBeans()) {
            return;
        }

        Vector vec = dd.getMessageDrivenBeans();
        Enumeration enumeration = vec.elements();

        while (enumeration.hasMoreElements()) {

            SaMessageDrivenEjbDeploymentDescriptor deployDescriptor =
                (SaMessageDrivenEjbDeploymentDescriptor)
                enumeration.nextElement();

            processMdb(deployDescriptor);
        } // while enumerating the MDBs in the jar file
    }


    /**
     * Called to process (deploy) a message driven bean.
     *
     * @param dd the MDB deploy descriptor
     */
    protected void processMdb(
        SaMessageDrivenEjbDeploymentDescriptor dd) {

        // bundle sanity check
        if (dd == null) {
            SaDebug.log("SaMdbServer.processMdb: null DD for mdb");
            return;
        }

        // May return null. The instanceof test below is then false, and the null branch at the end
        // reports the failure.
        SaIPluggableJMS pluggableJMS = SaPluggableJMSFactory.
            getPluggableJmsForMDB(m_profile, dd.getEjbName());


        // Set up the JNDI environment context for the bean
        if (! setJndiContext(dd)) {
            return;
        }

        // Create MDB handle to pass around
        SaMessageEjbBean bean = new SaMessageEjbBean(dd);

        //  Set the Pluggable JMS
        bean.setPluggableJMS(pluggableJMS);

        // If the JMS provider supports SaIUlfPluggableJMS, then
        // set the ulf flag.
        bean.setUsingUlf(pluggableJMS instanceof SaIUlfPluggableJMS);

        if (pluggableJMS != null) {
            // Process JMS topics and queues seperately
            boolean success = true;
            if (dd.isTopic()) {
                if (! processTopicMdb(bean)) {
                    success = false;
                }
            } else {
                if (! processQueueMdb(bean)) {
                    success = false;
                }
            }

            // If the MDB was succussfully deployed, then
            // map the bean to it's connection.
            if (success) {
                mapBeanToConnection(bean);
            } else {
                SaDebug.log("ERROR: unable to deploy message driven bean " +
                    dd.getEjbName() + "for destination " +
                    dd.getDestination());
            }

        } else {
            SaDebug.log("SaMdbServer.processMdb: Error obtaining " +
                "pluggable JMS implementation.");
            SaDebug.log("SaMdbServer.processMdb: The deployment of the bean " +
                dd.getEjbName() + " FAILED!");
        }
    }



    /**
     * Process JMS Queues where ConnectionConsumers are not used.
     *
     * Using this processing, a QueueSession is created for each
     * Message Driven Bean. The session is then needed to obtain a
     * QueueReceiver for the appropriate JMS Queue and the
     * setMessageListener is called on the Reciever to register the
     * MDBs onMessage method.
     *
     * @param conn the Queue connection to be used
     * @param bean the handle to the bean which has all the information which must be processed for this bean.
     *
     * @return boolean indicating whether or not everything went smoothly.
     */
    protected boolean processNonConnectionConsumer(
            QueueConnection conn,
            SaMessageEjbBean bean,
            SaIPluggableJMS pluggableJMS) {
    
        // With ULF in use, conn is null here and the session comes from the pluggable JMS instead.
        SaMessageDrivenEjbDeploymentDescriptor dd =
            bean.getDeploymentDescriptor();

        QueueSession session = null;

        try {
            // Create session
            if (!bean.isUsingUlf()) {
                session = conn.
                    createQueueSession(dd.getTransactedSession(),
                        dd.getAckSemantics());
            } else {
                session = ((SaIUlfPluggableJMS)pluggableJMS).
                    createQueueSession(dd.getTransactedSession(),
                        dd.getAckSemantics());
            }

            // Store the session in the bean
            bean.setSession(session);

            Queue queue = pluggableJMS.getQueue(dd.getDestination()); 
            QueueReceiver receiver = null;

            // Create the message consumer
            if (dd.hasSelector())
            {
                // with a selector
                receiver =
                session.createReceiver(queue, dd.getSelector());
            } else {
                // w/o a selector
                receiver = session.createReceiver(queue);
            }

            // set the message listener to the MDB
            MessageConsumer consumer =
            (MessageConsumer)receiver;
            // After this, the bean's onMessage gets messages once the connection is started;
            // startAll or the failover listener does that.
            consumer.setMessageListener(bean);
            SaDebug.log(
                "SaMdbServer.processNonConnectionConsumer: Deployed " +
                dd.getEjbName() + " for destination " + 
                dd.getDestination());
            return true;
        } catch (Exception e) {
            // Any failure (destination lookup, receiver creation) is reported as false, and the
            // bean is not mapped.
            SaDebug.
            log("SaMdbServer.processNonConnectionConsumer: " +
                "Error deploying MDB: " + dd.getEjbName());
            return false;
        }
    }

    /**
     * Process JMS Topics where ConnectionConsumers are not used.
     *
     * Using this processing, a TopicSession is created for each
     * Message Driven Bean. The session is then needed to obtain a
     * TopicSubscriber for the appropriate JMS topic and the
     * setMessageListener is called on the subscriber to register the
     * MDBs onMessage method.
     *
     * If the bean is a durable subscriber, then the createDurableSubscriber
     * method is used on the session object.
     *
     * @param conn the Topic connection to be used
     * @param bean the handle to the bean which has all the information which must be processed for this bean.
     *
     * @return boolean indicating whether or not everything went smoothly.
     */
    protected boolean processNonConnectionConsumer(
            TopicConnection conn,
            SaMessageEjbBean bean,
            SaIPluggableJMS pluggableJMS) {
    
        SaMessageDrivenEjbDeploymentDescriptor dd =
            bean.getDeploymentDescriptor();

        TopicSession session = null;

        try {
            // Create session
            if (!bean.isUsingUlf()) {
                session = conn.
                    createTopicSession(dd.getTransactedSession(),
                        dd.getAckSemantics());
            } else {
                session = ((SaIUlfPluggableJMS)pluggableJMS).
                    createTopicSession(dd.getTransactedSession(),
                        dd.getAckSemantics());
            }


            // Store the session in the bean
            bean.setSession(session);

            Topic topic = pluggableJMS.getTopic(dd.getDestination()); 
            TopicSubscriber subscriber = null;

            // Create the message consumer
            if (dd.isDurable()) {
                SaDebug.log("SaMdbServer.processNonConnectionConsumer: MDB is durable.");
                // The noLocal argument false means messages published on this same connection are
                // still delivered.
                if (dd.hasSelector()) {
                    // with a selector
                    subscriber = session.createDurableSubscriber(topic,
                          dd.getEjbName(), dd.getSelector(), false);
                } else {
                    // w/o a selector
                    subscriber = session.createDurableSubscriber(topic,
                        dd.getEjbName());
                }
            } else {
                SaDebug.log("SaMdbServer.processNonConnectionConsumer: MDB is not durable.");
                if (dd.hasSelector()) {
                    // with a selector
                    subscriber = session.createSubscriber(topic, dd.getSelector(), false);
                } else {
                    // w/o a selector
                    subscriber = session.createSubscriber(topic);
                }
            }

            // set the message listener to the MDB
            MessageConsumer consumer = (MessageConsumer)subscriber;
            consumer.setMessageListener(bean);
            SaDebug.log(
                "SaMdbServer.processNonConnectionConsumer: Deployed " +
                dd.getEjbName() + " for destination " + 
                dd.getDestination());
            return true;
        } catch (Exception e) {
            SaDebug.
            log("SaMdbServer.processNonConnectionConsumer: " +
                "Error deploying MDB: " + dd.getEjbName());
            return false;
        }
    }

    /**
     * processQueueMdb is called when the MDB is for a javax.jms.Queue.
     * The function will call to create a Queue Connection and
     * attempt to create a ConnectionConsumer.  If no ConnectionConsumer
     * is created, it will call the processNonConnectionConsumer method.
     *
     * @param bean is the MDB which must now be processed according to it's deploy descriptor information.
     *
     * @return true is everything was deployed correctly
     */
    private boolean processQueueMdb(SaMessageEjbBean bean) {
        QueueConnection conn = null;
        ConnectionConsumer connectionConsumer = null;
        SaMessageDrivenEjbDeploymentDescriptor dd =
            bean.getDeploymentDescriptor();

        SaIPluggableJMS pluggableJMS = bean.getPluggableJMS();

        // Create an appropriate message consumer (or connection
        // consumer)

        // check for connection consumer
        String sectionName = dd.getEjbName();
        String pluggableSectionName = m_profile.getString(sectionName,
            "pluggableJMS", "default_pluggable_jms");

        boolean useConnectionConsumer = m_profile.getBoolean(sectionName,
            "useConnectionConsumer", false);

         // With ULF, no connection is opened and no ConnectionConsumer is tried; conn stays null
         // and the session comes from the pluggable JMS.
         if (! bean.isUsingUlf()) {
             // get Queue Connection for this MDB
             try {
                 conn = getQueueConnection(pluggableSectionName, pluggableJMS);

                 // Store connection in bean
                 bean.setConnection(conn);
             } catch (Exception e) {
                 SaDebug.log(
                     "SaMdbServer.processQueueMdb: Error creating " +
                     "QueueConnection for MDB: " + dd.getEjbName());
                 SaDebug.log(e.getMessage());
                return false;
            }

            // ConnectionConsumers are used only when the bean's section sets
            // useConnectionConsumer; the default is false.
            if (useConnectionConsumer) {
                connectionConsumer = processConnectionConsumer(
                    conn,
                    dd,
                    pluggableJMS,
                    sectionName);
            }
        }

        // A null consumer means either it was not wanted or it could not be created; both fall
        // back to a plain receiver.
        if (connectionConsumer == null) {
            // process a non connection consumer
            if (! processNonConnectionConsumer(conn, bean, pluggableJMS)) {
                return false;
            }
        } 
        return true;
    }

    /**
     * processTopicMdb is called when the MDB is for a javax.jms.Topic.
     * The function will call to create a Topic Connection and
     * attempt to create a ConnectionConsumer.  If no ConnectionConsumer
     * is created, it will call the processNonConnectionConsumer method.
     *
     * @param bean is the MDB which must now be processed according to it's deploy descriptor information.
     *
     * @return true is everything was deployed correctly
     */
    protected boolean processTopicMdb(SaMessageEjbBean bean) {
        TopicConnection conn = null;
        ConnectionConsumer connectionConsumer = null;
        SaMessageDrivenEjbDeploymentDescriptor dd =
            bean.getDeploymentDescriptor();

        SaIPluggableJMS pluggableJMS = bean.getPluggableJMS();

        // Create an appropriate message consumer (or connection
        // consumer)

        // check for connection consumer
        String sectionName = dd.getEjbName();
        String pluggableSectionName = m_profile.getString(sectionName,
            "pluggableJMS", "default_pluggable_jms");

        boolean useConnectionConsumer = m_profile.getBoolean(sectionName,
            "useConnectionConsumer", false);

         // Same ULF rule as processQueueMdb: no connection and no ConnectionConsumer, so conn
         // stays null.
         if (! bean.isUsingUlf()) {
             // get Topic Connection for this MDB
             try {
                 conn = getTopicConnection(pluggableSectionName, pluggableJMS);

                 // Store connection in bean
                 bean.setConnection(conn);
            } catch (Exception e) {
                SaDebug.log(
                    "SaMdbServer.processTopicMdb: Error creating " +
                    "TopicConnection for MDB: " + dd.getEjbName());
                SaDebug.log(e.getMessage());
                return false;
            }
            if (useConnectionConsumer) {
                connectionConsumer = processConnectionConsumer(
                    conn,
                    dd,
                    pluggableJMS,
                    sectionName);
            }
        }

        // Also reached when ConnectionConsumer creation failed, so the bean still gets a plain
        // subscriber.
        if (connectionConsumer == null) {  // regular message consumer
            // process a non connection consumer
            if (! processNonConnectionConsumer(conn, bean, pluggableJMS)) {
                return false;
            }
        } 
        return true;
    }



    /**
     * This function is called once a bean is deployed.
     * It creates an ExceptionListener and gives
     * the JMS connection handle to it.
     *
     * This function should be called for every NEW connection
     * that is mapped to a bean.  In other words, don't call
     * this more then one time for a specific connection.
     *
     * @param bean SaMessageEjbBean is the associated Bean handle.
     * @returns boolean indicating success
     */
    protected boolean setExceptionListener(SaMessageEjbBean bean) {

        Connection conn = bean.getConnection();
        // The pluggable JMS name is its profile section, so failover can be switched off per JMS
        // provider.
        String pluggableSection = bean.getPluggableJMS().getName();

        try {
            boolean connFailover = m_profile.
                getBoolean(pluggableSection, "enableConnectionFailover", true);
    
            // Failover is on unless the section sets enableConnectionFailover to false.
            if (connFailover) {
                conn.setExceptionListener(new MdbExceptionListener(conn));
            } else {
                SaDebug.log(
                    "SaMdbServer: Connection Failover disabled for bean " +
                    bean.getDeploymentDescriptor().getEjbName());
            }
            return true;
        } catch (JMSException jmse) {
            SaDebug.log(
                "SaMdbServer.setExceptionListener: Unable to set " +
                "Exception Listener.");
            SaDebug.log(jmse.getMessage());
            return false;
        }
    }

    /**
     * This class is the exception listener used by the jms
     * connections that allows the bean to reconnect to the
     * messaging server in the event of an error.
     *
     * this applies to JMS connection and not application
     * errors
     */
    class MdbExceptionListener implements ExceptionListener {
        /**
         * The listener is bound to one connection. After a reconnect, a new listener is installed
         * on the new connection.
         */
        private Connection m_conn = null;

        /* following are obtained from the config file */
        private int m_fastRetryDelay = 60* 1000;  // 60 seconds, converted to ms
        /**
         * These defaults are overwritten by getConfigurationInfo in the constructor.
         */
        private int m_longRetryDelay = 300 * 1000;  // 5 min
        private int m_fastRetryAttempts = 5;
        /**
         * -1 means retry without limit.
         */
        private int m_maxRetryAttempts = -1;

        public MdbExceptionListener(Connection conn) {
            getConfigurationInfo();
            m_conn = conn;
        }

        private void getConfigurationInfo() {
            // The profile values are in seconds. For example, fastRetryDelay=60 gives 60 * 1000 =
            // 60000 ms.
            m_fastRetryDelay = (1000 * m_profile.
                getInt("mdb", "fastRetryDelay", 60));

            m_longRetryDelay = (1000 * m_profile.
                getInt("mdb", "longRetryDelay", 300));

            m_fastRetryAttempts = (m_profile.
                getInt("mdb", "fastRetryAttempts", 5));

            m_maxRetryAttempts = (m_profile.
                getInt("mdb", "maxRetryAttempts", -1));
        }

        public void onException(JMSException jmse) {

            SaDebug.log("\nAn error was detected with the Message Driven Bean connection.");
            SaDebug.log("The following Exception occurred: " + jmse);

            SaMessageEjbBean bean = null;
            List connBeans = null;
            int counter = 0;
            boolean success = false;

            if (m_conn == null) {
                SaDebug.log("MdbExceptionListener.onException: Connection is null!");
                SaDebug.log("Aborting reconnecting to JMS server.");
                return;
            }

            // Search through the map to find the current connection
            synchronized (m_connections) {
                // counter is post-incremented, so maxRetryAttempts=3 allows attempts numbered 1, 2
                // and 3 before the loop ends.
                while ((success == false) &&
                (counter++ < m_maxRetryAttempts || m_maxRetryAttempts == -1)) {
                    // Looked up by the failed connection on every attempt; updateListener is what
                    // re-keys the list after success.
                    connBeans = (List)m_connections.get(m_conn);

                    // A connection with no beans has nothing to redeploy, so recovery ends without
                    // retrying.
                    if ((connBeans == null) || (connBeans.size() < 1)) {
                        return;
                    }

                    for (int pos = 0; pos < connBeans.size(); pos++) {
                        bean = (SaMessageEjbBean)connBeans.get(pos);

                        if (bean == null) {
                            return;
                        }
                        // The failed connection is closed before redeploying, so its old
                        // consumers stop delivering. Errors are expected on a connection that is
                        // already broken.
                        try {
                            if (m_conn != null) {
                                m_conn.close();
                            }
                        } catch (JMSException e) {
                            // Ignore as this may be partially closed
                        }
                        SaMessageDrivenEjbDeploymentDescriptor dd =
                            bean.getDeploymentDescriptor();

                        if (dd == null) {
                            return;
                        }
                        SaDebug.log("Attempting to re-deploy bean: " +
                            dd.getEjbName());

                        // Only need to create the connection once for
                        // each pluggable JMS.
                        if (dd.isTopic()) {
                            if (pos == 0) {
                                resetTopicConnection(dd.getEjbName());
                            }

                            if (! processTopicMdb(bean)) {
                                success = false;
                                closeFailedConnection(bean);
                                resetTopicConnection(dd.getEjbName());
                                // The first failing bean ends this attempt. The next attempt
                                // starts again at pos 0 and clears the cache once more.
                                break;
                            } else {
                                success = true;
                            }
                        } else {
                            if (pos == 0) {
                                resetQueueConnection(dd.getEjbName());
                            }

                            if (! processQueueMdb(bean)) {
                                success = false;
                                closeFailedConnection(bean);
                                resetQueueConnection(dd.getEjbName());
                                break;
                            } else {
                                success = true;
                            }
                        }
                    } // end for
                    try {
                        // No sleep after the last allowed attempt. Sleeps use the fast delay while
                        // counter < fastRetryAttempts: with defaults, attempts 1 to 4 wait 60 s
                        // each, and later ones wait 300 s.
                        if ((success == false) &&
                            (((counter < m_maxRetryAttempts) ||
                                (m_maxRetryAttempts == -1)))) {
                            if (counter < m_fastRetryAttempts) {
                                m_connections.
                                    wait(Math.max(1, m_fastRetryDelay));
                            } else {
                                m_connections.
                                    wait(Math.max(1, m_longRetryDelay));
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current wait short; retrying goes on.
                        SaDebug.log("SaMdbServer.onException: Thread was interrupted.");
                    }
                } // end while loop

                // bean is the last one redeployed. All beans in the list now share its new
                // connection, so its connection is the new map key.
                if (success == true) {
                    updateListener(bean.getConnection(), connBeans);

                    // Start the new connection
                    if (! startJmsConnection(bean)) {
                        SaDebug.log("SaMdbServer.onException: " +
                            "Unable to start new connection.");
                    }
                } else {
                    SaDebug.log("Giving up on creating new MDB connection.");
                }
            } // synch m_connections
        } // onException

        /**
         * reset the m_queueConnections map
         */
        private void resetQueueConnection(String beanSection) {
            String pluggableSection = m_profile.getString(beanSection,
                "pluggableJMS", "default_pluggable_jms");

            synchronized (m_queueConnections) {
                if (m_queueConnections.containsKey(pluggableSection)) {
                   // Stores null instead of removing the key; getQueueConnection treats a null
                   // value as "create a new connection".
                   m_queueConnections.put(pluggableSection, null);
                } 
            }
        }

        /**
         * reset the m_topicConnections map
         */
        private void resetTopicConnection(String beanSection) {
            String pluggableSection = m_profile.getString(beanSection,
                "pluggableJMS", "default_pluggable_jms");

            synchronized (m_topicConnections) { 
                if (m_topicConnections.containsKey(pluggableSection)) {
                   m_topicConnections.put(pluggableSection, null);
                } 
            }
        }

        /**
         * Closes a connection created by a failed redeploy attempt.
         */
        private void closeFailedConnection(SaMessageEjbBean bean) {
            Connection conn = bean.getConnection();
            if ((conn != null) && (conn != m_conn)) {
                try {
                    conn.close();
                } catch (JMSException e) {
                    // Ignore as this may be partially closed
                }
            }
        }

        /**
         * Starts the bean's connection and registers a new
         * exception listener on it.
         *
         * @return false if the connection could not be started
         */
        private boolean startJmsConnection(SaMessageEjbBean bean) {
            try {
                // The connection is started before the listener is installed, so an error while
                // starting does not start another recovery.
                bean.getConnection().start();
            } catch (JMSException e) {
                SaDebug.log("Unable to start MDB Connection!");
                return false;
            }
            // Installs a listener for the new connection. That covers this connection, because
            // redeployment does not go through mapBeanToConnection.
            setExceptionListener(bean);
            return true;
        }

        /**
         * This function is called when a bean is reconnected and
         * it's mapped connection object needs to be updated with
         * the new connection.
         * i.e. - get the connection beans for the old connection,
         * remove the old connection (that failed and reconnected),
         * put it back into the map using the new connection.
         *
         * @param conn - newly created connection
         * @param connBeans - list of beans pre-mapped to new connection
         */
        private void updateListener(Connection conn, List connBeans) {
            // Reentrant: onException already holds this lock when it calls here.
            synchronized (m_connections) {
                // The failed connection's entry is removed so startAll and stopAll no longer touch
                // it.
                m_connections.remove(m_conn);
                m_connections.put(conn, connBeans);
            }
        }
    } // Exception Listener

    /**
     * Iterates through all the configured MDB beans and starts
     * receiving messages.
     *
     * It does this by going through all the connections
     * in the map and calling the start method.
     */
    public void startAll() {
        Connection conn;

        synchronized (m_connections) {
            if (m_connections == null) return;

            //traverse all the connection/bean structures and start the each
            // connection
            Iterator iter = m_connections.values().iterator();

            if (iter == null) {
                return;
            }

            while (iter.hasNext()) {
                List connBeans = (List)iter.next();
                if ((connBeans != null) && (connBeans.size() >= 1)) {
                    // Get the connection for this bean collection, as all
                    //  beans for this connection will be the same
                    conn = ((SaMessageEjbBean)connBeans.get(0)).
                        getConnection();
                    if (conn != null) {
                        try {
                            conn.start();
                        } catch (JMSException jmse) {
                            SaDebug.log(
                               "SaMdbServer.startAll: Failed to call " +
                               "start.  " + jmse);
                        }
                    }
                } // if connBeans
            } // while loop on iter
        }
    }

    /**
     * Iterates through all the configured MDB beans and stops
     * receiving messages.
     *
     * It does this by going through all the connections
     * in the map and calling the stop method.
     */
    public void stopAll() {
        Connection conn;

        synchronized (m_connections) {
            if (m_connections == null) return;

            //traverse all the connection/bean structures and stop the each
            // connection
            Iterator iter = m_connections.values().iterator();

            if (iter == null) {
                return;
            }

            while (iter.hasNext()) {
                List connBeans = (List)iter.next();
                if ((connBeans != null) && (connBeans.size() >= 1)) {
                    // Get the connection for this bean collection.
                    // All beans for this connection will be the same
                    conn = ((SaMessageEjbBean)connBeans.get(0)).getConnection();
                    if (conn != null) {
                        try {
                            conn.stop();
                        } catch (JMSException jmse) {
                            SaDebug.log(
                               "SaMdbServer.stopAll: Failed to call stop.  " +
                               jmse);
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegate to the SaEjbJndiContextManager to setup
     * the JNDI Environment.
     * 
     * This is called by the processMdb method when beans are deployed.
     * 
     */
    protected boolean setJndiContext(SaMessageDrivenEjbDeploymentDescriptor dd) {
        
        SaResult result = SaEjbJndiContextManager.
            setEjbBeanEnvironmentContext(dd);

        // A JNDI setup error stops the deployment of this bean only; processMdb returns without
        // creating it.
        if ( result.isError() ) {  // set job environment context failed
            SaDebug.
                log("SaMdbServer.setJndiContext:  error setting bean " +
                "JNDI context: " + result.getMessage());

            return false;
        }
        return true;
    }
}
