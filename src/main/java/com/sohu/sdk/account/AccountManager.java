/*
 * Contract for reading, replacing and clearing the single active account.
 */
package com.sohu.sdk.account;

import com.sohu.sdk.models.User;

public interface AccountManager<T extends User> {

    T getActiveAccount();

    void setActiveAccount(T account);

    void clearActiveAccount();

}
