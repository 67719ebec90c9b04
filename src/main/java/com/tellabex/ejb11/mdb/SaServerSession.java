package com.tellabex.ejb11.mdb;

import TorreNo.SaDebug;

import javax.jms.JMSException;
import javax.jms.ServerSession;
import javax.jms.Session;

/**
 * ServerSession handed out by the pool to a ConnectionConsumer. The provider loads messages into
 * the session, then calls start.
 */
public class SaServerSession implements ServerSession {
    Session m_session;
    ServerSessionThread m_thread;

    public SaServerSession(Session session, ServerSessionThread thread) {
        m_session = session;
        m_thread = thread;
    }

    /** 
     * Return the server session's session.
     *  @exception JMSException if an error occurs
     */ 
    public Session getSession() throws JMSException {
        return m_session;
    }

    /** 
     * Cause the server session to begin processing its session with its server session thread.
     */ 
    public void start() {
        SaDebug.log("SaServerSession: start called.");
        // Delivery runs on the paired thread, not on the provider's calling thread.
        m_thread.execute();
    }
}
