/*
 * Carries a site id as an event payload, and the id can be replaced after construction.
 */
package com.sohu.zhan.zhanmanager.event;

public class CategoryFragmentEvent {

    private String mSiteId;

    public CategoryFragmentEvent(String mSiteId) {
        this.mSiteId = mSiteId;
    }

    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }
}
