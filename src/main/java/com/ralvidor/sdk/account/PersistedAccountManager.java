/*
 * Keeps the current user account in memory and loads it lazily from SimpleAccountStore on the
 * first read or clear. restorePending is volatile and is checked again under the instance lock, so
 * the store is read at most once. Sets and clears change the in-memory reference and the store
 * together while holding the lock.
 */
package com.ralvidor.sdk.account;

import com.ralvidor.sdk.models.User;

import java.util.concurrent.atomic.AtomicReference;

public class PersistedAccountManager<T extends User> implements AccountManager<T> {

    private static final int NUM_SESSIONS = 1;
    /**
     * This stays true until the first restore attempt, even when that attempt finds no stored
     * account.
     */
    private volatile boolean restorePending = true;
    private final SimpleAccountStore<T> activeAccountStorage;
    private final AtomicReference<T> activeSessionRef;

    public PersistedAccountManager(SimpleAccountStore<T> preferenceStore){
        activeAccountStorage = preferenceStore;
        activeSessionRef = new AtomicReference<>();
    }


    /**
     * Restores the active account from storage, if one exists and it has not been restored yet.
     */
    void restoreAllAccountsIfNecessary() {
        if (restorePending) {
            restoreActiveAccount();
        }
    }

    private synchronized void restoreActiveAccount() {
        if (restorePending) {
            T session = activeAccountStorage.restore();
            if (session != null) {
                // With updateStorage false, the restored account is applied only when no account
                // was set before, so an account set earlier is kept.
                internalSetAccount(session, false);
            }
            restorePending = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getActiveAccount() {
        restoreAllAccountsIfNecessary();
        return activeSessionRef.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setActiveAccount(T session) {
        // Callers must use clearActiveAccount to remove the account, because null is rejected
        // here.
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null!");
        }

        // This path does not trigger a restore, and a later restore will not override the account
        // set here.
        internalSetAccount(session, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearActiveAccount() {
        restoreAllAccountsIfNecessary();

        // When no account is active, the store is left unchanged.
        if (activeSessionRef.get() != null) {
            synchronized (this) {
                activeSessionRef.set(null);
                activeAccountStorage.clear();
            }
        }
    }

    /*使用compareAndSet更新当前account*/
    private void internalSetAccount(T session, boolean updateStorage) {
        T existing = activeSessionRef.get();
        if (existing == null || updateStorage) {
            synchronized (this) {
                // The reference is replaced only if it still holds the value read above. The store
                // is written in either case, including when a restored account is written back.
                activeSessionRef.compareAndSet(existing, session);
                activeAccountStorage.save(session);
            }
        }
    }


}
