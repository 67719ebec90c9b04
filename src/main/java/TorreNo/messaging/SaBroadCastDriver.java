/*
 * Sends subject-tagged text messages over UDP, either broadcast to configured addresses or
 * multicast to one group, and delivers received ones to listeners registered per subject. Each
 * outgoing message is split into numbered segments, each with a text header carrying send time,
 * sender identity, message number, segment position and subject, and each segment is sent a
 * configurable number of times with a pause before each send. Incoming packets are filtered (own
 * messages, unknown subjects) and passed to a message holder for reassembly. Only complete values
 * reach a notifier, which calls both the listeners of the parsed subject and those registered
 * under the empty subject. SaInitServerData should run before sending so that headers and
 * self-detection use the real host address and id.
 */
package TorreNo.messaging;

import TorreNo.SaAppBase;
import TorreNo.SaThreadPool;
import TorreNo.SaUnqueID;
import TorreNo.threads.SaThreadPoolManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every method that touches shared state is synchronized on the driver, so sending, receiving,
 * listener changes and configuration never overlap; a send holds the monitor through all its
 * sleeps.
 */
public class SaBroadCastDriver implements SaIMessageHandler {

    /**
     * Ends the millisecond timestamp at the start of a header; isSenderSelf locates the sender
     * identity just after it.
     */
    public static final char SEP_TIME = '/';

    /**
     * Ends the "host,pid" sender identity in the header.
     */
    public static final char SEP_ID = ';';

    /**
     * Ends the message number and so the per-message prefix built by getMessagePrefix.
     */
    public static final char SEP_MSGNUM = '|';

    /**
     * Separates the "segNo,numSegs" pair from the subject; SaGetSubjectFromMessage takes the
     * subject from the first one.
     */
    public static final char SEP_SEGNOS = ':';

    /**
     * Used twice in a header: between host address and pid, and between segment number and segment
     * count.
     */
    public static final char SEP_PIECES = ',';

    /**
     * Ends the header; subjects have it replaced by a space so a subject cannot end the header
     * early.
     */
    public static final char SEP_SUBJECT = '\n';

    protected Vector m_subnetMasks;

    /**
     * Port used both to send broadcasts and to listen for them; setPort keeps it within 1..65534.
     */
    protected int m_port;

    protected boolean m_inited;

    /**
     * Starts at 1 and is incremented once per message by getMessagePrefix, so all segments of one
     * message share the number.
     */
    protected int m_messageNumber;

    /**
     * Host address of the local host, set once by SaInitServerData; with m_serverPid it forms the
     * "host,pid" identity written into each header.
     */
    protected String m_serverId;

    protected String m_serverPid;

    /**
     * Default number of copies per packet used by the overloads that take no confidence;
     * setConfidence keeps it within 1..m_maxConfidence.
     */
    protected int m_confidence;

    /**
     * Upper bound that setMaxConfidence applies to m_maxConfidence.
     */
    protected int m_maxMaxConfidence;

    /**
     * Upper bound that setConfidence applies to m_confidence.
     */
    protected int m_maxConfidence;

    protected boolean m_reliable;

    /**
     * When true, SaProcessMessage drops packets whose header identity equals this driver's.
     */
    protected boolean m_ignoreSelf;

    // 4k buffer
    protected int m_udpBufSize;

    // 32k buffer
    protected int m_maxUdpBufSize;

    // 4k
    protected int m_minUdpBufSize;

    // 4+6+139=149
    protected int headerSize;

    /**
     * The listening server for multicast; non-null only while SaListenForMulti has succeeded and
     * SaStopMulti has not cleared it.
     */
    protected SaMessageServer m_multiServer;

    /**
     * The listening server for broadcast; non-null while listening, which makes
     * SaListenForBroadCast return early.
     */
    protected SaMessageServer m_broadcastServer;

    /**
     * Maps subject strings to Vectors of listeners; null until the first add and again after
     * SaClearMultiListeners.
     */
    protected Hashtable m_multiSubjectListeners;

    protected Hashtable m_broadcastSubjectListeners;

    /**
     * When true, SaProcessMessage hands the notifier a thread pool, taking the global pool if none
     * was set.
     */
    protected boolean m_usePoolManager;

    protected SaThreadPool m_poolManager;

    /**
     * Cached result of resolving m_broadcastListenAddrStr, or an address set directly; null makes
     * SaListenForBroadCast use the local host.
     */
    protected InetAddress m_broadcastListenAddr;

    protected String m_broadcastListenAddrStr;

    /**
     * Passed to the notifier on every delivery.
     */
    protected boolean m_notifySynch;

    /**
     * Minimum time between prunes and also the age cutoff for held fragments; setCleanupInterval
     * keeps it within 60000..3600000 ms.
     */
    protected long m_cleanupTime;

    protected long m_minCleanupTime;

    protected long m_maxCleanupTime;

    /**
     * Time of the last prune; 0 means the first received message triggers one.
     */
    protected long m_lastCleanupTime;

    /**
     * Holds partial messages until all segments arrive; created on first use and replaced by a
     * fresh one when its prune call returns true.
     */
    protected SaMessageHolder m_msgHolder;

    /**
     * time to sleep between message transmits
     */
    protected long m_wait;

    /**
     * Upper bound that setWaitTime applies to m_wait.
     */
    protected long m_maxWait;

    /**
     * the port to listen and send on
     */
    protected int m_multiPort;

    /**
     * the address used for this object inet address
     */
    protected InetAddress m_multiAddr;

    /**
     * used to set the address if null. required
     */
    protected String m_multiAddressStr;

    /**
     * number of hops to use for multi casts
     */
    protected int m_ttl;

    /**
     * Upper bound that setMultiTTL applies to m_ttl; 100 still fits the byte cast used when
     * sending.
     */
    protected int m_maxTTL;

    /**
     * interface multicasts are sent and received on (null: the system's default), e.g. 127.0.0.1
     */
    protected InetAddress m_multiInterface;

    /**
     * Defaults give 4096-byte packets with 4096 - 149 = 3947 characters of message each, one copy
     * per packet, a 50 ms pause before each send and a five-minute cleanup interval.
     */
    public SaBroadCastDriver() {
        m_subnetMasks = new Vector();
        m_port = 5002;
        m_inited = false;
        m_messageNumber = 1;
        m_serverId = null;
        m_serverPid = null;
        m_confidence = 1;
        m_maxMaxConfidence = 20;
        m_maxConfidence = 6;
        m_reliable = true;
        m_ignoreSelf = true;
        m_udpBufSize = 4096;
        m_maxUdpBufSize = 32768;
        m_minUdpBufSize = 4096;
        headerSize = 149; // 4+6+139
        m_multiPort = 5001;
        m_multiAddr = null;
        m_multiAddressStr = "224.2.76.25";
        m_ttl = 10;
        m_maxTTL = 100;
        m_multiServer = null;
        m_broadcastServer = null;
        m_multiSubjectListeners = null;
        m_broadcastSubjectListeners = null;
        m_usePoolManager = false;
        m_poolManager = null;
        m_broadcastListenAddr = null;
        m_broadcastListenAddrStr = null;
        m_notifySynch = false;
        m_cleanupTime = 300000;
        m_minCleanupTime = 60000;
        m_maxCleanupTime = 3600000;
        m_lastCleanupTime = 0;
        m_msgHolder = null;
        m_wait = 50;
        m_maxWait = 500;
    }

    /**
     * Registers a listener for broadcast messages with this subject; the empty subject registers
     * for every broadcast. Adding the same listener twice keeps one entry and still returns true;
     * only null arguments return false.
     */
    public synchronized boolean SaAddBroadcastListener(String subject, SaIMessageListener listener) {
        if (listener == null) {
            return false;
        }
        if (subject == null) {
            return false;
        }
        if (m_broadcastSubjectListeners == null) {
            m_broadcastSubjectListeners = new Hashtable();
        }
        Object ob = m_broadcastSubjectListeners.get(subject);
        Vector vec = null;
        if (ob != null) {
            if (ob instanceof Vector) {
                vec = (Vector) ob;
            }
        }
        if (vec == null) {
            vec = new Vector();
            m_broadcastSubjectListeners.put(subject, vec);
        }
        if (vec.contains(listener)) {
            return true;
        }
        vec.addElement(listener);
        return true;
    }

    /**
     * Same as SaAddBroadcastListener for the multicast map; the empty subject registers for every
     * multicast message.
     */
    public synchronized boolean SaAddMultiListener(String subject, SaIMessageListener listener) {
        if (listener == null) {
            return false;
        }
        if (subject == null) {
            return false;
        }
        if (m_multiSubjectListeners == null) {
            m_multiSubjectListeners = new Hashtable();
        }
        Object ob = m_multiSubjectListeners.get(subject);
        Vector vec = null;
        if (ob != null) {
            if (ob instanceof Vector) {
                vec = (Vector) ob;
            }
        }
        if (vec == null) {
            vec = new Vector();
            m_multiSubjectListeners.put(subject, vec);
        }
        if (vec.contains(listener)) {
            return true;
        }
        vec.addElement(listener);
        return true;
    }

    /**
     * Adds a destination address for broadcasts; a null address returns false, and a duplicate
     * found by InetAddress.equals is not added again but counts as success.
     */
    public synchronized boolean SaAddSubnet(InetAddress addr) {
        if (addr == null) {
            return false;
        }
        if (m_subnetMasks == null) {
            m_subnetMasks = new Vector();
        }
        int size = m_subnetMasks.size();
        for (int i = 0; i < size; i++) {
            Object ob = m_subnetMasks.elementAt(i);
            if (ob == null) {
                continue;
            }
            if (!(ob instanceof InetAddress)) {
                continue;
            }
            InetAddress ia = (InetAddress) ob;
            if (ia.equals(addr)) {
                // dup add, treat as success
                return true;
            }
        }
        m_subnetMasks.addElement(addr);
        return true;
    }

    /**
     * Broadcasts with the default confidence m_confidence.
     */
    public synchronized boolean SaBroadCastMessage(String subject, String msg) {
        return SaSendMessage(subject, msg, false, m_confidence);
    }

    public synchronized boolean SaBroadCastMessage(String subject, String msg, int confidence) {
        return SaSendMessage(subject, msg, false, confidence);
    }

    /**
     * Drops the whole map; the next add creates a new one, and until then lookups return null.
     */
    public synchronized boolean SaClearBroadcastListeners() {
        m_broadcastSubjectListeners = null;
        return true;
    }

    public synchronized boolean SaClearMultiListeners() {
        m_multiSubjectListeners = null;
        return true;
    }

    /**
     * Replaces the list with an empty one, so later broadcasts go to 255.255.255.255.
     */
    public synchronized boolean SaClearSubnets() {
        m_subnetMasks = new Vector();
        return true;
    }

    /**
     * Resolves a host name or literal address, returning null instead of throwing on failure.
     */
    public static InetAddress SaGetAddressFromString(String addr) {
        try {
            return InetAddress.getByName(addr);

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns a clone so callers can iterate while listeners are added or removed; null when the
     * subject has none or no map exists.
     */
    public synchronized Vector SaGetAllBroadcastListeners(String subject) {
        if (subject == null) {
            return null;
        }
        if (m_broadcastSubjectListeners == null) {
            return null;
        }
        Object ob = m_broadcastSubjectListeners.get(subject);
        Vector vec = null;
        if (ob != null) {
            if (ob instanceof Vector) {
                vec = (Vector) ob;
            }
        }
        if (vec == null) {
            return null;
        }
        return (Vector) vec.clone();
    }

    /**
     * Collects the subject keys into a new Vector; null when no map exists, empty when the map is
     * empty.
     */
    public synchronized Vector SaGetAllBroadcastSubjects() {
        if (m_broadcastSubjectListeners == null) {
            return null;
        }
        Vector vec = new Vector();
        Enumeration keys = m_broadcastSubjectListeners.keys();
        if (keys == null) {
            return null;
        }
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (key == null) {
                continue;
            }
            if (!(key instanceof String)) {
                continue;
            }
            vec.addElement((String) key);
        }
        return vec;
    }

    public synchronized Vector SaGetAllMultiListeners(String subject) {
        if (subject == null) {
            return null;
        }
        if (m_multiSubjectListeners == null) {
            return null;
        }
        Object ob = m_multiSubjectListeners.get(subject);
        Vector vec = null;
        if (ob != null) {
            if (ob instanceof Vector) {
                vec = (Vector) ob;
            }
        }
        if (vec == null) {
            return null;
        }
        return (Vector) vec.clone();
    }

    public synchronized Vector SaGetAllMultiSubjects() {
        if (m_multiSubjectListeners == null) {
            return null;
        }
        Vector vec = new Vector();
        Enumeration keys = m_multiSubjectListeners.keys();
        if (keys == null) {
            return null;
        }
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (key == null) {
                continue;
            }
            if (!(key instanceof String)) {
                continue;
            }
            vec.addElement((String) key);
        }
        return vec;
    }

    /**
     * Prepares a subject for a header: one longer than 64 characters keeps only its first 63, and
     * each '\n' becomes a space, so the subject cannot end the header early.
     */
    public String SaGetContrainedSubject(String subject) {
        if (subject == null) {
            return null;
        }
        int len = subject.length();
        if (len > 64) {
            subject = subject.substring(0, 63);
        }
        subject = subject.replace(SEP_SUBJECT, ' ');
        return subject;
    }

    /**
     * Resolves m_multiAddressStr once and caches it; a failed lookup leaves m_multiAddr null, so
     * the next call tries again.
     */
    protected synchronized InetAddress SaGetMultiInetAddress() {
        if (m_multiAddr != null) {
            return m_multiAddr;
        }
        if (m_multiAddressStr == null) {
            return null;
        }
        try {
            InetAddress ia = InetAddress.getByName(m_multiAddressStr);
            m_multiAddr = ia;

        } catch (Exception e) {
        }
        return m_multiAddr;
    }

    /**
     * Builds one datagram for segment segNo (counted from 1) of numSegs. The text is the prefix,
     * "segNo,numSegs:subject\n" and then this segment's slice of msg. Any exception yields null.
     */
    protected DatagramPacket SaGetPacket(String prefix, String subject, int segNo, int numSegs, String msg,
            int udpBufSize, int headerSize) {

        try {

            StringBuffer sb = new StringBuffer();
            sb.append(prefix);
            sb.append(String.valueOf(segNo));
            sb.append(SEP_PIECES);
            sb.append(String.valueOf(numSegs));
            sb.append(SEP_SEGNOS);
            sb.append(subject);
            sb.append(SEP_SUBJECT);
            // Characters of message per packet; with 4096 and 149 that is 3947.
            int clen = udpBufSize - headerSize;
            // Segment 2 of a 5000-character message starts at 3947 and, clipped below, ends at
            // 5000.
            int offset = (segNo - 1) * clen;
            int stop = offset + clen;
            int mlen = msg.length();
            String val = null;
            // A segment past the message end, such as the one for an empty message, carries the
            // header alone.
            if (offset >= mlen) {
                val = sb.toString();
            } else {
                if (stop > mlen) {
                    stop = mlen;
                }
                String sub = msg.substring(offset, stop);
                sb.append(sub);
                val = sb.toString();
            }
            // Encoded with the platform default charset, so the datagram length is the byte length
            // of the whole text.
            byte[] buf = val.getBytes();
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            return dp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the text between the first ':' and the first '\n'. The newline must sit at index
     * 1..headerSize-1 and the colon at index 1 or more, not after it; otherwise null.
     */
    protected String SaGetSubjectFromMessage(String msg) {
        if (msg == null) {
            return null;
        }
        int epos = -1;
        epos = msg.indexOf(SEP_SUBJECT);
        if (epos < 1 || epos >= headerSize) {
            return null;
        }
        int spos = -1;
        spos = msg.indexOf(SEP_SEGNOS);
        if (spos < 1 || spos > epos) {
            return null;
        }
        return msg.substring(spos + 1, epos);
    }

    /**
     * Returns a clone so callers cannot change the destination list.
     */
    public synchronized Vector SaGetSubnets() {
        Vector vec = (Vector) m_subnetMasks.clone();
        return vec;
    }

    /**
     * Sets the sender identity once: host address of the local host plus a unique id as pid. An
     * exception leaves one or both null, but the driver is still marked inited, so later calls do
     * not retry.
     */
    public synchronized boolean SaInitServerData() {
        if (m_inited) {
            return true;
        }
        try {
            InetAddress addr = InetAddress.getLocalHost();
            m_serverId = addr.getHostAddress();
            long cookie = SaUnqueID.SaGetUniqueID();
            m_serverPid = String.valueOf(cookie);
        } catch (Exception e) {
        }
        m_inited = true;
        return true;
    }

    /**
     * Starts a broadcast listener on m_port unless one is running; returns false if SaListen
     * reports failure or throws, leaving no server stored.
     */
    public synchronized boolean SaListenForBroadCast() {
        if (m_broadcastServer != null) {
            return true;
        }
        boolean flag = false;
        try {
            SaMessageServer server = new SaMessageServer();
            InetAddress sessAddr = null;
            // An address that cannot be resolved also gives null here and falls back to the local
            // host.
            sessAddr = getBroadCastListenerAddress();
            if (sessAddr == null) {
                sessAddr = InetAddress.getLocalHost();
            }
            flag = server.SaListen(sessAddr, m_port, false, this);
            if (flag) {
                m_broadcastServer = server;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Starts a multicast listener on the group address and m_multiPort unless one is running; the
     * third argument of SaListen is true here and false in SaListenForBroadCast.
     */
    public synchronized boolean SaListenForMulti() {
        if (m_multiServer != null) {
            return true;
        }
        boolean flag = false;
        try {
            SaMessageServer server = new SaMessageServer();
            InetAddress sessAddr = SaGetMultiInetAddress();
            // A null interface is passed through as well, as the field comment describes for the
            // system default.
            server.setInterface(m_multiInterface);
            flag = server.SaListen(sessAddr, m_multiPort, true, this);
            if (flag) {
                m_multiServer = server;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public synchronized boolean SaMultiCastMessage(String subject, String msg) {
        return SaSendMessage(subject, msg, true, m_confidence);
    }

    public synchronized boolean SaMultiCastMessage(String subject, String msg, int confidence) {
        return SaSendMessage(subject, msg, true, confidence);
    }

    /**
     * Prunes old fragments if due, then lets the holder take this packet; its result is the full
     * value, or null while the message is incomplete.
     */
    protected synchronized String SaProcessFragment(String msg, long now) {
        if (msg == null) {
            return null;
        }
        SaPrune(now);
        if (m_msgHolder == null) {
            m_msgHolder = new SaMessageHolder();
        }
        return m_msgHolder.SaProcessFragment(msg, now);
    }

    /**
     * Handles one received packet: drops own packets, finds listeners, reassembles and notifies.
     * Returns true only when a value was handed to the notifier.
     */
    public synchronized boolean SaProcessMessage(String msg, boolean multi) {
        int numListens = 0;
        String subject = "";
        Vector noSubjectListeners = null;
        Vector subjectListeners = null;
        SaMessageContext ctx = null;
        // The identity is read from the header, so this only works after SaInitServerData has set
        // both parts.
        if (m_ignoreSelf) {
            boolean flag = isSenderSelf(msg);
            if (flag) {
                return false;
            }
        }
        // Listeners under the empty subject are looked up before parsing, so they receive every
        // message of this kind.
        if (multi) {
            noSubjectListeners = SaGetAllMultiListeners(subject);
        } else {
            noSubjectListeners = SaGetAllBroadcastListeners(subject);
        }
        // A packet whose header cannot be parsed is dropped here.
        subject = SaGetSubjectFromMessage(msg);
        if (subject == null) {
            return false;
        }
        if (!subject.equals("")) {
            if (multi) {
                subjectListeners = SaGetAllMultiListeners(subject);
            } else {
                subjectListeners = SaGetAllBroadcastListeners(subject);
            }
        }
        // The check comes before SaProcessFragment, so segments of subjects with no listener are
        // never stored.
        if (subjectListeners == null && noSubjectListeners == null) {
            return false;
        }
        // The same timestamp drives pruning and fragment handling.
        long now = System.currentTimeMillis();
        String value = SaProcessFragment(msg, now);
        if (value == null) {
            return false;
        }
        ctx = new SaMessageContext();
        if (multi) {
            ctx.setPort(m_multiPort);
            ctx.setMulti(true);
        } else {
            ctx.setPort(m_port);
            ctx.setMulti(false);
        }
        ctx.setBroadCastDriver(this);
        String msgCtx = null;
        // The context keeps the whole header up to and including the first '\n', e.g.
        // "T/host,pid;7|1,2:news\n" where T is the send time.
        int pos = msg.indexOf(SEP_SUBJECT);
        if (pos > 0) {
            msgCtx = msg.substring(0, pos + 1);
        }
        ctx.setMsgCtx(msgCtx);
        // A new notifier per message; with m_notifySynch false the notifier decides how listeners
        // are called, on the pool if one is set.
        SaMessageNotifier notify = new SaMessageNotifier();
        if (m_usePoolManager) {
            if (m_poolManager == null) {
                m_poolManager = SaThreadPoolManager.getGlobalThreadPool();
            }
            notify.setThreadPool(m_poolManager);
        }
        notify.SaNotify(subjectListeners, noSubjectListeners, value, ctx, m_notifySynch);
        return true;
    }

    /**
     * Runs at most once per m_cleanupTime. With 300000 ms, a call at 1000000 passes cutoff 700000
     * to the holder, and the next prune waits until 1300000. Always returns true.
     */
    public synchronized boolean SaPrune(long now) {
        if (now < m_lastCleanupTime + m_cleanupTime) {
            return true;
        }
        // Fragments older than one cleanup interval are the ones the holder is asked to drop.
        long before = now - m_cleanupTime;
        m_lastCleanupTime = now;
        if (m_msgHolder == null) {
            return true;
        }
        // A true result discards the holder and all its fragments in favor of a new empty one.
        if (m_msgHolder.SaPrune(before)) {
            m_msgHolder = new SaMessageHolder();
        }
        return true;
    }

    /**
     * Removes every listener of the subject; a missing map counts as success, a null subject does
     * not.
     */
    public synchronized boolean SaRemoveAllBroadcastListeners(String subject) {
        if (subject == null) {
            return false;
        }
        if (m_broadcastSubjectListeners == null) {
            return true;
        }
        m_broadcastSubjectListeners.remove(subject);
        return true;
    }

    public synchronized boolean SaRemoveAllMultiListeners(String subject) {
        if (subject == null) {
            return false;
        }
        if (m_multiSubjectListeners == null) {
            return true;
        }
        m_multiSubjectListeners.remove(subject);
        return true;
    }

    /**
     * Removes one listener; a missing map, subject or listener entry still returns true, and only
     * null arguments return false. The subject stays in the map even when its Vector becomes
     * empty.
     */
    public synchronized boolean SaRemoveBroadcastListener(String subject, SaIMessageListener listener) {
        if (listener == null) {
            return false;
        }
        if (subject == null) {
            return false;
        }
        if (m_broadcastSubjectListeners == null) {
            return true;
        }
        Object ob = m_broadcastSubjectListeners.get(subject);
        Vector vec = null;
        if (ob != null) {
            if (ob instanceof Vector) {
                vec = (Vector) ob;
            }
        }
        if (vec == null) {
            return true;
        }
        vec.removeElement(listener);
        return true;
    }

    public synchronized boolean SaRemoveMultiListener(String subject, SaIMessageListener listener) {
        if (listener == null) {
            return false;
        }
        if (subject == null) {
            return false;
        }
        if (m_multiSubjectListeners == null) {
            return true;
        }
        Object ob = m_multiSubjectListeners.get(subject);
        Vector vec = null;
        if (ob != null) {
            if (ob instanceof Vector) {
                vec = (Vector) ob;
            }
        }
        if (vec == null) {
            return true;
        }
        vec.removeElement(listener);
        return true;
    }

    /**
     * Removes the first address equal to addr and returns true; false when it is absent or null.
     */
    public synchronized boolean SaRemoveSubnet(InetAddress addr) {
        if (addr == null) {
            return false;
        }
        if (m_subnetMasks == null) {
            return false;
        }
        int size = m_subnetMasks.size();
        for (int i = 0; i < size; i++) {
            Object ob = m_subnetMasks.elementAt(i);
            if (ob == null) {
                continue;
            }
            if (!(ob instanceof InetAddress)) {
                continue;
            }
            InetAddress ia = (InetAddress) ob;
            if (ia.equals(addr)) {
                m_subnetMasks.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends msg under subject as ceil-like (length / chunk) + 1 segments, each sent confidence
     * times to the group or to every broadcast destination. Returns false on null arguments or any
     * failure, closing the socket in both cases.
     */
    public synchronized boolean SaSendMessage(String subject, String msg, boolean multi, int confidence) {
        int timesToSend = 1;
        // The clamp to 1..6 is independent of m_maxConfidence, so a configured confidence above 6
        // still sends six copies.
        if (confidence < 1) {
            confidence = 1;
        }
        if (confidence > 6) {
            confidence = 6;
        }
        timesToSend = confidence;
        if (subject == null) {
            return false;
        }
        if (msg == null) {
            return false;
        }
        // The subject is shortened before the header is built, which keeps the header within
        // headerSize.
        subject = SaGetContrainedSubject(subject);
        int mLen = msg.length();
        // With the 3947-character chunk, 100 characters give 1 segment and exactly 3947 give 2,
        // the second holding only the header.
        int numBuffers = (mLen / (m_udpBufSize - headerSize)) + 1;
        // Called once per message, so all segments share one timestamp and message number.
        String prefix = getMessagePrefix();
        DatagramSocket ds = null;
        try {
            DatagramPacket dp = null;
            // A fresh socket per message, bound to an ephemeral port and closed before returning.
            if (multi) {
                ds = new MulticastSocket();
                if (m_multiInterface != null) {
                    ((MulticastSocket) ds).setInterface(m_multiInterface);
                }
            } else {
                ds = new DatagramSocket();
            }
            // Each iteration sends one segment; the packet object is reused for every destination
            // and copy.
            for (int s = 0; s < numBuffers; s++) {
                dp = SaGetPacket(prefix, subject, s + 1, numBuffers, msg, m_udpBufSize, headerSize);
                if (dp == null) {
                    System.err.println("BAD");
                    ds.close();
                    return false;
                }
                // Multicast copies go to the resolved group and m_multiPort with m_ttl as hop
                // limit; if the group cannot be resolved, the address set is null and the send
                // throws, ending in false.
                if (multi) {
                    InetAddress sessAddr = SaGetMultiInetAddress();
                    dp.setAddress(sessAddr);
                    dp.setPort(m_multiPort);
                    for (int j = 0; j < timesToSend; j++) {
                        try {
                            Thread.sleep(m_wait);
                        } catch (Exception e) {
                        } // just wait
                        ((MulticastSocket) ds).send(dp, (byte) m_ttl);
                    }
                } else {
                    int size = 0;
                    if (m_subnetMasks != null) {
                        size = m_subnetMasks.size();
                    }
                    // No configured destinations: each copy goes to the limited broadcast address
                    // on m_port.
                    if (size < 1) {
                        InetAddress sessAddr = InetAddress.getByName("255.255.255.255");
                        dp.setAddress(sessAddr);
                        dp.setPort(m_port);
                        for (int j = 0; j < timesToSend; j++) {
                            try {
                                Thread.sleep(m_wait);
                            } catch (Exception e) {
                            } // just wait
                            ds.send(dp);
                        }
                        // Skips the per-destination loop, which has nothing to send to.
                        continue;
                    }
                    // Every copy goes to every destination, each preceded by the pause. Example: 3
                    // segments, confidence 6 and 2 destinations give 36 sends and at least 1.8 s
                    // of sleeping at 50 ms, all while holding the driver's monitor.
                    for (int t = 0; t < size; t++) {
                        Object ob = m_subnetMasks.elementAt(t);
                        if (ob == null) {
                            continue;
                        }
                        if (!(ob instanceof InetAddress)) {
                            continue;
                        }
                        InetAddress ia = (InetAddress) ob;
                        dp.setAddress(ia);
                        dp.setPort(m_port);
                        for (int j = 0; j < timesToSend; j++) {
                            try {
                                Thread.sleep(m_wait);
                            } catch (Exception e) {
                            } // just wait
                            ds.send(dp);
                        }
                    }
                }
            }
            // Normal end: all segments were sent.
            ds.close();
            return true;
        } catch (Exception e) {
            // Closes the socket on failure; the result is false either way.
            if (ds != null) {
                try {
                    ds.close();
                } catch (Exception e2) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Stops the broadcast listener; returns true if none is running. The field is cleared only
     * when SaStop returns normally, so after an exception the old server stays stored and the
     * result is false.
     */
    public synchronized boolean SaStopBroadCast() {
        if (m_broadcastServer == null) {
            return true;
        }
        boolean flag = false;
        try {
            // The server's own result is returned even though the field is cleared whatever it
            // was.
            flag = m_broadcastServer.SaStop();
            m_broadcastServer = null;
        } catch (Exception e) {
        }
        return flag;
    }

    public synchronized boolean SaStopMulti() {
        if (m_multiServer == null) {
            return true;
        }
        boolean flag = false;
        try {
            flag = m_multiServer.SaStop();
            m_multiServer = null;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Resolves m_broadcastListenAddrStr lazily and caches it; a failed lookup leaves null, so the
     * next call retries.
     */
    public synchronized InetAddress getBroadCastListenerAddress() {
        if (m_broadcastListenAddr != null) {
            return m_broadcastListenAddr;
        }
        if (m_broadcastListenAddrStr == null) {
            return null;
        }
        try {
            m_broadcastListenAddr = InetAddress.getByName(m_broadcastListenAddrStr);
        } catch (Exception e) {
        }
        return m_broadcastListenAddr;

    }

    /**
     * Returns the configured string, not the resolved address.
     */
    public synchronized String getBroadCastListenerStrAddress() {
        return m_broadcastListenAddrStr;
    }

    public synchronized int getBufferSize() {
        return m_udpBufSize;
    }

    public synchronized long getCleanupInterval() {
        return m_cleanupTime;
    }

    public synchronized int getConfidence() {
        return m_confidence;
    }

    public synchronized boolean getIgnoreSelf() {
        return m_ignoreSelf;
    }

    public synchronized int getMaxBufferSize() {
        return m_maxUdpBufSize;
    }

    public synchronized long getMaxCleanupInterval() {
        return m_maxCleanupTime;
    }

    public synchronized int getMaxConfidence() {
        return m_maxConfidence;
    }

    public synchronized int getMaxMaxConfidence() {
        return m_maxMaxConfidence;
    }

    public synchronized int getMaxMultiTTL() {
        return m_maxTTL;
    }

    public synchronized long getMaxWaitTime() {
        return m_maxWait;
    }

    /**
     * Builds "T/host,pid;n|", where T is the current time in ms and n the message number, then
     * advances the counter. Before SaInitServerData both identity parts appear as "null".
     */
    protected synchronized String getMessagePrefix() {

        StringBuffer sb = new StringBuffer();
        long t = System.currentTimeMillis();
        sb.append(String.valueOf(t));
        sb.append(SEP_TIME);
        sb.append(m_serverId);
        sb.append(SEP_PIECES);
        sb.append(m_serverPid);
        sb.append(SEP_ID);
        sb.append(String.valueOf(m_messageNumber));
        // Incremented here so each message, not each segment, gets a new number.
        m_messageNumber++;
        sb.append(SEP_MSGNUM);

        return sb.toString();
    }

    public synchronized int getMinBufferSize() {
        return m_minUdpBufSize;
    }

    public synchronized long getMinCleanupInterval() {
        return m_minCleanupTime;
    }

    /**
     * Same lazy resolution and cache as SaGetMultiInetAddress, exposed publicly.
     */
    public synchronized InetAddress getMultiAddress() {
        if (m_multiAddr != null) {
            return m_multiAddr;
        }
        if (m_multiAddressStr == null) {
            return null;
        }
        try {
            m_multiAddr = InetAddress.getByName(m_multiAddressStr);

        } catch (Exception e) {
        }
        return m_multiAddr;
    }

    public synchronized int getMultiPort() {
        return m_multiPort;
    }

    public synchronized String getMultiStrAddress() {
        return m_multiAddressStr;
    }

    public synchronized int getMultiTTL() {
        return m_ttl;
    }

    public synchronized SaThreadPool getPoolManager() {
        return m_poolManager;
    }

    public synchronized int getPort() {
        return m_port;
    }

    public synchronized boolean getSyncNotify() {
        return m_notifySynch;
    }

    public synchronized boolean getUsePoolManager() {
        return m_usePoolManager;
    }

    public synchronized long getWaitTime() {
        return m_wait;
    }

    /**
     * Reads the text between the first '/' and the first ';' and compares it with "host,pid". The
     * '/' must be at index 1..30. Returns false when this driver has no identity yet or the header
     * does not match that shape.
     */
    public boolean isSenderSelf(String msg) {
        if (msg == null) {
            return false;
        }
        if (m_serverId == null || m_serverPid == null) {
            return false;
        }
        int spos = -1;
        spos = msg.indexOf(SEP_TIME);
        // A millisecond timestamp is 13 digits, well inside this window.
        if (spos < 1 || spos > 30) {
            return false;
        }
        int epos = -1;
        epos = msg.indexOf(SEP_ID);
        if (epos <= spos) {
            return false;
        }
        // Built the same way as the identity part of getMessagePrefix, so a header from this
        // driver matches exactly.
        String me = new StringBuffer(m_serverId).append(SEP_PIECES).append(m_serverPid).toString();
        String serverId = msg.substring(spos + 1, epos);
        if (me.equals(serverId)) {
            return true;
        }
        return false;
    }

    /**
     * Manual exercise of the sender: sets destination addresses, sends a series of broadcasts,
     * including empty subject and empty message cases and a subject over 64 characters, prints a
     * file length, and exits if the last send succeeded.
     */
    public static void main(String[] args) {
        int conf = 1;

        SaBroadCastDriver dr = new SaBroadCastDriver();

        // the broadcast addresses to send to: the arguments, else the two subnets of old
        String[] subnets = args.length > 0 ? args : new String[] { "10.200.255.255", "10.203.255.255" };
        // An address that cannot be resolved is passed as null and rejected by SaAddSubnet.
        for (int i = 0; i < subnets.length; i++) {
            dr.SaAddSubnet(SaBroadCastDriver.SaGetAddressFromString(subnets[i]));
        }
        // Sets the identity before any send so headers carry real values.
        dr.SaInitServerData();
        boolean flag = false;
        // Thirty messages with subjects "TOPIC0" to "TOPIC29" and the default of one copy.
        for (int t = 0; t < 30; t++) {
            flag = dr.SaSendMessage(new StringBuffer("TOPIC").append(t).toString(),
                    "Message of the day from dana", false, conf);
        }
        // Empty subject: the header is "...|1,1:\n" followed by the text.
        flag = dr.SaBroadCastMessage("", "hello");
        flag = dr.SaBroadCastMessage("sub", ""); // empty
        flag = dr.SaBroadCastMessage("", ""); // empty
        // Only the length of the read text is used, printed below.
        String code = SaAppBase.SaReadFileToString(null,
                "D:\\inetpub\\wwwroot\\saclasses\\TorreNo\\SaAppBase.java");
        System.err.println(new StringBuffer("LEN=").append(code.length()).toString());
        for (int t = 0; t < 6; t++) {
            flag = dr.SaBroadCastMessage("1", "1", conf);
            flag = dr.SaSendMessage(
                    "1234567890123456789012345678901234567890123456789012345678901234567890",
                    "code", false, conf);
            flag = dr.SaBroadCastMessage("2", "12", conf);
        }

        // Only the result of the last send decides whether the raw test below runs.
        if (flag) {
            System.err.println("HERE");
            System.exit(0);
        }

        // Raw datagram test without the driver's header, sent to the limited broadcast address on
        // port 5002.
        try {
            String msg = "Hello everyone!";
            DatagramSocket ms = new DatagramSocket();
            InetAddress sessAddr = InetAddress.getByName("255.255.255.255");
            byte[] buf = msg.getBytes();
            System.err.println(new StringBuffer("SIZE=").append(buf.length).toString());
            for (int t = 0; t < 100; t++) {
                DatagramPacket dp = new DatagramPacket(buf, buf.length, sessAddr, 5002);
                ms.send(dp);
                System.err.println("SLEEPING");
                Thread.sleep(5000);
                // Sends at t = 0..3 and breaks after the fourth sleep, so four packets go out over
                // about 20 seconds.
                if (t >= 3)
                    break;
                System.err.println("WAKING");

            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Setting an address directly takes precedence, since the string is only resolved while this
     * field is null.
     */
    public synchronized void setBroadCastListenerAddress(InetAddress addr) {
        m_broadcastListenAddr = addr;
    }

    /**
     * Clears the cached address so the next lookup resolves the new string.
     */
    public synchronized void setBroadCastListenerStrAddress(String addr) {
        m_broadcastListenAddr = null;
        m_broadcastListenAddrStr = addr;
    }

    /**
     * Clamped to 4096..32768, so the message chunk per packet ranges from 3947 to 32619
     * characters.
     */
    public synchronized void setBufferSize(int size) {
        if (size < m_minUdpBufSize) {
            size = m_minUdpBufSize;
        }
        if (size > m_maxUdpBufSize) {
            size = m_maxUdpBufSize;
        }
        m_udpBufSize = size;
    }

    /**
     * Clamped to 60000..3600000 ms, one minute to one hour.
     */
    public synchronized void setCleanupInterval(long t) {
        if (t < m_minCleanupTime) {
            t = m_minCleanupTime;
        }
        if (t > m_maxCleanupTime) {
            t = m_maxCleanupTime;
        }
        m_cleanupTime = t;
    }

    /**
     * Clamped to 1..m_maxConfidence, 6 by default.
     */
    public synchronized void setConfidence(int conf) {
        if (conf < 1) {
            conf = 1;
        }
        if (conf > m_maxConfidence) {
            conf = m_maxConfidence;
        }
        m_confidence = conf;
    }

    public synchronized void setIgnoreSelf(boolean ignoreSelf) {
        m_ignoreSelf = ignoreSelf;
    }

    /**
     * Clamped to 1..m_maxMaxConfidence, 20 by default; lowering it does not reduce an m_confidence
     * already set.
     */
    public synchronized void setMaxConfidence(int conf) {
        if (conf < 1) {
            conf = 1;
        }
        if (conf > m_maxMaxConfidence) {
            conf = m_maxMaxConfidence;
        }
        m_maxConfidence = conf;
    }

    public synchronized void setMultiInterface(InetAddress addr) {
        m_multiInterface = addr;
    }

    public synchronized void setMultiAddress(InetAddress addr) {
        m_multiAddr = addr;
    }

    /**
     * Values below 1 or from 65535 upward are ignored, leaving the port unchanged.
     */
    public synchronized void setMultiPort(int port) {
        if ((port < 1) || (port >= 65535)) {
            return;
        }
        m_multiPort = port;
    }

    /**
     * Clears the cached address so the next send or listen resolves the new group string.
     */
    public synchronized void setMultiStrAddress(String addr) {
        m_multiAddr = null;
        m_multiAddressStr = addr;
    }

    /**
     * Clamped to 1..m_maxTTL, 100 by default.
     */
    public synchronized void setMultiTTL(int ttl) {
        if (ttl < 1) {
            ttl = 1;
        }
        if (ttl > m_maxTTL) {
            ttl = m_maxTTL;
        }
        m_ttl = ttl;
    }

    public synchronized void setPoolManager(SaThreadPool poolManager) {
        m_poolManager = poolManager;
    }

    /**
     * Same range rule as setMultiPort: out-of-range values leave the port unchanged.
     */
    public synchronized void setPort(int port) {
        if ((port < 1) || (port >= 65535)) {
            return;
        }
        m_port = port;
    }

    public synchronized void setSyncNotify(boolean sync) {
        m_notifySynch = sync;
    }

    public synchronized void setUsePoolManager(boolean usePoolManager) {
        m_usePoolManager = usePoolManager;
    }

    /**
     * Negative values become 0 and values above m_maxWait become 500 by default; the pause applies
     * before every copy sent.
     */
    public synchronized void setWaitTime(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        if (millis > m_maxWait) {
            millis = m_maxWait;
        }
        m_wait = millis;
    }

}
