/*
 * Contract for setting, clearing, reading and deferring the restore of one active session.
 */
package com.ralvidor.sdk.session;

public interface SessionManager<T extends Session> {


    void setActiveSession(T session);

    void setActiveSession(T session,boolean needSave);

    void restoreSessionNextTime();

    void clearActiveSession();

    T getActiveSession();
}
