package com.privevik.itrdc.cache.conn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The framing of one connection: writes requests, reads replies, and hands each reply to the
 * session waiting under its request id.
 */
public abstract class ParaConversion {

    public static final Logger logger = LoggerFactory.getLogger(ParaConversion.class);

    /**
     * Keyed by request id. A second session added under an id already present replaces the first,
     * whose waiter can then only time out.
     */
    private final Map<Object, ReqSession> sessions = new ConcurrentHashMap<>();

    public abstract void write(ParaEntity request, OutputStream out) throws IOException;

    /**
     * Reads replies from the stream and passes each to notifClient; returns or throws when the
     * stream can no longer be read.
     */
    public abstract void handler(InputStream in) throws Exception;

    public void addRequestSession(ReqSession session) {
        sessions.put(session.getRequest().getReqId(), session);
    }

    /**
     * Returns the reply of the session, waiting up to timeout ms for it if it has not come yet.
     */
    public byte[] waitResult(long timeout, ReqSession session) throws InterruptedException, TimeoutException {
        try {
            // A timeout of zero or less throws at once unless the reply is already there; without
            // the check below, wait(0) would block with no limit.
            long deadline = System.currentTimeMillis() + timeout;
            synchronized (session) {
                // The loop re-checks the result after every wake-up, since wait can return early
                // or spuriously.
                while (session.getResult() == null) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new TimeoutException("TimeoutException:" + timeout + " ms, reqId:"
                                + session.getRequest().getReqId());
                    }
                    session.wait(left);
                }
                session.setProcessTimes(System.currentTimeMillis() - session.getStartReqTime());
                return session.getResult();
            }
        } finally {
            // Removes the entry only while the id still maps to this session, so a newer session
            // under the same id stays registered.
            sessions.remove(session.getRequest().getReqId(), session);
        }
    }

    public void notifClient(Object reqId, byte[] reply) {
        // Removing first means a second reply with the same id finds no session and is only
        // logged. A reply that comes before its session is added is dropped the same way.
        ReqSession session = sessions.remove(reqId);
        if (session == null) {
            logger.warn("no request waits for reply reqId:" + reqId);
            return;
        }
        // This is the lock waitResult holds, so the waiter is sure to see the result.
        synchronized (session) {
            session.setResult(reply);
            session.notifyAll();
        }
    }
}
