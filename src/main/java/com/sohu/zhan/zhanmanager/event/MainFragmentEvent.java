/*
 * Carries four upload counts as a mutable event payload: total, succeeded, paused and failed. The
 * constructor sets all four, and each count has its own getter and setter. Nothing here checks
 * that the three outcome counts add up to the total or that any count is non-negative.
 */
package com.sohu.zhan.zhanmanager.event;

public class MainFragmentEvent {

    private int mNumTotle;
    private int mNumSuccess;
    private int mNumPause;
    private int mNumFailure;

    public MainFragmentEvent(int mNumTotle, int mNumSuccess, int mNumPause, int mNumFailure) {
        this.mNumTotle = mNumTotle;
        this.mNumSuccess = mNumSuccess;
        this.mNumPause = mNumPause;
        this.mNumFailure = mNumFailure;
    }

    public int getmNumTotle() {
        return mNumTotle;
    }

    public void setmNumTotle(int mNumTotle) {
        this.mNumTotle = mNumTotle;
    }

    public int getmNumSuccess() {
        return mNumSuccess;
    }

    public void setmNumSuccess(int mNumSuccess) {
        this.mNumSuccess = mNumSuccess;
    }

    public int getmNumPause() {
        return mNumPause;
    }

    public void setmNumPause(int mNumPause) {
        this.mNumPause = mNumPause;
    }

    public int getmNumFailure() {
        return mNumFailure;
    }

    public void setmNumFailure(int mNumFailure) {
        this.mNumFailure = mNumFailure;
    }
}
