/*
 * Keeps the active account in an AtomicReference and mirrors each set and clear into a
 * SimpleAccountStore. The stored account is loaded once, lazily, on the first getActiveAccount or
 * clearActiveAccount call. A restored account only fills an empty slot, so an account set before
 * that first read is kept. Writes to the reference and the store happen under the instance lock.
 */
package com.sohu.sdk.account;

import com.sohu.sdk.models.User;

import java.util.concurrent.atomic.AtomicReference;

public class PersistedAccountManager<T extends User> implements AccountManager<T> {

    private static final int NUM_SESSIONS = 1;

    private final SimpleAccountStore<T> activeAccountStorage;

    private final AtomicReference<T> activeSessionRef;

    /**
     * Volatile so the unlocked check in restoreAllAccountsIfNecessary sees the flag cleared by
     * restoreActiveAccount; the second check under the lock makes the restore run at most once.
     */
    private volatile boolean restorePending = true;

    public PersistedAccountManager(SimpleAccountStore<T> preferenceStore) {
        this.activeAccountStorage = preferenceStore;
        this.activeSessionRef = new AtomicReference<T>();
    }

    void restoreAllAccountsIfNecessary() {
        if (restorePending) {
            restoreActiveAccount();
        }
    }

    private synchronized void restoreActiveAccount() {
        if (restorePending) {
            T account = activeAccountStorage.restore();
            if (account != null)
                internalSetAccount(account, false);
            restorePending = false;
        }
    }

    @Override
    public T getActiveAccount() {
        restoreAllAccountsIfNecessary();
        return activeSessionRef.get();
    }

    @Override
    public void setActiveAccount(T account) {
        if (account == null)
            throw new IllegalArgumentException("Session must not be null!");
        internalSetAccount(account, true);
    }

    @Override
    public void clearActiveAccount() {
        restoreAllAccountsIfNecessary();

        if (activeSessionRef.get() != null) {
            synchronized (this) {
                activeSessionRef.set(null);
                activeAccountStorage.clear();
            }
        }
    }

    /**
     * forceWrite false (the restore path) writes only when nothing is active; true
     * (setActiveAccount) always writes. Both paths save to the store in the same lock, and
     * compareAndSet replaces only the value read before locking.
     */
    private void internalSetAccount(T account, boolean forceWrite) {
        T currentActive = activeSessionRef.get();
        if (currentActive == null || forceWrite) {
            synchronized (this) {
                activeSessionRef.compareAndSet(currentActive, account);
                activeAccountStorage.save(account);
            }
        }
    }
}
