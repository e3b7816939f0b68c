/*
 * Keeps a static registry of the live HTTP sessions in this JVM, keyed by session ID, so other
 * code can test whether an ID is tracked and can invalidate every session except one. Container
 * callbacks add a session when it is created or activated and remove it when it is destroyed or
 * passivated, so a passivated session is neither reported as tracked nor invalidated until it is
 * activated again. All reads and writes of the map, including its replacement in
 * invalidateOtherSessions, happen while holding the shared lock.
 */
package jp.co.albebex.bom6.indicator.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * セッション監視クラス。
 *
 * 
 */
public class AppHttpSessionListener implements HttpSessionListener, HttpSessionActivationListener {

    /**
     * Every access to the sessions map goes through this one lock, because invalidateOtherSessions
     * replaces the map itself and a bare concurrent map would not cover that.
     */
    private static Object lock = new Object();
    /**
     * The field is static, so all listener instances share one map, and it is reassigned, so it
     * must only be touched under the lock.
     */
    private static Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

    /**
     * セッションIDがセッション監視対象としているか否か
     * 
     * @param sessionId
     */
    public static boolean sessionContainsKey(String sessionId) {
        synchronized (lock) {
            // Scanning the keys instead of calling containsKey means a null sessionId simply
            // yields false rather than reaching the concurrent map.
            for (String id : sessions.keySet()) {
                if (id.equals(sessionId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * セッションIDのセッション以外の無効化
     * 
     * @param sessionId
     */
    public static void invalidateOtherSessions(String sessionId) {
        synchronized (lock) {
            HttpSession session = null;
            if (sessions.containsKey(sessionId)) {
                session = sessions.get(sessionId);
            }

            // Example: with {A, B, C} tracked and sessionId B, A and C are invalidated and the map
            // ends as {B}; an untracked ID invalidates all of them and leaves the map empty.
            for (String key : sessions.keySet()) {
                if (!key.equals(sessionId)) {
                    // Invalidation can call back into sessionDestroyed; the lock is reentrant for
                    // the same thread, and the concurrent map's key view tolerates removal while
                    // it is iterated.
                    sessions.get(key).invalidate();
                }
            }
            sessions.clear();
            sessions = null;
            sessions = new ConcurrentHashMap<String, HttpSession>(); 
            
            // Only the kept session is put back, so the caller's own session stays tracked.
            if (session != null) {
                sessions.put(sessionId, session);
            }
            return;
        }
    }

    // ======================================================================
    // SessionListener method
    // ======================================================================
    
    /* (非 Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionCreated(HttpSessionEvent se) {
        synchronized (lock) {
            HttpSession session = se.getSession();
            sessions.put(session.getId(), session);
            Logger.getLogger(getClass()).debug("[sessionCreated]セッションID:" + session.getId() + "を追加しました");
        }
    }

    /* (非 Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDestroyed(HttpSessionEvent se) {
        synchronized (lock) {
            HttpSession session = se.getSession();
            sessions.remove(session.getId());
            Logger.getLogger(getClass()).debug(
                "[sessionDestroyed]セッションID:" + session.getId() + "を削除しました");

        }
    }

    /* (非 Javadoc)
     * @see javax.servlet.http.HttpSessionActivationListener#sessionDidActivate(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionDidActivate(HttpSessionEvent se) {
        synchronized (lock) {
            HttpSession session = se.getSession();
            sessions.put(session.getId(), session);
            Logger.getLogger(getClass()).debug(
                "[sessionDidActivate]セッションID:" + session.getId() + "を追加しました");
        }
    }

    /* (非 Javadoc)
     * @see javax.servlet.http.HttpSessionActivationListener#sessionWillPassivate(javax.servlet.http.HttpSessionEvent)
     */
    public void sessionWillPassivate(HttpSessionEvent se) {
        synchronized (lock) {
            HttpSession session = se.getSession();
            sessions.remove(session.getId());
            Logger.getLogger(getClass()).debug(
                "[sessionWillPassivate]セッションID:" + session.getId() + "を削除しました");
        }
    }

}
