package com.ralvidor.sdk.account;

import com.ralvidor.sdk.models.User;

/**
 * Holds the current user. Implementations may persist it.
 */
public interface AccountManager<T extends User> {

    /**
     * 获取active account
     * @return active account
     */
    public T getActiveAccount();

    /**
     * 将指定的account设置为active
     * @param session
     */
    public void setActiveAccount(T session);


    /**
     * Clears the active account.
     */
    public void clearActiveAccount();
}
