/*
 * Keeps a single active session in memory and loads it lazily from a SimpleSessionStore the first
 * time it is read or cleared. The restorePending flag gates that load: a read-time restore or an
 * explicit setActiveSession clears it, and restoreSessionNextTime sets it again so the next read
 * reloads from storage. Changes to the flag, the session reference and storage all happen while
 * holding this manager's lock.
 */
package com.ralvidor.sdk.session;

import java.util.concurrent.atomic.AtomicReference;

public class PersistedSessionManager<T extends Session>
        implements SessionManager<T> {

    private static final int NUM_SESSIONS = 1;
    private volatile boolean restorePending = true; //是否需要恢复

    private final SimpleSessionStore<T> activeSessionStorage;

    private final AtomicReference<T> activeSessionRef;

    public PersistedSessionManager(SimpleSessionStore<T> preferenceStore) {
        activeSessionStorage = preferenceStore;
        activeSessionRef = new AtomicReference<>();
    }

    void restoreAllSessionsIfNecessary() {
        // Unlocked fast path on the volatile flag; restoreActiveSession checks it again under the
        // lock, so concurrent first reads restore only once.
        if (restorePending) {
            restoreActiveSession();
        }
    }

    private synchronized void restoreActiveSession() {
        if (restorePending) {
            final T activeSession = activeSessionStorage.restore();

            // When storage yields null the current in-memory session is kept, yet the flag is
            // still cleared so storage is not read again.
            if (null != activeSession) {
                // Restored from storage, so no need to persist it again.
                internalSetSession(activeSession.getId(), activeSession, true, false);
            }
            restorePending = false;
        }
    }

    @Override
    public T getActiveSession() {
        restoreAllSessionsIfNecessary();
        return activeSessionRef.get();
    }


    @Override
    public void setActiveSession(T session) {
        setActiveSession(session, true);
    }

    @Override
    public void setActiveSession(T session, boolean needSave) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null!");
        }
        synchronized (this) {
            // Clearing the flag first stops a later lazy restore from replacing this session with
            // the stored one.
            restorePending = false;
        }
        internalSetSession(session.getId(), session, true, needSave);
    }


    @Override
    public void restoreSessionNextTime() {
        synchronized (this) {
            restorePending = true;
        }
    }

    @Override
    public void clearActiveSession() {
        restoreAllSessionsIfNecessary();
        // Nothing is cleared, storage included, when no session is active after the restore.
        if (activeSessionRef.get() != null) {
            synchronized (this) {
                activeSessionRef.set(null);
                activeSessionStorage.clear();
            }
        }
    }

    private void internalSetSession(String id, T session, boolean forceUpdate,
                                    boolean needSave) {
        synchronized (this) {
            final T activeSession = activeSessionRef.get();
            if (activeSession == null || forceUpdate) {
                // Every write to the reference happens under this lock, so this compareAndSet sees
                // the value just read and succeeds.
                activeSessionRef.compareAndSet(activeSession, session);
                if (needSave)
                    activeSessionStorage.save(session);
            }
        }
    }

}
