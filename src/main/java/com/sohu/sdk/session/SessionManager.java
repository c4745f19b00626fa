package com.sohu.sdk.session;

/**
 * Encapsulates API for working with session and managing active session as well. Typically it can also
 * be extended with extra session-related API's.
 *
 * @param <T> session type.
 */
public interface SessionManager<T extends Session> {

    /**
     * Returns a session that is currently active or null if no active session.
     *
     * @return Current session or null if no active session exists.
     */
    T getActiveSession();

    /**
     * Sets specified <code>session</code> as currently active.
     * @param session Session to be activated.
     */
    void setActiveSession(T session);


    /**
     * Set the specified session as the current session for this manager.
     * @param saveOrNot : if save active session info to local disk or not
     */
    void setActiveSession(T session, boolean saveOrNot);

    /**
     * On next call to getActiveSession() attempt the restore process again.
     */
    void restoreSessionNextTime();

    /**
     * Clear current active session.
     */
    void clearActiveSession();
}
