/*
 * A web tab whose newInstance stores the given URL through WebFragment.withUrl.
 */
package com.ralvidor.apps.sitemanager.fragment;

/**
 * 客服 tab：客服对话网页
 */
public class ChatFragment extends WebFragment {

    public static ChatFragment newInstance(String url) {
        return withUrl(new ChatFragment(), url);
    }
}
