/*
 * Holds the single active session in an AtomicReference and mirrors it to a SimpleSessionStore.
 * Reads and clears first restore from the store once, guarded by restorePending.
 * restoreSessionNextTime raises that flag again so the next read reloads from storage. Setting a
 * session always replaces the in-memory one and saves it unless needSave is false.
 */
package com.sohu.sdk.session;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 支持保持Session到本地的SessionManager.
 */
public class PersistedSessionManager<T extends Session> implements SessionManager<T> {

    /** 用于存储当前激活的session。一个bag里面包含 authToken/sessionId/sessionType **/
    private final SimpleSessionStore<T> activeSessionStorage;

    /** 保存当前激活的session. 仅包含具体的值域 **/
    private final AtomicReference<T> activeSessionRef;

    /** 控制逻辑是否需要从磁盘读取session的标志。1. 刚创建时需要读取. 2. 强制失效时，需要下次恢复 **/
    private volatile boolean restorePending = true;

    /**
     * The reference starts empty. The stored session is loaded only on first use, because
     * restorePending starts true.
     */
    public PersistedSessionManager(SimpleSessionStore<T> preferenceStore) {
        this.activeSessionStorage = preferenceStore;
        this.activeSessionRef = new AtomicReference<T>();
    }

    private static final int NUM_SESSIONS = 1;


    void restoreAllSessionsIfNecessary() {
        // This check is unsynchronized. restoreActiveSession checks the flag again under the lock,
        // so only one thread reads storage per restore.
        if (restorePending) {
            restoreActiveSession();
        }
    }

    private synchronized void restoreActiveSession() {
        if (restorePending) {
            T restoredActiveSession = activeSessionStorage.restore();

            if (restoredActiveSession != null) {
                // needSave is false because this session was just read from storage, so there is
                // nothing to write back.
                internalSetSession(restoredActiveSession.getId(), restoredActiveSession, true, false);
            }

            // The flag is cleared even when storage held nothing, so an empty store is not read
            // again until restoreSessionNextTime.
            restorePending = false;
        }
    }

    private void internalSetSession(String sessionId, T session, boolean alwaysStore, boolean needSave) {
        T oldSession = activeSessionRef.get();
        boolean oldSessionIsData = oldSession != null;
        if (!oldSessionIsData || alwaysStore) {
            synchronized (this) {
                activeSessionRef.set(session);
                // The in-memory session is now the newest, so a pending restore must not replace it.
                restorePending = false;

                if(needSave)
                    activeSessionStorage.save(session);
            }
        }
    }

    @Override
    public T getActiveSession() {
        restoreAllSessionsIfNecessary();
        return activeSessionRef.get();
    }

    /**
     * 保持Session到磁盘
     * @param session
     */
    @Override
    public void setActiveSession(T session) {
        setActiveSession(session, true);
    }

    //可选择是否保存当前session到本地
    @Override
    public void setActiveSession(T session, boolean needSave) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null!");
        }
        internalSetSession(session.getId(), session, true, needSave);
    }

    @Override
    public void restoreSessionNextTime(){
        synchronized (this) {
            restorePending = true;
        }
    }

    @Override
    public void clearActiveSession() {
        // Restoring first loads a session that exists only in storage, so the check below sees it
        // and storage gets cleared as well.
        restoreAllSessionsIfNecessary();

        if (activeSessionRef.get() != null) {
            synchronized (this) {
                activeSessionRef.set(null);
                activeSessionStorage.clear();
            }
        }
    }

}
