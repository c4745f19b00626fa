/*
 * Carries a category id as an event payload.
 */
package com.sohu.zhan.zhanmanager.event;

public class PostListFragmentEvent {

    /**
     * Static, so one value is shared by every instance, apart from each event's own mCategoryId.
     */
    public static String CATEGORY_ID;
    private String mCategoryId;

    public PostListFragmentEvent(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getmCategoryId() {
        return mCategoryId;
    }

    public void setmCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }
}
